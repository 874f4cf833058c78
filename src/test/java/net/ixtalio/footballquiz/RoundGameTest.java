/*
 * Plays two rounds. The first has five right of ten, which clears it, flags those five ids as
 * answered and sets the best round to 1. The second has four right, so Next Round does nothing and
 * the best round stays 1.
 */
package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import unnamed.QuizData;

public class RoundGameTest {

    @Test
    public void fiveRightQualifiesAndCountsThoseQuestionsFewerDoesNot() throws Exception {
        Phone phone = Phone.toMenu();
        phone.newGame( 0 );
        assertTrue( phone.answer( true ) );
        // State 1 follows an answer until Select moves on.
        assertEquals( 1, phone.game( "state" ) );
        phone.press( Phone.SELECT );
        assertFalse( phone.answer( false ) );
        phone.press( Phone.SELECT );
        // Questions 2 to 5 right and 6 to 9 wrong make five right in all, with the first question.
        for ( int i = 2; i < 10; i++ ) {
            phone.answer( i < 6 );
            phone.press( Phone.SELECT );
        }
        assertEquals( "round-end screen", 2, phone.game( "state" ) );
        // correctAnswers holds the ids answered right in this round, and each must be flagged in
        // QuizData.
        Vector right = ( Vector ) Phone.get( phone.quiz.gameScreen, "correctAnswers" );
        assertEquals( 5, right.size() );
        boolean[] answered = ( boolean[] ) Phone.get( QuizData.class, "answered" );
        for ( int i = 0; i < right.size(); i++ ) {
            assertTrue( answered[( ( Integer ) right.elementAt( i ) ).intValue()] );
        }

        phone.press( Phone.SELECT );
        phone.idle( phone.quiz.gameScreen );
        assertEquals( 1, QuizData.getBestRound() );
        assertEquals( 1, phone.game( "round" ) );
        assertEquals( 0, phone.game( "questionIndex" ) );

        phone.playRound( 4 );
        assertEquals( 2, phone.game( "state" ) );
        phone.press( Phone.SELECT );
        // Gives a transition 300 ms to start before checking that the state is still 2.
        Thread.sleep( 300 );
        assertEquals( "Next Round does nothing", 2, phone.game( "state" ) );
        assertEquals( 1, QuizData.getBestRound() );
    }
}
