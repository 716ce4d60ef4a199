/*
 * Shows the recordings kept on a remote device's SD card in two tabs, normal and event, each with
 * its own list that one adapter displays. A tab tap sets recordType and starts a load task. Paging
 * goes through the PullRefreshListener callbacks: showLoading opens a dialog, loadMore fills the
 * shared request and searches into a fresh response, and onLoadDone appends that page to the
 * current tab's list and dismisses the dialog. onItemClick hands the chosen record and the device
 * serial to the remote player through app.putExtra instead of the Intent.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.velravik.ipc.push2.Camera;
import com.velravik.ipc.widget.PullRefreshListView;
import com.velravik.ipc.widget.PullRefreshListener;

import java.util.List;

import spider.szc.JNI;
import spider.szc.JNI.DateTime;
import spider.szc.JNI.SDCardRecord;
import spider.szc.JNI.SearchRecordRequest;
import spider.szc.JNI.SearchRecordResponse;

/**
 * 设备录像
 */
public class RecordRemoteFileListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullRefreshListener {
	Camera device;
	DeviceConnectionManager deviceManager;
	
	/**
	 * One request object is reused for every load, so currentPage carries over from one loadMore
	 * call to the next.
	 */
	JNI.SearchRecordRequest request = new JNI.SearchRecordRequest();
	JNI.SearchRecordResponse response;

	PullRefreshListView recordListView;
	private ProgressDialog loadingDialog;
	private Button backButton;
	private Button normalTabButton;
	private Button eventTabButton;

	/**
	 * One list per tab. recordType picks which list onLoadDone appends to and which list
	 * onItemClick reads from.
	 */
	List normalRecords;
	List eventRecords;
	RecordRemoteFileAdapter recordAdapter;

	int normalType = JNI.RECORD_TYPE_NORMAL;
	private int eventType = JNI.RECORD_TYPE_EVENT;
	int recordType;
	
	/**
	 * The pressed background marks the normal tab. The load task then fetches records of type
	 * normalType.
	 */
	private void showNormalRecords() {
		recordType = normalType;
		normalTabButton.setBackgroundResource(R.drawable.tab_bg_pressed);
		eventTabButton.setBackgroundResource(R.drawable.tab_bg_normal);
		new RecordRemoteFileLoadTask(this).execute();
	}
	
	/* (non-Javadoc)
	 * @see com.velravik.ipc.widget.PullRefreshListener#onLoadDone(boolean)
	 */
	@Override
	public final void onLoadDone(boolean success) {
		// The response is read only on success. On failure the lists and the load-more footer are
		// left as they were.
		if (success) {
			List records;
			
			if (recordType == normalType) {
				records = normalRecords;
			} else {
				records = eventRecords;
			}
			
			records.addAll(response.list);
			recordAdapter.notifyDataSetChanged();
			
			// If the device reports totalNum 120 and pages hold 50, the footer stays after 50 and
			// 100 records and is hidden once 150 are counted. Anything at or above totalNum hides
			// it.
			if (records.size() >= response.totalNum) {
				recordListView.hideLoadMore();
			} else {
				recordListView.showLoadMore();
			}
		}
		
		// The dialog is dismissed on both outcomes. This needs showLoading to have run first,
		// since loadingDialog is only created there.
		loadingDialog.dismiss();
	}
	
	/* (non-Javadoc)
	 * @see com.velravik.ipc.widget.PullRefreshListener#showLoading()
	 */
	@Override
	public final void showLoading() {
		// A new dialog is built for each load, and neither the back key nor an outside touch
		// cancels it.
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage("Loading...");
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}
	
	/* (non-Javadoc)
	 * @see com.velravik.ipc.widget.PullRefreshListener#loadMore()
	 */
	@Override
	public final boolean loadMore() {
		// Moves to the next page with 50 records per page, on channel 0, for the current tab's
		// record type.
		request.currentPage++;
		request.pageNum = 50;
		request.flag = JNI.RECORD_TYPE_REQUEST_LOADMORE;
		request.channel = 0;
		request.recordType = recordType;
		// The search spans from 1970-01-01 00:00:00 to a DateTime built with no arguments.
		request.from = new JNI.DateTime(1970, 1, 1, 0, 0, 0);
		request.to = new JNI.DateTime();
		
		// A fresh response is allocated for each search, so onLoadDone only sees this page's list
		// and totalNum.
		response = new JNI.SearchRecordResponse();
		return deviceManager.searchRecords(device.sn, request, response);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		if (view == backButton) {
			finish();
		} else if (view == normalTabButton) {
			showNormalRecords();
		} else if (view == eventTabButton) {
			// Mirrors showNormalRecords for the event tab, but uses its own load task.
			recordType = eventType;
			normalTabButton.setBackgroundResource(R.drawable.tab_bg_normal);
			eventTabButton.setBackgroundResource(R.drawable.tab_bg_pressed);
			new RecordRemoteFileEventLoadTask(this).execute();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_remote_file);
		
		backButton = (Button) findViewById(R.id.title_back);
		normalTabButton = (Button) findViewById(R.id.tab_normal);
		eventTabButton = (Button) findViewById(R.id.tab_event);
		recordListView = (PullRefreshListView) findViewById(R.id.cam_record_list);

		backButton.setOnClickListener(this);
		normalTabButton.setOnClickListener(this);
		eventTabButton.setOnClickListener(this);
		recordListView.setOnItemClickListener(this);
		recordListView.setOnItemLongClickListener(this);
		recordListView.setPullRefreshListener(this);
		
		Intent intent = getIntent();
		
		String sn = intent.getStringExtra("sn");

		deviceManager = DeviceConnectionManager.getInstance();
		device = deviceManager.getDevice(sn);
		
		if (device == null) {
			finish();
		}
		
		// 开始加载
		recordAdapter = new RecordRemoteFileAdapter(this);
		// The footer is hidden until the first onLoadDone decides whether more pages exist.
		recordListView.setAdapter(recordAdapter);
		recordListView.hideLoadMore();
		showNormalRecords();
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// 去掉第一个列表标题
		JNI.SDCardRecord record;
		
		// Positions are shifted by one for the header row: position 1 maps to index 0. A position
		// past the end of the list returns without opening anything.
		if (recordType == normalType) {
			if (position - 1 >= normalRecords.size()) {
				return;
			}

			record = (JNI.SDCardRecord)normalRecords.get(position - 1);
		} else {
			if (position - 1 >= eventRecords.size()) {
				return;
			}
			
			record = (JNI.SDCardRecord)eventRecords.get(position - 1);
		}
		
		// The Intent only names the player class. The record and serial travel through app, where
		// the player reads them back with app.takeExtra under the keys "record" and "sn".
		Intent intent = new Intent(context, RecordRemoteFilePlayerActivity.class);
		
		app.putExtra("record", record.clone());
		app.putExtra("sn", device.sn);
		
		startActivity(intent);
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
		// Returning false leaves long presses unconsumed.
		return false;
	}
	
}
