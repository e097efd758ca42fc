/*
 * Captures System.out, where the AudioClip stub prints a line for each clip it plays. This checks
 * which calls of SoundPlayer.play make a sound. Sound 2 plays right after sound 0, and sound 3 is
 * skipped 900 ms later while sound 1 then plays. Sound 3 plays after a further 1200 ms, and
 * nothing plays once the player is disabled.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SoundPlayerTest {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Clears the capture first and returns this call's printed line, trimmed; an empty result
     * means nothing was played.
     */
    String played(int sound) {
        out.reset();
        SoundPlayer.play(sound);
        return out.toString().trim();
    }

    @Test
    public void theGoalAlwaysOthersNotWithinAWhileOfTheLastSound() throws Exception {
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            SoundPlayer.enabled = true;
            Thread.sleep(1200);
            assertEquals("AudioClip: play /click.mmf", played(0));
            assertEquals("", played(1));
            assertEquals("AudioClip: play /goal.mmf", played(2));
            Thread.sleep(900);
            assertEquals("", played(3));
            assertEquals("AudioClip: play /kick.mmf", played(1));
            Thread.sleep(1200);
            assertEquals("AudioClip: play /tik.mmf", played(3));
            SoundPlayer.enabled = false;
            assertEquals("", played(2));
        } finally {
            System.setOut(console);
        }
    }
}
