/*
 * Loads every clip once in the static initializer and plays them one at a time: play drops a
 * request when sound is off or the last accepted sound was too recent, then stops the current clip
 * and starts the new one.
 */
import com.samsung.util.AudioClip;

import java.io.IOException;
import java.util.Date;

public class SoundPlayer
{
  private static final String[] SOUND_FILES = { "/click.mmf", "/kick.mmf", "/goal.mmf", "/tik.mmf", "/win.mmf", "/intro.mmf" };
  private static AudioClip[] clips = new AudioClip[ SOUND_FILES.length];
  static boolean enabled = true;

static Date lastPlayed;
static AudioClip currentClip;


  static
  {
    try
    {
      for (int i = 0; i < SOUND_FILES.length; i++) {
        // If one load throws, the loop ends and the remaining slots stay null, which play checks
        // before starting a clip.
        clips[i] = new AudioClip(1, SOUND_FILES[i]);
      }
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }

    // Starting the timer at class load drops any sound except the goal clip requested within the
    // first 0.8 s.
    lastPlayed = new Date();
  }

  SoundPlayer() {}

  public static void play(int soundIndex)
  {
    if (!SoundPlayer.enabled) {
      return;
    }

    // the tick sound needs 1.1 s since the last sound, every sound but the goal 0.8 s
    if ((soundIndex == 3) && (new Date().getTime() - lastPlayed.getTime() < 1100L)){
      return;
    }

    if ((soundIndex != 2) && (new Date().getTime() - lastPlayed.getTime() < 800L )){
      return;
    }

    lastPlayed = new Date();

    try
    {
      if (currentClip != null) {
        currentClip.stop();
      }
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }

    try
    {
      if (clips[soundIndex] != null) {
        clips[soundIndex].play(1, 5);
      }
      currentClip = clips[soundIndex];
    }
    catch (Exception exception) {}

  }


  static void stop()
  {
    try
    {
      if (currentClip != null) {
        currentClip.stop();
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  }
