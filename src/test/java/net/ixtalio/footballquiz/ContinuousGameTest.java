/*
 * Plays a continuous game (type 1) through fifty questions. It checks that a right answer is
 * flagged in QuizData before moving on, and that the answer list scrolls as the focus goes down.
 * After the fiftieth question it checks that a fresh set of fifty questions is loaded, with
 * questionIndex at 50 and the game back in its answering state.
 */
package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.QuestionBank;
import unnamed.QuizData;

public class ContinuousGameTest {

    @Test
    public void rightAnswersCountAtOnceAndTheNextFiftyLoadAfterTheFiftieth() throws Exception {
        Phone phone = Phone.toMenu();
        phone.newGame( 1 );
        // QuizData's answered flags are static and indexed by question id, so this array shows
        // what the answer just given changed.
        boolean[] answered = ( boolean[] ) Phone.get( QuizData.class, "answered" );
        int id = QuestionBank.getId( 0 );
        assertTrue( phone.answer( true ) );
        assertTrue( "counted before the next question", answered[id] );
        phone.press( Phone.SELECT );
        boolean scrolled = false;
        for ( int i = 1; i < 50; i++ ) {
            phone.press( Phone.DOWN );
            // Only the first scroll is examined; a scrollDelta above zero means the game screen is
            // animating a scroll.
            if ( !scrolled && phone.quiz.gameScreen.scrollDelta > 0 ) {
                // the screen scrolls to the focused answer and stops there, short of the end
                phone.waitUntil( () -> phone.quiz.gameScreen.scrollDelta == 0 );
                // The extra half second lets any overshoot show before scrollY is compared with
                // maxScrollY.
                Thread.sleep( 500 );
                assertTrue( phone.game( "scrollY" ) < phone.game( "maxScrollY" ) );
                scrolled = true;
            }
            phone.answer( false );
            phone.press( Phone.SELECT );
        }
        assertTrue( scrolled );
        // The fiftieth Select triggers loading, so this waits until the game screen is shown with
        // no transition or spinner.
        phone.idle( phone.quiz.gameScreen );
        assertEquals( 50, phone.game( "questionIndex" ) );
        assertEquals( 0, phone.game( "state" ) );
        assertEquals( 50, QuestionBank.getCount() );
        // Since question 0's id was flagged answered, a freshly picked set puts it first only if
        // too few unanswered ids remain.
        assertNotEquals( "an answered question comes back only when too few are left", id, QuestionBank.getId( 0 ) );
        assertNotNull( ( ( unnamed.Question ) Phone.get( phone.quiz.gameScreen, "question" ) ).text );
    }
}
