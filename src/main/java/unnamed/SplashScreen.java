/*
 * Shows a splash image and then a logo, each ended by a strip fade, before asking the main class
 * for the main menu. update drives everything: a frame counter runs the fade and swaps the picture
 * halfway through. Timers counted from the first shown time start the fades after 3 and 6 seconds,
 * and any key or tap starts the next fade early.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.ixtalio.footballquiz.Quiz;

public class SplashScreen extends SpriteCanvas {

    private Quiz quiz;

    public SplashScreen( Quiz _quizMid ) {
        this.quiz = _quizMid;

        this.stage = 0;
    }

    private Image splashImage;
    private Image logoImage;
    private Image fadeImage;

    /**
     * -1 until the first update or onShow sets it; both timers count from this value.
     */
    private long startTime = -1;

    private long splashDuration = 3000;

    private boolean finished = false;

    private int stage = 0;

    private int fadeFrames = 0;

    public void loadImages() {
        this.splashImage = SpriteCanvas.loadImage( "/splash.jpg" );
        this.logoImage = SpriteCanvas.loadImage( "/ixtalio.png" );
        this.fadeImage = SpriteCanvas.loadImage( "/fade.png" );
    }

    public void releaseImages() {
        this.logoImage = null;
        this.fadeImage = null;
        this.splashImage = null;
        System.gc();
    }

    /**
     * A fade runs for 14 updates. At 7 left, the halfway point, the logo replaces the splash, or
     * after the logo the main menu is requested.
     */
    public void update( int _tick ) {

        if ( this.fadeFrames > 0 ) {
            this.fadeFrames--;

            if ( this.fadeFrames == 7 ) {
                this.advanceStage();
            } else if ( this.fadeFrames == 0 ) {
                this.onFadeDone();
            }
        }

        if ( this.startTime < 0 ) {
            this.startTime = System.currentTimeMillis();
            this.finished = false;
        }

        // The first fade starts 3 seconds in if the splash is still up, and the second at 6
        // seconds unless the sequence has finished. A tap can move the splash on sooner, but the
        // logo then stays until the 6 second mark or another tap.
        if ( this.stage == 0 && System.currentTimeMillis() - this.startTime > this.splashDuration ) {
            this.startFade();
        }

        if ( !this.finished && System.currentTimeMillis() - this.startTime > this.splashDuration * 2 ) {
            this.startFade();
        }
    }

    public void onShow() {
        this.startTime = System.currentTimeMillis();
        this.finished = false;
        this.stage = 0;
    }

    public void render( Graphics _g, int _width, int _height ) {
        _g.setColor( 0x00000000 );
        _g.fillRect( 0, 0, _width, _height );

        if ( this.stage == 0 ) {
            if ( this.splashImage != null ) {
                _g.drawImage( this.splashImage, 0, ( _height - this.splashImage.getHeight() ) / 2, Graphics.TOP | Graphics.LEFT );
            }
        } else if ( this.stage == 1 ) {
            if ( this.logoImage != null ) {
                _g.drawImage( this.logoImage, ( _width - this.logoImage.getWidth() ) / 2, ( _height - this.logoImage.getHeight() ) / 2, Graphics.TOP | Graphics.LEFT );
            }
        }
        this.drawFade( _g );
    }

    private void startFade() {

        // Ignored while a fade is running, so repeated presses neither restart nor skip it.
        if ( this.fadeFrames == 0 ) {
            this.fadeFrames = 7 * 2;
        }
    }

    private void onFadeDone() {
    }

    private void advanceStage() {
        if ( this.stage == 0 ) {
            this.stage = 1;
        } else {
            this.finished = true;
            this.quiz.showMainMenu();
        }
    }

    /**
     * Every 4 pixel strip of the screen shows the same 4 pixel band of the fade image, chosen by
     * the frame: at 14 frames left the band starts 52 pixels down, and at 1 frame left it is the
     * top band.
     */
    private void drawFade( Graphics _g ) {

        if ( this.fadeFrames > 0 ) {
            int stripHeight = 4;
            for ( int y = 0; y < this.screenHeight; y += stripHeight ) {
                _g.setClip( 0, y, this.screenWidth, stripHeight );

                // Showing the menu releases these images on another thread while the fade may
                // still be running, so each draw checks for null.
                if ( this.fadeImage != null ) {
                    _g.drawImage( this.fadeImage, 0, y - ( ( this.fadeFrames - 1 ) * stripHeight ), Graphics.TOP | Graphics.LEFT );
                }
            }
        }
    }

    public void onSoftKeyPressed( int _keyCode, int _gameAction, int _softKey ) {
        this.startFade();
    }

    public void onPointerPressed( int _x, int _y ) {
        this.startFade();
    }
}
