/*
 * Checks main menu navigation with no game running. Down and Up step over hidden items and wrap at
 * both ends. A tap selects a row, and a further press on the selected row opens its screen.
 */
package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void upAndDownSkipHiddenItemsAndWrapATapSelectsASecondTapOpens() throws Exception {
        Phone phone = Phone.toMenu();
        // Items 1 and 6 never come up, so both are hidden here; after 7, Down wraps to 0, and Up
        // wraps from 0 to 7.
        int[] down = { 2, 3, 4, 5, 7, 0 };
        for ( int i = 0; i < down.length; i++ ) {
            phone.press( Phone.DOWN );
            assertEquals( down[i], phone.quiz.menuScreen.selectedItem );
        }
        int[] up = { 7, 5, 4, 3, 2, 0 };
        for ( int i = 0; i < up.length; i++ ) {
            phone.press( Phone.UP );
            assertEquals( up[i], phone.quiz.menuScreen.selectedItem );
        }

        // items are 28 pixels high below the 60-pixel title; the second row is Quiz Progress while no game runs
        phone.quiz.canvas.pointerPressed( 100, 60 + 4 + 28 + 14 );
        phone.quiz.canvas.pointerReleased( 100, 60 + 4 + 28 + 14 );
        assertEquals( 2, phone.quiz.menuScreen.selectedItem );
        assertNotSame( phone.quiz.progressScreen, phone.showing() );
        // Only a press is sent this time; pressing the row already selected opens Quiz Progress.
        phone.quiz.canvas.pointerPressed( 100, 60 + 4 + 28 + 14 );
        phone.idle( phone.quiz.progressScreen );
    }
}
