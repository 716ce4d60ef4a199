/*
 * Switches between the local and remote recording views inside one screen. Each tab tap swaps the
 * tab backgrounds and replaces whatever fragment sits in fragment_root_layout with a new instance
 * of the matching fragment. The local tab is shown first when the screen opens.
 */
package com.velravik.ipc;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.velravik.ipc.fragment.RecordLocalFragment;
import com.velravik.ipc.fragment.RecordRemoteFragment;

/**
 * 查看录像时的显示界面，用于切换本地和远程录像
 */
public class RecordViewActivity extends BaseActivity implements View.OnClickListener {
	/** 本地录像按钮 */
	private Button localTabButton;
	/** 远程录像按钮 */
	private Button remoteTabButton;
	/** 返回按钮 */
	private Button backButton;
	
	/**
	 * The tabs use mirrored drawables, so the local tab uses the right-hand shape and the remote
	 * tab the left-hand one.
	 */
	private void showLocalRecords() {
		localTabButton.setBackgroundResource(R.drawable.tab_btn_bg_pressed_right);
		remoteTabButton.setBackgroundResource(R.drawable.tab_btn_bg_normal_left);

		// replace removes the current fragment and adds a new one, so nothing from the previous
		// tab's instance is carried over.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_root_layout, new RecordLocalFragment());
		fragmentTransaction.commit();
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		if (view == backButton) {
			finish();
		} else if (view == localTabButton) {
			showLocalRecords();
		} else if (view == remoteTabButton) {
			// The same swap as showLocalRecords, with the pressed state moved to the remote tab.
			localTabButton.setBackgroundResource(R.drawable.tab_btn_bg_normal_right);
			remoteTabButton.setBackgroundResource(R.drawable.tab_btn_bg_pressed_left);

			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragment_root_layout, new RecordRemoteFragment());
			fragmentTransaction.commit();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_view_main);
		backButton = (Button) findViewById(R.id.record_view_back);
		localTabButton = (Button) findViewById(R.id.tab_local);
		remoteTabButton = (Button) findViewById(R.id.tab_remote);

		backButton.setOnClickListener(this);
		localTabButton.setOnClickListener(this);
		remoteTabButton.setOnClickListener(this);
		// Local recordings are the default view when the screen opens.
		showLocalRecords();
	}
}
