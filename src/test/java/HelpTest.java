/*
 * Opens help from three places: the main menu item, key 0 in the settings, and key 0 in a match
 * before kick-off. Each time OK must return to the screen help came from. From the match it must
 * come back in state 3 with the clock unchanged, and holding fire then starts play in state 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest {
    @Test
    public void okGoesBackToWhereHelpWasOpened() throws Exception {
        Phone.start();
        Phone.choose("Помощь");
        assertTrue(GameCanvas.getScreen() instanceof HelpScreen);
        assertTrue(Phone.shows("1 - Вверх-Влево"));
        Phone.press(BaseScreen.KEY_DOWN);
        // One press down scrolls the first line off and brings «8 - Вниз» on; up brings the first
        // line back.
        assertFalse(Phone.shows("1 - Вверх-Влево"));
        assertTrue(Phone.shows("8 - Вниз"));
        Phone.press(BaseScreen.KEY_UP);
        assertTrue(Phone.shows("1 - Вверх-Влево"));
        Phone.soft(GameCanvas.cmdOk);
        assertSame(GameMidlet.mainMenu, GameCanvas.getScreen());

        Phone.choose("Установки");
        Phone.press(BaseScreen.KEY_0);
        assertTrue(GameCanvas.getScreen() instanceof HelpScreen);
        Phone.soft(GameCanvas.cmdOk);
        assertSame(MainMenu.settings, GameCanvas.getScreen());

        Phone.soft(GameCanvas.cmdStart);
        int clock = Phone.get("matchClock");
        Phone.press(BaseScreen.KEY_0);
        assertTrue(GameCanvas.getScreen() instanceof HelpScreen);
        Phone.soft(GameCanvas.cmdOk);
        assertSame(Phone.match(), GameCanvas.getScreen());
        assertEquals(3, MatchScreen.gameState);
        assertEquals(clock, Phone.get("matchClock"));
        Phone.hold(BaseScreen.KEY_FIRE);
        assertEquals(1, MatchScreen.gameState);
    }
}
