/*
 * Checks New Game on the main menu. With no game running it goes straight to the game-type dialog
 * (dialogMode 2). With a game running it first asks for confirmation (dialogMode 1), where the
 * right-hand choice keeps the game at the same question. The first choice leads on to the game
 * type and a new game at index 0.
 */
package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import org.junit.Test;

public class NewGameTest {

    private static int dialog( Phone phone ) {
        return ( ( Integer ) Phone.get( phone.quiz.menuScreen, "dialogMode" ) ).intValue();
    }

    private static int popup( Phone phone ) {
        return ( ( Integer ) Phone.get( phone.quiz.menuScreen, "popupState" ) ).intValue();
    }

    @Test
    public void newGameWhileOneRunsAsksFirstNoKeepsItYesAsksTheGameType() throws Exception {
        Phone phone = Phone.toMenu();
        phone.press( Phone.SELECT );
        assertEquals( "no game running: straight to the game type", 2, dialog( phone ) );
        phone.press( Phone.RIGHT_SOFT );
        phone.waitUntil( () -> popup( phone ) == 0 );

        phone.newGame( 0 );
        phone.answer( true );
        // The question shown after one right answer; the kept game must still show it.
        int id = phone.game( "questionId" );
        phone.toMainMenu();

        phone.quiz.menuScreen.selectedItem = 0;
        phone.press( Phone.SELECT );
        assertEquals( "Are you sure", 1, dialog( phone ) );
        // Right moves to the second button of the confirm dialog; Select there closes the popup
        // without starting a game.
        phone.press( Phone.RIGHT );
        phone.press( Phone.SELECT );
        phone.waitUntil( () -> popup( phone ) == 0 );
        assertTrue( phone.quiz.isGameInProgress() );
        assertEquals( id, phone.game( "questionId" ) );

        // Item 0 is still selected; this time Select on the first button confirms.
        phone.press( Phone.SELECT );
        assertEquals( 1, dialog( phone ) );
        phone.press( Phone.SELECT );
        assertEquals( "Select Game Type", 2, dialog( phone ) );
        phone.press( Phone.SELECT );
        phone.idle( phone.quiz.gameScreen );
        assertEquals( 0, phone.game( "questionIndex" ) );
        assertEquals( 0, phone.game( "state" ) );
    }
}
