/*
 * Chooses «Новая игра» and checks the default quick match. It must show «NOVA United», «BULLS» and
 * «Первый тайм», have gameMode 0, reach state 3 after 30 frames and go to state 1 once fire is
 * held.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void startsAQuickMatchWaitingForTheKickOff() throws Exception {
        Phone.start();
        Phone.choose("Новая игра");
        assertSame(Phone.match(), GameCanvas.getScreen());
        assertTrue(Phone.shows("NOVA United") && Phone.shows("BULLS") && Phone.shows("Первый тайм"));
        assertEquals(0, Phone.get("gameMode"));
        Phone.frames(30);
        assertEquals(3, MatchScreen.gameState);
        Phone.hold(BaseScreen.KEY_FIRE);
        assertEquals(1, MatchScreen.gameState);
    }
}
