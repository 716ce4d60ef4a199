/*
 * Abstract base for video screens. It holds playback state shared with subclasses, such as the
 * mute, pause, speed, size and full-screen fields, and requires setupPlayer, hideControls and
 * stopHideThread. onCreate sets ready to true and state to 0. The VideoWaitThread in playThread is
 * only constructed here and is not started.
 */
package com.velravik.ipc;

import android.graphics.RectF;
import android.os.Bundle;

import spider.szc.ColorArray;

/**
 * 视频播放Activity的基类
 * */
public abstract class VideoActivity extends BaseActivity implements
		ColorArray {
	protected abstract void setupPlayer();

	/** 日志输出TAG **/
	private final String logTag = VideoActivity.class.getSimpleName();
	public boolean muted = false;
	protected int width = 0;
	protected int height = 0;
	protected DisplayState playState = DisplayState.STATE_ALL;
	protected boolean fullScreen = false;
	boolean paused;
	boolean ready;
	int speed = 1;
	int state;
	private RectF videoRect = new RectF();
	long position = 0L;
	private Thread playThread = new VideoWaitThread(this);
	boolean autoHideEnabled;
	long lastTouchTime;

	abstract void hideControls();

	abstract void stopHideThread();

	final void clearPaused() {
		// Only the flag changes; no player call is made.
		paused = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ready = true;
		state = 0;
	}
}
