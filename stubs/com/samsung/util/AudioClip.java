// Stand-in for Samsung's com.samsung.util.AudioClip, which no registry serves.
// The phone's speaker is a device: this plays nothing and prints one line naming the clip asked for.
package com.samsung.util;

import java.io.IOException;

public class AudioClip
{
  private final String name;

  public AudioClip(int type, String name) throws IOException
  {
    this.name = name;
  }

  public void play(int loop, int volume)
  {
    System.out.println("AudioClip: play " + name);
  }

  public void stop()
  {
  }
}
