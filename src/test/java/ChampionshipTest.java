/*
 * Plays a championship from the settings screen, winning the first match and losing the second.
 * The clock is forced so that each result holds when time runs out. A win must lead from «1/8
 * финала» to «1/4 финала» against a different opponent, with the score back at 0:0. A loss must
 * end at the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChampionshipTest {
    // Plays until the match ends won (or lost): the clock runs out as soon as the score says so, and not before
    static void playUntilTheEnd(boolean win) throws Exception {
        // The 50000-frame bound keeps a match that never reaches state 6 from hanging the test.
        for (int frame = 0; frame < 50000 && MatchScreen.gameState != 6; frame++) {
            // lead is the player's margin: the tests count awayScore as the player's goals and
            // homeScore as the CPU's.
            int lead = Phone.get("awayScore") - Phone.get("homeScore"), clock = Phone.get("matchClock");
            if (MatchScreen.gameState == 1)
                Phone.set("matchClock", (win ? lead > 0 : lead < 0) ? Math.min(clock, 4) : Math.max(clock, 10));
            Phone.play(win);
        }
    }

    @Test
    public void aWonMatchGoesToTheNextRoundALostOneEndsIt() throws Exception {
        Phone.start();
        Phone.choose("Установки");
        for (int row = 0; row < 3; row++)
            Phone.press(BaseScreen.KEY_DOWN);
        // Three rows down and one press right set the row that turns the match into a
        // championship, which the start must then show as «1/8 финала».
        Phone.press(BaseScreen.KEY_RIGHT);
        Phone.soft(GameCanvas.cmdStart);
        assertTrue(Phone.shows("1/8 финала"));
        // Kept so the next round can be checked for a new opponent.
        int opponent = MatchScreen.awayTeam;

        playUntilTheEnd(true);
        assertTrue(Phone.shows("Победа Ваша!"));
        // Frames run until state 6 is left, so the next screen has been drawn before it is
        // checked.
        while (MatchScreen.gameState == 6)
            Phone.frame();
        assertTrue(Phone.shows("1/4 финала"));
        assertNotEquals(opponent, MatchScreen.awayTeam);
        assertTrue(Phone.shows(MainMenu.labels[MatchScreen.awayTeam]));
        // texts.get(0) is the first string the frame drew.
        assertEquals("0:0", Phone.texts.get(0));

        playUntilTheEnd(false);
        assertTrue(Phone.shows("Вы проиграли"));
        while (MatchScreen.gameState == 6)
            Phone.frame();
        assertSame(GameMidlet.mainMenu, GameCanvas.getScreen());
    }
}
