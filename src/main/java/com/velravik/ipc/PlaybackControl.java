/*
 * Interface for pausing and resuming playback; what is paused depends on the implementer.
 */
package com.velravik.ipc;

public abstract interface PlaybackControl
{
  public abstract void pausePlayback();

  public abstract void resumePlayback();
}
