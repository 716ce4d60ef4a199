/*
 * Callback interface with a single argument-free notice that some status changed.
 */
package com.velravik.ipc;

public abstract interface StatusListener
{
  public abstract void onStatusChanged();
}
