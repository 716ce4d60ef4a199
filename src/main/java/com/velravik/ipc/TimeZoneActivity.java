/*
 * Lists the time zones from NamePair.loadPairs. The incoming "timeArea" index sets where the list
 * scrolls on resume. Tapping a row finishes with result code 1 and returns its position as the
 * "timeArea" extra.
 */
package com.velravik.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velravik.ipc.file.NamePair;

import java.util.List;

public class TimeZoneActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	List<NamePair> timeZones;
	private Button backButton;
	private ListView zoneList;
	private Context activityContext;
	private int selectedZone;

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timezone);
		activityContext = this;
		// Defaults to 0, the top of the list, when the caller sends no index.
		selectedZone = getIntent().getIntExtra("timeArea", 0);
		backButton = (Button) findViewById(R.id.backButton);
		zoneList = (ListView) findViewById(R.id.zonelist);
		zoneList.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		timeZones = NamePair.loadPairs(activityContext);
		// timeZones is filled before the adapter is set.
		zoneList.setAdapter(new TimeZoneAdapter(this));
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Intent intent = new Intent(activityContext, SettingTimeActivity.class);
		// The raw list position is returned, so callers depend on the order that loadPairs
		// produces.
		intent.putExtra("timeArea", position);
		setResult(1, intent);
		finish();
	}

	@Override
	protected void onResume() {
		// Scrolling here, rather than in onCreate, repeats it on every return to the screen as
		// well as the first showing.
		zoneList.smoothScrollToPosition(selectedZone);
		super.onResume();
	}
}
