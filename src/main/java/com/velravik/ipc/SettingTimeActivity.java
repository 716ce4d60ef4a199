/*
 * Lets the user view and change a camera's clock settings: the time zone and a time source chosen
 * among off, auto, manual, phone time and server. onCreate binds the views, shows the auto layout
 * and starts TimeQueryTask; showTimeInfo fills the fields from a device TimeInfo and starts
 * ClockUpdateThread from the device's current time. timeMode is the shared state: the set*Mode
 * methods change it together with the layout, onTouch picks the dialog to open from it, and
 * onClick turns it into the TimeInfo that TimeSetTask sends. Row visibility changes are posted to
 * handler as messages instead of calling setVisibility directly.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velravik.ipc.file.NamePair;
import com.velravik.ipc.push2.Camera;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import spider.szc.JNI.DateTime;
import spider.szc.JNI.TimeInfo;
import spider.szc.JNI;

public class SettingTimeActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener {

	public static final String TAG = SettingTimeActivity.class.getSimpleName();

	EditText timeEdit;
	EditText timeZoneEdit;
	private EditText modeEdit;
	EditText timeServerEdit;
	EditText setTimeEdit;

	private TextView modeLabel;
	private TextView serverLabel;
	private TextView timeLabel;

	private Button cancelButton;
	private Button saveButton;

	private CheckBox syncCheckBox;

	private View timeZoneRow;
	private View modeRow;
	private View serverRow;
	private View setTimeRow;

	Camera camera;
	DeviceConnectionManager deviceManager;
	JNI.TimeInfo timeInfo;
	/**
	 * Time zone list loaded in onCreate; timeAreaIndex indexes into it, both for the name shown
	 * and for the area sent on save.
	 */
	List timeZones;
	int timeAreaIndex;
	/**
	 * One of the MODE_* codes; onCreate replaces the initial 0 with MODE_AUTO, and showTimeInfo
	 * replaces that with the device's value.
	 */
	int timeMode = 0;
	boolean syncRunning;

	/**
	 * Mode codes as carried in TimeInfo, except that MODE_PHONE is never sent: onClick saves it as
	 * MODE_MANUAL with the phone's time.
	 */
	private final int MODE_OFF = 0;
	private final int MODE_AUTO = 1;
	private final int MODE_MANUAL = 2;
	private final int MODE_PHONE = 3;
	private final int MODE_SERVER = 4;

	/**
	 * Checked only for being positive in onClick, which sends 2 whatever this holds.
	 */
	int interval = 2;
	/**
	 * Manual time to send; setManualMode resets it to an empty DateTime and showTimeInfo fills it
	 * from the device.
	 */
	JNI.DateTime setTime;
	Handler handler = new TimeHandler(this);

	/**
	 * Builds a new formatter on each call, using the default locale, with 24-hour time and
	 * seconds.
	 */
	static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * Only two choices are offered, manual and server; TimeSourceDialogListener receives the
	 * tapped index, 0 or 1.
	 */
	private void showModeDialog() {
		String modeArray[] = { getString(R.string.manual),
				getString(R.string.manual_server) };
		AlertDialog.Builder modeDialogBuilder = new AlertDialog.Builder(this);
		modeDialogBuilder.setTitle(R.string.mode_label);
		modeDialogBuilder.setItems(modeArray, new TimeSourceDialogListener(
				this));
		modeDialogBuilder.show();
	}

	final void setAutoTimeMode() {
		timeMode = MODE_AUTO;
		// Each message carries the visibility in arg1 and the row in obj; setTimeRow stays as it
		// is, because off and auto modes use it to open the mode dialog.
		handler.sendMessage(handler.obtainMessage(0, View.GONE, 0, modeRow));
		handler.sendMessage(handler.obtainMessage(0, View.GONE, 0, serverRow));
		timeLabel.setText(R.string.mode_label);
		setTimeEdit.setText(" ");
	}

	// Shows the time settings read from the device and starts the clock display
	static void showTimeInfo(SettingTimeActivity activity, JNI.TimeInfo info) {
		// Non-empty GMT text from the device wins; only when it is empty is the name looked up in
		// timeZones, so the area index must then lie within the list.
		activity.timeAreaIndex = info.getTimeArea();
		String gmtInfo = info.getGmtInfo();
		if (TextUtils.isEmpty(gmtInfo)) {
			activity.timeZoneEdit.setText(((NamePair) activity.timeZones
					.get(activity.timeAreaIndex)).getName());
		} else {
			activity.timeZoneEdit.setText(gmtInfo);
		}
		// Off and auto both get the auto layout; a code outside 0 to 4 leaves the earlier layout
		// while timeMode keeps the unknown value.
		activity.timeMode = info.getTimeMode();
		if (activity.timeMode == activity.MODE_OFF) {
			activity.setAutoTimeMode();
		} else if (activity.MODE_AUTO == activity.timeMode) {
			activity.setAutoTimeMode();
		} else if (activity.MODE_MANUAL == activity.timeMode) {
			activity.setManualMode();
			activity.setTime = info.getSetTime();
			int year = activity.setTime.getYear();
			int month = activity.setTime.getMon();
			int day = activity.setTime.getDay();
			int hour = activity.setTime.getHour();
			int minute = activity.setTime.getMin();
			int second = activity.setTime.getSec();
			// Month, day and time parts are zero-padded to two digits, so month 3 and minute 7
			// show as 03 and 07.
			String text = String.format("%d-%02d-%02d %02d:%02d:%02d",
					year, month, day, hour, minute, second);
			activity.setTimeEdit.setText(text);
		} else if (activity.MODE_PHONE == activity.timeMode) {
			activity.setPhoneTimeMode();
		} else if (activity.MODE_SERVER == activity.timeMode) {
			activity.interval = info.getInterval();
			// the device's interval is always replaced by 2
			activity.interval = 2;
			// setServerMode clears the server field, so the device's server has to be written
			// after this call.
			activity.setServerMode();
			activity.timeServerEdit.setText(info.getTimeServer());
		}
		JNI.DateTime nowTime = info.getNowTime();
		Calendar deviceTime = Calendar.getInstance();
		// DateTime months are taken as 1-based and Calendar's are 0-based, so device month 3
		// becomes Calendar month 2; the Calendar uses the phone's default time zone.
		deviceTime.set(nowTime.getYear(), nowTime.getMon() - 1,
				nowTime.getDay(), nowTime.getHour(), nowTime.getMin(),
				nowTime.getSec());
		long timeInMillis = deviceTime.getTimeInMillis();
		(new ClockUpdateThread(activity, timeInMillis)).start();
	}

	final void setManualMode() {
		timeMode = MODE_MANUAL;
		// A fresh empty DateTime means saving before a time is picked sends an empty set time.
		setTime = new JNI.DateTime();
		handler.sendMessage(handler.obtainMessage(0, View.VISIBLE, 0, modeRow));
		handler.sendMessage(handler
				.obtainMessage(0, View.VISIBLE, 0, setTimeRow));
		handler.sendMessage(handler.obtainMessage(0, View.GONE, 0, serverRow));
		modeLabel.setText(R.string.mode_label);
		modeEdit.setText(R.string.manual);
		timeLabel.setText(R.string.set_time_label);
		setTimeEdit.setText("");
		setTimeEdit.setHint(R.string.manual_title);
		syncCheckBox.setVisibility(View.VISIBLE);
		// If the box was checked, this triggers onCheckedChanged(false), which calls this method
		// again; the second setChecked(false) changes nothing, so the recursion stops there.
		syncCheckBox.setChecked(false);
	}

	final void setPhoneTimeMode() {
		timeMode = MODE_PHONE;
		handler.sendMessage(handler.obtainMessage(0, View.VISIBLE, 0, modeRow));
		handler.sendMessage(handler
				.obtainMessage(0, View.VISIBLE, 0, setTimeRow));
		handler.sendMessage(handler.obtainMessage(0, View.GONE, 0, serverRow));
		modeLabel.setText(R.string.mode_label);
		modeEdit.setText(R.string.manual);
		// The checkbox is left as it is, and each call starts another CurrentTimeThread.
		timeLabel.setText(R.string.cur_time_label);
		setTimeEdit.setText("");
		(new CurrentTimeThread(this)).start();
	}

	final void setServerMode() {
		timeMode = MODE_SERVER;
		handler.sendMessage(handler.obtainMessage(0, View.VISIBLE, 0, modeRow));
		handler.sendMessage(handler
				.obtainMessage(0, View.VISIBLE, 0, serverRow));
		handler.sendMessage(handler.obtainMessage(0, View.GONE, 0, setTimeRow));
		modeLabel.setText(R.string.mode_label);
		modeEdit.setText(R.string.manual_server);
		serverLabel.setText(R.string.server_label);
		timeServerEdit.setText("");
		timeServerEdit.setHint(R.string.server_hint);
		// INVISIBLE hides the box but keeps its space in the layout.
		syncCheckBox.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only sets the flag; onDestroy clears it.
	 */
	static void markSyncRunning(SettingTimeActivity activity) {
		activity.syncRunning = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 is treated as a successful pick; data is read without a null check, and a
		// missing extra gives index 0.
		if (resultCode == 1) {
			timeAreaIndex = data.getIntExtra("timeArea", 0);
			timeZoneEdit.setText(((NamePair) timeZones.get(timeAreaIndex))
					.getName());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked means use the phone's clock; unchecking goes back to manual with an empty set
		// time.
		if (isChecked) {
			setPhoneTimeMode();
		} else {
			setManualMode();
		}
	}

	@Override
	public void onClick(View v) {

		if (v == cancelButton) {
			finish();
		} else if (v == saveButton) {
			// 校验参数
			JNI.TimeInfo timeInfo = new JNI.TimeInfo();
			// These defaults are what off and auto modes send: the chosen mode and area, empty
			// times, a blank server and interval 0.
			timeInfo.setNowTime(new JNI.DateTime());
			timeInfo.setTimeMode(timeMode);
			timeInfo.setTimeArea(timeAreaIndex);
			timeInfo.setSetTime(new JNI.DateTime());
			timeInfo.setTimeServer("");
			timeInfo.setInterval(0);
			if (MODE_MANUAL == timeMode) {
				timeInfo.setSetTime(setTime);
				timeInfo.setTimeMode(MODE_MANUAL);
			} else if (MODE_PHONE == timeMode) {
				// Phone mode goes out as manual, carrying the phone's time at the moment of
				// saving.
				timeInfo.setSetTime(JNI.DateTime.getDateTime(System
						.currentTimeMillis()));
				timeInfo.setTimeMode(MODE_MANUAL);
			} else if (MODE_SERVER == timeMode) {
				timeInfo.setTimeMode(MODE_SERVER);
				String timeServer = timeServerEdit.getText().toString().trim();
				// Rejects a name with no dot or with a leading or trailing dot: "a.b" passes,
				// while "ab", ".ab" and "ab." fail; after the toast nothing is sent.
				if (!timeServer.contains(".") || timeServer.startsWith(".")
						|| timeServer.endsWith(".") || interval <= 0) {
					Toast.makeText(this, R.string.invalid_server, Toast.LENGTH_SHORT).show();
					return;
				}
				timeInfo.setTimeServer(timeServerEdit.getText().toString()
						.trim());
				// Always 2, the same value showTimeInfo forces.
				timeInfo.setInterval(2);
			}

			String timeZone = timeZoneEdit.getText().toString().trim();
			// Any text without "GMT", an empty field included, is replaced by GMT+08:00 before
			// sending.
			if (!timeZone.contains("GMT")) {
				timeZone = "GMT+08:00";
			}
			timeInfo.setGmtInfo(timeZone);
			(new TimeSetTask(this))
					.execute(new JNI.TimeInfo[] { timeInfo });
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_time);
		camera = (Camera) getIntent().getSerializableExtra("camera");
		timeZones = NamePair.loadPairs(context);
		timeEdit = (EditText) findViewById(R.id.timeText);
		timeZoneEdit = (EditText) findViewById(R.id.tzText);
		modeEdit = (EditText) findViewById(R.id.modeText);
		timeServerEdit = (EditText) findViewById(R.id.timeServerText);
		setTimeEdit = (EditText) findViewById(R.id.setTimeText);
		modeLabel = (TextView) findViewById(R.id.modeLabel);
		serverLabel = (TextView) findViewById(R.id.serverLabel);
		timeLabel = (TextView) findViewById(R.id.setTimeLabel);
		cancelButton = (Button) findViewById(R.id.cancel);
		saveButton = (Button) findViewById(R.id.save);
		timeZoneRow = findViewById(R.id.tzRow);
		modeRow = findViewById(R.id.modeRow);
		serverRow = findViewById(R.id.timeServerRow);
		setTimeRow = findViewById(R.id.setTimeRow);
		syncCheckBox = (CheckBox) findViewById(R.id.syncCheckBox);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		timeZoneEdit.setOnTouchListener(this);
		timeZoneRow.setOnTouchListener(this);
		modeEdit.setOnTouchListener(this);
		modeRow.setOnTouchListener(this);
		setTimeEdit.setOnTouchListener(this);
		setTimeRow.setOnTouchListener(this);
		syncCheckBox.setOnCheckedChangeListener(this);
		deviceManager = DeviceConnectionManager.getInstance();
		// Must follow the view binding because it writes timeLabel and setTimeEdit; the query
		// result later replaces this layout.
		setAutoTimeMode();
		(new TimeQueryTask(this)).execute(new Void[0]);
	}

	@Override
	protected void onDestroy() {
		// Cleared here; markSyncRunning is the only place shown that sets it.
		syncRunning = false;
		super.onDestroy();
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		// Only ACTION_DOWN acts; returning true passes the event to this listener instead of the
		// view's own touch handling, while timeServerEdit has no listener and keeps normal
		// editing.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if ((v == timeZoneRow || v == timeZoneEdit)) {
				Intent intent = new Intent(context, TimeZoneActivity.class);
				intent.putExtra("timeArea", timeAreaIndex);
				// Request code 0; the picked index returns in onActivityResult under "timeArea".
				startActivityForResult(intent, 0);
				consumed = true;
			} else if ((timeMode == MODE_OFF || timeMode == MODE_AUTO)) {
				// In off and auto modes the mode row is hidden, so the set-time row opens the mode
				// dialog; touches on other views are still consumed.
				if (v == setTimeEdit || v == setTimeRow) {
					showModeDialog();
				}
				consumed = true;
			} else if (timeMode == MODE_MANUAL) {
				if (v == modeEdit || v == modeRow) {
					showModeDialog();
				} else if (v == setTimeEdit || v == setTimeRow) {
					final AlertDialog.Builder timeDialogBuilder = new AlertDialog.Builder(this);
					View dialogView = View.inflate(this,
							R.layout.dialog_set_time, null);
					final DatePicker datePicker = (DatePicker) dialogView
							.findViewById(R.id.dialogSetDate);
					final TimePicker timePicker = (TimePicker) dialogView
							.findViewById(R.id.dialogSetTime);
					timeDialogBuilder.setView(dialogView);
					Calendar current = Calendar.getInstance();
					current.setTimeInMillis(System.currentTimeMillis());
					// The pickers start at the phone's current date and time in 24-hour view;
					// DateTimeSetListener reads them when OK is tapped.
					datePicker.init(current.get(Calendar.YEAR),
							current.get(Calendar.MONTH),
							current.get(Calendar.DAY_OF_MONTH), null);
					timePicker.setIs24HourView(true);
					timePicker.setCurrentHour(current
							.get(Calendar.HOUR_OF_DAY));
					timePicker.setCurrentMinute(current.get(Calendar.MINUTE));
					timeDialogBuilder.setTitle(R.string.manual_title);
					timeDialogBuilder.setPositiveButton(
							R.string.dialog_ok_str,
							new DateTimeSetListener(this, datePicker, timePicker))
							.show();
				}
				consumed = true;
			} else if (timeMode == MODE_PHONE) {
				if (v == modeEdit || v == modeRow) {
					showModeDialog();
				}
				consumed = true;
			} else if (timeMode == MODE_SERVER) {
				if (v == modeEdit || v == modeRow) {
					showModeDialog();
				}
				consumed = true;
			}
		}
		// False only for events other than a press, or when timeMode holds a code outside the five
		// known ones.
		return consumed;
	}

}
