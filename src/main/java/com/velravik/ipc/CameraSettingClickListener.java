/*
 * Click handler for a device row that opens the settings screen for that row's camera. It does
 * nothing while a refresh runs, and shows a toast instead when no account is logged in or the
 * camera is still connecting or has a connect value of 10000 or less.
 */
package com.velravik.ipc;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.push2.Camera;

final class CameraSettingClickListener implements View.OnClickListener {

	CameraSettingClickListener(RemoteListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	final RemoteListAdapter adapter;
	private final int position;
	@Override
	public final void onClick(View view) {
		// Clicks are ignored entirely while a refresh is running.
		if(!adapter.activity.refreshing){
			if(TextUtils.isEmpty(AppConfig.account)){
				Toast.makeText(adapter.context, R.string.login_before_this_operation, Toast.LENGTH_LONG).show();
				return;
			}
			Camera camera = (Camera) adapter.activity.deviceItems.get(position);
			// settings are only reachable for a camera that is connected
			if(camera.connecting || camera.connect <= 10000){
				Toast.makeText(adapter.context, R.string.wait, Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(adapter.context, SettingActivity.class);
			intent.putExtra("camera", camera);
			// The row is recorded on the activity before the launch, and request code 100 marks
			// this result.
			adapter.activity.currentIndex = position;
			adapter.activity.startActivityForResult(intent, 100);
		}
	}

}
