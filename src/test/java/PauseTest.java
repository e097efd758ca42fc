/*
 * Pauses a match in play and runs 20 frames, in which neither the clock nor the ball may move. It
 * then leaves by «Меню» and comes back by «Продолжить», still paused with the same clock. A second
 * press of the pause key resumes play, and the clock must be lower after the two frames that
 * follow.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {
    @Test
    public void pauseStopsTheMatchAndMenuLeavesItToContinue() throws Exception {
        Phone.start();
        Phone.choose("Новая игра");
        Phone.press(BaseScreen.KEY_FIRE);
        Phone.playOn();
        int clock = Phone.get("matchClock");
        int ball = MatchScreen.ball.posY;
        Phone.soft(GameCanvas.cmdPause);
        assertTrue(Phone.shows("Пауза"));
        Phone.frames(20);
        assertEquals(clock, Phone.get("matchClock"));
        assertEquals(ball, MatchScreen.ball.posY);

        Phone.soft(GameCanvas.cmdOptions);
        assertSame(GameMidlet.mainMenu, GameCanvas.getScreen());
        assertTrue(Phone.shows("Продолжить"));
        Phone.press(BaseScreen.KEY_FIRE);
        assertSame(Phone.match(), GameCanvas.getScreen());
        assertTrue(Phone.shows("Пауза"));
        assertEquals(clock, Phone.get("matchClock"));

        Phone.soft(GameCanvas.cmdPause);
        assertTrue(Phone.get("matchClock") < clock);
    }
}
