/*
 * Tests the camera settings screens against the camera data through JNI and a platform server
 * started for each test. setUp gives each test a fresh camera file and a platform data file in
 * which the logged-in non-demo account owns Front door. It reports a connected Wi-Fi network, then
 * registers and connects Front door in the shared DeviceConnectionManager. Most tests change a
 * value, save it, then open a fresh screen to show the value was read back rather than kept in the
 * view. Every screen open() builds is kept in opened so tearDown can destroy it before the server
 * and native state go. The helpers follow each tap with settle(), which waits for the progress
 * dialog of the task it started.
 */
package com.velravik.ipc;

import static com.velravik.ipc.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.file.VideoQualityCache;
import com.velravik.ipc.push2.Camera;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import spider.szc.JNI;
import stubs.PlatformServer;

/**
 * The camera settings (issues 9 and 10) against the camera stand-in (stubs/cameras.json, a fresh
 * copy per test) and the platform server stand-in (stubs/platform.xml, with Front door handed to
 * alice so that a logged-in owner other than the demo account can change it).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	static final String FRONT = "VRKIPC000000000001";
	private PlatformServer platform;
	private File cameras, platformData;
	/**
	 * Kept in opening order, so opened.get(0) is the first screen a test opened.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		cameras = File.createTempFile("cameras", ".json");
		Files.copy(Paths.get("stubs/cameras.json"), cameras.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("ipc.cameras", cameras.getPath());
		platformData = File.createTempFile("platform", ".xml");
		// The replace has to match the XML text exactly; if the attribute order or spacing in the
		// data file differs, nothing is replaced and the demo account stays the owner.
		String xml = new String(Files.readAllBytes(Paths.get("stubs/platform.xml")), StandardCharsets.UTF_8);
		Files.write(platformData.toPath(), xml.replace("name=\"Front door\" owner=\"user@mail.example\"",
				"name=\"Front door\" owner=\"alice@mail.example\"").getBytes(StandardCharsets.UTF_8));
		platform = new PlatformServer(platformData.toPath());
		// start() returns the host the app's server calls must use.
		ServerApi.apiHost = platform.start();
		AppConfig.account = "alice@mail.example";
		Context app = RuntimeEnvironment.getApplication();
		// Screens that check the network before talking to the camera see a connected Wi-Fi link.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		// the device list registers and connects its cameras this way
		DeviceConnectionManager.getInstance().clear();
		Camera camera = new Camera();
		// Both the serial and the remote id are set to the serial.
		camera.sn = camera.remoteId = FRONT;
		camera.name = "Front door";
		camera.username = "admin";
		camera.password = "admin";
		camera.onlineType = 1;
		DeviceConnectionManager.getInstance().addDevice(camera);
		// The connection must exist before any screen opens, since the screens use the camera this
		// manager holds.
		assertTrue(DeviceConnectionManager.getInstance().connect(FRONT));
	}

	@After
	public void tearDown() {
		// Screens are destroyed before the server stops and the native state is released.
		for (ActivityController<?> c : opened)
			c.pause().stop().destroy();
		platform.stop();
		JNI.uninit();
		cameras.delete();
		platformData.delete();
	}

	// ---------------------------------------------------------------- helpers

	static Camera camera() {
		// Returns the manager's live object, so changes a test makes to it (name, password, group)
		// reach screens opened afterwards.
		return DeviceConnectionManager.getInstance().getDevice(FRONT);
	}

	/** Opens a screen as its opener does and waits for its loading spinner to close. */
	private <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
		// setup() runs create, start, post-create, resume and visible, so the screen's loading
		// task has started before settle() waits for it.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		settle();
		return c.get();
	}

	private <T extends Activity> T open(Class<T> type) throws InterruptedException {
		// The screens read either the camera or the sn extra, so both are given.
		return open(type, new Intent().putExtra("camera", camera()).putExtra("sn", FRONT));
	}

	/** Runs the main looper until the latest progress dialog (the running task's) has closed. */
	static void settle() throws InterruptedException {
		// Passes when there is no dialog, when the latest one is not a ProgressDialog, or when it
		// is hidden; only the latest dialog is looked at.
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return !(d instanceof ProgressDialog) || !d.isShowing();
		});
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	static void click(Activity a, int id) throws InterruptedException {
		a.findViewById(id).performClick();
		settle();
	}

	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// Only a down event is sent; the rows reached through touch() act on it, as the dialogs
		// and started screens after each call show.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/** Taps an item of the list dialog that is showing. */
	static void choose(int item) throws InterruptedException {
		// clickOnItem calls the list dialog's item listener for that index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		settle();
	}

	static void confirm() throws InterruptedException {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the dialog hands the click to its listener through the main looper
		shadowOf(Looper.getMainLooper()).idle();
		// The confirmed action may start a task with its own progress dialog, so the wait comes
		// last.
		settle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static int checked(Activity a, int group) {
		return ((RadioGroup) a.findViewById(group)).getCheckedRadioButtonId();
	}

	/** A new connection with this password, as the device list would make it. */
	static int connectWith(String password) {
		// Only a handle above 10000 is a live connection and gets closed again; any smaller value
		// is returned unchanged, so a test can assert the failure code.
		int h = JNI.NewcreateConn(ServerApi.sp1Host, FRONT, "admin", password, 2);
		if (h > 10000)
			JNI.destroyConn(h);
		return h;
	}

	// ---------------------------------------------------------------- issue 9

	@Test
	public void settingsShowTheCameraTogglePushAndOpenEachScreen() throws Exception {
		// The settings screen is opened with the camera extra only.
		SettingActivity settings = open(SettingActivity.class, new Intent().putExtra("camera", camera()));
		assertEquals("Front door", shown(settings, R.id.setting_tv_name));
		assertEquals(FRONT, shown(settings, R.id.setting_tv_id));
		CheckBox push = (CheckBox) settings.findViewById(R.id.setting_cb_push);
		// the platform data has push on for the camera's owner
		assertTrue(push.isChecked());
		// Each tap toggles push on the platform; a freshly opened screen shows the stored state.
		click(settings, R.id.setting_row_push);
		assertFalse(push.isChecked());
		assertEquals(text(R.string.set_device_push_success), toast());
		assertFalse(((CheckBox) open(SettingActivity.class, new Intent().putExtra("camera", camera())).findViewById(R.id.setting_cb_push)).isChecked());
		click(settings, R.id.setting_row_push);
		assertTrue(push.isChecked());
		assertTrue(((CheckBox) open(SettingActivity.class, new Intent().putExtra("camera", camera())).findViewById(R.id.setting_cb_push)).isChecked());

		// rows and screens are parallel arrays: tapping rows[i] must start screens[i].
		int[] rows = { R.id.setting_row_account, R.id.setting_row_info, R.id.setting_row_params, R.id.setting_row_net, R.id.setting_row_params_cloud };
		Class<?>[] screens = { SettingAccountActivity.class, DeviceBaseInfoSettingActivity.class, SettingParamsActivity.class,
				SettingNetActivity.class, SettingParamsCloudActivity.class };
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void theThumbnailIsTheCameraSnapshotOrAPlaceholder() throws Exception {
		// The cache saves the snapshot to external storage only when it is reported as mounted.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		SettingActivity settings = open(SettingActivity.class, new Intent().putExtra("camera", camera()));
		android.widget.ImageView thumb = (android.widget.ImageView) settings.findViewById(R.id.setting_image_thumb);
		// No snapshot yet, so the thumbnail is the img_replace drawable.
		assertEquals(R.drawable.img_replace, shadowOf(thumb.getDrawable()).getCreatedFromResId());
		com.velravik.ipc.file.ImageCache.saveBitmap(FRONT, android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888));
		// An empty name is shown as the noname_device string.
		camera().name = "";
		SettingActivity again = open(SettingActivity.class, new Intent().putExtra("camera", camera()));
		thumb = (android.widget.ImageView) again.findViewById(R.id.setting_image_thumb);
		assertTrue(thumb.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		assertEquals(text(R.string.noname_device), shown(again, R.id.setting_tv_name));
	}

	@Test
	public void pushOfASharedCameraIsRefused() throws Exception {
		// With group set to 1 the push row is refused and the checkbox keeps its state.
		camera().group = 1;
		SettingActivity settings = open(SettingActivity.class, new Intent().putExtra("camera", camera()));
		click(settings, R.id.setting_row_push);
		assertEquals(text(R.string.device_not_available_for_share), toast());
		assertTrue(((CheckBox) settings.findViewById(R.id.setting_cb_push)).isChecked());
	}

	/** Opens the account screen from the settings screen, as its row does. */
	private SettingAccountActivity account(SettingActivity settings) throws InterruptedException {
		settings.findViewById(R.id.setting_row_account).performClick();
		// The account screen is built from the intent the row click recorded.
		return open(SettingAccountActivity.class, shadowOf(settings).getNextStartedActivity());
	}

	/** A name with letters outside ASCII, which the platform must store as typed. */
	static final String NEW_NAME = "Gartenh\u00fctte \u82b1\u56ed";

	@Test
	public void renameIsSentToTheServerAndShownInTheSettings() throws Exception {
		// The name field is filled from the camera, then replaced with a name using letters
		// outside ASCII.
		SettingActivity settings = open(SettingActivity.class, new Intent().putExtra("camera", camera()));
		SettingAccountActivity account = account(settings);
		assertEquals("Front door", shown(account, R.id.setting_account_et_input));
		type(account, R.id.setting_account_et_input, NEW_NAME);
		click(account, R.id.setting_account_bt_save);
		assertEquals(text(R.string.success_process), toast());
		// nameOf is compared with the exact Java string, so any character lost between the app and
		// the platform fails here.
		assertEquals(NEW_NAME, platform.nameOf(FRONT));
		// back hands the renamed camera to the settings screen, and from there to the list
		account.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		// Robolectric does not deliver activity results by itself, so the account screen's result
		// is handed to the settings screen by hand.
		shadowOf(settings).receiveResult(new Intent(settings, SettingAccountActivity.class), shadowOf(account).getResultCode(),
				shadowOf(account).getResultIntent());
		assertEquals(NEW_NAME, shown(settings, R.id.setting_tv_name));
		settings.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		// The settings screen sets result code 70 and puts the new name under camname for the
		// list.
		assertEquals(70, shadowOf(settings).getResultCode());
		assertEquals(NEW_NAME, shadowOf(settings).getResultIntent().getStringExtra("camname"));
	}

	@Test
	public void passwordChangeNeedsTheOldPasswordAndTwoEqualNewOnes() throws Exception {
		SettingAccountActivity account = account(open(SettingActivity.class, new Intent().putExtra("camera", camera())));
		// A wrong old password is refused with account_psw_error before the new ones are compared.
		type(account, R.id.setting_account_et_oldpassword, "nimda");
		type(account, R.id.setting_account_et_password1, "n3w-pass");
		type(account, R.id.setting_account_et_password2, "n3w-pass");
		click(account, R.id.setting_account_bt_save);
		assertEquals(text(R.string.account_psw_error), toast());
		type(account, R.id.setting_account_et_oldpassword, "admin");
		type(account, R.id.setting_account_et_password2, "n3w-pazz");
		click(account, R.id.setting_account_bt_save);
		assertEquals(text(R.string.account_psw_not_same), toast());
		// After both refusals the camera still accepts the old password.
		assertTrue(connectWith("admin") > 10000);

		type(account, R.id.setting_account_et_password2, "n3w-pass");
		click(account, R.id.setting_account_bt_save);
		assertEquals(text(R.string.success_process), toast());
		// Once saved, the old password gets 10 back instead of a handle, the new one connects, and
		// the manager's camera holds the new password.
		assertEquals(10, connectWith("admin"));
		assertTrue(connectWith("n3w-pass") > 10000);
		assertEquals("n3w-pass", camera().password);
	}

	@Test
	public void anEmptyNewPasswordIsConfirmedFirst() throws Exception {
		SettingAccountActivity account = account(open(SettingActivity.class, new Intent().putExtra("camera", camera())));
		type(account, R.id.setting_account_et_oldpassword, "admin");
		// No settle here: the click only asks a question, and nothing runs until confirm().
		account.findViewById(R.id.setting_account_bt_save).performClick();
		assertEquals(text(R.string.account_pwd_modify_null), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(connectWith("admin") > 10000);
		confirm();
		assertEquals(text(R.string.success_process), toast());
		// After confirming, the camera accepts an empty password.
		assertTrue(connectWith("") > 10000);
	}

	@Test
	public void theDemoAccountAndALoggedOutRenameAreRefused() throws Exception {
		// The demo account is refused with demo_account_change, then a logged-out user with
		// user_check_user_login.
		AppConfig.account = "user@mail.example";
		SettingAccountActivity account = account(open(SettingActivity.class, new Intent().putExtra("camera", camera())));
		type(account, R.id.setting_account_et_input, "Porch");
		click(account, R.id.setting_account_bt_save);
		assertEquals(text(R.string.demo_account_change), toast());
		AppConfig.account = "";
		click(account, R.id.setting_account_bt_save);
		assertEquals(text(R.string.user_check_user_login), toast());
		assertEquals("Front door", camera().name);
		// Neither refusal reached the platform: no rename request was logged and the camera keeps
		// its name.
		assertFalse(platform.requests().contains("PostMfyRemoteReq"));
	}

	@Test
	public void baseInfoShowsWhatTheCameraReports() throws Exception {
		DeviceBaseInfoSettingActivity info = open(DeviceBaseInfoSettingActivity.class);
		assertEquals(FRONT, shown(info, R.id.et_sn));
		// Every field comes from the Front door data in the camera file.
		assertEquals("00:1A:2B:3C:00:01", shown(info, R.id.et_mac));
		assertEquals("Front door", shown(info, R.id.et_name));
		assertEquals("V3.2.1", shown(info, R.id.et_version));
		assertEquals("ipc", shown(info, R.id.et_type));
		assertEquals("15360m", shown(info, R.id.et_all));
		assertEquals("1.4", shown(info, R.id.et_version_api));
	}

	@Test
	public void baseInfoOfACameraThatCannotBeReachedSaysSo() throws Exception {
		// The connection is dropped and the stored password made wrong, so the screen's reconnect
		// fails.
		camera().password = "wrong";
		DeviceConnectionManager.getInstance().disconnect(FRONT);
		DeviceBaseInfoSettingActivity info = open(DeviceBaseInfoSettingActivity.class);
		assertEquals(text(R.string.data_operate_fail), toast());
		// After the failure toast the fields stay empty.
		assertEquals("", shown(info, R.id.et_sn));
	}

	@Test
	public void paramsRowsOpenTheirScreens() throws Exception {
		SettingParamsActivity params = open(SettingParamsActivity.class);
		int[] rows = { R.id.setting_params_quality_button, R.id.setting_params_frequency_button, R.id.setting_params_scene_button,
				R.id.setting_params_orientation_button, R.id.setting_params_chrominance_button, R.id.setting_params_time_button,
				R.id.setting_params_email_button, R.id.setting_params_alarm_button, R.id.setting_params_sdcard_button,
				R.id.setting_params_init_button };
		Class<?>[] screens = { SettingParamsQualityActivity.class, SettingParamsFrequencyActivity.class, SettingParamsSceneActivity.class,
				SettingParamsOrientationActivity.class, SettingParamsChrominanceActivity.class, SettingTimeActivity.class,
				SettingParamsEmailActivity.class, SettingAlarmEasyActivity.class, SettingSDCardPlanActivity.class, SettingInitActivity.class };
		for (int i = 0; i < rows.length; i++) {
			params.findViewById(rows[i]).performClick();
			Intent next = shadowOf(params).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Each screen gets the camera either as the camera extra or as the sn extra.
			assertTrue(next.hasExtra("camera") || FRONT.equals(next.getStringExtra("sn")));
		}
	}

	@Test
	public void videoQualityIsKeptPerCamera() throws Exception {
		// Quality is kept per camera; tapping option 1 stores 1, and tapping auto changes it
		// again.
		VideoQualityCache.init(); // as the device list's refresh does
		SettingParamsQualityActivity quality = open(SettingParamsQualityActivity.class);
		quality.findViewById(R.id.option1Layout).performClick();
		assertEquals(1, VideoQualityCache.getQuality(camera()));
		// A freshly opened screen reads its choice from the cache, not from the earlier screen.
		assertEquals(R.id.option1Radio, checked(open(SettingParamsQualityActivity.class), R.id.quality_option_group));
		quality.findViewById(R.id.autoLayout).performClick();
		assertEquals(R.id.autoRadio, checked(open(SettingParamsQualityActivity.class), R.id.quality_option_group));
	}

	@Test
	public void frequencyIsSavedAndReadBack() throws Exception {
		SettingParamsFrequencyActivity freq = open(SettingParamsFrequencyActivity.class);
		// The camera data starts at option 0.
		assertEquals(R.id.frequency_option_0, checked(freq, R.id.frequency_option_group));
		freq.findViewById(R.id.frequency_option_1_layout).performClick();
		click(freq, R.id.frequency_save);
		assertEquals(text(R.string.save_params_success), toast());
		assertEquals(R.id.frequency_option_1, checked(open(SettingParamsFrequencyActivity.class), R.id.frequency_option_group));
	}

	@Test
	public void eachSceneIsSavedOnTapAndReadBack() throws Exception {
		// Option 1, then 2, then 0, so each tap changes the stored scene from the one before.
		int[] rows = { R.id.scene_option_1_layout, R.id.scene_option_2_layout, R.id.scene_option_0_layout };
		int[] radios = { R.id.scene_option_1, R.id.scene_option_2, R.id.scene_option_0 };
		for (int i = 0; i < rows.length; i++) {
			SettingParamsSceneActivity scene = open(SettingParamsSceneActivity.class);
			// A scene is saved as soon as its row is tapped; there is no save button.
			click(scene, rows[i]);
			assertEquals(text(R.string.save_code_ok), toast());
			assertEquals(radios[i], checked(scene, R.id.scene_option_group));
			// The choice shows both on the tapped screen and on a freshly opened one.
			assertEquals(radios[i], checked(open(SettingParamsSceneActivity.class), R.id.scene_option_group));
		}
	}

	@Test
	public void orientationIsSavedAndReadBack() throws Exception {
		SettingParamsOrientationActivity o = open(SettingParamsOrientationActivity.class);
		// Starts at option 0, then option 3 is picked and saved.
		assertEquals(R.id.orientation_option_0, checked(o, R.id.orientation_option_group));
		o.findViewById(R.id.orientation_option_3_layout).performClick();
		click(o, R.id.orientation_save);
		assertEquals(text(R.string.save_params_success), toast());
		assertEquals(R.id.orientation_option_3, checked(open(SettingParamsOrientationActivity.class), R.id.orientation_option_group));
	}

	@Test
	public void colourBarsAreLoadedSavedAndReset() throws Exception {
		SettingParamsChrominanceActivity c = open(SettingParamsChrominanceActivity.class);
		// The camera data gives a brightness of 50.
		assertEquals("50", shown(c, R.id.setting_params_chrominance_brightness_text));
		((SeekBar) c.findViewById(R.id.setting_params_chrominance_brightness_bar)).setProgress(79);
		((SeekBar) c.findViewById(R.id.setting_params_chrominance_hue_bar)).setProgress(9);
		// Progress 79 and 9 come back as 80 and 10, so the number shown is one above the bar's
		// progress.
		click(c, R.id.setting_params_chrominance_save_button);
		assertEquals(text(R.string.save_params_success), toast());
		SettingParamsChrominanceActivity again = open(SettingParamsChrominanceActivity.class);
		assertEquals("80", shown(again, R.id.setting_params_chrominance_brightness_text));
		assertEquals("10", shown(again, R.id.setting_params_chrominance_hue_text));
		// Contrast was left alone and reads back as 50.
		assertEquals("50", shown(again, R.id.setting_params_chrominance_contrast_text));
		// reset only moves the bars back to 50; saving sends them
		again.findViewById(R.id.setting_params_chrominance_reset).performClick();
		assertEquals("50", shown(again, R.id.setting_params_chrominance_brightness_text));
		// Reset was not saved, so the camera still holds the brightness of 80 read through
		// getVideoColor.
		assertEquals(80, JNI.getVideoColor(camera().connect, 0).brightness);
	}

	@Test
	public void timeZoneAndTimeServerAreSavedAndReadBack() throws Exception {
		SettingTimeActivity time = open(SettingTimeActivity.class);
		// The zone comes from the camera; the clock text fills in once a later read returns.
		assertEquals("GMT+08:00", shown(time, R.id.tzText));
		waitFor(() -> !shown(time, R.id.timeText).isEmpty());
		// the zone row opens the list, whose rows come from the time_area array
		touch(time.findViewById(R.id.tzRow));
		// Touching the zone row starts the zone list for a result.
		Intent pick = shadowOf(time).getNextStartedActivity();
		assertEquals(TimeZoneActivity.class.getName(), pick.getComponent().getClassName());
		TimeZoneActivity zones = open(TimeZoneActivity.class, pick);
		ListView list = (ListView) zones.findViewById(R.id.zonelist);
		// Index 17 of the list is checked to be GMT+05:00 before the tap, so a change to the list
		// fails here instead of picking another zone.
		int plus5 = 17;
		assertEquals("GMT+05:00", ((com.velravik.ipc.file.NamePair) list.getAdapter().getItem(plus5)).getName());
		list.performItemClick(null, plus5, plus5);
		assertTrue(zones.isFinishing());
		// The zone list's result is handed back by hand, as with every result in these tests.
		shadowOf(time).receiveResult(pick, shadowOf(zones).getResultCode(), shadowOf(zones).getResultIntent());
		assertEquals("GMT+05:00", shown(time, R.id.tzText));
		// auto mode: the set-time row asks for the mode; the server needs a dotted name
		touch(time.findViewById(R.id.setTimeRow));
		// Item 1 is the server mode; "ntp" has no dot and is refused with invalid_server.
		choose(1);
		type(time, R.id.timeServerText, "ntp");
		click(time, R.id.save);
		assertEquals(text(R.string.invalid_server), toast());
		type(time, R.id.timeServerText, "time.example.org");
		click(time, R.id.save);
		assertEquals(text(R.string.save_code_ok), toast());

		SettingTimeActivity again = open(SettingTimeActivity.class);
		assertEquals("GMT+05:00", shown(again, R.id.tzText));
		// Reopened, the mode row shows the manual_server string and the server row is visible with
		// the saved name.
		assertEquals(text(R.string.manual_server), shown(again, R.id.modeText));
		assertEquals("time.example.org", shown(again, R.id.timeServerText));
		assertEquals(View.VISIBLE, again.findViewById(R.id.timeServerRow).getVisibility());
	}

	@Test
	public void aManualDateSetsTheCameraClock() throws Exception {
		SettingTimeActivity time = open(SettingTimeActivity.class);
		// The first touch picks item 0 from the mode list; the second opens the date and time
		// dialog.
		touch(time.findViewById(R.id.setTimeRow));
		choose(0);
		touch(time.findViewById(R.id.setTimeRow));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.dialogSetDate)).updateDate(2021, 2, 4);
		((TimePicker) dialog.findViewById(R.id.dialogSetTime)).setCurrentHour(7);
		((TimePicker) dialog.findViewById(R.id.dialogSetTime)).setCurrentMinute(5);
		// DatePicker months count from 0, so month 2 is March: 2021-03-04 07:05:00.
		confirm();
		assertEquals("2021-03-04 07:05:00", shown(time, R.id.setTimeText));
		click(time, R.id.save);
		assertEquals(text(R.string.save_code_ok), toast());

		SettingTimeActivity again = open(SettingTimeActivity.class);
		assertEquals("2021-03-04 07:05:00", shown(again, R.id.setTimeText));
		// The camera clock keeps running from the set time, so only the prefix up to the tens of
		// minutes is compared.
		waitFor(() -> shown(again, R.id.timeText).startsWith("2021-03-04 07:0"));
	}

	@Test
	public void alarmMailIsCheckedSavedAndReadBack() throws Exception {
		SettingParamsEmailActivity mail = open(SettingParamsEmailActivity.class);
		// A sender without a dot in its domain is refused; so is port 40000, while 465 passes.
		type(mail, R.id.setting_params_email_receiver, "owner@mail.example");
		type(mail, R.id.setting_params_email_sender, "camera@mail");
		type(mail, R.id.setting_params_email_server, "smtp.mail.example");
		type(mail, R.id.setting_params_email_username, "camera");
		type(mail, R.id.setting_params_email_password, "secret");
		type(mail, R.id.setting_params_email_port, "465");
		click(mail, R.id.setting_params_email_save_button);
		assertEquals(text(R.string.params_email_parse_error), toast());
		type(mail, R.id.setting_params_email_sender, "camera@mail.example");
		type(mail, R.id.setting_params_email_port, "40000");
		click(mail, R.id.setting_params_email_save_button);
		assertEquals(text(R.string.params_email_parse_error), toast());
		type(mail, R.id.setting_params_email_port, "465");
		touch(mail.findViewById(R.id.setting_params_email_encryption_area));
		// Item 1 of the encryption list is SSL.
		choose(1);
		assertEquals(text(R.string.encryption_ssl), shown(mail, R.id.setting_params_email_encryption_text));
		click(mail, R.id.setting_params_email_save_button);
		assertEquals(text(R.string.save_params_success), toast());

		SettingParamsEmailActivity again = open(SettingParamsEmailActivity.class);
		assertEquals("owner@mail.example", shown(again, R.id.setting_params_email_receiver));
		assertEquals("smtp.mail.example", shown(again, R.id.setting_params_email_server));
		assertEquals("465", shown(again, R.id.setting_params_email_port));
		// Read back, the encryption shows the params_email_security_ssl string, not the
		// encryption_ssl string shown when it was picked.
		assertEquals(text(R.string.params_email_security_ssl), shown(again, R.id.setting_params_email_encryption_text));
	}

	// ---------------------------------------------------------------- issue 10

	@Test
	public void cloudAlarmLevelsAreSavedAndReadBack() throws Exception {
		SettingAlarmEasyActivity alarm = open(SettingAlarmEasyActivity.class);
		// Motion starts at level 0.
		assertEquals(text(R.string.cloud_alarm_0), shown(alarm, R.id.alarm_easy_tv_motion));
		alarm.findViewById(R.id.alarm_easy_row_motion).performClick();
		// Motion gets level 3 and I/O level 1; sound is left at 0.
		choose(3);
		alarm.findViewById(R.id.alarm_easy_row_io).performClick();
		choose(1);
		assertEquals(text(R.string.cloud_alarm_3), shown(alarm, R.id.alarm_easy_tv_motion));
		click(alarm, R.id.alarm_easy_btn_save);
		assertEquals(text(R.string.setting_setting_ok), toast());

		SettingAlarmEasyActivity again = open(SettingAlarmEasyActivity.class);
		assertEquals(text(R.string.cloud_alarm_3), shown(again, R.id.alarm_easy_tv_motion));
		assertEquals(text(R.string.cloud_alarm_1), shown(again, R.id.alarm_easy_tv_io));
		assertEquals(text(R.string.cloud_alarm_0), shown(again, R.id.alarm_easy_tv_sound));
		// "off" keeps the level but closes the alarm
		again.findViewById(R.id.alarm_easy_row_motion).performClick();
		// Item 0 of the level list is off.
		choose(0);
		click(again, R.id.alarm_easy_btn_save);
		assertEquals(text(R.string.cloud_alarm_0), shown(open(SettingAlarmEasyActivity.class), R.id.alarm_easy_tv_motion));
	}

	@Test
	public void detailedAlarmScreensLoadAndSave() throws Exception {
		SettingAlarmActivity menu = open(SettingAlarmActivity.class);
		// The menu's motion row starts the motion screen, which is built from that intent.
		menu.findViewById(R.id.setting_alarm_row_motion).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		SettingAlarmMotionActivity motion = open(SettingAlarmMotionActivity.class, next);
		// The alarm starts off; the open and output rows are toggled, the email row is left alone.
		assertFalse(((CheckBox) motion.findViewById(R.id.open_check)).isChecked());
		motion.findViewById(R.id.open_check_row).performClick();
		motion.findViewById(R.id.output_row).performClick();
		click(motion, R.id.motion_save_btn);
		assertEquals(text(R.string.setting_setting_ok), toast());
		// Reopened without the menu's intent, the screen reads the saved switches back from the
		// camera.
		SettingAlarmMotionActivity again = open(SettingAlarmMotionActivity.class);
		assertTrue(((CheckBox) again.findViewById(R.id.open_check)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.email_check)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.output_check)).isChecked());

		SettingAlarmVideoActivity video = open(SettingAlarmVideoActivity.class);
		// The video alarm is switched on and saved the same way.
		video.findViewById(R.id.video_open_check_row).performClick();
		click(video, R.id.video_save_btn);
		assertTrue(((CheckBox) open(SettingAlarmVideoActivity.class).findViewById(R.id.video_open_check)).isChecked());
	}

	private static int plans(SettingSDCardPlanActivity a) {
		return ((ListView) a.findViewById(R.id.ap_list)).getAdapter().getCount();
	}

	@Test
	public void recordingPlansAreAddedChangedRemovedAndSavedOnLeaving() throws Exception {
		SettingSDCardPlanActivity list = open(SettingSDCardPlanActivity.class);
		// The camera data holds one plan.
		assertEquals(1, plans(list));
		// add a weekend plan from 08:00
		list.findViewById(R.id.btn_add).performClick();
		SettingSDCardPlanModifyActivity add = open(SettingSDCardPlanModifyActivity.class, shadowOf(list).getNextStartedActivity());
		// Saturday and Sunday are picked and the start hour is set to 8, which shows as 08:00.
		add.findViewById(R.id.sat_select_row).performClick();
		add.findViewById(R.id.sun_select_row).performClick();
		add.findViewById(R.id.start_time_row).performClick();
		((TimePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.timepicker)).setCurrentHour(8);
		confirm();
		assertEquals("08:00", shown(add, R.id.start_txt));
		add.findViewById(R.id.btn_add).performClick();
		assertTrue(add.isFinishing());
		// opened.get(0) is the plan list; the count of 2 is only checked after it has been
		// restarted.
		opened.get(0).restart();
		assertEquals(2, plans(list));
		// change the first plan's end time by tapping its row, then switch the new plan off
		ListView view = (ListView) list.findViewById(R.id.ap_list);
		// Tapping the first row opens it for editing; its end time becomes 18:30.
		view.performItemClick(view.getChildAt(0), 0, 0);
		SettingSDCardPlanModifyActivity edit = open(SettingSDCardPlanModifyActivity.class, shadowOf(list).getNextStartedActivity());
		edit.findViewById(R.id.end_time_row).performClick();
		((TimePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.timepicker)).setCurrentHour(18);
		((TimePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.timepicker)).setCurrentMinute(30);
		confirm();
		// The edit screen closes through btn_cancel, and the first plan still shows the new end
		// time after the list restarts.
		edit.findViewById(R.id.btn_cancel).performClick();
		opened.get(0).restart();
		// populateItems lays the rows out, so getChildAt has views to read.
		shadowOf(view).populateItems();
		assertEquals("Sat Sun", ((TextView) view.getChildAt(1).findViewById(R.id.plan_item_weeks)).getText().toString());
		assertEquals("00:00 ~ 18:30", ((TextView) view.getChildAt(0).findViewById(R.id.plan_item_time)).getText().toString());
		// The checkbox of the second plan switches it off, which the camera stores as
		// PLAN_ACTION_CLOSE.
		view.getChildAt(1).findViewById(R.id.plan_item_cb).performClick();
		// the back key, pressed and released, asks first; OK saves, then closes
		list.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		// Both the down and the up event are sent; the list asks with ap_exit_message instead of
		// finishing.
		list.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		assertFalse(list.isFinishing());
		assertEquals(text(R.string.ap_exit_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertEquals(text(R.string.save_code_ok), toast());
		assertTrue(list.isFinishing());

		List<JNI.SDCardRecordPlan> stored = new ArrayList<>();
		// The plans are read straight from the camera with the connection handle, not from the
		// screen.
		JNI.sdcardRecordGetRecordPlan(camera().connect, 0, stored);
		assertEquals(2, stored.size());
		assertEquals("00:00 ~ 18:30", stored.get(0).from.toHourMinuteTime() + " ~ " + stored.get(0).to.toHourMinuteTime());
		assertEquals("08:00", stored.get(1).from.toHourMinuteTime());
		assertEquals(JNI.PLAN_ACTION_CLOSE, stored.get(1).planAction);
		// The Saturday and Sunday picked earlier are indices 5 and 6 of the week flags; index 0
		// stays off.
		assertTrue(stored.get(1).getWeekInfoByBoolean()[5] && stored.get(1).getWeekInfoByBoolean()[6]);
		assertFalse(stored.get(1).getWeekInfoByBoolean()[0]);

		// reopened: remove the first plan through the long-press menu and save with the button
		SettingSDCardPlanActivity again = open(SettingSDCardPlanActivity.class);
		assertEquals(2, plans(again));
		ListView againView = (ListView) again.findViewById(R.id.ap_list);
		// The long-click listener is called directly; item 1 of its menu is delete, which asks
		// ap_delete_confirm.
		againView.getOnItemLongClickListener().onItemLongClick(againView, againView.getChildAt(0), 0, 0);
		choose(1);
		assertEquals(text(R.string.ap_delete_confirm), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertEquals(1, plans(again));
		// btn_clear saves the list without closing the screen; a fresh screen shows the single
		// plan left.
		click(again, R.id.btn_clear);
		assertFalse(again.isFinishing());
		assertEquals(1, open(SettingSDCardPlanActivity.class).planAdapter.getCount());
	}

	@Test
	public void aFourthPlanIsRefused() throws Exception {
		// One plan exists and two are added, so the list holds three.
		SettingSDCardPlanActivity list = open(SettingSDCardPlanActivity.class);
		for (int i = 0; i < 2; i++) {
			list.findViewById(R.id.btn_add).performClick();
			SettingSDCardPlanModifyActivity add = open(SettingSDCardPlanModifyActivity.class, shadowOf(list).getNextStartedActivity());
			add.findViewById(R.id.btn_add).performClick();
		}
		assertEquals(3, list.plans.size());
		list.findViewById(R.id.btn_add).performClick();
		// The fourth add is refused with sdc_planMax3 and no edit screen starts.
		assertEquals(text(R.string.sdc_planMax3), toast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	private static int records(int type) {
		// Only the record type is set; the search goes through the manager's connection to the
		// camera.
		JNI.SearchRecordRequest req = new JNI.SearchRecordRequest();
		req.recordType = type;
		JNI.SearchRecordResponse resp = new JNI.SearchRecordResponse();
		assertTrue(DeviceConnectionManager.getInstance().searchRecords(FRONT, req, resp));
		return resp.totalNum;
	}

	@Test
	public void formatRebootAndResetRunAfterTheirQuestion() throws Exception {
		// The card holds 56 normal records before the format.
		assertEquals(56, records(JNI.RECORD_TYPE_NORMAL));
		SettingInitActivity init = open(SettingInitActivity.class);
		init.findViewById(R.id.format_row).performClick();
		assertEquals(text(R.string.setting_init_sdcard_format_hint), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Cancel leaves the card as it was; only OK formats it, clearing both normal and event
		// records.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(56, records(JNI.RECORD_TYPE_NORMAL));
		init.findViewById(R.id.format_row).performClick();
		confirm();
		assertEquals(text(R.string.setting_setting_ok), toast());
		assertEquals(0, records(JNI.RECORD_TYPE_NORMAL));
		assertEquals(0, records(JNI.RECORD_TYPE_EVENT));

		// factory settings undo a changed setting; reboot only drops the connection
		assertTrue(DeviceConnectionManager.getInstance().setPowerFreq(FRONT, 1));
		// Power frequency 1 is set first; reboot leaves it at 1, and the factory reset brings it
		// back to 0.
		init.findViewById(R.id.reboot_row).performClick();
		confirm();
		assertEquals(text(R.string.setting_setting_ok), toast());
		assertEquals(1, DeviceConnectionManager.getInstance().getPowerFreq(FRONT));
		init.findViewById(R.id.reset_row).performClick();
		assertEquals(text(R.string.setting_init_default_hint), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertEquals(text(R.string.setting_setting_ok), toast());
		assertEquals(0, DeviceConnectionManager.getInstance().getPowerFreq(FRONT));
	}

	@Test
	public void lanAddressIsCheckedSavedAndReadBack() throws Exception {
		SettingNetActivity net = open(SettingNetActivity.class);
		net.findViewById(R.id.lan_row).performClick();
		SettingNetLanActivity lan = open(SettingNetLanActivity.class, shadowOf(net).getNextStartedActivity());
		assertEquals(text(R.string.ip_type_dhcp), shown(lan, R.id.ip_type_edit));
		// The camera starts on DHCP, so the address field shows auto_obtain.
		assertEquals(text(R.string.auto_obtain), shown(lan, R.id.ip_edit));
		touch(lan.findViewById(R.id.ip_type_row));
		// Item 0 of each type list is static.
		choose(0);
		assertEquals(text(R.string.ip_type_static), shown(lan, R.id.ip_type_edit));
		touch(lan.findViewById(R.id.dns_type_row));
		choose(0);
		assertEquals(text(R.string.dns_type_static), shown(lan, R.id.dns_type_edit));
		// An address part of 300 is refused with input_error, and so is port 99; address .77 with
		// port 8080 is saved.
		type(lan, R.id.ip_edit, "192.168.1.300");
		type(lan, R.id.netmask_edit, "255.255.255.0");
		type(lan, R.id.gateway_edit, "192.168.1.1");
		type(lan, R.id.main_dns_edit, "192.168.1.1");
		type(lan, R.id.port_edit, "8080");
		click(lan, R.id.lan_save_btn);
		assertEquals(text(R.string.input_error), toast());
		type(lan, R.id.ip_edit, "192.168.1.77");
		type(lan, R.id.port_edit, "99");
		click(lan, R.id.lan_save_btn);
		assertEquals(text(R.string.input_error), toast());
		type(lan, R.id.port_edit, "8080");
		click(lan, R.id.lan_save_btn);
		assertEquals(text(R.string.setting_setting_ok), toast());
		// A successful save closes the LAN screen.
		assertTrue(lan.isFinishing());

		SettingNetLanActivity again = open(SettingNetLanActivity.class);
		assertEquals(text(R.string.ip_type_static), shown(again, R.id.ip_type_edit));
		assertEquals("192.168.1.77", shown(again, R.id.ip_edit));
		assertEquals("192.168.1.1", shown(again, R.id.main_dns_edit));
		assertEquals("8080", shown(again, R.id.port_edit));
		// back to DHCP and automatic DNS
		touch(again.findViewById(R.id.ip_type_row));
		// Item 1 of each list goes back to DHCP and automatic DNS.
		choose(1);
		touch(again.findViewById(R.id.dns_type_row));
		choose(1);
		click(again, R.id.lan_save_btn);
		assertEquals(text(R.string.setting_setting_ok), toast());
		assertEquals(text(R.string.ip_type_dhcp), shown(open(SettingNetLanActivity.class), R.id.ip_type_edit));
	}

	@Test
	public void joiningAnAccessPointMovesTheCheckMark() throws Exception {
		SettingNetActivity net = open(SettingNetActivity.class);
		net.findViewById(R.id.wifi_row).performClick();
		SettingNetWifiActivity wifi = open(SettingNetWifiActivity.class, shadowOf(net).getNextStartedActivity());
		ListView list = (ListView) wifi.findViewById(R.id.setting_net_wifi_listview);
		// The camera lists three access points; the first, HomeNet, shows the unchecked mark and
		// the wifi_signal_4 icon.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("HomeNet", ((TextView) list.getChildAt(0).findViewById(R.id.ssid_text)).getText().toString());
		assertEquals(R.drawable.unchecked, shadowOf(list.getChildAt(0).findViewById(R.id.lock_icon).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.wifi_signal_4, shadowOf(list.getChildAt(0).findViewById(R.id.signal_icon).getBackground()).getCreatedFromResId());
		// a protected network asks for its password
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The password dialog is filled with the tapped network's name.
		assertEquals("HomeNet", ((EditText) dialog.findViewById(R.id.wifi_cfg_dialog_mode)).getText().toString());
		((EditText) dialog.findViewById(R.id.wifi_cfg_dialog_psk)).setText("home-secret");
		confirm();
		// Joining shows the camera_reboot toast; draining the looper then lets the list move its
		// check mark to HomeNet.
		assertEquals(text(R.string.camera_reboot), toast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.wifi_checked, shadowOf(list.getChildAt(0).findViewById(R.id.lock_icon).getBackground()).getCreatedFromResId());
		// The camera stores the chosen network and the password that was typed.
		JNI.WifiCfg cfg = JNI.getWifi(camera().connect);
		assertEquals("HomeNet", cfg.essid);
		assertEquals("home-secret", cfg.password);
		// an open network joins at once; reopened, the screen marks it
		list.performItemClick(list.getChildAt(2), 2, 2);
		// The open network at position 2 joins without a dialog, so the test only waits for its
		// task.
		settle();
		assertEquals("GuestOpen", JNI.getWifi(camera().connect).essid);
		SettingNetWifiActivity again = open(SettingNetWifiActivity.class);
		ListView list2 = (ListView) again.findViewById(R.id.setting_net_wifi_listview);
		// A freshly opened screen marks GuestOpen, the camera's current network.
		assertEquals(R.drawable.wifi_checked, shadowOf(list2.getChildAt(2).findViewById(R.id.lock_icon).getBackground()).getCreatedFromResId());
	}
}
