/*
 * Starts the quiz with JAD properties for a more-games link and checks that GmgConfig reads them
 * and that the link appears as menu item 6. Selecting it must pass the URL to the emulator host.
 * The MIDlet must stay current with the main menu showing.
 */
package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import unnamed.GmgConfig;

public class MoreGamesTest {

    @Test
    public void theLinkShowsItsLabelHandsItsUrlToTheHostAndStaysOpen() throws Exception {
        Vector messages = new Vector();
        // Each host message's text is collected, so the wait below can find the URL among them.
        Message.addListener( ( level, title, text, thrown ) -> messages.addElement( text ) );
        Phone phone = Phone.toMenu( Phone.jad( "Sprite-GMG-URL: http://localhost:8080/games", "Sprite-GMG-Label: More Games", "Sprite-GMG-IgnoreExitRequest: true" ) );
        assertTrue( GmgConfig.gmgEnabled );
        assertEquals( "More Games", GmgConfig.gmgLabel );

        phone.quiz.menuScreen.selectedItem = 5;
        phone.press( Phone.DOWN );
        assertEquals( "the more-games item is shown", 6, phone.quiz.menuScreen.selectedItem );
        phone.press( Phone.SELECT );
        phone.waitUntil( () -> messages.toString().indexOf( "http://localhost:8080/games" ) >= 0 );
        // The MIDlet is still current and showing its menu, so the exit-request setting kept it
        // running.
        assertSame( phone.quiz, MIDletBridge.getCurrentMIDlet() );
        assertSame( phone.quiz.menuScreen, phone.showing() );
    }
}
