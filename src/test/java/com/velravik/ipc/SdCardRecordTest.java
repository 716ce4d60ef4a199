/*
 * Tests browsing and playing back the recordings on a camera's SD card, through screens that reach
 * the camera over the JNI connection. Each test works on a temporary copy of the camera file,
 * named by the ipc.cameras property. setUp registers Front door and Cabin in the shared
 * DeviceConnectionManager but opens a native connection for Front door only, so Cabin counts as
 * not connected. List tests read the records through the activity's fields after the background
 * load. Player tests pass the serial and a record through App extras rather than the intent.
 */
package com.velravik.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velravik.ipc.push2.Camera;
import com.velravik.ipc.widget.PullRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import spider.szc.JNI;

/**
 * The recordings on a camera's SD card (issue 8), against the camera stand-in (stubs/cameras.json:
 * Front door holds 56 normal records of 25 minutes, every half hour from 2024-05-02 08:00, and 4
 * event records of 45 s; Cabin is offline).
 */
@RunWith(RobolectricTestRunner.class)
public class SdCardRecordTest {
	/**
	 * Only FRONT gets a connection in setUp; CABIN stays registered but unconnected.
	 */
	static final String FRONT = "VRKIPC000000000001", CABIN = "VRKIPC000000000003";
	private File cameras;
	private Camera front;

