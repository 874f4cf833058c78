/*
 * Clears round 1 with six right answers, then checks the Quiz Progress text for the right count
 * out of 1500 and the highest round cleared. The reset dialog is declined once and then accepted.
 * Accepting zeroes the count and best round, ends the running game and hides Resume Game from the
 * menu.
 */
package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.QuizData;

public class ProgressTest {

    /**
     * Joins the progress screen's lines with spaces so a phrase can be found even if it spans two
     * lines.
     */
    private static String text( Phone phone ) {
        String[] lines = ( String[] ) Phone.get( phone.quiz.progressScreen, "lines" );
        StringBuffer b = new StringBuffer();
        for ( int i = 0; i < lines.length; i++ ) {
            b.append( lines[i] ).append( ' ' );
        }
        return b.toString();
    }

    @Test
    public void progressCountsAClearedRoundAndResetClearsItAndEndsTheGame() throws Exception {
        Phone phone = Phone.toMenu();
        phone.newGame( 0 );
        // Six right of ten clears round 1; Select on the round-end screen starts round 2, so a
        // game is running when the menu is reached.
        phone.playRound( 6 );
        phone.press( Phone.SELECT );
        phone.idle( phone.quiz.gameScreen );
        phone.toMainMenu();

        phone.open( 2, phone.quiz.progressScreen );
        assertTrue( text( phone ), text( phone ).contains( "answered 6 out of 1500 questions correctly!" ) );
        assertTrue( text( phone ).contains( "Highest Round Cleared: 1" ) );

        // The left soft key opens the reset dialog; Right and Select choose the second answer, so
        // nothing is cleared.
        phone.press( Phone.LEFT_SOFT );
        phone.press( Phone.RIGHT );
        phone.press( Phone.SELECT );
        assertEquals( 6, QuizData.getCorrectCount() );
        assertTrue( phone.quiz.isGameInProgress() );

        // Waits for the screen to settle back in state 0 before opening the dialog again.
        phone.waitUntil( () -> ( ( Integer ) Phone.get( phone.quiz.progressScreen, "state" ) ).intValue() == 0 );
        // Left soft key, then Select on the first answer, accepts the reset.
        phone.press( Phone.LEFT_SOFT );
        phone.press( Phone.SELECT );
        assertEquals( 0, QuizData.getCorrectCount() );
        assertEquals( 0, QuizData.getBestRound() );
        assertTrue( text( phone ).contains( "0 out of 1500" ) );
        assertFalse( phone.quiz.isGameInProgress() );

        phone.waitUntil( () -> ( ( Integer ) Phone.get( phone.quiz.progressScreen, "state" ) ).intValue() == 0 );
        phone.press( Phone.RIGHT_SOFT );
        phone.idle( phone.quiz.menuScreen );
        // Down from New Game lands on 2 because Resume Game, item 1, is hidden without a game.
        phone.quiz.menuScreen.selectedItem = 0;
        phone.press( Phone.DOWN );
        assertEquals( "Resume Game is skipped", 2, phone.quiz.menuScreen.selectedItem );
    }
}
