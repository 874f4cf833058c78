/*
 * Drives the settings screen with simulated key presses, then checks that the edited values reach
 * the global flags and the next game, and that an exit and restart brings back the saved values.
 */
package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Globals;
import unnamed.Notice;

public class SettingsTest {

    @Test
    public void backAppliesTheSettingsToTheNextGameAndExitKeepsThemForTheNextStart() throws Exception {
        Phone phone = Phone.toMenu();
        phone.open( 3, phone.quiz.settingsScreen );
        phone.press( Phone.SELECT );
        phone.press( Phone.DOWN );
        phone.press( Phone.LEFT_SOFT );
        phone.press( Phone.DOWN );
        phone.press( Phone.SELECT );
        phone.press( Phone.RIGHT_SOFT );
        // After leaving with the right soft key, the globals already hold the edits and a notice
        // starting with "Modified" is queued.
        phone.idle( phone.quiz.menuScreen );
        assertFalse( Globals.soundEnabled );
        assertTrue( Globals.countdownEnabled );
        assertFalse( Globals.showAnswers );
        assertTrue( ( ( Notice ) Globals.messages.lastElement() ).getMessage().startsWith( "Modified" ) );

        phone.newGame( 0 );
        // The new game takes its timed and showAllAnswers flags from these settings.
        assertTrue( ( ( Boolean ) Phone.get( phone.quiz.gameScreen, "timed" ) ).booleanValue() );
        assertFalse( ( ( Boolean ) Phone.get( phone.quiz.gameScreen, "showAllAnswers" ) ).booleanValue() );
        // with only the picked answer shown, a tap on the Next Question button where it is drawn goes on
        phone.answer( false );
        int[] pixels = phone.paint();
        int at = 0;
        // Scans the frame for the first pixel of this colour; if it never appears, the index runs
        // past the end and the test fails.
        while ( pixels[at] != 0xFF2A6CB0 ) {
            at++;
        }
        // The frame is 240 pixels wide, so index 48100 is column 100, row 200, and the tap lands
        // at (160, 215).
        phone.quiz.canvas.pointerPressed( at % 240 + 60, at / 240 + 15 );
        phone.quiz.canvas.pointerReleased( at % 240 + 60, at / 240 + 15 );
        assertEquals( 1, phone.game( "questionIndex" ) );

        phone.toMainMenu();
        phone.quiz.menuScreen.selectedItem = 7;
        phone.press( Phone.SELECT );
        // Setting the opposite values proves that restart reloads the stored settings.
        Globals.soundEnabled = true;
        Globals.countdownEnabled = false;
        Globals.showAnswers = true;
        phone.restart();
        assertFalse( Globals.soundEnabled );
        assertTrue( Globals.countdownEnabled );
        assertFalse( Globals.showAnswers );
    }
}
