/*
 * Closing screen of the sound setup flow: it sets the sound send title, hides the back button and
 * finishes when done is tapped.
 */
package com.velravik.ipc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SoundNetSendEndActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleView;
	private Button retryButton;
	private Button doneButton;

	@Override
	public void onClick(View view) {
		if (view == doneButton) {
			finish();
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_sound_send_end);
		titleView = (TextView) findViewById(R.id.lblTitle);
		// Bound to the back button's id, then hidden and given no listener, so done is the only
		// button on this screen.
		retryButton = (Button) findViewById(R.id.btnBack);
		doneButton = (Button) findViewById(R.id.sound_send_end_button);
		doneButton.setOnClickListener(this);
		titleView.setText(R.string.sound_send_title);
		retryButton.setVisibility(View.GONE);
	}
}
