/*
 * Answers one question and picks position 2 on the next, then returns to the main menu and
 * resumes. The same question, index 1, pick 2 and answering state 0 must come back.
 */
package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import org.junit.Test;

public class ResumeGameTest {

    @Test
    public void returnToMainMenuThenResumeGameBringsBackTheSameQuestionAndPick() throws Exception {
        Phone phone = Phone.toMenu();
        phone.newGame( 0 );
        phone.answer( true );
        phone.press( Phone.SELECT );
        phone.pick( 2 );
        int id = phone.game( "questionId" );

        phone.toMainMenu();
        // toMainMenu leaves the selection at 0; Down lands on Resume Game, item 1, which appears
        // only while a game is in progress.
        phone.press( Phone.DOWN );
        assertEquals( "Resume Game", 1, phone.quiz.menuScreen.selectedItem );
        phone.press( Phone.SELECT );
        phone.idle( phone.quiz.gameScreen );

        assertEquals( id, phone.game( "questionId" ) );
        assertEquals( 1, phone.game( "questionIndex" ) );
        assertEquals( 2, phone.game( "selectedAnswer" ) );
        assertEquals( 0, phone.game( "state" ) );
    }
}
