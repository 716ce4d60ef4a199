/*
 * Tests the cloud tab, applying for space, activating a camera, the recordings list and player,
 * and the per-camera storage service setting against loopback platform and cloud file servers
 * loaded from stubs. setUp starts the servers, points ServerApi and CloudFileApi at them, marks
 * external storage mounted, sets the logged-in account and registers three cameras in the
 * DeviceConnectionManager singleton. tearDown stops the servers and clears that singleton and the
 * account, so static state does not carry into the next test. Each test builds an activity with
 * Robolectric and polls with waitFor until asynchronous loads reach the views. It then checks list
 * rows, dialogs, toasts and the requests the servers recorded.
 */
package com.velravik.ipc;

import static com.velravik.ipc.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velravik.ipc.cloud.CloudFileApi;
import com.velravik.ipc.cloud.model.CloudFile;
import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.ImageCache;
import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.push2.Camera;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.Servers;

/**
 * The cloud tab and the camera's cloud-service setting (issue 11) against the platform server and
 * cloud file store stand-ins (stubs/platform.xml: user@mail.example with 5 GB, Front door open,
 * Garage not open, Cabin shared by alice; stubs/cloudfiles.xml: Front door's recordings).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CloudStorageTest {
	/**
	 * The account whose storage and camera records the platform data holds; most tests run logged
	 * in as it.
	 */
	static final String USER = "user@mail.example";
	/**
	 * Serial numbers shared with the server data; row lookups and server checks compare against
	 * them.
	 */
	static final String FRONT = "VRKIPC000000000001", GARAGE = "VRKIPC000000000002", CABIN = "VRKIPC000000000003";
	private Servers servers;

	@Before
	public void setUp() throws Exception {
		// A fresh pair of servers per test, so state changed by one test (opened cameras, deleted
		// files) does not reach the next.
		servers = Servers.startAll(Paths.get("stubs"), 0);
		ServerApi.apiHost = servers.apiHost;
		CloudFileApi.restUrl = servers.cloudUrl;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppConfig.account = USER;
		// Cleared before each test, so thumbnail checks build their path through
		// ImageCache.getBasePath() rather than a value left by an earlier test.
		ImageCache.basePath = null;
		// the cameras the device list loaded for the account
		DeviceConnectionManager.getInstance().clear();
		camera(FRONT, "Front door");
		camera(GARAGE, "Garage");
		camera(CABIN, "Cabin");
	}

	@After
	public void tearDown() {
		// The empty account set here is the logged-out state that the first rules test relies on.
		servers.stopAll();
		DeviceConnectionManager.getInstance().clear();
		AppConfig.account = "";
	}

	/**
	 * Registers a bare camera in the shared manager with connect set to 20001 and returns it, so
	 * callers can set further fields on the same registered object.
	 */
	private static Camera camera(String sn, String name) {
		Camera camera = new Camera();
		camera.sn = sn;
		camera.name = name;
		camera.connect = 20001;
		DeviceConnectionManager.getInstance().addDevice(camera);
		return camera;
	}

	private static String text(int id, Object... args) {
		// Formats a string resource with the given arguments through the application context, so
		// expectations follow the app's own resources.
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/**
	 * getChildAt indexes only the visible children, so the adapter position is offset by the first
	 * visible one. For example, position 3 with first visible position 2 reads child 1.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the latest toast equals the formatted resource text; it fails only through
	 * waitFor's timeout.
	 */
	private static void toast(int id, Object... args) throws InterruptedException {
		waitFor(() -> text(id, args).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Casts the latest dialog, so a test calling this after a non-AlertDialog would fail with
	 * ClassCastException.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** A camera as the cloud list hands it on: with the storage token the platform issued. */
	private Camera openCamera(String sn) {
		// Always named "Front door" whatever the serial. It is re-registered in the manager, and
		// its storageToken comes from the cloud server's grant for that serial, as the list
		// screens need.
		Camera camera = camera(sn, "Front door");
		camera.open = true;
		camera.storageToken = servers.cloud.grant(sn);
		return camera;
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void theCloudTabListsTheOpenCamerasWithTheirUsedSpace() throws Exception {
		CloudStorageActivity tab = Robolectric.buildActivity(CloudStorageActivity.class).setup().get();
		// The regex requires "0.0" followed by a digit from 1 to 9, so a row still showing a zero
		// or placeholder size does not satisfy the wait; only a size fetched from the store does.
		waitFor(() -> tab.listView.getAdapter() != null && tab.listView.getChildCount() > 0
				&& row(tab.listView, 0, R.id.record_size_text).matches(".*0\\.0[1-9] MB"));
		// Three cameras are registered but only one row appears, because only the open camera is
		// listed.
		assertEquals(1, tab.listView.getAdapter().getCount());
		assertEquals("Front door", row(tab.listView, 0, R.id.cam_name_text));
		assertEquals(FRONT, row(tab.listView, 0, R.id.cam_uid_text));
		// Confirms that the size shown came from a getattr request to the file store.
		assertTrue(servers.cloud.requests().contains("nsp.vfs.getattr"));
		// a row opens the camera's recordings
		tab.listView.performItemClick(tab.listView.getChildAt(0), 0, 0);
		// getNextStartedActivity consumes the intent, so each started screen is asserted once.
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(CloudFileListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(FRONT, ((Camera) next.getSerializableExtra("camera")).sn);
	}

	@Test
	public void theCloudSettingButtonOffersApplyingAndActivating() throws Exception {
		CloudStorageActivity tab = Robolectric.buildActivity(CloudStorageActivity.class).setup().get();
		waitFor(() -> tab.listView.getAdapter() != null);
		tab.findViewById(R.id.btn_cloud_setting).performClick();
		// The setting button shows a two-item choice: item 0 leads to the space application, item
		// 1 to camera activation.
		ShadowAlertDialog choice = shadowOf(dialog());
		assertEquals(text(R.string.storage_service), choice.getItems()[0].toString());
		assertEquals(text(R.string.cloud_service), choice.getItems()[1].toString());
		choice.clickOnItem(0);
		assertEquals(CloudStorageApplyActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		// The dialog is opened a second time because choosing an item dismissed the first one.
		tab.findViewById(R.id.btn_cloud_setting).performClick();
		shadowOf(dialog()).clickOnItem(1);
		assertEquals(CloudStorageDeviceApplyActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void applyingForSpaceAddsItAndOffersActivation() throws Exception {
		CloudStorageApplyActivity apply = Robolectric.buildActivity(CloudStorageApplyActivity.class).setup().get();
		// The size text is loaded asynchronously from the platform (5 GB). The period defaults to
		// 12, and submit stays disabled until a size is chosen.
		waitFor(() -> "5 GB".equals(apply.sizeText.getText().toString()));
		assertEquals("12", apply.periodInput.getText().toString());
		assertFalse(apply.submitButton.isEnabled());
		apply.sizeInput.performClick();
		SeekBar seekBar = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_size);
		// setProgress updates the dialog's label at once, but the input field only changes in
		// onStopTrackingTouch, which a programmatic setProgress does not fire, so the listener is
		// called directly.
		seekBar.setProgress(3);
		assertEquals("3 GB", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_size)).getText().toString());
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		assertEquals("3", apply.sizeInput.getText().toString());
		apply.submitButton.performClick();
		// After submitting 3 GB the total shown becomes 8 GB, that is the 5 GB held plus the 3 GB
		// added.
		waitFor(() -> "8 GB".equals(apply.sizeText.getText().toString()));
		AlertDialog offer = dialog();
		// The offer's message is formatted with the new total of 8.
		assertEquals(text(R.string.cloud_storage_apply_setting_msg, 8), shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive button posted before the started activity is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CloudStorageDeviceApplyActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
		// The apply screen finishes itself after handing over to activation.
		assertTrue(apply.isFinishing());
	}

	@Test
	public void activatingACameraAfterConfirmation() throws Exception {
		CloudStorageDeviceApplyActivity activate = Robolectric.buildActivity(CloudStorageDeviceApplyActivity.class).setup().get();
		// One row per registered camera, three in all.
		waitFor(() -> activate.deviceList.getAdapter() != null && activate.deviceList.getChildCount() == 3);
		// The header is formatted with the account's 5 GB total.
		assertEquals(text(R.string.cloud_storage_device_all_space, 5), activate.headerText.getText().toString());
		// the open camera comes first
		assertEquals(FRONT, row(activate.deviceList, 0, R.id.tv_cloud_storage_camera_item_sn));
		assertEquals(GARAGE, row(activate.deviceList, 1, R.id.tv_cloud_storage_camera_item_sn));
		// A camera without cloud storage shows the not-open label in its size column.
		assertEquals(text(R.string.cloud_storage_device_not_open), row(activate.deviceList, 1, R.id.tv_cloud_storage_camera_item_size));
		int garage = 1;
		// Garage sits at position 1, and tapping it first asks for confirmation.
		activate.deviceList.performItemClick(activate.deviceList.getChildAt(garage), garage, garage);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast(R.string.cloud_storage_device_open_success);
		// The activation is checked both on the server and on the camera object in the shared
		// manager, and the row then shows the opened label.
		assertTrue(servers.platform.cloudOpen(GARAGE));
		assertTrue(DeviceConnectionManager.getInstance().getDevice(GARAGE).open);
		assertEquals(text(R.string.cloud_storage_device_opened), row(activate.deviceList, garage, R.id.tv_cloud_storage_camera_item_size));
	}

	@Test
	public void browsingACamerasRecordingsAndDeletingOne() throws Exception {
		// The list screen reads the camera from the "camera" extra; openCamera supplies the
		// storage token.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudFileListActivity.class).putExtra("camera", openCamera(FRONT));
		CloudFileListActivity files = Robolectric.buildActivity(CloudFileListActivity.class, intent).setup().get();
		// Two rows are expected in the first tab shown when the screen opens.
		waitFor(() -> files.fileListView.getAdapter() != null && files.fileListView.getChildCount() == 2);
		assertEquals("20240307_120000.mp4", row(files.fileListView, 0, R.id.name));
		// File sizes are shown with two decimals and no space before MB.
		assertEquals("0.01MB", row(files.fileListView, 0, R.id.size));
		// thumbnails come from the paired .jpg files
		CloudFile first = (CloudFile) files.cloudFiles.get(0);
		// A thumbnail is cached under the Cache directory with the file's backup name.
		waitFor(() -> new File(ImageCache.getBasePath() + "Cache", first.getBackupName()).isFile());
		// the normal tab
		files.findViewById(R.id.cloud_list_event).performClick();
		// The name prefix check makes sure the rows belong to the normal tab and not stale rows
		// from the first tab.
		waitFor(() -> files.fileListView.getAdapter() != null && files.eventFiles != null && files.fileListView.getChildCount() == 2
				&& row(files.fileListView, 0, R.id.name).startsWith("20240307_0"));
		// a long press deletes one after confirmation
		files.fileListView.getOnItemLongClickListener().onItemLongClick(files.fileListView, files.fileListView.getChildAt(0), 0, 0);
		assertEquals(text(R.string.delete_file_confirm_message), shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast(R.string.tip_delete_file_success);
		// The local list drops the deleted entry, and the server no longer holds its path.
		assertEquals(1, files.eventFiles.size());
		assertFalse(servers.cloud.paths(FRONT).contains("/ch_0/normal/20240307_000000.mp4"));
		// a tap opens the player with that file
		files.fileListView.performItemClick(files.fileListView.getChildAt(0), 0, 0);
		Intent play = shadowOf(files).getNextStartedActivity();
		assertEquals(CloudFilePlayActivity.class.getName(), play.getComponent().getClassName());
		// After the deletion the remaining normal recording sits at row 0 and is the one passed to
		// the player in the "file" extra.
		assertEquals("20240307_010000.mp4", ((CloudFile) play.getSerializableExtra("file")).getName());
	}

	@Test
	public void aStoreWhoseCertificateNamesAnotherHostIsRefused() throws Exception {
		// stubs/hosts points other-host.example at the store, whose certificate names 127.0.0.1 and localhost
		CloudFileApi.restUrl = servers.cloudUrl.replace("127.0.0.1", "other-host.example");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudFileListActivity.class).putExtra("camera", openCamera(FRONT));
		CloudFileListActivity files = Robolectric.buildActivity(CloudFileListActivity.class, intent).setup().get();
		waitFor(() -> files.fileListView.getAdapter() != null);
		// The hostname check fails before any request is recorded, so the list ends up empty and
		// the store's log stays empty.
		assertEquals(0, files.fileListView.getAdapter().getCount());
		assertTrue(servers.cloud.requests().isEmpty());
	}

	@Test
	public void playingARecordingWithTapAndDoubleTap() throws Exception {
		// Lists the recordings directly through the API with a freshly granted token, without
		// going through a list screen.
		List<CloudFile> list = CloudFileApi.listFiles(servers.cloud.grant(FRONT), "/ch_0/alarm");
		CloudFile file = list.get(0);
		// A 6000 ms duration with no preparation delay; registering it by the file's URL lets the
		// shadow player prepare that data source.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(6000, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getUrl()), info);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudFilePlayActivity.class).putExtra("file", file);
		CloudFilePlayActivity play = Robolectric.buildActivity(CloudFilePlayActivity.class, intent).setup().get();
		SurfaceHolder holder = play.surfaceHolder;
		// Robolectric does not create a real surface, so the fake holder's callbacks are invoked
		// by hand. Playback only begins once surfaceCreated has run.
		for (SurfaceHolder.Callback callback : shadowOf(play.surfaceView).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(holder);
		ShadowMediaPlayer player = shadowOf(play.mediaPlayer);
		assertEquals(DataSource.toDataSource(file.getUrl()), player.getDataSource());
		// the host's player reports no picture size: give it the recording's
		ReflectionHelpers.setField(player, "videoWidth", 1280);
		ReflectionHelpers.setField(player, "videoHeight", 720);
		// Idling completes the asynchronous prepare, after which playback and the controller are
		// showing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(play.mediaPlayer.isPlaying());
		assertTrue(play.mediaController.isShowing());
		// one tap hides the controls, a second tap right after switches to the video's aspect ratio
		play.surfaceView.performClick();
		assertFalse(play.mediaController.isShowing());
		play.surfaceView.performClick();
		// The width follows the video's 16:9 ratio at the current height; for example, a
		// surfaceHeight of 405 gives round(1280 / 720 × 405) = 720.
		assertEquals(Math.round(1280f / 720 * play.surfaceHeight), play.surfaceView.getLayoutParams().width);
	}

	@Test
	public void choosingTheCamerasStorageService() throws Exception {
		// A camera carrying only its serial, so the services and their states must come from the
		// server.
		Camera camera = new Camera();
		camera.sn = FRONT;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingParamsCloudActivity.class).putExtra("camera", camera);
		SettingParamsCloudActivity setting = Robolectric.buildActivity(SettingParamsCloudActivity.class, intent).setup().get();
		ListView list = setting.serviceList;
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
		assertEquals("Alarm recording", row(list, 0, R.id.title));
		assertEquals(text(R.string.cloud_enabled), row(list, 0, R.id.action_button));
		assertEquals(text(R.string.cloud_disabled), row(list, 1, R.id.action_button));
		// Choosing the disabled row saves it as the camera's service. The row then shows enabled
		// and serverType becomes 2.
		list.performItemClick(list.getChildAt(1), 1, 1);
		toast(R.string.save_params_success);
		assertEquals(text(R.string.cloud_enabled), row(list, 1, R.id.action_button));
		assertEquals(2, setting.camera.serverType);
		// seen marked when the setting is opened again
		Camera again = new Camera();
		again.sn = FRONT;
		intent.putExtra("camera", again);
		SettingParamsCloudActivity reopened = Robolectric.buildActivity(SettingParamsCloudActivity.class, intent).setup().get();
		waitFor(() -> reopened.serviceList.getAdapter() != null && reopened.serviceList.getChildCount() == 2);
		assertEquals(text(R.string.cloud_disabled), row(reopened.serviceList, 0, R.id.action_button));
		assertEquals(text(R.string.cloud_enabled), row(reopened.serviceList, 1, R.id.action_button));
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void withoutALoginTheTabShowsTheEmptyImageAndAsksForALogin() throws Exception {
		// An empty account is the logged-out state: the tab shows the empty image, the setting
		// button only toasts the login prompt, and no platform request is made.
		AppConfig.account = "";
		CloudStorageActivity tab = Robolectric.buildActivity(CloudStorageActivity.class).setup().get();
		assertEquals(View.VISIBLE, tab.emptyImage.getVisibility());
		assertEquals(View.INVISIBLE, tab.listView.getVisibility());
		tab.findViewById(R.id.btn_cloud_setting).performClick();
		assertEquals(text(R.string.login_prompt), ShadowToast.getTextOfLatestToast());
		assertTrue(servers.platform.requests().isEmpty());
	}

	@Test
	public void theServersRefusalsOfSpaceAreShown() throws Exception {
		// an account with no cloud-storage record
		AppConfig.account = "alice@mail.example";
		CloudStorageApplyActivity apply = Robolectric.buildActivity(CloudStorageApplyActivity.class).setup().get();
		toast(R.string.cloud_storage_apply_no_info);
		ShadowToast.reset();
		// The seek-bar dialog is bypassed by setting selectedSize and enabling submit directly, so
		// the submit request is sent for an account that has no record.
		apply.selectedSize = 2;
		apply.submitButton.setEnabled(true);
		apply.submitButton.performClick();
		toast(R.string.cloud_storage_apply_no_info);
		// The refusal came back from a real AddSService request and was not decided locally.
		assertTrue(servers.platform.requests().contains("AddSService"));
		// no answer at all
		servers.platform.stop();
		// With the platform stopped, loading fails with the getting-fail toast and the size falls
		// back to "0 GB".
		CloudStorageApplyActivity offline = Robolectric.buildActivity(CloudStorageApplyActivity.class).setup().get();
		toast(R.string.cloud_storage_apply_getting_fail);
		assertEquals("0 GB", offline.sizeText.getText().toString());
	}

	@Test
	public void aRefusedActivationLeavesTheCameraClosed() throws Exception {
		CloudStorageDeviceApplyActivity activate = Robolectric.buildActivity(CloudStorageDeviceApplyActivity.class).setup().get();
		waitFor(() -> activate.deviceList.getAdapter() != null && activate.deviceList.getChildCount() == 3);
		// Cabin is shared with the user, not owned
		assertEquals(CABIN, row(activate.deviceList, 2, R.id.tv_cloud_storage_camera_item_sn));
		// Confirming activation of the shared camera is refused: the fail toast appears and
		// neither the server nor the local camera marks it open.
		activate.deviceList.performItemClick(activate.deviceList.getChildAt(2), 2, 2);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast(R.string.cloud_storage_device_open_fail);
		assertFalse(servers.platform.cloudOpen(CABIN));
		assertFalse(DeviceConnectionManager.getInstance().getDevice(CABIN).open);
		// an open camera asks nothing
		activate.deviceList.performItemClick(activate.deviceList.getChildAt(0), 0, 0);
		// Still one activation request in the log, the refused one; tapping the already open
		// camera sent nothing.
		assertEquals(1, java.util.Collections.frequency(servers.platform.requests(), "ClientActivationDevices"));
	}

	@Test
	public void aRefusedServiceChoiceAndAFailedDeleteAreReported() throws Exception {
		// Choosing a service for the shared camera is refused; the row keeps its disabled mark.
		Camera cabin = new Camera();
		cabin.sn = CABIN;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingParamsCloudActivity.class).putExtra("camera", cabin);
		SettingParamsCloudActivity setting = Robolectric.buildActivity(SettingParamsCloudActivity.class, intent).setup().get();
		waitFor(() -> setting.serviceList.getAdapter() != null && setting.serviceList.getChildCount() == 2);
		setting.serviceList.performItemClick(setting.serviceList.getChildAt(0), 0, 0);
		toast(R.string.save_setting_failed);
		assertEquals(text(R.string.cloud_disabled), row(setting.serviceList, 0, R.id.action_button));
		// a recording that is already gone from the store
		Camera front = openCamera(FRONT);
		CloudFileListActivity files = Robolectric.buildActivity(CloudFileListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CloudFileListActivity.class).putExtra("camera", front)).setup().get();
		waitFor(() -> files.fileListView.getAdapter() != null && files.fileListView.getChildCount() == 2);
		// Access is revoked after the list loaded, so the delete request fails on the store. Both
		// entries stay in cloudFiles and the fail toast is shown.
		servers.cloud.revoke(FRONT);
		files.fileListView.getOnItemLongClickListener().onItemLongClick(files.fileListView, files.fileListView.getChildAt(0), 0, 0);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast(R.string.tip_delete_file_fail);
		assertEquals(2, files.cloudFiles.size());
	}
}
