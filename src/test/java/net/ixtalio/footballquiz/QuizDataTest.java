/*
 * Unit tests of QuizData's static state: picking without repeats while preferring unanswered ids,
 * the count of answered ids, and a round trip through the saved bytes. Each test starts with
 * resetAll because the state is static.
 */
package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.QuizData;

public class QuizDataTest {

    @Test
    public void picksUnansweredFirstNeverTwiceAndFillsUpWithAnsweredOnlyWhenTooFewAreLeft() {
        QuizData.resetAll();
        int[] picked = QuizData.pickQuestions( 50 );
        // One flag per id, 0 to 1499, catches an id picked twice.
        boolean[] seen = new boolean[ 1500 ];
        for ( int i = 0; i < picked.length; i++ ) {
            assertFalse( seen[picked[i]] );
            seen[picked[i]] = true;
        }
        // Marking 0 to 1494 leaves five unanswered, 1495 to 1499, so a pick of ten must list those
        // five first and then five answered ones.
        for ( int i = 0; i < 1495; i++ ) {
            QuizData.markAnswered( i );
        }
        picked = QuizData.pickQuestions( 10 );
        seen = new boolean[ 1500 ];
        for ( int i = 0; i < picked.length; i++ ) {
            assertFalse( seen[picked[i]] );
            seen[picked[i]] = true;
            assertEquals( "unanswered ones first", i < 5, picked[i] >= 1495 );
        }
    }

    @Test
    public void theCountIsTheNumberOfQuestionsMarkedAnswered() {
        QuizData.resetAll();
        QuizData.markAnswered( 3 );
        // Marking 3 twice counts once, so the total is 2, not 3.
        QuizData.markAnswered( 3 );
        QuizData.markAnswered( 8 );
        assertEquals( 2, QuizData.getCorrectCount() );
    }

    @Test
    public void savedBytesKeepEveryFlagAndTheBestRound() {
        QuizData.resetAll();
        QuizData.markAnswered( 0 );
        QuizData.markAnswered( 1499 );
        QuizData.setBestRound( 7 );
        byte[] saved = QuizData.toByteArray();
        QuizData.resetAll();
        QuizData.fromByteArray( saved );
        assertEquals( 7, QuizData.getBestRound() );
        // Saving again after loading must give the same bytes, so the flags at both ends, ids 0
        // and 1499, and the best round all survive.
        assertArrayEquals( saved, QuizData.toByteArray() );
    }
}
