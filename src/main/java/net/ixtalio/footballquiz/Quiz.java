/*
 * Drives the MIDlet's screen flow. The constructor reads properties, starts the transition canvas
 * and asks for state 0; every later screen change goes through switchState. switchState records a
 * pending state number and runs this object on a new thread. run then does the slow work for that
 * state: it frees the images and data of the screens being left, calls System.gc, loads what the
 * next screen needs and hands that screen to the canvas with queueScreen. State 0 builds every
 * screen and loads saved data, and the other states rely on it having run first.
 */
package net.ixtalio.footballquiz;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GmgConfig;
import unnamed.Globals;
import unnamed.HelpScreen;
import unnamed.MainMenuScreen;
import unnamed.ProgressScreen;
import unnamed.QuestionBank;
import unnamed.QuestionScreen;
import unnamed.QuizData;
import unnamed.SettingsScreen;
import unnamed.SplashScreen;
import unnamed.SpriteCanvas;
import unnamed.TransitionCanvas;

public class Quiz extends MIDlet implements Runnable {

    /**
     * Number of the state that the worker thread in run builds: 0 startup, 1 main menu, 2 and 3 a
     * new game of 10 or 50 picked questions, 4 resume, 5 next batch of questions, 6 progress, 7
     * settings, 8 help.
     */
    public int pendingState = 0;

    public Display display = Display.getDisplay( this );
    public TransitionCanvas canvas;

    public SplashScreen splashScreen;
    public MainMenuScreen menuScreen;
    public ProgressScreen progressScreen;
    public HelpScreen helpScreen;
    public QuestionScreen gameScreen;
    public SettingsScreen settingsScreen;

    public Quiz() {

        // Properties are read before the canvas is made, and the canvas is shown before any screen
        // exists, so the loading view covers the whole of state 0.
        GmgConfig.readProperties( this );
        SpriteCanvas.readAppProperties( this );
        this.canvas = new TransitionCanvas();
        this.canvas.loadImages();
        this.canvas.start();

        display.setCurrent( this.canvas );

        this.switchState( 0, true );
    }

    /**
     * Only records the state and starts a thread, so the caller returns at once. run reads
     * pendingState when that thread gets to it, so a second call made before then decides which
     * branch the thread takes.
     */
    public void switchState( int _state, boolean _showLoading ) {

        if ( _showLoading ) {
            this.canvas.setLoading( true );
        }

        this.pendingState = _state;

        Thread t = new Thread( this );
        t.start();
    }

