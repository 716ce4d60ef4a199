package com.velravik.ipc;

import android.os.Bundle;

import spider.szc.ColorArray;

/**
 * 录像文件播放Activity的基类
 * */
public abstract class VideoFilePlayActivity extends BaseActivity implements
		ColorArray {
	boolean ready;
	int speed = 1;
	int state;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same initial state as VideoActivity: ready, state 0.
		ready = true;
		state = 0;
	}
}
