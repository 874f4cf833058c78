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
        phone.playRound( 5 );
        phone.press( Phone.SELECT );
        phone.idle( phone.quiz.gameScreen );
        assertEquals( 3, phone.game( "jokersLeft" ) );

        for ( int used = 1; used <= 2; used++ ) {
            phone.press( Phone.RIGHT_SOFT );
            assertEquals( "Use Joker", phone.quiz.gameScreen.menuItems.elementAt( 0 ) );
            phone.press( Phone.SELECT );
            assertEquals( used, phone.game( "jokersUsed" ) );
            assertFalse( "the right answer stays", phone.removed( phone.game( "correctPosition" ) ) );
        }
        assertEquals( 1, phone.game( "jokersLeft" ) );
        Vector messages = Globals.messages;
        assertEquals( "You have 1 joker remaining.", ( ( Notice ) messages.lastElement() ).getMessage() );

        phone.press( Phone.RIGHT_SOFT );
        assertEquals( 1, phone.quiz.gameScreen.menuItems.size() );
        assertEquals( "Return to Main Menu", phone.quiz.gameScreen.menuItems.elementAt( 0 ) );
        phone.press( Phone.RIGHT_SOFT );
        assertTrue( "the one answer left is the right one", phone.answer( true ) );
    }
}