    public void run() {

        // Startup initialises global data before saved progress is loaded over it. It also creates
        // every screen, which is why the other branches use them without null checks.
        if ( this.pendingState == 0 ) {

            Globals.readVersion( this );
            QuizData.init();
            QuestionBank.loadFromStore();
            QuizData.load();

            this.splashScreen = new SplashScreen( this );
            this.splashScreen.loadImages();

            this.menuScreen = new MainMenuScreen( this );
            this.progressScreen = new ProgressScreen( this );
            this.helpScreen = new HelpScreen( this );
            this.settingsScreen = new SettingsScreen( this );
            this.settingsScreen.loadSettings();
            this.gameScreen = new QuestionScreen( this );
            this.gameScreen.loadState();

            this.canvas.queueScreen( this.splashScreen, 1 );
        } else if ( pendingState == 1 ) {

            // The splash screen is needed only once; after its first release it stays null, so
            // later trips to the menu skip this step.
            if ( this.splashScreen != null ) {
                this.splashScreen.releaseImages();
                this.splashScreen = null;
                System.gc();
            }

            this.gameScreen.releaseImages();
            this.settingsScreen.unload();
            this.helpScreen.unload();
            this.progressScreen.release();

            System.gc();
            Globals.loadAssets();

            this.menuScreen.loadImages();
            this.canvas.queueScreen( this.menuScreen, 3 );
        } else if ( pendingState == 2 || pendingState == 3 ) {

            // States 2 and 3 differ only in how many questions are picked (10 or 50) and the mode
            // number passed to start (0 or 1). In both, the ids must be set before loadQuestions.
            this.progressScreen.release();
            this.settingsScreen.unload();
            this.helpScreen.unload();
            System.gc();

            // start a new game
            this.gameScreen.loadImages();

            if ( pendingState == 2 ) {
                QuestionBank.setQuestionIds( QuizData.pickQuestions( 10 ) );
            } else {
                QuestionBank.setQuestionIds( QuizData.pickQuestions( 50 ) );
            }

            QuestionBank.loadQuestions();

            if ( pendingState == 2 ) {
                this.gameScreen.start( 0, Globals.countdownEnabled, Globals.showAnswers );
            } else {
                this.gameScreen.start( 1, Globals.countdownEnabled, Globals.showAnswers );
            }

            this.canvas.queueScreen( this.gameScreen, 3 );

        } else if ( pendingState == 4 ) {

            this.progressScreen.release();
            this.settingsScreen.unload();
            this.helpScreen.unload();
            System.gc();

            // go back to the current game
            this.gameScreen.loadImages();
            this.gameScreen.resume();

            // Questions are loaded only when the bank reports none loaded, so resuming keeps the
            // set already in play.
            if ( !QuestionBank.isLoaded() ) {
                QuestionBank.loadQuestions();
            }

            this.canvas.queueScreen( this.gameScreen, 3 );
        } else if ( pendingState == 5 ) {

            // Picks a further batch sized by the game screen. Unlike the other states no screen is
            // queued, since the game screen stays current, so the loading indicator is cleared
            // here directly.
            QuestionBank.setQuestionIds( QuizData.pickQuestions( this.gameScreen.getQuestionBatchSize() ) );
            QuestionBank.loadQuestions();

            this.gameScreen.nextQuestion();

            this.canvas.setLoading( false );

        } else if ( pendingState == 6 ) {

            this.gameScreen.releaseImages();
            this.settingsScreen.unload();
            this.helpScreen.unload();
            System.gc();

            this.progressScreen.load();
            this.canvas.queueScreen( this.progressScreen, 3 );
        } else if ( pendingState == 8 ) {

            this.gameScreen.releaseImages();
            this.progressScreen.release();
            this.settingsScreen.unload();
            System.gc();

            this.helpScreen.load();
            this.helpScreen.resetScroll();
            this.canvas.queueScreen( this.helpScreen, 3 );
        } else if ( pendingState == 7 ) {

            this.gameScreen.releaseImages();
            this.progressScreen.release();
            this.helpScreen.unload();
            System.gc();

            this.settingsScreen.load();
            this.canvas.queueScreen( this.settingsScreen, 3 );
        }
    }

    public void onPlayChoice( int _mode ) {
        if ( _mode == 0 ) {
            switchState( 2, true );
        } else {
            switchState( 3, true );
        }
    }

    public void resumeGame() {

        switchState( 4, true );
    }

    public void returnToMenu() {
        // Goes back to the menu without a worker thread, so nothing is released or loaded here,
        // unlike showMainMenu.
        this.canvas.queueScreen( this.menuScreen, 2 );
    }

    public void showProgress() {
        // The loading indicator is shown only when the screen still has to load its data; help and
        // settings below follow the same rule.
        switchState( 6, !this.progressScreen.loaded );
    }

    public void showHelp() {
        switchState( 8, !this.helpScreen.loaded );
    }

    public void showSettings() {
        switchState( 7, !this.settingsScreen.loaded );
    }

    public void loadNextQuestions() {
        switchState( 5, true );
    }

    public void resetProgress() {
        // Clears stored progress and stops the current game, which isGameInProgress then reports
        // on.
        QuizData.resetAll();
        this.gameScreen.stop();
    }

    public boolean isGameInProgress() {
        return this.gameScreen.isRunning();
    }

    public void quitApp() {
        this.destroyApp( false );
        this.notifyDestroyed();
    }

    public void showMainMenu() {
        this.switchState( 1, true );
    }

    /**
     * Nothing to do here, since the constructor has already started the canvas and startup.
     */
    public void startApp() {
    }

    public void pauseApp() {
        Globals.stopSound();
    }

    public void destroyApp( boolean _forced ) {

        // In state 0, gameScreen is assigned after settingsScreen, so whenever it is set,
        // settingsScreen is set too. If the app is destroyed before startup reaches that point,
        // nothing is saved.
        if ( this.gameScreen != null ) {
            this.gameScreen.saveState();
            QuestionBank.saveToStore();
            QuizData.save();
            this.settingsScreen.saveSettings();
        }

        this.canvas.stop();
        Globals.stopSound();
    }
}
