/*
 * Drives the About item of the main menu on the emulated phone. It checks that the item opens an
 * info popup whose text has the quiz name and the MIDlet-Version from the JAD, and that the right
 * soft key closes it.
 */
package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.UiStrings;

public class AboutTest {

    /**
     * Reads the menu screen's private popupState; these tests treat 1 as a popup being open and 0
     * as none.
     */
    private static int popup( Phone phone ) {
        return ( ( Integer ) Phone.get( phone.quiz.menuScreen, "popupState" ) ).intValue();
    }

    @Test
    public void aboutShowsTheNameAndTheMidletVersionAndOkClosesIt() throws Exception {
        Phone phone = Phone.toMenu( Phone.jad( "MIDlet-Version: 9.8.7" ) );
        phone.quiz.menuScreen.selectedItem = 5;
        phone.press( Phone.SELECT );
        assertEquals( 1, popup( phone ) );
        assertEquals( "info dialog", 0, ( ( Integer ) Phone.get( phone.quiz.menuScreen, "dialogMode" ) ).intValue() );
        assertTrue( UiStrings.aboutText.startsWith( "The Ultimate Football Quiz" ) );
        assertTrue( UiStrings.aboutText, UiStrings.aboutText.indexOf( "Version 9.8.7" ) > 0 );

        phone.press( Phone.RIGHT_SOFT );
        phone.waitUntil( () -> popup( phone ) == 0 );
    }
}
