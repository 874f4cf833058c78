/*
 * Checks the joker rules of a round game. There are two jokers at the start and one more after a
 * cleared round. Each use removes a wrong answer, never the right one. Use Joker leaves the
 * Options menu once two are used on one question, and the focus steps over removed answers.
 */
package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import unnamed.Globals;
import unnamed.Notice;

public class JokerTest {

    @Test
    public void jokersRemoveWrongAnswersTwoAtMostAndGrowEachRound() throws Exception {
        Phone phone = Phone.toMenu();
        phone.newGame( 0 );
        assertEquals( 2, phone.game( "jokersLeft" ) );
        // Five right answers clear the round; Select on the round-end screen starts the next one,
        // which raises jokersLeft from 2 to 3.
        phone.playRound( 5 );
        phone.press( Phone.SELECT );
        phone.idle( phone.quiz.gameScreen );
        assertEquals( 3, phone.game( "jokersLeft" ) );

        // Use Joker heads the Options menu while it can still be used; each use raises jokersUsed
        // and must leave correctPosition in place.
        for ( int used = 1; used <= 2; used++ ) {
            phone.press( Phone.RIGHT_SOFT );
            assertEquals( "Use Joker", phone.quiz.gameScreen.menuItems.elementAt( 0 ) );
            phone.press( Phone.SELECT );
            assertEquals( used, phone.game( "jokersUsed" ) );
            assertFalse( "the right answer stays", phone.removed( phone.game( "correctPosition" ) ) );
        }
        // Three jokers minus two used leaves 1, and the last queued Notice states that count.
        assertEquals( 1, phone.game( "jokersLeft" ) );
        Vector messages = Globals.messages;
        assertEquals( "You have 1 joker remaining.", ( ( Notice ) messages.lastElement() ).getMessage() );

        // After two uses, Return to Main Menu is the only item; the second right soft key press
        // closes the menu again.
        phone.press( Phone.RIGHT_SOFT );
        assertEquals( 1, phone.quiz.gameScreen.menuItems.size() );
        assertEquals( "Return to Main Menu", phone.quiz.gameScreen.menuItems.elementAt( 0 ) );
        phone.press( Phone.RIGHT_SOFT );
        assertTrue( "the one answer left is the right one", phone.answer( true ) );

        // both jokers on a question whose right answer is on top: the focus never lands on a removed answer
        phone.press( Phone.SELECT );
        // Plays on, answering right and passing round-end screens, until a question has its right
        // answer at position 0 with at least two jokers left.
        while ( phone.game( "state" ) == 2 || phone.game( "correctPosition" ) != 0 || phone.game( "jokersLeft" ) < 2 ) {
            if ( phone.game( "state" ) == 2 ) {
                phone.press( Phone.SELECT );
                phone.idle( phone.quiz.gameScreen );
            } else {
                phone.answer( true );
                phone.press( Phone.SELECT );
            }
        }
        for ( int used = 1; used <= 2; used++ ) {
            phone.press( Phone.RIGHT_SOFT );
            phone.press( Phone.SELECT );
        }
        // With positions 1 and 2 removed, Down and Select leave selectedAnswer at 0. Then Down
        // moves the focus straight to 3 and Up back to 0.
        phone.press( Phone.DOWN );
        phone.press( Phone.SELECT );
        assertEquals( 0, phone.game( "selectedAnswer" ) );
        phone.press( Phone.DOWN );
        assertEquals( 3, phone.game( "focusIndex" ) );
        phone.press( Phone.UP );
        assertEquals( 0, phone.game( "focusIndex" ) );
    }
}
