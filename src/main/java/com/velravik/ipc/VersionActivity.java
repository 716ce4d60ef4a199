/*
 * Shows the version screen, closes it through a FinishClickListener on its button, and calls
 * UmengUpdateAgent.forceUpdate when the screen is created.
 */
package com.velravik.ipc;

import android.os.Bundle;
import android.widget.Button;

import com.umeng.update.UmengUpdateAgent;

public class VersionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);
		((Button) findViewById(2131296270))
				.setOnClickListener(new FinishClickListener(this));
		UmengUpdateAgent.forceUpdate(context);
	}
}
