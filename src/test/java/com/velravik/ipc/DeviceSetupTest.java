/*
 * Drives the camera setup screens through Robolectric end to end: adding a camera by serial, LAN
 * search or scanned QR code, confirming TV logins, access-point provisioning and sound-wave Wi-Fi
 * setup. Each test builds activities by hand and moves between them by reading the intent or
 * result the previous screen produced, then feeding it to the next one. setUp starts the platform
 * and push servers, points ServerApi at them, signs in a normal account and fakes a Wi-Fi
 * connection, DHCP lease and scan list. Tests then assert on toasts, started activities and the
 * state recorded by the servers or read back from the camera through JNI.
 */
package com.velravik.ipc;

import static com.velravik.ipc.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.zxing.QRCodeCaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import spider.szc.JNI;
import stubs.PlatformServer;
import stubs.PushServer;

/**
 * Adding and setting up cameras (issue 5) against the camera stand-in (stubs/cameras.json), the
 * platform server stand-in (stubs/platform.xml: 004 is a free camera with password admin123, 005
 * belongs to another account; user@mail.example is the demo account) and the push server stand-in (TV logins).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {
	/**
	 * FREE is the serial the platform file lists as unowned with password admin123; FRONT is the
	 * first camera in the cameras file, the only one left on the LAN by onlyOneCameraOnTheLan.
	 */
	static final String USER = "alice@mail.example", FREE = "VRKIPC000000000004", FRONT = "VRKIPC000000000001";
	private PlatformServer platform;
	private PushServer push;
	/**
	 * Per-test copy of the cameras file; tearDown deletes it, and onlyOneCameraOnTheLan may swap
	 * it for a new file, so the field always names the one to delete.
	 */
	private File cameras;

	@Before
	public void setUp() throws Exception {
		// Working on a temporary copy keeps stubs/cameras.json untouched when a test rewrites the
		// camera list.
		cameras = File.createTempFile("cameras", ".json");
		Files.copy(Paths.get("stubs/cameras.json"), cameras.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The app side finds the camera list through this property, so it must be set before any
		// activity searches the LAN.
		System.setProperty("ipc.cameras", cameras.getPath());
		platform = new PlatformServer(Paths.get("stubs/platform.xml"));
		// start() returns the address each server listens on, and the app sends its API and push
		// requests there.
		ServerApi.apiHost = platform.start();
		push = new PushServer(Paths.get("stubs/push.xml"), 0);
		ServerApi.pushHost = push.start();
		AppConfig.loginMode = "0";
		AppConfig.account = USER;
		AppConfig.password = "alice-pw1";
		RemoteListActivity.lanMode = false;
		// the phone is on the cameras' LAN by Wi-Fi, its address from DHCP
		Context app = RuntimeEnvironment.getApplication();
		// Marks Wi-Fi as the connected network in the shadow ConnectivityManager.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 50 << 24 | 1 << 16 | 168 << 8 | 192;
		dhcp.netmask = 0x00ffffff;
		dhcp.gateway = dhcp.dns1 = dhcp.serverAddress = 1 << 24 | 1 << 16 | 168 << 8 | 192;
		shadowOf(wm).setDhcpInfo(dhcp);
		// The current network, IPCAM-AP, is what AP step 3 shows as its SSID before one is picked
		// from the scan list.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("IPCAM-AP");
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(info).setInetAddress(java.net.InetAddress.getByName("192.168.1.50"));
		shadowOf(wm).setConnectionInfo(info);
		// The only scan result, so item 0 of the access-point chooser in step 3 is HomeNet.
		android.net.wifi.ScanResult home = new android.net.wifi.ScanResult();
		home.SSID = "HomeNet";
		home.capabilities = "[WPA2-PSK-CCMP][ESS]";
		shadowOf(wm).setScanResults(java.util.Collections.singletonList(home));
	}

	@After
	public void tearDown() {
		platform.stop();
		push.stop();
		// Releases the native library state the searches and camera connections set up, so the
		// next test starts fresh.
		JNI.uninit();
		cameras.delete();
		System.clearProperty("ipc.cameras");
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Waits until some toast has been shown and returns its text.
	 */
	private static String toast() throws InterruptedException {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		String t = ShadowToast.getTextOfLatestToast();
		// Resetting makes the next call wait for a new toast instead of returning this one again.
		ShadowToast.reset();
		return t;
	}

	/**
	 * Waits for the activity to start another one and returns that intent, taking it off the
	 * queue.
	 */
	private static Intent started(Activity activity) throws InterruptedException {
		// peek only checks without consuming, so the intent is still there for the get below.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/**
	 * Clicks OK on the most recently shown dialog.
	 */
	private static void clickPositive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work the click posted to the main thread before the test asserts on its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the scanner as its caller does, lets the surface appear and returns the opened camera. */
	private static Camera scanner(QRCodeCaptureActivity capture) {
		// The activity registers its SurfaceHolder callbacks during setup; calling surfaceCreated
		// on them by hand triggers the code that opens the camera.
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) preview.getHolder();
		// The loop goes over a copy, so a callback that adds or removes callbacks during
		// surfaceCreated does not upset the iteration.
		for (SurfaceHolder.Callback cb : new java.util.ArrayList<>(holder.getCallbacks()))
			cb.surfaceCreated(holder);
		// The activity keeps the opened camera in a private field named camera, read here by
		// reflection.
		return ReflectionHelpers.getField(capture, "camera");
	}

	/** An NV21 preview frame of the camera's preview size, showing the text as a QR code (or blank). */
	private static byte[] frame(Camera camera, String text) throws Exception {
		// Builds the frame at the preview size the scanner configured, so the decoder sees the
		// dimensions it expects.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 is a full-resolution luminance plane followed by interleaved chroma at half
		// resolution both ways, w*h*3/2 bytes in all; for 640x480 that is 460800.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// Every byte starts as mid-grey 200, which is also the blank frame returned when text is
		// null.
		java.util.Arrays.fill(nv21, (byte) 200);
		if (text != null) {
			// The code is encoded as a square as tall as the preview and written into the
			// luminance plane only, dark modules as 20 and light as 235.
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
			// Centres the square horizontally; for 640x480 left is (640-480)/2 = 80. This needs a
			// preview at least as wide as it is tall.
			int left = (size.width - m.getWidth()) / 2;
			for (int y = 0; y < m.getHeight(); y++)
				for (int x = 0; x < m.getWidth(); x++)
					nv21[y * size.width + left + x] = (byte) (m.get(x, y) ? 20 : 235);
		}
		return nv21;
	}

	// ---------------------------------------------------------------- add by serial, LAN search, QR

	@Test
	public void addingByASerialRegistersItAndTheListShowsIt() throws Exception {
		// setup() runs the activity through create, start and resume.
		RemoteListActivity list = Robolectric.buildActivity(RemoteListActivity.class).setup().get();
		// The device list adapter is created asynchronously, so the add button is pressed only
		// once it exists.
		waitFor(() -> list.deviceAdapter != null);
		list.findViewById(R.id.add_cam_button).performClick();
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, open).setup().get();
		type(add, R.id.sn_input, FREE);
		type(add, R.id.name_input, "Shop");
		type(add, R.id.password_input, "admin123");
		add.findViewById(R.id.add_button).performClick();
		assertEquals(text(R.string.registered_now), toast());
		assertEquals(USER, platform.ownerOf(FREE));
		// The result code 20 is the same value handed back to the list screen below.
		assertEquals(20, shadowOf(add).getResultCode());
		assertTrue(add.isFinishing());
		// Feeds the add screen's result back to the list, as the system would after the add screen
		// finishes.
		shadowOf(list).receiveResult(open, 20, shadowOf(add).getResultIntent());
		// The newly registered camera is expected as the last list item.
		com.velravik.ipc.push2.Camera camera = (com.velravik.ipc.push2.Camera) list.deviceItems.get(list.deviceItems.size() - 1);
		assertEquals(FREE, camera.sn);
		assertEquals("Shop", camera.name);
	}

	@Test
	public void addingRefusesShortSerialsWrongPasswordsAndCamerasOfOtherAccounts() throws Exception {
		AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
		// Each row is serial, password and the expected toast: a serial shorter than 18
		// characters, the wrong password, a camera owned by another account, and a serial the
		// platform does not know.
		String[][] tries = {
				{ "VRKIPC0004", "admin123", text(R.string.sn_length_not_18) },
				{ FREE, "wrong", text(R.string.input_operpassword_wrong) },
				{ "VRKIPC000000000005", "admin", text(R.string.input_user_wrong_haveuser) },
				{ "VRKIPC000000000099", "admin", text(R.string.register_fail) } };
		// The same activity is reused for every try, which also shows that a failed attempt leaves
		// it open.
		for (String[] t : tries) {
			type(add, R.id.sn_input, t[0]);
			type(add, R.id.password_input, t[1]);
			add.findViewById(R.id.add_button).performClick();
			assertEquals(t[2], toast());
		}
		// the demo account adds no cameras
		AppConfig.account = "user@mail.example";
		// The demo account is refused even with a free serial and the right password.
		type(add, R.id.sn_input, FREE);
		type(add, R.id.password_input, "admin123");
		add.findViewById(R.id.add_button).performClick();
		assertEquals(text(R.string.not_signin), toast());
		assertFalse(add.isFinishing());
		assertNull(platform.ownerOf(FREE));
		// Five clicks were made but only three requests arrived: the length check and the
		// demo-account check refuse before contacting the server, while the other three tries each
		// send one activation request.
		assertEquals(3, java.util.Collections.frequency(platform.requests(), "PostActiveServerReq"));
	}

	@Test
	public void lanSearchListsTheCamerasAndPickingOneFillsTheSerial() throws Exception {
		AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
		add.findViewById(R.id.search_button).performClick();
		ListView list = (ListView) add.findViewById(R.id.device_list);
		// The search runs in the background; the list is shown and filled only once it completes.
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 0);
		// The list should hold exactly the devices the native search reports.
		assertEquals(JNI.enumDevices().length, list.getCount());
		// Picking an entry copies that camera's serial into the serial field.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(((com.velravik.ipc.push2.Camera) list.getItemAtPosition(0)).sn,
				((EditText) add.findViewById(R.id.sn_input)).getText().toString());
	}

	@Test
	public void aScannedQrCodeFillsInTheSerial() throws Exception {
		AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
		add.findViewById(R.id.qr_button).performClick();
		Intent open = shadowOf(add).getNextStartedActivityForResult().intent;
		// The add screen opens the scanner with type 0; the TV login test opens it with type 1.
		assertEquals(0, open.getIntExtra("type", -1));
		QRCodeCaptureActivity capture = Robolectric.buildActivity(QRCodeCaptureActivity.class, open).setup().get();
		Camera camera = scanner(capture);
		// a frame without a code is passed over and the next one is waited for
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		// A frame without a code leaves the scanner open.
		assertFalse(capture.isFinishing());
		// A frame holding the serial ends the scan and hands the text back as the activity result.
		shadowOf(camera).invokePreviewCallback(frame(camera, FREE));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		shadowOf(add).receiveResult(open, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals(FREE, ((EditText) add.findViewById(R.id.sn_input)).getText().toString());
	}

	// ---------------------------------------------------------------- TV login by QR

	@Test
	public void aTvLoginCodeScannedFromMoreIsConfirmedAtThePushServer() throws Exception {
		String guid = push.newTvLogin();
		// With type 1 the scanner opens the confirm screen with the decoded text rather than
		// returning a result to a caller.
		Intent open = new Intent().putExtra("type", 1);
		QRCodeCaptureActivity capture = Robolectric.buildActivity(QRCodeCaptureActivity.class, open).setup().get();
		Camera camera = scanner(capture);
		// qrText builds the code text the push server expects for the login it just created.
		shadowOf(camera).invokePreviewCallback(frame(camera, PushServer.qrText(guid)));
		Intent next = shadowOf(capture).getNextStartedActivity();
		assertEquals(ConfirmQRCodeActivity.class.getName(), next.getComponent().getClassName());

		ConfirmQRCodeActivity confirm = Robolectric.buildActivity(ConfirmQRCodeActivity.class, next).setup().get();
		// The scan-done view is visible only when the code was accepted as a TV login.
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.shipin_scan_done).getVisibility());
		confirm.findViewById(R.id.shipin_scan_tonguo).performClick();
		assertEquals(text(R.string.more_login_iptv_ok), toast());
		assertTrue(confirm.isFinishing());
		assertEquals(USER, push.tvLoginUser(guid));
	}

	@Test
	public void malformedOrForeignCodesAreRefusedWithoutARequest() throws Exception {
		// Three codes that are not valid TV logins: no key:value pairs, plain text, and a login
		// for a different product.
		String[] codes = { "product,action", "just text", "product:other,action:login,token:" + java.util.UUID.randomUUID() };
		for (String code : codes) {
			Intent open = new Intent().putExtra("code", code);
			ConfirmQRCodeActivity confirm = Robolectric.buildActivity(ConfirmQRCodeActivity.class, open).setup().get();
			// A rejected code leaves the done view hidden, and pressing the button just closes the
			// screen.
			assertEquals(View.INVISIBLE, confirm.findViewById(R.id.shipin_scan_done).getVisibility());
			confirm.findViewById(R.id.shipin_scan_tonguo).performClick();
			assertTrue(confirm.isFinishing());
		}
		// a code the server does not know is refused by it
		Intent open = new Intent().putExtra("code", PushServer.qrText(java.util.UUID.randomUUID().toString()));
		// A well-formed code with a guid the push server never issued.
		ConfirmQRCodeActivity confirm = Robolectric.buildActivity(ConfirmQRCodeActivity.class, open).setup().get();
		confirm.findViewById(R.id.shipin_scan_tonguo).performClick();
		assertEquals(text(R.string.more_login_iptv_fail), toast());
		assertFalse(confirm.isFinishing());
		// Exactly one push request shows that only the well-formed code reached the server and the
		// three rejected codes sent nothing.
		assertEquals(1, push.requests().size());
	}

	// ---------------------------------------------------------------- AP mode

	/** Keeps only the first camera of the stand-in data on the LAN. */
	private void onlyOneCameraOnTheLan() throws Exception {
		// Marks every camera except index 0 as off the LAN, so a search finds FRONT alone; call it
		// before any search starts.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(cameras.toPath()), StandardCharsets.UTF_8));
		JSONArray list = data.getJSONArray("cameras");
		for (int i = 1; i < list.length(); i++)
			list.getJSONObject(i).put("lan", false);
		cameras.delete();
		// Writes the changed list to a new temporary file and repoints the property at it; the
		// field is updated too, so tearDown deletes this file.
		cameras = File.createTempFile("cameras", ".json");
		Files.write(cameras.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("ipc.cameras", cameras.getPath());
	}

	/**
	 * Builds AP step 2 and delivers the Wi-Fi connected broadcast that the activity waits for
	 * before it searches.
	 */
	private static ApStep2Activity apStep2() {
		ApStep2Activity step2 = Robolectric.buildActivity(ApStep2Activity.class).setup().get();
		NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		step2.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
		// Lets the registered receiver run before the activity is handed back.
		shadowOf(Looper.getMainLooper()).idle();
		return step2;
	}

	@Test
	public void apModeConnectsTheOneCameraFoundAndSendsItTheWifi() throws Exception {
		AppConfig.account = "";
		onlyOneCameraOnTheLan();
		ApStep1Activity step1 = Robolectric.buildActivity(ApStep1Activity.class).setup().get();
		// Step 1 only moves on to step 2.
		step1.findViewById(R.id.next_button).performClick();
		assertEquals(ApStep2Activity.class.getName(), shadowOf(step1).getNextStartedActivity().getComponent().getClassName());

		ApStep2Activity step2 = apStep2();
		step2.okButton.performClick();
		// Confirms the dialog step 2 shows before it searches and connects.
		clickPositive();
		// With one camera found, step 2 starts step 3 and passes the camera, with its connection,
		// as the camera extra.
		Intent next = started(step2);
		com.velravik.ipc.push2.Camera camera = (com.velravik.ipc.push2.Camera) next.getSerializableExtra("camera");
		assertEquals(FRONT, camera.sn);
		assertTrue(camera.connect > 10000);

		ApStep3Activity step3 = Robolectric.buildActivity(ApStep3Activity.class, next).setup().get();
		// The SSID field starts with the network the phone is on now, IPCAM-AP from setUp.
		assertEquals("IPCAM-AP", step3.ssidInput.getText().toString());
		step3.findViewById(R.id.ap_step3_choose_ap).performClick();
		// Item 0 of the chooser is the single scan result from setUp, HomeNet.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("HomeNet", step3.ssidInput.getText().toString());
		type(step3, R.id.ap_step3_key, "home-secret");
		type(step3, R.id.ap_step3_confirm_key, "home-secret");
		step3.findViewById(R.id.ap_step3_connect).performClick();
		assertEquals(ApStep4Activity.class.getName(), started(step3).getComponent().getClassName());
		// the camera reboots into the given Wi-Fi and reads it back to the next connection
		JNI.WifiCfg wifi = JNI.getWifi(JNI.NewcreateConn(camera.server, FRONT, "admin", "admin", 1));
		assertEquals("HomeNet", wifi.essid);
		assertEquals("home-secret", wifi.password);
		assertEquals(6, wifi.encType);

		ApStep4Activity step4 = Robolectric.buildActivity(ApStep4Activity.class).setup().get();
		step4.findViewById(R.id.ap_step4_help).performClick();
		clickPositive();
		// Confirming the step 4 help dialog closes all four AP screens.
		assertTrue(step1.isFinishing() && step2.isFinishing() && step3.isFinishing() && step4.isFinishing());
		// The application's activity count drops to zero once the whole flow has closed.
		assertEquals(0, App.getInstance().getActivityCount());
	}

	@Test
	public void apStep4OnAStaticPhoneSurvivesBeingRecreated() throws Exception {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wm.getDhcpInfo();
		dhcp.serverAddress = 0; // the phone's address is static
		shadowOf(wm).setDhcpInfo(dhcp);
		// Only FRONT is left on the LAN, so step 2 connects to it and moves on.
		onlyOneCameraOnTheLan();
		ApStep2Activity step2 = apStep2();
		step2.okButton.performClick();
		clickPositive();
		ApStep3Activity step3 = Robolectric.buildActivity(ApStep3Activity.class, started(step2)).setup().get();
		// With no DHCP server, step 3 starts with the phone's own address filled in.
		assertEquals("192.168.1.50", step3.ipInput.getText().toString());
		type(step3, R.id.ap_step3_key, "home-secret");
		type(step3, R.id.ap_step3_confirm_key, "home-secret");
		step3.findViewById(R.id.ap_step3_connect).performClick();
		// The step 4 controller is kept so the activity can be recreated below.
		ActivityController<ApStep4Activity> step4 = Robolectric.buildActivity(ApStep4Activity.class, started(step3)).setup();
		// a rotation: step 3's values were taken by the first onCreate
		step4.recreate();
		// The set_ip title shows that the recreated step 4 still knows a static address was
		// chosen.
		assertEquals(text(R.string.set_ip), ((TextView) step4.get().findViewById(R.id.ap_step_title)).getText().toString());
	}

	@Test
	public void apStep2NeedsWifiAndExactlyOneCamera() throws Exception {
		ApStep2Activity step2 = Robolectric.buildActivity(ApStep2Activity.class).setup().get();
		// Built without the connected broadcast, step 2 refuses even though setUp reports Wi-Fi as
		// connected.
		step2.okButton.performClick();
		assertEquals(text(R.string.wifi_not_connected), toast());
		// After the broadcast, every camera in the file is still on the LAN, so more than one is
		// found.
		step2 = apStep2();
		step2.okButton.performClick();
		clickPositive();
		// With more than one camera found, step 2 shows this toast and starts no further screen.
		assertEquals(text(R.string.too_many_cellular), toast());
		assertNull(shadowOf(step2).getNextStartedActivity());
	}

	@Test
	public void apStep3ChecksTheKeyConfirmationAndAStaticAddress() throws Exception {
		com.velravik.ipc.push2.Camera camera = new com.velravik.ipc.push2.Camera();
		ApStep3Activity step3 = Robolectric.buildActivity(ApStep3Activity.class, new Intent().putExtra("camera", camera)).setup().get();
		type(step3, R.id.ap_step3_key, "home-secret");
		// The confirmation differs by one trailing character.
		type(step3, R.id.ap_step3_confirm_key, "home-secrets");
		step3.findViewById(R.id.ap_step3_connect).performClick();
		assertEquals(text(R.string.confirm_key_error), toast());

		step3.findViewById(R.id.ap_step3_mode).performClick();
		// Item 0 of the IP mode dialog turns on the static address row.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(View.VISIBLE, step3.findViewById(R.id.ap_step3_ip_row).getVisibility());
		type(step3, R.id.ap_step3_confirm_key, "home-secret");
		// The last octet 300 is out of the 0 to 255 range, so the address is refused and step 4 is
		// never started.
		type(step3, R.id.ap_step3_ip, "192.168.1.300");
		step3.findViewById(R.id.ap_step3_connect).performClick();
		assertEquals(text(R.string.ip_error), toast());
		assertNull(shadowOf(step3).getNextStartedActivity());
	}

	// ---------------------------------------------------------------- sound-wave setup

	@Test
	public void soundSetupPlaysTheToneFileAndTheEndClosesTheFlow() throws Exception {
		SoundIntelligentActivity intro = Robolectric.buildActivity(SoundIntelligentActivity.class).setup().get();
		intro.findViewById(R.id.llStartConnctNet).performClick();
		Intent next = shadowOf(intro).getNextStartedActivity();
		SoundNetSettingActivity setting = Robolectric.buildActivity(SoundNetSettingActivity.class, next).setup().get();
		type(setting, R.id.ssid_edit, "HomeNet");
		type(setting, R.id.password_edit, "home-secret");
		type(setting, R.id.confirm_password_edit, "home-secret");
		setting.findViewById(R.id.confirm_button).performClick();
		next = shadowOf(setting).getNextStartedActivity();
		assertNotNull(next.getByteArrayExtra("pcmData"));

		SoundNetSendActivity send = Robolectric.buildActivity(SoundNetSendActivity.class, next).setup().get();
		File wav = new File(send.getCacheDir(), "sound.wav");
		// Registers the tone file's path with ShadowMediaPlayer, as 2000 ms of media with no
		// preparation delay; it must be done before the click, since the player is handed this
		// path then.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		// Sending writes the tone file and starts playback; done stays disabled until that
		// finishes.
		send.sendButton.performClick();
		assertFalse(send.doneButton.isEnabled());
		// Done is enabled only after the file has been written and the player started.
		waitFor(() -> send.doneButton.isEnabled());
		// the tone file is written and handed to the player
		assertArrayEquals(next.getByteArrayExtra("pcmData"), Files.readAllBytes(wav.toPath()));
		// The activity keeps the player in a field, and its shadow reports STARTED once playback
		// began.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(send.mediaPlayer).getState());
		assertEquals(View.VISIBLE, send.doneButton.getVisibility());
		send.doneButton.performClick();
		assertEquals(SoundNetSendEndActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
		// Going to the end screen closes the intro, settings and send screens.
		assertTrue(intro.isFinishing() && setting.isFinishing() && send.isFinishing());
	}

	@Test
	public void soundSetupChecksThePasswordAndTheStaticAddresses() throws Exception {
		SoundNetSettingActivity setting = Robolectric.buildActivity(SoundNetSettingActivity.class).setup().get();
		type(setting, R.id.ssid_edit, "HomeNet");
		type(setting, R.id.password_edit, "home-secret");
		// The confirmation differs from the password by a trailing 2.
		type(setting, R.id.confirm_password_edit, "home-secret2");
		setting.findViewById(R.id.confirm_button).performClick();
		assertEquals(text(R.string.sound_setting_password_error), toast());

		// the IP mode dialog: item 0 shows the static address fields
		setting.findViewById(R.id.encryption_row).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(View.VISIBLE, setting.findViewById(R.id.ip_row).getVisibility());
		type(setting, R.id.confirm_password_edit, "home-secret");
		// The octet 01 has a leading zero, so the address is refused even though every value is
		// within 0 to 255.
		type(setting, R.id.ip_edit, "192.168.01.7");
		setting.findViewById(R.id.confirm_button).performClick();
		assertEquals(text(R.string.invalid_value), toast());
		assertNull(shadowOf(setting).getNextStartedActivity());
	}

	/** Reads the tone file back symbol by symbol (80 samples: 4 periods of 800 Hz = 0, 6 of 1200 Hz = 1). */
	private static byte[] decodeTones(byte[] wav) {
		// Skips the 44-byte WAV header and joins each little-endian byte pair into a signed 16-bit
		// sample.
		short[] s = new short[(wav.length - 44) / 2];
		for (int i = 0; i < s.length; i++)
			s[i] = (short) (wav[44 + 2 * i] & 0xff | wav[45 + 2 * i] << 8);
		// Decoding starts at sample 200; samples before that are not read.
		int pos = 200;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int length = -1;
		// The first byte decoded is the frame length; bytes are then read until that many have
		// been collected, so a length of 0 returns an empty array.
		while (length < 0 || out.size() < length) {
			int value = 0, ones = 0;
			// Each byte takes nine 80-sample symbols: eight data bits, most significant first,
			// then a parity bit.
			for (int bit = 0; bit < 9; bit++, pos += 80) {
				int crossings = 0;
				// Counts sign changes between neighbouring samples within the symbol.
				for (int i = pos + 1; i < pos + 80; i++)
					if ((s[i - 1] < 0) != (s[i] < 0))
						crossings++;
				// At 16000 samples per second, 80 samples are 5 ms: 800 Hz gives 4 periods, about
				// 8 crossings, and 1200 Hz gives 6 periods, about 12, so more than 9 reads as 1.
				int b = crossings > 9 ? 1 : 0;
				if (bit < 8) {
					value = value << 1 | b;
					ones += b;
				} else {
					// The ninth bit must equal the number of ones mod 2, so each 9-bit symbol
					// group holds an even number of ones.
					assertEquals("parity", ones & 1, b);
				}
			}
			// The first value read is taken as the length and is not part of the returned frame.
			if (length < 0)
				length = value;
			else
				out.write(value);
		}
		return out.toByteArray();
	}

	@Test
	public void theToneFileCarriesTheWifiFrameWithItsCrc() throws Exception {
		SoundNetSettingActivity setting = Robolectric.buildActivity(SoundNetSettingActivity.class).setup().get();
		// Set directly so the expected frame can check that this value appears as its second byte.
		setting.securityType = 6;
		type(setting, R.id.ssid_edit, "HomeNet");
		type(setting, R.id.password_edit, "home-secret");
		type(setting, R.id.confirm_password_edit, "home-secret");
		setting.findViewById(R.id.confirm_button).performClick();
		byte[] wav = shadowOf(setting).getNextStartedActivity().getByteArrayExtra("pcmData");
		assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
		assertEquals("WAVE", new String(wav, 8, 4, StandardCharsets.US_ASCII));
		// Bytes 24 and 25 are the low half of the header's little-endian sample rate, and 16000
		// must fit there.
		assertEquals(16000, wav[24] & 0xff | (wav[25] & 0xff) << 8);

		// The tones must decode to 1, the security type, the SSID length and bytes, the password
		// length and bytes, and then the CRC.
		byte[] frame = decodeTones(wav);
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.write(1);
		expected.write(6);
		expected.write(7);
		expected.write("HomeNet".getBytes(StandardCharsets.US_ASCII));
		expected.write(11);
		expected.write("home-secret".getBytes(StandardCharsets.US_ASCII));
		byte[] body = expected.toByteArray();
		// The CRC covers every byte of the frame before it.
		byte[] crc = JNI.calcCRC16(body, body.length);
		// The CRC goes into the frame as crc[1] followed by crc[0], the reverse of the returned
		// array's order.
		expected.write(crc[1]);
		expected.write(crc[0]);
		assertArrayEquals(expected.toByteArray(), frame);
	}
}
