/*
 * Opens Help, menu item 4, and checks that its text starts with the Getting Started heading and is
 * longer than one screen. It then checks that scrolling stays between 0 and maxScroll, both with
 * held Up and Down keys and with presses on the scrollbar strip. Finally the right soft key
 * returns to the main menu.
 */
package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import org.junit.Test;

public class HelpTest {

    private static int scroll( Phone phone ) {
        return ( ( Integer ) Phone.get( phone.quiz.helpScreen, "scrollOffset" ) ).intValue();
    }

    @Test
    public void helpScrollsWithinItsLengthByKeysAndScrollbarAndBackReturns() throws Exception {
        Phone phone = Phone.toMenu();
        phone.open( 4, phone.quiz.helpScreen );
        String[] lines = ( String[] ) Phone.get( phone.quiz.helpScreen, "helpLines" );
        assertEquals( "+Getting Started", lines[0] );
        int max = ( ( Integer ) Phone.get( phone.quiz.helpScreen, "maxScroll" ) ).intValue();
        assertTrue( "longer than one screen", max > 0 );

        // keyPressed without keyReleased holds the key, so scrolling repeats; the 200 ms pause
        // after reaching maxScroll shows it stops there.
        phone.quiz.canvas.keyPressed( Phone.DOWN );
        phone.waitUntil( () -> scroll( phone ) == max );
        Thread.sleep( 200 );
        assertEquals( max, scroll( phone ) );
        phone.quiz.canvas.keyReleased( Phone.DOWN );
        phone.quiz.canvas.keyPressed( Phone.UP );
        phone.waitUntil( () -> scroll( phone ) == 0 );
        phone.quiz.canvas.keyReleased( Phone.UP );

        // x 235 is in the last columns of the 240-pixel-wide screen; a press low on that strip
        // scrolls down, and one near the top at y 20 scrolls back to 0.
        phone.quiz.canvas.pointerPressed( 235, 250 );
        phone.waitUntil( () -> scroll( phone ) > 0 );
        phone.quiz.canvas.pointerReleased( 235, 250 );
        phone.quiz.canvas.pointerPressed( 235, 20 );
        phone.waitUntil( () -> scroll( phone ) == 0 );
        phone.quiz.canvas.pointerReleased( 235, 20 );

        phone.press( Phone.RIGHT_SOFT );
        phone.idle( phone.quiz.menuScreen );
    }
}
