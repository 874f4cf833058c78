package net.ixtalio.footballquiz;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import unnamed.MainMenuScreen;
import unnamed.SpriteCanvas;

/**
 * Test helper: starts the real Quiz in MicroEmulator Headless inside the test JVM and drives it with keys.
 */
public class Phone {

    /**
     * Raw key codes handed straight to the canvas.
     */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, RIGHT = -4;

    public Quiz quiz;

    /** Boots the MIDlet; extra arguments (such as --propertiesjad FILE) go before the MIDlet class. */
    public static Phone start( String... extra ) throws Exception {
        // Six base arguments, then the extras, then the MIDlet class name last, so the length is
        // extras + 7.
        String[] args = new String[ extra.length + 7 ];
        // Record stores are held in memory. The 240 by 320 resizable device is the size the tests'
        // pixel offsets assume.
        String[] base = { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320" };
        System.arraycopy( base, 0, args, 0, base.length );
        System.arraycopy( extra, 0, args, base.length, extra.length );
        args[args.length - 1] = Quiz.class.getName();
        Headless.main( args );
        Phone phone = new Phone();
        // On the first start there is no earlier instance to skip.
        phone.attach( null );
        return phone;
    }

    /** Starts the MIDlet again in the same emulator, with the record stores the last run left. */
    public void restart() throws Exception {
        // The old instance is kept, so attach waits for a new Quiz instead of taking the old one
        // again.
        Quiz old = this.quiz;
        ( ( Common ) MIDletBridge.getMicroEmulator() ).initMIDlet( true );
        attach( old );
        menu();
    }

    private void attach( Quiz old ) throws Exception {
        // Waits until the emulator reports a Quiz other than old as the current MIDlet.
        waitUntil( () -> MIDletBridge.getCurrentMIDlet() instanceof Quiz && MIDletBridge.getCurrentMIDlet() != old );
        this.quiz = ( Quiz ) MIDletBridge.getCurrentMIDlet();
    }

    /** Writes a JAD file with these property lines and returns the arguments that hand it to MicroEmulator. */
    public static String[] jad( String... lines ) throws Exception {
        File file = File.createTempFile( "footballquiz", ".jad" );
        // The file is removed when the JVM exits.
        file.deleteOnExit();
        FileWriter out = new FileWriter( file );
        for ( int i = 0; i < lines.length; i++ ) {
            // One property per line in JAD form, for example "MIDlet-Version: 9.8.7".
            out.write( lines[i] + "\n" );
        }
        out.close();
        return new String[] { "--propertiesjad", file.getPath() };
    }

    /** Paints the phone's canvas into an image of the screen's size and returns its pixels. */
    public int[] paint() {
        int w = this.quiz.canvas.getWidth(), h = this.quiz.canvas.getHeight();
        // The canvas paints into a fresh image. getRGB returns rows one after another, so pixel
        // (x, y) is at y * w + x.
        Image image = Image.createImage( w, h );
        this.quiz.canvas.paint( image.getGraphics() );
        int[] pixels = new int[ w * h ];
        image.getRGB( pixels, 0, w, 0, 0, w, h );
        return pixels;
    }

    /** Skips the splash and the logo and waits for the idle main menu. */
    public static Phone toMenu( String... extra ) throws Exception {
        Phone phone = start( extra );
        phone.menu();
        return phone;
    }

    private void menu() throws Exception {
        // The splash must be showing first, so the loop below cannot send keys before it.
        waitUntil( () -> this.quiz.splashScreen != null && showing() == this.quiz.splashScreen );
        // Kept in a local, so the loop compares against this splash screen.
        SpriteCanvas splash = this.quiz.splashScreen;
        waitUntil( () -> {
            if ( showing() == this.quiz.menuScreen ) {
                return true;
            }
            // a key starts the fade to the logo, then to the menu; none is sent once the menu is on its way
            if ( showing() == splash && !( ( Boolean ) get( splash, "finished" ) ).booleanValue() && ( ( Integer ) get( splash, "fadeFrames" ) ).intValue() == 0 ) {
                press( SELECT );
            }
            return false;
        } );
        idle( this.quiz.menuScreen );
    }

    /** From a question: Options, Return to Main Menu, and wait for the menu. */
    public void toMainMenu() throws Exception {
        press( RIGHT_SOFT );
        // The item is found by its text, since its position in Options changes with the menu
        // contents.
        while ( !"Return to Main Menu".equals( this.quiz.gameScreen.menuItems.elementAt( this.quiz.gameScreen.menuIndex ) ) ) {
            press( DOWN );
        }
        press( SELECT );
        idle( this.quiz.menuScreen );
    }

    /** Opens a main menu item by its number (2 Quiz Progress, 3 Settings, ...) and waits for its screen. */
    public void open( int item, SpriteCanvas screen ) throws Exception {
        // The selection is set directly, not stepped to with keys.
        this.quiz.menuScreen.selectedItem = item;
        press( SELECT );
        idle( screen );
    }

    /** From the idle main menu: New Game (Yes if a game runs), then Round (0) or Continuous (1). */
    public void newGame( int type ) throws Exception {
        MainMenuScreen menu = this.quiz.menuScreen;
        menu.selectedItem = 0;
        press( SELECT );
        // When a game runs, an extra Select confirms Are you sure on its default Yes.
        if ( this.quiz.isGameInProgress() ) {
            press( SELECT );
        }
        if ( type == 1 ) {
            // Right moves from Round to Continuous in the game-type dialog.
            press( RIGHT );
        }
        press( SELECT );
        idle( this.quiz.gameScreen );
    }

    /**
     * Field.get boxes an int field to Integer. Fields of any other type fail the cast.
     */
    public int game( String field ) {
        return ( ( Integer ) get( this.quiz.gameScreen, field ) ).intValue();
    }

    /** Moves the focus to the answer shown at position target and picks it. */
    public void pick( int target ) {
        while ( game( "focusIndex" ) != target ) {
            press( game( "focusIndex" ) < target ? DOWN : UP );
        }
        press( SELECT );
    }

    /** Picks the right answer or a wrong one, presses Answer and returns whether it counted as right. */
    public boolean answer( boolean right ) {
        // Positions 0 to 2 are answers, and 3 is the Answer item.
        int correct = game( "correctPosition" );
        // A wrong pick is the next position, wrapping (correct 2 gives 0). If a joker removed that
        // one, the pick is the one after (correct 2 gives 1).
        int target = right ? correct : ( correct + 1 ) % 3;
        if ( !right && removed( target ) ) {
            target = ( correct + 2 ) % 3;
        }
        pick( target );
        // The focus walks down to the Answer item at 3, and Select there submits the pick.
        while ( game( "focusIndex" ) != 3 ) {
            press( DOWN );
        }
        press( SELECT );
        return ( ( Boolean ) get( this.quiz.gameScreen, "answeredCorrectly" ) ).booleanValue();
    }

    /**
     * jokerPositionB is removed by the first joker, jokerPositionC by the second.
     */
    public boolean removed( int position ) {
        int used = game( "jokersUsed" );
        return ( used >= 1 && position == game( "jokerPositionB" ) ) || ( used == 2 && position == game( "jokerPositionC" ) );
    }

    /** Answers the ten questions of a round, the first right ones correctly, and stops on the round-end screen. */
    public void playRound( int right ) {
        // Ten questions a round. Select after each answer moves on, and after the tenth it shows
        // the round-end screen.
        for ( int i = 0; i < 10; i++ ) {
            answer( i < right );
            press( SELECT );
        }
    }

    public void press( int key ) {
        // Press and release go straight to the canvas, not through the emulator's key handling.
        this.quiz.canvas.keyPressed( key );
        this.quiz.canvas.keyReleased( key );
    }

    /** The screen shown once no transition or loading spinner is running, else null. */
    public SpriteCanvas showing() {
        // Returns null while a transition or spinner runs, so waiting for a screen also waits for
        // these to end.
        if ( ( ( Integer ) get( this.quiz.canvas, "transitionTicks" ) ).intValue() != 0 || ( ( Boolean ) get( this.quiz.canvas, "spinnerVisible" ) ).booleanValue() ) {
            return null;
        }
        return ( SpriteCanvas ) get( this.quiz.canvas, "currentScreen" );
    }

    public void idle( SpriteCanvas screen ) throws Exception {
        waitUntil( () -> showing() == screen );
    }

    public interface Condition {
        boolean met() throws Exception;
    }

    public void waitUntil( Condition condition ) throws Exception {
        // Gives up after 20 seconds, polling every 40 ms.
        long end = System.currentTimeMillis() + 20000;
        while ( !condition.met() ) {
            if ( System.currentTimeMillis() > end ) {
                // Thrown as an AssertionError, so a timeout fails the test like any assert.
                throw new AssertionError( "timed out" );
            }
            Thread.sleep( 40 );
        }
    }

    /** Reads a private field of the program's own state. */
    public static Object get( Object target, String name ) {
        try {
            // A Class target reads a static field. Any other object reads an instance field.
            Class c = target instanceof Class ? ( Class ) target : target.getClass();
            // Walks up to the first class declaring the name, so superclass fields are found. If
            // none declares it, the lookup below throws and is wrapped.
            while ( c.getSuperclass() != null && !hasField( c, name ) ) {
                c = c.getSuperclass();
            }
            Field f = c.getDeclaredField( name );
            // Needed to read private fields.
            f.setAccessible( true );
            return f.get( target instanceof Class ? null : target );
        } catch ( Exception e ) {
            // Reflection errors become unchecked, so callers need not declare them.
            throw new RuntimeException( e );
        }
    }

    /**
     * True only if c itself declares name, not through inheritance.
     */
    private static boolean hasField( Class c, String name ) {
        try {
            c.getDeclaredField( name );
            return true;
        } catch ( NoSuchFieldException e ) {
            return false;
        }
    }
}
