/*
 * Shows the player's overall quiz progress over a background image and lets them reset it through
 * a yes/no confirmation dialog. load builds the text from QuizData once per load and release drops
 * it; the main class calls them around screen changes. The dialog works as a small state machine:
 * a soft key opens it, update advances a step counter that render uses to grow or shrink the box,
 * and key or pointer input picks yes or no. Confirming calls back into the main class to wipe the
 * data, then rebuilds the shown text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.ixtalio.footballquiz.Quiz;

public class ProgressScreen extends SpriteCanvas {

    private Quiz quiz;

    public Image progressBg;

    public BitmapFont font;

    /**
     * Set only by load and cleared by release. The main class reads it to decide whether to show
     * loading, and render draws nothing while it is false.
     */
    public boolean loaded = false;

    /**
     * Progress text already wrapped into lines, so render only has to draw them.
     */
    private String[] lines;

    /**
     * Full size of the confirmation box once open; divided by steps (5), these give 40 and 38
     * pixels of growth per animation step.
     */
    private int initialWidth = 200;
    private int initialHeight = 190;

    /**
     * STATE_OPENING stays set after the grow animation ends, so it also means the dialog is fully
     * open and taking input. STATE_CLOSING returns to 0 once its animation ends.
     */
    private int STATE_OPENING = 1;
    private int STATE_CLOSING = 2;

    // 0 means no dialog is shown
    private int state = 0;

    private int DIALOG_CONFIRM = 1;

    private int dialogKind = DIALOG_CONFIRM;

    private int width = 0;
    private int height = 0;

    /**
     * step counts up from 0 to steps in update. While step is below steps the box is animating;
     * once it equals steps the box is drawn full size.
     */
    private int steps = 0;
    private int step = 0;

    /**
     * 0 for yes, 1 for no; reset to yes each time the dialog opens.
     */
    private int selected = 0;

    /**
     * Button positions recorded by drawDialog when it draws the full dialog, so pointer hit tests
     * use the positions from the last frame painted.
     */
    private int yesX = 0;
    private int yesY = 0;

    private int noX = 0;
    private int noY = 0;

    public ProgressScreen( Quiz _quizMid ) {
        this.quiz = _quizMid;
    }

    public void load() {
        // Returns early when already loaded, so showing new figures needs release first. The reset
        // path rebuilds lines itself for this reason.
        if ( this.loaded ) {
            return;
        }

        this.progressBg = SpriteCanvas.loadImage( "/progress_bg.jpg" );
        this.font = new BitmapFont( "/fonts/komik_thin_white_b" );

        String progressText = "You have answered\n" + QuizData.getCorrectCount() + " out of " + QuizData.getTotalCount() + "\nquestions correctly!";

        // The best-round line appears only once a round has been cleared, that is, when the value
        // is above 0.
        if ( QuizData.getBestRound() > 0 ) {
            progressText = progressText + "\n\nHighest Round Cleared: " + QuizData.getBestRound();
        }

        // Wrapped to 140 pixels using the global font's widths, while render draws with this
        // screen's own font.
        this.lines = Globals.font.wrapToLines( progressText, 140 );

        this.loaded = true;
    }

    public void release() {
        this.loaded = false;

        this.progressBg = null;
        if ( this.font != null ) {
            this.font.dispose();
            this.font = null;
        }
    }

    public void render( Graphics _g, int _width, int _height ) {

        if ( !this.loaded ) {
            return;
        }

        _g.setColor( 0x00FFFFFF );
        _g.fillRect( 0, 0, _width, _height );

        // Centres the background in the space above the menu bar: with height 320, a 30 pixel bar
        // and a 260 pixel image, startY is (320 - 30 - 260) >> 1 = 15.
        int startY = ( _height - Globals.menuBar.getHeight() - this.progressBg.getHeight() ) >> 1;

        _g.drawImage( this.progressBg, 0, startY, Graphics.TOP | Graphics.LEFT );

        int middleLine = 182;
        // Centres the text block on a point 182 pixels down the background; for example, 4 lines
        // of 16 pixels start 32 pixels above that point.
        int y = startY + middleLine - ( ( this.lines.length * this.font.getHeight() ) >> 1 );

        for ( int i = 0; i < this.lines.length; i++ ) {

            this.font.drawStringCentered( _g, this.lines[i], _width, y );

            y = y + this.font.getHeight();
        }

        if ( Globals.menuBar != null ) {
            _g.drawImage( Globals.menuBar, 0, _height - Globals.menuBar.getHeight(), Graphics.TOP | Graphics.LEFT );
        }

        // The reset and back labels show only when no dialog is up; the dialog draws its own yes
        // and no labels.
        if ( this.state == 0 ) {
            drawLeftLabel( _g, UiStrings.resetProgressLabel, Globals.smallFont );
            drawRightLabel( _g, UiStrings.backLabel, Globals.smallFont );
        }

        this.drawDialog( _g, _width, _height );

        Globals.paintMessages( _g );

    }

    public void drawDialog( Graphics _g, int _width, int _height ) {
        if ( this.state > 0 ) {

            String message = "";

            // While animating, only an empty box is drawn, scaled by step. Opening at step 2 gives
            // 2 * 40 by 2 * 38 = 80 by 76 pixels, and closing shrinks by the same amounts using
            // steps - step.
            if ( this.step < this.steps ) {

                if ( this.state == STATE_OPENING ) {
                    BorderPainter.drawBeveledBox( _g, _width >> 1, _height >> 1, this.step * ( this.width / this.steps ), this.step * ( this.height / this.steps ), Graphics.HCENTER | Graphics.VCENTER, null );
                } else if ( this.state == STATE_CLOSING ) {
                    BorderPainter.drawBeveledBox( _g, _width >> 1, _height >> 1, ( this.steps - this.step ) * ( this.width / this.steps ), ( this.steps - this.step ) * ( this.height / this.steps ), Graphics.HCENTER | Graphics.VCENTER, null );
                }

            } else {

                BorderPainter.drawBeveledBox( _g, ( _width - this.width ) >> 1, ( _height - this.height ) >> 1, this.width, this.height, Graphics.TOP | Graphics.LEFT, null );

                if ( this.dialogKind == DIALOG_CONFIRM ) {
                    message = "Reset Quiz Progress\n\nAre you sure you want to reset your quiz progress?\n\nNote. This will also end your current game.";
                }

                if ( this.dialogKind == DIALOG_CONFIRM ) {
                    String[] lines = Globals.font.wrapToLines( message, this.width - 16 );

                    // The message block is centred vertically and then lifted 20 pixels; the
                    // buttons go 20 pixels below its last line.
                    int y = ( _height - ( lines.length * Globals.font.getHeight() ) ) >> 1;

                    y -= 20;

                    for ( int i = 0; i < lines.length; i++ ) {

                        int x = ( _width - Globals.font.stringWidth( lines[i] ) ) >> 1;
                        Globals.font.drawString( _g, lines[i], x, y );

                        y = y + Globals.font.getHeight();
                    }

                    y += 20;

                    // Centres two buttons of the yes button's width with a 10 pixel gap between
                    // them.
                    int x = ( screenWidth - ( MainMenuScreen.yesButtonImage.getWidth() * 2 ) - 10 ) / 2;

                    this.yesX = x;
                    this.yesY = y;

                    this.noX = x + MainMenuScreen.yesButtonImage.getWidth() + 10;
                    this.noY = y;

                    // Each button image holds two 30 pixel frames, one above the other. The clip
                    // shows one frame: the top one when the button is selected, and the lower one,
                    // shifted up 30 pixels, when it is not. The highlight image sits 5 pixels up
                    // and left of the selected button.
                    if ( this.selected == 0 ) {

                        _g.drawImage( MainMenuScreen.yesNoSelectedImage, x - 5, y - 5, Graphics.TOP | Graphics.LEFT );
                    }
                    _g.setClip( x, y, MainMenuScreen.yesButtonImage.getWidth(), 30 );

                    if ( this.selected == 0 ) {
                        _g.drawImage( MainMenuScreen.yesButtonImage, x, y, Graphics.TOP | Graphics.LEFT );
                    } else {

                        _g.drawImage( MainMenuScreen.yesButtonImage, x, y - 30, Graphics.TOP | Graphics.LEFT );
                    }
                    // The clip is reset after each button so that later drawing is not cut off.
                    _g.setClip( 0, 0, _width, _height );

                    if ( this.selected == 1 ) {
                        _g.drawImage( MainMenuScreen.yesNoSelectedImage, x + MainMenuScreen.yesButtonImage.getWidth() + 10 - 5, y - 5, Graphics.TOP | Graphics.LEFT );
                    }

                    _g.setClip( x + MainMenuScreen.yesButtonImage.getWidth() + 10, y, MainMenuScreen.noButtonImage.getWidth(), 30 );

                    if ( this.selected == 1 ) {
                        _g.drawImage( MainMenuScreen.noButtonImage, x + MainMenuScreen.yesButtonImage.getWidth() + 10, y, Graphics.TOP | Graphics.LEFT );
                    } else {

                        _g.drawImage( MainMenuScreen.noButtonImage, x + MainMenuScreen.yesButtonImage.getWidth() + 10, y - 30, Graphics.TOP | Graphics.LEFT );
                    }

                    _g.setClip( 0, 0, _width, _height );

                    drawRightLabel( _g, UiStrings.noLabel, Globals.smallFont );
                    drawLeftLabel( _g, UiStrings.yesLabel, Globals.smallFont );
                }
            }
        }
    }

    public void onSoftKeyPressed( int _keyCode, int _gameAction, int _softKey ) {

        // While the dialog is open, including during its grow animation, soft keys 2 and 3 close
        // it, left and right toggle the choice, and fire or soft key 1 acts on it.
        if ( this.state == STATE_OPENING ) {

            if ( ( _softKey == 3 ) || ( _softKey == 2 ) ) {

                this.state = STATE_CLOSING;
                this.step = 0;
                this.steps = 5;
            } else if ( ( _gameAction == LEFT ) || ( _gameAction == RIGHT ) ) {

                this.selected = ( this.selected == 0 ) ? 1 : 0;
            } else if ( ( _gameAction == FIRE ) || ( _softKey == 1 ) ) {

                if ( this.dialogKind == DIALOG_CONFIRM ) {

                    // On yes, the text is rebuilt here with a count of 0, because load would
                    // return early while the screen is loaded. The best-round line is left out
                    // since the reset sets that value to 0.
                    if ( this.selected == 0 ) {

                        Globals.showMessage( "Quiz progress has been reset" );

                        this.quiz.resetProgress();

                        String progressText = "You have answered\n0 out of " + QuizData.getTotalCount() + "\nquestions correctly!";
                        this.lines = Globals.font.wrapToLines( progressText, 140 );

                        this.state = STATE_CLOSING;
                        this.step = 0;
                        this.steps = 5;
                    } else {
                        this.state = STATE_CLOSING;
                        this.step = 0;
                        this.steps = 5;
                    }
                }
            }
        } else {

            // With no dialog up, or while one is closing, soft keys 2 and 3 leave for the menu.
            // Soft key 1 opens the dialog at its full target size and starts the grow animation.
            if ( ( _softKey == 3 ) || ( _softKey == 2 ) ) {

                this.quiz.returnToMenu();
            } else if ( _softKey == 1 ) {

                this.state = STATE_OPENING;
                this.step = 0;
                this.steps = 5;

                this.selected = 0;

                this.width = this.initialWidth;
                this.height = this.initialHeight;

                this.dialogKind = DIALOG_CONFIRM;
            }
        }

    }

    public void onPointerPressed( int _x, int _y ) {

        // Taps count only while the dialog is open. A tap on the button already chosen confirms it
        // through the fire path, while a tap on the other button only selects it. The hit height
        // is half the image, matching one of its two frames.
        if ( this.state == STATE_OPENING ) {
            if ( this.dialogKind == DIALOG_CONFIRM ) {
                if ( ( _x >= this.yesX ) && ( _x <= this.yesX + MainMenuScreen.yesButtonImage.getWidth() ) && ( _y >= this.yesY ) && ( _y <= this.yesY + ( MainMenuScreen.yesButtonImage.getHeight() / 2 ) ) ) {
                    if ( this.selected == 0 ) {
                        this.onSoftKeyPressed( 0, FIRE, 0 );
                    } else {

                        this.selected = 0;
                    }
                } else if ( ( _x >= this.noX ) && ( _x <= this.noX + MainMenuScreen.noButtonImage.getWidth() ) && ( _y >= this.noY ) && ( _y <= this.noY + ( MainMenuScreen.noButtonImage.getHeight() / 2 ) ) ) {
                    if ( this.selected == 1 ) {
                        this.onSoftKeyPressed( 0, FIRE, 0 );
                    } else {

                        this.selected = 1;
                    }
                }
            }
        }
    }

    public void update( int _tick ) {
        Globals.updateMessages();

        // Advances the animation one step per update, and when a closing animation reaches its
        // last step the dialog is removed. While steps is still 0, as at start, nothing changes.
        if ( this.step < this.steps ) {
            this.step++;

            if ( this.step == this.steps ) {

                if ( this.state == STATE_CLOSING ) {
                    this.state = 0;
                }
            }
        }
    }
}
