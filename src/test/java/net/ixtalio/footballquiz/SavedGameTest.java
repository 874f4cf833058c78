/*
 * Plays into round 2, picks an answer on its second question and exits from the main menu. It then
 * wipes QuizData and QuestionBank in memory and restarts the MIDlet in the same emulator. The best
 * round, answered flags, ten question ids, question index, round and pick must all come back. The
 * restored question must still accept an answer.
 */
package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.QuestionBank;
import unnamed.QuizData;

public class SavedGameTest {

    @Test
    public void exitSavesAndTheNextStartResumesTheSameGameWithItsProgress() throws Exception {
        Phone phone = Phone.toMenu();
        phone.newGame( 0 );
        // Five right clears round 1; Select starts round 2, whose round value is 1. One right
        // answer follows, then pick 1 on question index 1.
        phone.playRound( 5 );
        phone.press( Phone.SELECT );
        phone.idle( phone.quiz.gameScreen );
        phone.answer( true );
        phone.press( Phone.SELECT );
        phone.pick( 1 );
        int[] ids = new int[ 10 ];
        for ( int i = 0; i < ids.length; i++ ) {
            ids[i] = QuestionBank.getId( i );
        }
        int id = phone.game( "questionId" );
        // Copied so the comparison after the restart is against this moment's flags, not whatever
        // the live array holds later.
        boolean[] answered = ( boolean[] ) ( ( boolean[] ) Phone.get( QuizData.class, "answered" ) ).clone();
        phone.toMainMenu();
        // Selecting item 7 exits, which is what writes the saved game.
        phone.quiz.menuScreen.selectedItem = 7;
        phone.press( Phone.SELECT );

        // forget what this run held in memory: the next start must read it back from the record stores
        QuizData.resetAll();
        // Overwriting the ids with 0 to 9 makes the comparison below fail unless the restart reads
        // the saved ids back.
        QuestionBank.setQuestionIds( new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 } );
        phone.restart();

        assertEquals( 1, QuizData.getBestRound() );
        assertArrayEquals( answered, ( boolean[] ) Phone.get( QuizData.class, "answered" ) );
        assertTrue( phone.quiz.isGameInProgress() );
        phone.press( Phone.DOWN );
        assertEquals( "Resume Game", 1, phone.quiz.menuScreen.selectedItem );
        phone.press( Phone.SELECT );
        phone.idle( phone.quiz.gameScreen );
        for ( int i = 0; i < ids.length; i++ ) {
            assertEquals( ids[i], QuestionBank.getId( i ) );
        }
        assertEquals( id, phone.game( "questionId" ) );
        assertEquals( 1, phone.game( "questionIndex" ) );
        assertEquals( 1, phone.game( "round" ) );
        assertEquals( 1, phone.game( "selectedAnswer" ) );
        assertEquals( "the restored question takes keys", true, phone.answer( true ) );
        assertEquals( 1, phone.game( "state" ) );
    }
}
