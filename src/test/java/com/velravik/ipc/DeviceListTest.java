package com.velravik.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.ImageCache;
import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.push2.Camera;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import spider.szc.JNI;
import stubs.PlatformServer;

/**
 * The device list (issue 4) against the camera stand-in (stubs/cameras.json: Front door online on
 * the LAN, Garage on the LAN with a password that differs from the account's record, Cabin absent
 * from the LAN and offline) and the platform server stand-in (stubs/platform.xml, with the demo
 * account's own cameras owned by alice@mail.example and shared with the demo account).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class DeviceListTest {
	/**
	 * Serials matching the camera data and the platform records; rows are found by these, never by
	 * position.
	 */
	static final String FRONT = "VRKIPC000000000001", GARAGE = "VRKIPC000000000002", CABIN = "VRKIPC000000000003";
	private PlatformServer platform;
	/**
	 * Per-test temporary copies; tests that edit camera or account data change only these.
	 */
	private File cameras, platformData;
	/**
	 * Kept so tests can drive the list's lifecycle (pause, restart, destroy) after open().
	 */
	private ActivityController<RemoteListActivity> controller;

	@Before
	public void setUp() throws Exception {
		// a fresh camera network per test
		cameras = File.createTempFile("cameras", ".json");
		Files.copy(Paths.get("stubs/cameras.json"), cameras.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("ipc.cameras", cameras.getPath());
		platformData = File.createTempFile("platform", ".xml");
		// Every owner attribute naming the default account is replaced, moving ownership to the
		// second account and marking each camera shared with the default one.
		Files.write(platformData.toPath(), new String(Files.readAllBytes(Paths.get("stubs/platform.xml")), StandardCharsets.UTF_8)
				.replace("owner=\"user@mail.example\"", "owner=\"alice@mail.example\" shared=\"user@mail.example\"").getBytes(StandardCharsets.UTF_8));
		platform = new PlatformServer(platformData.toPath());
		// start() returns the host the server listens on, which is then used for the API and for
		// push.
		ServerApi.apiHost = platform.start();
		// the push registration that the list starts goes to a loopback server too
		ServerApi.pushHost = com.velravik.ipc.push.PushClient.host = ServerApi.apiHost;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Logs in as the owning account, so deletes and password changes are allowed unless a test
		// logs in otherwise.
		login("alice@mail.example");
		// the phone is on the cameras' LAN 192.168.1.0/24 by Wi-Fi
		Context app = RuntimeEnvironment.getApplication();
		DhcpInfo dhcp = new DhcpInfo();
		// ip() puts the first octet in the lowest byte, the way DhcpInfo stores addresses.
		dhcp.ipAddress = ip(192, 168, 1, 50);
		dhcp.netmask = ip(255, 255, 255, 0);
		dhcp.gateway = dhcp.dns1 = ip(192, 168, 1, 1);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		// The Wi-Fi network is reported as connected so the list treats the phone as on the
		// cameras' LAN.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
	}

	@After
	public void tearDown() {
		platform.stop();
		// Connections opened through JNI are released after each test, so handles and LAN settings
		// do not leak into the next one.
		JNI.uninit();
		cameras.delete();
		platformData.delete();
		System.clearProperty("ipc.cameras");
	}

	private static void login(String account) {
		// loginMode is "1" for an empty account and "0" otherwise. The static fields are set
		// before the AppConfig constructor runs for that account.
		AppConfig.loginMode = account.isEmpty() ? "1" : "0";
		AppConfig.account = account;
		new AppConfig(account);
	}

	/** The camera's own password, from the stand-in's data. */
	private String cameraPassword(String sn) throws Exception {
		// Reads the temporary copy, so any change a test made to the data is seen. Returns null
		// when no entry has the serial.
		org.json.JSONArray list = new org.json.JSONObject(new String(Files.readAllBytes(cameras.toPath()), StandardCharsets.UTF_8))
				.getJSONArray("cameras");
		for (int i = 0; i < list.length(); i++)
			if (sn.equals(list.getJSONObject(i).getString("sn")))
				return list.getJSONObject(i).getString("password");
		return null;
	}

	private static int ip(int a, int b, int c, int d) {
		return a | b << 8 | c << 16 | d << 24;
	}

	/**
	 * Polls for up to 15 s of wall time. Each round advances the main looper by 50 ms of simulated
	 * time and sleeps 50 ms so background threads progress. A missed deadline fails with "timed
	 * out", and the final idle flushes work posted by the last round.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the list and waits until every camera has tried to connect. */
	private RemoteListActivity open() throws InterruptedException {
		// The controller is kept in the field, so later lifecycle calls act on this same activity.
		controller = Robolectric.buildActivity(RemoteListActivity.class).setup();
		RemoteListActivity list = controller.get();
		// The adapter check comes first, so settled() is only asked once the list has items to
		// inspect.
		waitFor(() -> list.deviceAdapter != null && settled(list));
		return list;
	}

	private static boolean settled(RemoteListActivity list) {
		for (Object o : list.deviceItems) {
			Camera c = (Camera) o;
			// A camera counts as unsettled while it is connecting or while its connect value is
			// still 0; an empty list counts as settled.
			if (c.connecting || c.connect == 0)
				return false;
		}
		return true;
	}

	/**
	 * Returns the adapter position of the serial, or -1 when no item has it.
	 */
	private static int row(RemoteListActivity list, String sn) {
		for (int i = 0; i < list.deviceItems.size(); i++)
			if (sn.equals(((Camera) list.deviceItems.get(i)).sn))
				return i;
		return -1;
	}

	private static String status(RemoteListActivity list, String sn) {
		ListView view = list.deviceList;
		// Offsets by the first visible position, because getChildAt indexes only the visible rows.
		View item = view.getChildAt(row(list, sn) - view.getFirstVisiblePosition());
		return ((TextView) item.findViewById(R.id.device_item_status)).getText().toString();
	}

	private static void waitStatus(RemoteListActivity list, String sn, int id) throws InterruptedException {
		// Waits until the row's status text equals the given string resource.
		waitFor(() -> text(id).equals(status(list, sn)));
	}

	private static void click(AlertDialog dialog, int which) {
		// Idles after the click so the work its listener posted has run before the test checks the
		// result.
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(RemoteListActivity list, String sn) {
		int i = row(list, sn);
		// Passes the position as both position and id to the item click listener.
		list.deviceList.performItemClick(list.deviceList.getChildAt(i), i, i);
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static int count(PlatformServer platform, String type) {
		// Counts how often a request type appears in the server's log, so repeated loads or
		// requests show up as larger counts.
		return Collections.frequency(platform.requests(), type);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void openingTheListShowsEveryCameraWithItsConnectionStatus() throws Exception {
		RemoteListActivity list = open();
		// the server hears of every attempt (after the snapshot of a connected camera)
		waitFor(() -> platform.connectReports().size() == 3);
		assertEquals(3, list.deviceItems.size());
		assertEquals(text(R.string.online), status(list, FRONT));
		// The camera whose password differs from the account's record shows the not-exist status,
		// not offline.
		assertEquals(text(R.string.device_not_exist), status(list, GARAGE));
		assertEquals(text(R.string.device_offline), status(list, CABIN));
		View front = list.deviceList.getChildAt(row(list, FRONT));
		assertEquals("Front door", ((TextView) front.findViewById(R.id.device_item_name)).getText().toString());
		assertEquals(FRONT, ((TextView) front.findViewById(R.id.device_item_address)).getText().toString());
		// the other screens find the list's cameras in the shared cache
		assertEquals(list.deviceItems.get(row(list, FRONT)), DeviceConnectionManager.getInstance().getDevice(FRONT));
		// the connected camera's snapshot becomes its thumbnail
		assertTrue(new File(com.velravik.ipc.file.ImageCache.getBasePath() + "Cache", FRONT).isFile());
		// The empty-list text stays hidden while cameras are listed.
		assertEquals(View.INVISIBLE, list.emptyText.getVisibility());
	}

	@Test
	public void pullingTheListDownReloadsAndReconnects() throws Exception {
		RemoteListActivity list = open();
		// Moving startTime 20 s back puts the pull past the sixteen-second window after a load, so
		// it reloads instead of only ending the refresh.
		list.startTime -= 20000;
		PullRefreshLayout pull = list.refreshLayout;
		long t = SystemClock.uptimeMillis();
		// A down at y 10 and moves to y 100 and then y 300 pull 290 px, far enough for the release
		// label. The up then starts the refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		assertEquals(text(R.string.release_refresh), list.statusText.getText().toString());
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 300, 0));
		assertEquals(text(R.string.refreshing), list.statusText.getText().toString());
		// Six connect reports and two PostRemoteInfoReq requests mean a full second load with
		// three new connection attempts.
		waitFor(() -> !list.refreshing && settled(list) && platform.connectReports().size() == 6);
		assertEquals(2, count(platform, "PostRemoteInfoReq"));
		assertEquals(text(R.string.pull_refresh), list.statusText.getText().toString());
		assertTrue(list.timeText.getText().toString().startsWith("Last refresh: "));
		assertEquals(text(R.string.online), status(list, FRONT));
	}

	@Test
	public void comingBackAfterHomeReloadsTheList() throws Exception {
		RemoteListActivity list = open();
		// 60 s back and a CLOSE_SYSTEM_DIALOGS broadcast (as the home key sends) before the
		// restart cycle, so coming back reloads the list.
		list.startTime -= 60000;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().restart().start().resume();
		waitFor(() -> count(platform, "PostRemoteInfoReq") == 2 && settled(list));
		assertEquals(3, list.deviceItems.size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tappingAnOnlineCameraOpensItsLiveVideoAndLeavingItShowsItsThumbnail() throws Exception {
		RemoteListActivity list = open();
		tap(list, FRONT);
		// The live view is started for a result, so the peek uses the for-result queue.
		waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
		Intent video = shadowOf(list).getNextStartedActivity();
		assertEquals(P2PLiveVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(FRONT, ((Camera) video.getSerializableExtra("camera")).sn);
		// the live view is left; the list draws the row with the thumbnail saved on leaving
		P2PLiveVideoActivity live = Robolectric.buildActivity(P2PLiveVideoActivity.class, video).setup().get();
		// Waits until the live stream is running, so leaving it has a frame to save as the
		// thumbnail.
		waitFor(() -> live.liveRunning);
		live.exitButton.performClick();
		// Leaving finishes the live view and writes the thumbnail that ImageCache.loadBitmap then
		// returns.
		waitFor(() -> live.isFinishing() && ImageCache.loadBitmap(FRONT) != null);
		// The live view's result is handed back to the list by hand, the way the platform would on
		// return.
		shadowOf(list).receiveResult(video, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
		waitFor(() -> settled(list));
		View row = list.deviceList.getChildAt(row(list, FRONT));
		// Drawing the row into a bitmap makes its views render, so the thumbnail's width can be
		// compared with the saved bitmap's.
		row.draw(new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888)));
		Drawable thumb = ((ImageView) row.findViewById(R.id.device_item_thumb)).getDrawable();
		assertEquals(ImageCache.loadBitmap(FRONT).getWidth(), ((BitmapDrawable) thumb).getBitmap().getWidth());
	}

	@Test
	public void tappingAnOfflineCameraConnectsAgain() throws Exception {
		RemoteListActivity list = open();
		assertEquals(text(R.string.device_offline), status(list, CABIN));
		// the cabin camera comes online
		File online = File.createTempFile("cameras", ".json");
		// Only the entry matching both flags as false changes to online; the property is repointed
		// to this new file, and the test's own copy stays unchanged.
		Files.write(online.toPath(), new String(Files.readAllBytes(cameras.toPath()), StandardCharsets.UTF_8)
				.replace("\"lan\": false, \"online\": false", "\"lan\": false, \"online\": true").getBytes(StandardCharsets.UTF_8));
		System.setProperty("ipc.cameras", online.getPath());
		// Tapping an offline camera tries the connection again, now against the changed data.
		tap(list, CABIN);
		waitStatus(list, CABIN, R.string.online);
		online.delete();
	}

	@Test
	public void aRefusedPasswordIsAskedForAndSaved() throws Exception {
		RemoteListActivity list = open();
		tap(list, GARAGE);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Garage", ((EditText) dialog.findViewById(R.id.name)).getText().toString());
		((EditText) dialog.findViewById(R.id.password)).setText(cameraPassword(GARAGE));
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		waitStatus(list, GARAGE, R.string.online);
		assertEquals(text(R.string.bind_success_tip), ShadowToast.getTextOfLatestToast());
		// Exactly one modify request saves the new password to the account.
		assertEquals(1, count(platform, "PostMfyRemoteReq"));
		// the account now holds the new password: a new list connects at once
		controller.pause().stop().destroy();
		assertEquals(text(R.string.online), status(open(), GARAGE));
	}

	@Test
	public void theRowMenuDeletesACameraFromTheAccount() throws Exception {
		RemoteListActivity list = open();
		// Deleting through the context menu removes the row once the server confirms.
		delete(list, GARAGE);
		waitFor(() -> list.deviceItems.size() == 2);
		assertEquals(text(R.string.remove_device_success_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(platform.camerasOf("alice@mail.example").contains(GARAGE));
	}

	@Test
	public void aCameraOnAnotherSubnetGetsANewLanAddress() throws Exception {
		login("");
		JNI.LanDeviceNet away = new JNI.LanDeviceNet();
		away.ip = "10.1.1.5";
		away.netmask = "255.255.255.0";
		away.gateway = away.mDns = "10.1.1.1";
		JNI.setLanDeviceNet(FRONT, away);
		RemoteListActivity list = open();
		assertEquals(text(R.string.search_device_text), list.addButton.getText().toString());
		// Logged out, the add button offers a device search instead.
		assertEquals(text(R.string.device_is_blocked), status(list, FRONT));
		tap(list, FRONT);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(LanDeviceNetSettingActivity.class.getName(), intent.getComponent().getClassName());

		LanDeviceNetSettingActivity setting = Robolectric.buildActivity(LanDeviceNetSettingActivity.class, intent).setup().get();
		assertEquals(text(R.string.lan_net_setting_ip_mode_static), setting.ipModeEdit.getText().toString());
		// The setting screen proposes a static address on the phone's subnet.
		assertTrue(setting.ipAddressEdit.getText().toString().startsWith("192.168.1."));
		setting.ipAddressEdit.setText("192.168.1.77");
		setting.findViewById(R.id.button_save).performClick();
		waitFor(setting::isFinishing);
		// Saving finishes with result code 1001 and writes the address through JNI, which lanIp
		// reads back.
		assertEquals(1001, shadowOf(setting).getResultCode());
		assertEquals("192.168.1.77", lanIp(FRONT));

		shadowOf(list).receiveResult(intent, 1001, shadowOf(setting).getResultIntent());
		// Receiving 1001 marks the camera as on the LAN, and a further tap then connects it.
		assertEquals(text(R.string.lan), status(list, FRONT));
		tap(list, FRONT);
		waitStatus(list, FRONT, R.string.online);
	}

	private static String lanIp(String sn) {
		// Looks up the camera's address among the devices JNI enumerates; returns null when the
		// serial is not found.
		for (JNI.Device d : JNI.enumDevices())
			if (d.sn.equals(sn))
				return d.ip;
		return null;
	}

	@Test
	public void theOptionsButtonSetsThePushSoundShownCheckedNextTime() throws Exception {
		RemoteListActivity list = open();
		list.findViewById(R.id.options_button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Item 2 is chosen and confirmed. getPushMode(true) then returns 2, and the reopened
		// dialog shows item 2 checked.
		shadowOf(dialog).clickOnItem(2);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, AppConfig.getPushMode(true));
		list.findViewById(R.id.options_button).performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(2, dialog.getListView().getCheckedItemPosition());
		// confirming the dialog unchanged keeps the mode
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, AppConfig.getPushMode(true));
	}

	@Test
	public void theSettingsEntryOfAConnectedCameraOpensItsSettings() throws Exception {
		RemoteListActivity list = open();
		// The offline camera's settings entry only toasts the wait text and starts nothing.
		list.deviceList.getChildAt(row(list, CABIN)).findViewById(R.id.device_item_click).performClick();
		assertEquals(text(R.string.wait), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
		list.deviceList.getChildAt(row(list, FRONT)).findViewById(R.id.device_item_click).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(FRONT, ((Camera) intent.getSerializableExtra("camera")).sn);
		// the renamed camera comes back to the row it was opened from
		shadowOf(list).receiveResult(intent, 70, new Intent().putExtra("camname", "Porch").putExtra("campass", "admin"));
		assertEquals("Porch", ((Camera) list.deviceItems.get(row(list, FRONT))).name);
	}

	@Test
	public void backTwiceClosesEveryConnectionAndLeaves() throws Exception {
		RemoteListActivity list = open();
		// The connection handle is recorded before leaving, so the snapshot attempt after exit can
		// check that the connection is closed.
		int handle = ((Camera) list.deviceItems.get(row(list, FRONT))).connect;
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only toasts and keeps the list open; the second one finishes it.
		assertEquals(text(R.string.back_pressed), ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(list::isFinishing);
		assertTrue(JNI.getSnapshot(handle, new File(cameras.getParent(), "after-exit.jpg").getPath()) != 0);
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void aLoggedOutUserAndTheDemoAccountCannotDelete() throws Exception {
		// Logged out, the delete is refused with a not-logged-in toast before any request is made.
		login("");
		RemoteListActivity list = open();
		delete(list, FRONT);
		assertEquals(text(R.string.message_not_login_delete), ShadowToast.getTextOfLatestToast());
		// the login screen's demo button
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The Wi-Fi network is made the active one, so AppConfig.checkReady can pass before the
		// login screen is used.
		shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		waitFor(() -> AppConfig.checkReady(null));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_image_button).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		delete(list, FRONT);
		assertEquals(text(R.string.message_delete_fail), ShadowToast.getTextOfLatestToast());
		// After the demo login the delete fails locally: the list still holds two cameras and no
		// PostDelRemoteReq reached the server.
		assertEquals(2, list.deviceItems.size());
		assertEquals(0, count(platform, "PostDelRemoteReq"));
	}

	/** Long press on the row, then the menu's delete item. */
	private static void delete(RemoteListActivity list, String sn) {
		// Idles after each step, so the context menu dialog exists before its first item is
		// clicked and the delete has been handed off.
		list.deviceList.showContextMenuForChild(list.deviceList.getChildAt(row(list, sn)));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aFailedDeleteOrRenameLeavesTheCamera() throws Exception {
		RemoteListActivity list = open();
		// With the server stopped, the delete ends with the retry toast, the progress bar hidden
		// and all three cameras kept.
		platform.stop();
		delete(list, FRONT);
		waitFor(() -> list.progressBar.getVisibility() == View.INVISIBLE);
		assertEquals(text(R.string.plz_retry), ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.deviceItems.size());

		// Saving the correct password also fails while the server is down; the bind-fail toast
		// appears and the camera's connect value reads 10.
		tap(list, GARAGE);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.password)).setText(cameraPassword(GARAGE));
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> text(R.string.bind_fail_tip).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(10, ((Camera) list.deviceItems.get(row(list, GARAGE))).connect);
	}

	@Test
	public void withoutTheServerALoggedInUserSeesTheEmptyList() throws Exception {
		// With the server down before the first load, the logged-in user gets no cameras and the
		// empty text is shown.
		platform.stop();
		RemoteListActivity list = open();
		assertEquals(0, list.deviceItems.size());
		assertEquals(View.VISIBLE, list.emptyText.getVisibility());
	}

	@Test
	public void aPullWithinSixteenSecondsOfTheLoadOnlyEndsTheRefresh() throws Exception {
		RemoteListActivity list = open();
		// Called right after the load, within sixteen seconds, so the refresh only ends and no
		// second PostRemoteInfoReq is sent.
		list.onStatusChanged();
		waitFor(() -> !list.refreshing);
		assertEquals(1, count(platform, "PostRemoteInfoReq"));
		assertEquals(text(R.string.pull_refresh), list.statusText.getText().toString());
	}

	@Test
	public void invalidLanAddressesAreRefused() throws Exception {
		Camera camera = new Camera();
		camera.sn = GARAGE;
		LanDeviceNetSettingActivity setting = Robolectric.buildActivity(LanDeviceNetSettingActivity.class,
				new Intent().putExtra("camera", camera)).setup().get();
		// 300 is outside the 0–255 range of an octet, so saving is refused with the
		// illegal-parameters toast and the screen stays open.
		setting.ipAddressEdit.setText("192.168.1.300");
		setting.findViewById(R.id.button_save).performClick();
		assertEquals(text(R.string.toast_lan_net_setting_parameters_illegal), ShadowToast.getTextOfLatestToast());
		assertFalse(setting.isFinishing());
		// choosing DHCP clears and locks the fields
		setting.findViewById(R.id.touch_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		assertEquals(text(R.string.lan_net_setting_ip_mode_dhcp), setting.ipModeEdit.getText().toString());
		assertFalse(setting.ipAddressEdit.isEnabled());
	}
}
