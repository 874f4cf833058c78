/*
 * Boots the quiz to the main menu and checks that start-up loaded fonts and images, released the
 * splash screen and began no game.
 */
package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Globals;
import unnamed.TransitionCanvas;

public class StartTest {

    @Test
    public void bootsThroughSplashAndLogoToTheMainMenuWithItsAssetsLoaded() throws Exception {
        Phone phone = Phone.toMenu();
        assertTrue( Globals.initialized );
        // Non-zero metrics show the fonts really loaded.
        assertTrue( Globals.font.getHeight() > 0 && Globals.smallFont.stringWidth( "New Game" ) > 0 );
        assertNotNull( Globals.backgroundImage );
        assertNotNull( TransitionCanvas.meshImage );
        assertNull( "splash released once the menu shows", phone.quiz.splashScreen );
        assertFalse( phone.quiz.isGameInProgress() );
    }
}