	@Before
	public void setUp() throws Exception {
		// The copy keeps changes a test makes to the camera data out of the checked-in file and
		// out of later tests.
		cameras = File.createTempFile("cameras", ".json");
		Files.copy(Paths.get("stubs/cameras.json"), cameras.toPath(), StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("ipc.cameras", cameras.getPath());
		// The manager is a singleton shared by all tests, so it is cleared before this test's
		// cameras are added.
		DeviceConnectionManager.getInstance().clear();
		front = camera(FRONT, "admin");
		front.connect = JNI.NewcreateConn("", FRONT, "admin", "admin", 3);
		// The test only goes on with a handle above 10000, which it treats as a live connection.
		assertTrue(front.connect > 10000);
		camera(CABIN, "admin");
	}

	@After
	public void tearDown() {
		DeviceConnectionManager.getInstance().clear();
		JNI.uninit();
		cameras.delete();
	}

	private static Camera camera(String sn, String password) {
		Camera camera = new Camera();
		// The serial doubles as the display name, which the remote tab shows.
		camera.sn = camera.name = sn;
		camera.username = "admin";
		camera.password = password;
		DeviceConnectionManager.getInstance().addDevice(camera);
		return camera;
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Start time and length shown in list row position (the header row is position 0). */
	private static String row(ListView list, int position) {
		// getView builds the row fresh from the adapter instead of reading laid-out children, so
		// positions off screen also work; position 0 is the header.
		View view = list.getAdapter().getView(position, null, list);
		return ((TextView) view.findViewById(R.id.start_time)).getText() + " " + ((TextView) view.findViewById(R.id.duration)).getText();
	}

	private static View loadMore(ListView list) {
		// The last adapter item is the footer; its first child is the load-more button whose
		// visibility the tests check.
		return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	private RecordRemoteFileListActivity openList() throws InterruptedException {
		Intent intent = new Intent().putExtra("sn", FRONT);
		RecordRemoteFileListActivity list = Robolectric.buildActivity(RecordRemoteFileListActivity.class, intent).setup().get();
		// normalRecords stays null until the first page has arrived from the camera.
		Waits.waitFor(() -> list.normalRecords != null);
		return list;
	}

	/** A record as the camera lists it, moved to the given start. */
	private JNI.SDCardRecord record(int year, int month, int day, int hour, int min, int length) {
		// Fetches page 1 over a range starting in 1970, so the camera's own record object is
		// reused with only its start and length changed.
		JNI.SearchRecordRequest request = new JNI.SearchRecordRequest();
		request.currentPage = request.pageNum = 1;
		request.from = new JNI.DateTime(1970, 1, 1, 0, 0, 0);
		request.to = new JNI.DateTime();
		JNI.SearchRecordResponse response = new JNI.SearchRecordResponse();
		// A return of 0 is asserted before the first listed record is taken.
		assertEquals(0, JNI.sdcardReocrdGetReocrdList(front.connect, request, response));
		JNI.SDCardRecord record = (JNI.SDCardRecord) response.list.get(0);
		record.from = new JNI.DateTime(year, month, day, hour, min, 0);
		record.timeLen = length;
		return record;
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void theRemoteTabListsTheCamerasAndOpensOnlyAConnectedOne() {
		RecordViewActivity view = Robolectric.buildActivity(RecordViewActivity.class).setup().get();
		view.findViewById(R.id.tab_remote).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView cameras = (ListView) view.findViewById(R.id.lv_record_remote_device);
		assertEquals(2, cameras.getAdapter().getCount());
		View first = cameras.getAdapter().getView(0, null, cameras);
		assertEquals(FRONT, ((TextView) first.findViewById(R.id.tv_record_remote_list_sn)).getText().toString());

		// Position 1 is Cabin, which has no connection: the wait toast shows and nothing opens.
		cameras.performItemClick(null, 1, 1);
		assertEquals(text(R.string.wait), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(view).getNextStartedActivity());

		cameras.performItemClick(null, 0, 0);
		Intent next = shadowOf(view).getNextStartedActivity();
		assertEquals(RecordRemoteFileListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(FRONT, next.getStringExtra("sn"));
	}

	@Test
	public void normalAndEventRecordsAreListedFiftyAtATimeAndOneOpensThePlayer() throws Exception {
		RecordRemoteFileListActivity list = openList();
		PullRefreshListView records = list.recordListView;
		// newest first: 08:00 + 55 half hours
		assertEquals(50, list.normalRecords.size());
		// 50 of the 56 records plus the header and the footer make 52 adapter items.
		assertEquals(52, records.getAdapter().getCount());
		// Newest first: 08:00 on 2024-05-02 plus 55 half hours is 27 h 30 min later, 11:30 on
		// 2024-05-03; 25 minutes shows as 25:00.
		assertEquals("2024-05-03 11:30:00 25:00", row(records, 1));
		View more = loadMore(records);
		assertEquals(View.VISIBLE, more.getVisibility());

		more.performClick();
		Waits.waitFor(() -> list.normalRecords.size() == 56);
		// After load more all 56 are listed, so the oldest, 08:00 on 2024-05-02, sits at position
		// 56 behind the header.
		assertEquals("2024-05-02 08:00:00 25:00", row(records, 56));
		// With every record loaded the footer button hides.
		assertEquals(View.GONE, more.getVisibility());

		list.findViewById(R.id.tab_event).performClick();
		Waits.waitFor(() -> list.eventRecords != null);
		assertEquals(4, list.eventRecords.size());
		// Event records start at position 1 as well; their 45 s length shows as 00:45.
		assertEquals("2024-05-02 15:13:20 00:45", row(records, 1));
		assertEquals(View.GONE, more.getVisibility());

		// Position 2 is the second event record, two hours older than the first; the player gets
		// it through App extras, which takeExtra removes.
		records.performItemClick(null, 2, 2);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(RecordRemoteFilePlayerActivity.class.getName(), next.getComponent().getClassName());
		App app = App.getInstance();
		assertEquals(FRONT, app.takeExtra("sn"));
		assertEquals("2024-05-02 13:13:20", ((JNI.SDCardRecord) app.takeExtra("record")).from.toString());
	}

	@Test
	public void aFailedLoadOffersNoLoadMore() throws Exception {
		RecordRemoteFileListActivity list = openList();
		View more = loadMore(list.recordListView);
		assertEquals(View.VISIBLE, more.getVisibility());
		// the camera drops the connection and a reconnect is refused
		ConnectivityManager connectivity = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is reported as connected Wi-Fi, so the load is attempted against the camera.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		// The connection is closed and the stored password made wrong, so the reconnect the screen
		// tries is refused.
		JNI.destroyConn(front.connect);
		front.password = "wrong";
		list.findViewById(R.id.tab_event).performClick();
		Waits.waitFor(() -> more.getVisibility() == View.GONE);
		assertNull(list.eventRecords);
		// Only the header and the footer remain, and the footer's button is hidden.
		assertEquals(2, list.recordListView.getAdapter().getCount());
	}

	@Test
	public void aRecordPlaysPausesSeeksChangesRateAndBackEndsIt() throws Exception {
		App.getInstance().putExtra("sn", FRONT);
		// A 1500 s record starting at 08:00, the first record on the card.
		App.getInstance().putExtra("record", record(2024, 5, 2, 8, 0, 1500));
		RecordRemoteFilePlayerActivity player = Robolectric.buildActivity(RecordRemoteFilePlayerActivity.class).setup().get();
		SeekBar seek = player.seekBar;
		// The seek bar works in milliseconds: 1500 s gives a maximum of 1500000.
		assertEquals(1500000, seek.getMax());
		assertEquals("2024-05-02 08:00:00", ((TextView) player.findViewById(R.id.file_dev_id)).getText().toString());
		// Playback has begun once at least 300 ms have passed and the progress view is hidden.
		Waits.waitFor(() -> seek.getProgress() >= 300 && player.progressView.getVisibility() == View.INVISIBLE);

		player.pauseButton.performClick();
		Waits.waitFor(() -> player.progressView.getVisibility() == View.INVISIBLE);
		assertTrue(player.resumeButton.isEnabled());
		Thread.sleep(300);
		// While paused the progress must not move: it is read after 300 ms and again 400 ms later,
		// with the looper drained.
		int paused = seek.getProgress();
		Thread.sleep(400);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(paused, seek.getProgress());

		// 600000 ms is ten minutes, which the current time text shows as 10:00 once the seek is
		// done.
		seek.setProgress(600000);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		Waits.waitFor(() -> "10:00".equals(player.currentTimeText.getText().toString()));

		player.findViewById(R.id.speedup_button).performClick();
		// Item 3 of the speed list sets 4x playback.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Waits.waitFor(() -> "4x".equals(player.statusText.getText().toString()));
		player.resumeButton.performClick();
		// After resuming, progress has to pass the seek point by at least 3 s.
		Waits.waitFor(() -> seek.getProgress() >= 603000);

		// Back ends playback: after the activity is finishing, progress stays where it stopped.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Waits.waitFor(player::isFinishing);
		int stopped = seek.getProgress();
		Thread.sleep(400);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(stopped, seek.getProgress());
	}

	@Test
	public void aRecordTheCardDoesNotHoldShowsTheFailureDialog() throws Exception {
		App.getInstance().putExtra("sn", FRONT);
		// Records start on the hour and the half hour, so nothing on the card starts at 08:10 and
		// the player shows the failure dialog.
		App.getInstance().putExtra("record", record(2024, 5, 2, 8, 10, 1500));
		RecordRemoteFilePlayerActivity player = Robolectric.buildActivity(RecordRemoteFilePlayerActivity.class).setup().get();
		Waits.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.playback_file_fail_text), shadowOf(dialog).getMessage().toString());
		// OK on the failure dialog closes the player.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}
}
