/*
 * Starts the emulator at 320 by 240 without the allow-landscape property. It checks that only a
 * message in the middle rows is drawn and that keys are ignored.
 */
package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import org.junit.Test;

public class LandscapeTest {

    @Test
    public void withoutAllowLandscapeALandscapeScreenAsksForPortraitAndTakesNoKeys() throws Exception {
        Phone phone = Phone.toMenu( "--resizableDevice", "320", "240" );
        assertEquals( 320, phone.quiz.canvas.getWidth() );
        int[] pixels = phone.paint();
        int lit = 0;
        for ( int i = 0; i < pixels.length; i++ ) {
            // A pixel counts as lit if its RGB bits are non-zero; its row, i / 320, must lie
            // within 20 of row 120.
            if ( ( pixels[i] & 0xFFFFFF ) != 0 ) {
                lit++;
                assertTrue( "only the message, in the middle rows", Math.abs( i / 320 - 120 ) < 20 );
            }
        }
        assertTrue( "Return handset to portrait mode to continue.", lit > 50 );
        // Down would move the menu selection if keys were handled; it stays at 0.
        phone.press( Phone.DOWN );
        assertEquals( 0, phone.quiz.menuScreen.selectedItem );
    }
}
