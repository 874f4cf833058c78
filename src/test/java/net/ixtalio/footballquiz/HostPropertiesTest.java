/*
 * Starts the quiz with JAD properties that flip the soft keys, turn on double buffering and allow
 * landscape. It checks that selecting moves to the right soft key and Options to the left. It
 * checks that the main menu, a game, Quiz Progress, Settings and Help each paint a non-black
 * centre pixel. After the emulated display is resized to 320 by 240, it checks for an exact colour
 * near the right edge.
 */
package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class HostPropertiesTest {

    /**
     * popupState of the menu screen: 1 while a popup is open, 0 with none.
     */
    private static int popup( Phone phone ) {
        return ( ( Integer ) Phone.get( phone.quiz.menuScreen, "popupState" ) ).intValue();
    }

    @Test
    public void flippedSoftKeysSwapSelectAndTheDoubleBufferDrawsEveryScreenAlsoInAllowedLandscape() throws Exception {
        Phone phone = Phone.toMenu( Phone.jad( "Sprite-Flip-Softkeys: true", "Sprite-Use-Double-Buffer: true", "Sprite-Allow-Landscape: true" ) );
        // With flipped soft keys the left key no longer selects, so no popup opens.
        phone.press( Phone.LEFT_SOFT );
        assertEquals( 0, popup( phone ) );
        phone.press( Phone.RIGHT_SOFT );
        assertEquals( "the right soft key selects", 1, popup( phone ) );
        phone.press( Phone.LEFT_SOFT );
        phone.waitUntil( () -> popup( phone ) == 0 );

        // Row 160, column 120 of the pixel array from paint(): the centre of the 240 by 320
        // portrait screen.
        int middle = 160 * 240 + 120;
        assertNotEquals( 0xFF000000, phone.paint()[middle] );
        phone.newGame( 0 );
        assertNotEquals( 0xFF000000, phone.paint()[middle] );
        phone.press( Phone.LEFT_SOFT );
        assertTrue( "the left soft key opens Options", phone.quiz.gameScreen.menuOpen );
        // Down and Select in Options pick its second item; the wait that follows shows it leads
        // back to the main menu.
        phone.press( Phone.DOWN );
        phone.press( Phone.SELECT );
        phone.idle( phone.quiz.menuScreen );
        phone.open( 2, phone.quiz.progressScreen );
        assertNotEquals( 0xFF000000, phone.paint()[middle] );
        phone.press( Phone.LEFT_SOFT );
        phone.idle( phone.quiz.menuScreen );
        phone.open( 3, phone.quiz.settingsScreen );
        assertNotEquals( 0xFF000000, phone.paint()[middle] );
        phone.press( Phone.LEFT_SOFT );
        phone.idle( phone.quiz.menuScreen );
        phone.open( 4, phone.quiz.helpScreen );
        assertNotEquals( 0xFF000000, phone.paint()[middle] );

        // the handset turned to landscape: the whole wider screen is drawn, scrollbar at its right edge
        Rectangle display = ( ( J2SEDeviceDisplay ) DeviceFactory.getDevice().getDeviceDisplay() ).getDisplayRectangle();
        // Changing the display rectangle and calling sizeChanged makes the MIDlet see a landscape
        // screen; the pixel checked is row 120, column 310 of the now 320-pixel-wide image.
        display.width = 320;
        display.height = 240;
        MIDletBridge.getMIDletAccess( phone.quiz ).getDisplayAccess().sizeChanged();
        assertEquals( 0xFF245418, phone.paint()[120 * 320 + 310] );
    }
}
