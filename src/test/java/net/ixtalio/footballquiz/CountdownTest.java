/*
 * Turns on the countdown in Settings and starts a round. It checks that an untouched question is
 * scored wrong once at least ten seconds have passed. It also checks that the in-game Options menu
 * freezes countdownProgress until the menu closes.
 */
package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import org.junit.Test;

public class CountdownTest {

    @Test
    public void anUntouchedQuestionIsAnsweredWhenTimeRunsOutAndTheOptionsMenuStopsTheClock() throws Exception {
        Phone phone = Phone.toMenu();
        // Settings is menu item 3; Down and Select toggle its second entry, which the check on
        // timed below relies on, and the right soft key goes back.
        phone.open( 3, phone.quiz.settingsScreen );
        phone.press( Phone.DOWN );
        phone.press( Phone.SELECT );
        phone.press( Phone.RIGHT_SOFT );
        phone.idle( phone.quiz.menuScreen );
        phone.newGame( 0 );
        assertTrue( ( ( Boolean ) Phone.get( phone.quiz.gameScreen, "timed" ) ).booleanValue() );

        phone.waitUntil( () -> phone.game( "state" ) == 1 );
        assertFalse( "nothing picked counts as wrong", ( ( Boolean ) Phone.get( phone.quiz.gameScreen, "answeredCorrectly" ) ).booleanValue() );
        // countdownStart is a System.currentTimeMillis() value, so the difference is how long the
        // question waited before timing out.
        long took = System.currentTimeMillis() - ( ( Long ) Phone.get( phone.quiz.gameScreen, "countdownStart" ) ).longValue();
        assertTrue( took >= 10000 );

        // Select moves to the next question, whose clock starts again; the right soft key then
        // opens Options.
        phone.press( Phone.SELECT );
        phone.press( Phone.RIGHT_SOFT );
        assertTrue( phone.quiz.gameScreen.menuOpen );
        int before = phone.game( "countdownProgress" );
        // 1.5 seconds without a change in countdownProgress shows the clock is held while the menu
        // is open.
        Thread.sleep( 1500 );
        assertEquals( before, phone.game( "countdownProgress" ) );
        phone.press( Phone.RIGHT_SOFT );
        Thread.sleep( 1000 );
        assertTrue( phone.game( "countdownProgress" ) > before );
        assertEquals( 0, phone.game( "state" ) );
    }
}
