/*
 * Plays quick matches through Phone's automatic player. The tests check running by key, kicking,
 * goals and scores, half time and the end, restarts after the ball leaves the field, the replay of
 * a draw and a penalty. Each test begins with Phone.newMatch, which lifts held keys and leaves any
 * running match, so tests can follow one another in the same emulator.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatchTest {
    /**
     * Returns the home player drawn highlighted, the one the keys move, or null when none is.
     */
    static Mover controlled() {
        for (Mover player : Phone.match().homePlayers)
            if (player.highlighted)
                return player;
        return null;
    }

    @Test
    public void theControlledPlayerRunsWithTheArrowsAndDiagonals() throws Exception {
        Phone.newMatch();
        Phone.press(BaseScreen.KEY_FIRE);
        // keys in the order of the directions they give: up-right, right, ... up-left, up; a digit first,
        // as an arrow pressed after another direction runs the diagonal between the two
        int[] keys = {BaseScreen.KEY_3, BaseScreen.KEY_RIGHT, BaseScreen.KEY_9, BaseScreen.KEY_DOWN,
            BaseScreen.KEY_7, BaseScreen.KEY_LEFT, BaseScreen.KEY_1, BaseScreen.KEY_UP};
        // Unit x and y steps of each key in keys; y grows downwards, so up is -1.
        int[][] steps = {{1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, -1}};
        Mover[] players = Phone.match().homePlayers;
        for (int k = 0; k < keys.length; k++) {
            Phone.playOn();
            // Positions are copied before the key, as the controlled player is looked up only
            // after it.
            int[][] before = new int[players.length][];
            for (int i = 0; i < players.length; i++)
                before[i] = new int[] {players[i].posX, players[i].posY};
            Phone.hold(keys[k]);
            Mover player = controlled();
            int i = java.util.Arrays.asList(players).indexOf(player);
            // The direction follows the key order: up-right is 1, right 2, on to up-left 7, and up
            // 0 as (7 + 1) % 8.
            assertEquals((k + 1) % 8, player.direction);
            // One held frame moves the player 6 units along each axis, diagonals too: key 9 from
            // 100, 200 gives 106, 206.
            assertEquals(before[i][0] + 6 * steps[k][0], player.posX);
            assertEquals(before[i][1] + 6 * steps[k][1], player.posY);
            Phone.release(keys[k]);
        }
    }

    @Test
    public void theKickKeyKicksTheBallThePlayersWay() throws Exception {
        Phone.newMatch();
        for (int frame = 0; frame < 5000; frame++) {
            Mover player = controlled();
            // Acts only in state 1 when the controlled player has hasTarget set, which Phone.play
            // treats as holding the ball.
            if (MatchScreen.gameState == 1 && player != null && player.hasTarget) {
                Phone.playOn();
                // a way the ball did not go before: left runs 5, 6 or 7, right 1, 2 or 3
                int key = MatchScreen.ball.direction >= 5 ? BaseScreen.KEY_RIGHT : BaseScreen.KEY_LEFT;
                Phone.hold(key);
                // The turn may lose the ball or stop play within that frame; then the key is let
                // go and play goes on.
                if (MatchScreen.gameState == 1 && player.hasTarget) {
                    Phone.hold(BaseScreen.KEY_FIRE);
                    // The kick must send the ball in the direction the player was just turned to.
                    assertEquals(player.direction, MatchScreen.ball.direction);
                    return;
                }
                Phone.release(key);
            }
            Phone.play(true);
        }
        // 5000 frames without a chance to kick fail the test instead of looping on.
        throw new AssertionError("the player never got the ball");
    }

    @Test
    public void aMatchRunsThroughHalfTimeToTheEndAndBackToTheMainMenu() throws Exception {
        Phone.newMatch();
        int goals = 0;
        boolean halfTime = false;
        while (GameCanvas.getScreen() == Phone.match()) {
            int state = MatchScreen.gameState, side = Phone.get("side");
            int player = Phone.get("awayScore"), cpu = Phone.get("homeScore");
            Phone.play(true);
            // A change from state 1 to 5 in one frame is taken as a goal, with the ball still
            // where it crossed.
            if (state == 1 && MatchScreen.gameState == 5) {
                // the top goal is the CPU's until the ends change
                boolean top = MatchScreen.ball.posY < 275;
                assertTrue(Phone.shows("ГОЛ!"));
                // posY 275 splits the pitch. With side 0, a ball in the top half adds to
                // awayScore; with side 1, the bottom half does: side 1 and posY 500 give the
                // player one more.
                assertEquals(player + (top == (side == 0) ? 1 : 0), Phone.get("awayScore"));
                assertEquals(cpu + (top == (side == 0) ? 0 : 1), Phone.get("homeScore"));
                goals++;
            }
            if (state == 1 && MatchScreen.gameState == 13) {
                assertTrue(Phone.shows("Второй тайм"));
                assertFalse(halfTime);
                halfTime = true;
            }
            // Leaving state 13 for 3 must flip side between 0 and 1.
            if (state == 13 && MatchScreen.gameState == 3)
                assertEquals(1 - side, Phone.get("side"));
            if (state == 1 && MatchScreen.gameState == 6) {
                assertTrue(halfTime);
                player = Phone.get("awayScore");
                cpu = Phone.get("homeScore");
                // A draw ends the test here, since a drawn quick match is replayed, not finished.
                if (player == cpu)
                    return;
                // A win must draw winImage, a loss the text «Вы проиграли».
                assertTrue(player > cpu ? Phone.images.contains(MatchScreen.winImage) : Phone.shows("Вы проиграли"));
            }
        }
        // The loop ends when the screen leaves the match; at least one goal must have come by
        // then.
        assertTrue(goals > 0);
        assertSame(GameMidlet.mainMenu, GameCanvas.getScreen());
    }

    @Test
    public void aBallOverASideLineGivesAThrowInOverAGoalLineAGoalKickOrACorner() throws Exception {
        Phone.newMatch();
        // the player takes the ball over the left side line, the top goal line and the bottom one
        int[][] lines = {{20, 275}, {60, 45}, {60, 505}};
        String[] kinds = {"Вбрасывание мяча", "Удар от ворот", "Угловой удар"};
        java.util.Set<String> seen = new java.util.HashSet<String>();
        // 20000 frames bound the hunt, which stops once all three kinds are seen.
        for (int frame = 0; frame < 20000 && seen.size() < 3; frame++) {
            int state = MatchScreen.gameState, side = Phone.get("side");
            // next is the first kind not yet seen, so the player heads for that kind's point in
            // lines until it happens.
            int next = 0;
            while (seen.contains(kinds[next]))
                next++;
            Phone.play(lines[next][0], lines[next][1]);
            // Any change from state 1 to 8 counts as a throw-in, whichever side line was crossed.
            if (state == 1 && MatchScreen.gameState == 8) {
                assertTrue(Phone.shows(kinds[0]));
                seen.add(kinds[0]);
            }
            if (state == 1 && MatchScreen.gameState == 11) {
                // over its own goal line a team gives a corner; the top goal is the CPU's until the ends change
                boolean top = MatchScreen.ball.posY <= MatchScreen.FIELD_TOP;
                // With side 0 and the top line, lastSide 1 gives a corner and lastSide 0 a goal
                // kick; side 1 swaps these.
                String kind = (MatchScreen.ball.lastSide == 0) == (top == (side == 1)) ? kinds[2] : kinds[1];
                assertTrue(kind, Phone.shows(kind));
                seen.add(kind);
            }
        }
        assertEquals(3, seen.size());
    }

    @Test
    public void aDrawnQuickMatchIsPlayedAgain() throws Exception {
        Phone.newMatch();
        // play(false) only presses what the game waits for. With the clock cut to 10, the match
        // must end within 200 frames without a goal.
        for (int frame = 0; frame < 200 && MatchScreen.gameState != 6; frame++) {
            if (MatchScreen.gameState == 1 && Phone.get("matchClock") > 10)
                Phone.set("matchClock", 10);
            Phone.play(false);
        }
        assertEquals(0, Phone.get("awayScore") + Phone.get("homeScore"));
        assertTrue(Phone.shows("Ничья"));
        while (MatchScreen.gameState == 6)
            Phone.frame();
        assertSame(Phone.match(), GameCanvas.getScreen());
        assertEquals(3, MatchScreen.gameState);
        // The replay starts over in state 3 with the clock showing «2:00».
        assertTrue(Phone.shows("2:00"));
    }

    @Test
    public void aPenaltyClearsOnlyTheBoxItIsTakenIn() throws Exception {
        Phone.newMatch();
        Phone.playOn();
        // goalkeepers is private and read by reflection. The staging below takes keepers[0] to
        // stand in the home box and keepers[1] in the other.
        Mover[] keepers = (Mover[]) Phone.field("goalkeepers").get(Phone.match());
        Mover forward = Phone.match().homePlayers[1];
        // a home foul in the home box, with a home forward standing in the other box
        Phone.set("teamTurn", 0);
        MatchScreen.ball.posX = keepers[0].posX;
        MatchScreen.ball.posY = keepers[0].posY;
        forward.posX = keepers[1].posX;
        forward.posY = keepers[1].posY;
        // planPass runs on the event thread through serially, where the frames run too, so it sees
        // the staged positions.
        Phone.serially(() -> Phone.match().planPass());
        // With eventTimer at 0, the one frame after it must already show state 15.
        Phone.set("eventTimer", 0);
        Phone.frame();
        assertEquals(15, MatchScreen.gameState);
        // The forward in the far box keeps its posY, so only the box of the penalty is cleared.
        assertEquals(keepers[1].posY, forward.posY);
    }
}
