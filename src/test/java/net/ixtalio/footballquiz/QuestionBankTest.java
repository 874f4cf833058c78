/*
 * Loads all 1500 question ids in reverse order and checks that each loaded question keeps its
 * number and its place. Each must have non-blank text and three non-blank options.
 */
package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Question;
import unnamed.QuestionBank;

public class QuestionBankTest {

    @Test
    public void everyOneOfTheFifteenHundredNumbersLoadsAQuestionWithThreeAnswers() {
        int[] ids = new int[ 1500 ];
        for ( int i = 0; i < ids.length; i++ ) {
            // Reversed ids, 1499 down to 0, show that getQuestion(i) follows the order of the
            // given list, not the id.
            ids[i] = 1499 - i;
        }
        QuestionBank.setQuestionIds( ids );
        QuestionBank.loadQuestions();
        assertEquals( 1500, QuestionBank.getCount() );
        for ( int i = 0; i < ids.length; i++ ) {
            Question q = QuestionBank.getQuestion( i );
            assertEquals( ids[i], q.number );
            String[] parts = { q.text, q.option1, q.option2, q.option3 };
            for ( int p = 0; p < parts.length; p++ ) {
                assertTrue( "question " + q.number, parts[p] != null && parts[p].trim().length() > 0 );
            }
        }
    }
}
