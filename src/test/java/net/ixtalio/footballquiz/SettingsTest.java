package net.ixtalio.footballquiz;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Globals;
import unnamed.Notice;

public class SettingsTest {

    @Test
    public void backAppliesTheSettingsToTheNextGameAndExitKeepsThemForTheNextStart() throws Exception {
        Phone phone = Phone.toMenu();
        phone.open( 3, phone.quiz.settingsScreen );
        phone.press( Phone.SELECT );
        phone.press( Phone.DOWN );
        phone.press( Phone.LEFT_SOFT );
        phone.press( Phone.DOWN );
        phone.press( Phone.SELECT );
        phone.press( Phone.RIGHT_SOFT );
        phone.idle( phone.quiz.menuScreen );
        assertFalse( Globals.soundEnabled );
        assertTrue( Globals.useShortWorldCup );
        assertFalse( Globals.showAnswers );
        assertTrue( ( ( Notice ) Globals.messages.lastElement() ).getMessage().startsWith( "Modified" ) );

        phone.newGame( 0 );
        assertTrue( ( ( Boolean ) Phone.get( phone.quiz.gameScreen, "timed" ) ).booleanValue() );
        assertFalse( ( ( Boolean ) Phone.get( phone.quiz.gameScreen, "showAllAnswers" ) ).booleanValue() );

        phone.toMainMenu();
        phone.quiz.menuScreen.selectedItem = 7;
        phone.press( Phone.SELECT );
        Globals.soundEnabled = true;
        Globals.useShortWorldCup = false;
        Globals.showAnswers = true;
        phone.restart();
        assertFalse( Globals.soundEnabled );
        assertTrue( Globals.useShortWorldCup );
        assertFalse( Globals.showAnswers );
    }
}
