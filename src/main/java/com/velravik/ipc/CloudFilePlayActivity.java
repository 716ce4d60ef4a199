/*
 * Plays a cloud video file passed under the "file" Intent extra on a SurfaceView. onCreate binds
 * the layout, keeps the surface holder and the file, and attaches a surface callback and a click
 * listener built with this activity. startPlayer creates a MediaPlayer that draws to that holder,
 * plays the file's URL, wires prepared, error, buffering and completion listeners plus a
 * MediaController, then prepares without blocking. Because startPlayer reads surfaceHolder,
 * surfaceView and cloudFile, it must run only after onCreate has set them.
 */
package com.velravik.ipc;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;

import com.velravik.ipc.cloud.model.CloudFile;

import java.io.IOException;

/**
 * 播放云视频
 * 
 *         
 *
 */
public class CloudFilePlayActivity extends BaseActivity {
	
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	MediaPlayer mediaPlayer;
	View loadingView;
	TextView statusText;
	MediaController mediaController;
	CloudFile cloudFile;
	
	long playPosition;
	long lastClickTime;
	int bufferProgress;
	int videoWidth;
	int videoHeight;
	int surfaceWidth;
	int surfaceHeight;
	
	/**
	 * 创建播放器并异步准备播放
	 */
	static void startPlayer(CloudFilePlayActivity activity) throws IOException {
		// Replaces any earlier player reference in the activity; setDataSource may throw
		// IOException, which is passed on to the caller.
		activity.mediaPlayer = new MediaPlayer();
		activity.mediaPlayer.setDisplay(activity.surfaceHolder);
		activity.mediaPlayer.setDataSource(activity.cloudFile.getUrl());
		activity.mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(activity));
		activity.mediaPlayer.setOnErrorListener(new CloudPlayErrorListener(activity));
		activity.mediaPlayer.setOnBufferingUpdateListener(new CloudPlayBufferingListener(activity));
		activity.mediaPlayer.setOnCompletionListener(new CloudPlayCompletionListener(activity));
		activity.mediaController = new MediaController(activity);
		activity.mediaController.setAnchorView(activity.surfaceView);
		activity.mediaController.setMediaPlayer(new CloudPlayerControl(activity));
		// Returns at once; PlayerPreparedListener is called when the player is ready, and
		// CloudPlayErrorListener is called if preparation fails.
		activity.mediaPlayer.prepareAsync();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_file_play);
		
		loadingView = findViewById(R.id.play_loading);
		statusText = (TextView)findViewById(R.id.play_status);
		surfaceView = (SurfaceView)findViewById(R.id.play_surface);
		surfaceHolder = surfaceView.getHolder();
		
		// Read before the surface callback is added, so cloudFile is already set when the callback
		// runs.
		cloudFile = (CloudFile)getIntent().getSerializableExtra("file");
		
		//添加视频播放时需要触发的事件
		surfaceHolder.addCallback(new CloudPlaySurfaceCallback(this));
		surfaceView.setOnClickListener(new PlayerClickListener(this));
	}
}
