/*
 * Tests the snapshot and recording browsers end to end under Robolectric by writing files into
 * AppConfig's picture and recording folders, following the intents each screen starts, and
 * checking rows, counts and what remains on disk. The helpers build a small JPEG, build a
 * recording with a 128-byte header and one compressed frame per second, simulate a context-menu
 * choice on a list position, and read a row's label. setUp must run first so that storage reads as
 * mounted and AppConfig exists before any path is built. tearDown shuts JNI down after each test,
 * which also covers any player a test opened.
 */
package com.velravik.ipc;

import static com.velravik.ipc.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velravik.ipc.file.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import spider.szc.JNI;

/**
 * The files tab (issue 7): snapshots and local recordings under AppConfig's folders, and a
 * recording played through the camera stand-in's file player.
 */
@RunWith(RobolectricTestRunner.class)
public class FileViewerTest {
	/**
	 * Serial number used as the folder name under both the picture root and the recording root.
	 */
	static final String CAM = "VRKIPC000000000001";

	@Before
	public void setUp() {
		// The mounted state has to be set before AppConfig is built; the no-storage test sets the
		// removed state and builds a second config.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Built only for its side effects; the instance is dropped, and the tests then read the
		// static imageRoot and recordDir.
		new AppConfig("viewer@mail.example");
	}

	@After
	public void tearDown() {
		// Runs after every test so that play handles or connections opened by one test do not
		// carry into the next.
		JNI.uninit();
	}

	/**
	 * Writes a decodable 8x8 JPEG at quality 70 so the gallery gets a real image. The camera
	 * folder is created first because FileOutputStream does not create parent directories.
	 */
	static File picture(String sn, String name) throws IOException {
		File file = new File(AppConfig.imageRoot + "/" + sn, name);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 70, out);
		}
		return file;
	}

	/**
	 * A recording as the camera library writes it: a 128-byte header (little-endian; display
	 * name at 48, start and end seconds at 116 and 120), then one 4x4 frame per second.
	 */
	static File recording(String sn, String fileName, String name, int seconds) throws IOException {
		// The file goes under recordDir/sn; its name is free, and the tests use .v264 names.
		File file = new File(AppConfig.recordDir + "/" + sn, fileName);
		file.getParentFile().mkdirs();
		// allocate zero-fills the buffer, so every header byte not written stays zero.
		// Little-endian order applies to every putInt below, including the absolute ones.
		ByteBuffer head = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
		// Fills bytes 0 to 19; nothing in these tests checks these values.
		head.put("V264".getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(4).putInt(4).putInt(10);
		head.position(48);
		// The name has no terminator, so the zero fill ends it. A name longer than 68 bytes would
		// run into the start field written on the next line.
		head.put(name.getBytes(StandardCharsets.US_ASCII));
		// End minus start equals seconds, which the list turns into the length; 125 is shown as
		// 02:05.
		head.putInt(116, 1700000000).putInt(120, 1700000000 + seconds);
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(head.array());
			// Runs seconds + 1 times (s = 0 through seconds), so a 5-second file holds 6 frames.
			for (int s = 0; s <= seconds; s++) {
				Deflater deflater = new Deflater();
				// Each frame is 32 zero bytes; with finish() and a 256-byte buffer, the single
				// deflate call returns the whole compressed stream.
				deflater.setInput(new byte[8 * 4]);
				deflater.finish();
				byte[] z = new byte[256];
				int n = deflater.deflate(z);
				// Each frame has a 12-byte header: the time in milliseconds (s * 1000), an int 1,
				// and n, the length of the compressed bytes that follow.
				out.write(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(s * 1000).putInt(1).putInt(n).array());
				out.write(z, 0, n);
			}
		}
		return file;
	}

	/**
	 * Lets a test call onContextItemSelected directly without opening a context menu. getMenuInfo
	 * returns row info for the given view, with the position also used as the row id.
	 */
	static RoboMenuItem menuItem(int id, View view, int position) {
		AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(view, position, position);
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	/**
	 * Inflates the row afresh (no convertView) and reads its fileName label, so the list does not
	 * need to be laid out.
	 */
	static String row(ListView list, int position) {
		View view = list.getAdapter().getView(position, null, list);
		return ((TextView) view.findViewById(R.id.fileName)).getText().toString();
	}

	/**
	 * Reads the text from the application's resources, so toasts and labels are compared without
	 * hard-coded strings.
	 */
	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void picturesAreListedPerCameraViewedAndTheShownOneDeleted() throws Exception {
		File a = picture(CAM, "Front door20260101100000.jpg");
		File b = picture(CAM, "Front door20260101100500.jpg");
		// A non-picture file in the camera folder, plus an empty folder for a second camera.
		new File(AppConfig.imageRoot + "/" + CAM, "notes.txt").createNewFile();
		new File(AppConfig.imageRoot, "VRKIPC000000000002").mkdirs();

		FileViewerActivity files = Robolectric.buildActivity(FileViewerActivity.class).setup().get();
		files.findViewById(R.id.main_seefile_liulitupian).performClick();
		Intent next = shadowOf(files).getNextStartedActivity();
		assertEquals(ImageListActivity.class.getName(), next.getComponent().getClassName());

		ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class, next).setup().get();
		ListView folders = (ListView) list.findViewById(R.id.main_image_layout_hao_zhang);
		assertEquals(2, folders.getAdapter().getCount());
		// The test does not fix the folder order, so it finds the row that belongs to CAM.
		int cam = row(folders, 0).startsWith(CAM) ? 0 : 1;
		// The bracketed count covers every entry in the folder, notes.txt included: 2 pictures + 1
		// text file = 3. The empty folder shows 0.
		assertEquals(CAM + "(3)", row(folders, cam));
		assertEquals("VRKIPC000000000002(0)", row(folders, 1 - cam));
		// The empty-list image stays hidden while any folder is listed.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.main_image_layout_ima).getVisibility());

		folders.performItemClick(null, cam, cam);
		next = shadowOf(list).getNextStartedActivity();
		assertEquals(ImageSeeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(CAM, next.getStringExtra("sn"));

		ImageSeeActivity see = Robolectric.buildActivity(ImageSeeActivity.class, next).setup().get();
		Gallery gallery = (Gallery) see.findViewById(R.id.main_image_gallery);
		// The gallery holds only the two JPEGs; notes.txt is left out.
		assertEquals(2, gallery.getAdapter().getCount());
		gallery.setSelection(1);
		// The selection change arrives asynchronously, so currentPath is read only after the
		// activity reports index 1.
		waitFor(() -> see.currentIndex == 1);
		String shown = see.currentPath;
		see.onContextItemSelected(menuItem(R.id.menu_delete, gallery, 1));
		assertFalse(new File(shown).exists());
		// Which picture sat at index 1 is not fixed, so the survivor is picked by comparing paths.
		File other = shown.equals(a.getPath()) ? b : a;
		assertTrue(other.exists());
		assertTrue(new File(AppConfig.imageRoot + "/" + CAM, "notes.txt").exists());
		// After the delete, the gallery shrinks to one item and shows the remaining picture.
		assertEquals(1, gallery.getAdapter().getCount());
		assertEquals(other.getPath(), see.currentPath);
	}

	@Test
	public void aPictureFolderIsDeletedFromTheList() throws Exception {
		picture(CAM, "one.jpg");
		ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class).setup().get();
		ListView folders = (ListView) list.findViewById(R.id.main_image_layout_hao_zhang);
		assertEquals(1, folders.getAdapter().getCount());
		// Returns true when the delete is handled; the whole camera folder disappears from disk
		// and from the list.
		assertTrue(list.onContextItemSelected(menuItem(R.id.menu_delete, folders, 0)));
		assertEquals(0, folders.getAdapter().getCount());
		assertFalse(new File(AppConfig.imageRoot, CAM).exists());
	}

	@Test
	public void withoutStorageThePictureListSaysSoAndShowsTheEmptyImage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// A fresh AppConfig is needed because setUp built its instance while storage was mounted.
		new AppConfig("viewer@mail.example");
		ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class).setup().get();
		assertEquals(text(R.string.action_sdcard_absent), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, list.findViewById(R.id.main_image_layout_ima).getVisibility());
	}

	@Test
	public void aCameraWithoutPicturesSaysSoAndShowsOnesTakenMeanwhile() throws Exception {
		new File(AppConfig.imageRoot, CAM).mkdirs();
		Intent intent = new Intent().putExtra("sn", CAM);
		ActivityController<ImageSeeActivity> controller = Robolectric.buildActivity(ImageSeeActivity.class, intent).setup();
		assertEquals(text(R.string.noimages), ShadowToast.getTextOfLatestToast());

		// a snapshot is taken while the screen is in the background
		controller.pause();
		File shot = picture(CAM, "Front door20260101100000.jpg");
		controller.resume();
		ImageSeeActivity see = controller.get();
		Gallery gallery = (Gallery) see.findViewById(R.id.main_image_gallery);
		assertEquals(1, gallery.getAdapter().getCount());
		see.onContextItemSelected(menuItem(R.id.menu_delete, gallery, 0));
		assertFalse(shot.exists());
	}

	@Test
	public void recordingsAreListedPerCameraWithNameAndLengthAndDeleted() throws Exception {
		// Recordings of 125 s and 5 s plus two other files for CAM, and one recording for a second
		// camera.
		recording(CAM, "2026-01-01_10_00_00.v264", "Front door", 125);
		recording(CAM, "2026-01-01_11_00_00.v264", "Front door", 5);
		new File(AppConfig.recordDir + "/" + CAM, "a").createNewFile();
		new File(AppConfig.recordDir + "/" + CAM, "thumb.jpg").createNewFile();
		recording("VRKIPC000000000002", "2026-01-02_09_00_00.v264", "Garage", 3);

		FileViewerActivity files = Robolectric.buildActivity(FileViewerActivity.class).setup().get();
		files.findViewById(R.id.main_seefile_liulishipin).performClick();
		Intent next = shadowOf(files).getNextStartedActivity();
		assertEquals(RecordViewActivity.class.getName(), next.getComponent().getClassName());

		RecordViewActivity view = Robolectric.buildActivity(RecordViewActivity.class, next).setup().get();
		// Runs work posted to the main thread, since the folder list is filled after setup
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
		ListView folders = (ListView) view.findViewById(R.id.filelist);
		assertEquals(2, folders.getAdapter().getCount());
		int cam = row(folders, 0).startsWith(CAM) ? 0 : 1;
		// The count includes all four entries, not only the two recordings.
		assertEquals(CAM + "(4)", row(folders, cam));

		// a long press deletes the other camera's folder
		folders.getOnItemLongClickListener().onItemLongClick(folders, null, 1 - cam, 1 - cam);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		assertFalse(new File(AppConfig.recordDir, "VRKIPC000000000002").exists());
		assertEquals(1, folders.getAdapter().getCount());

		folders.performItemClick(null, 0, 0);
		next = shadowOf(view).getNextStartedActivity();
		assertEquals(RecordLocalFileListActivity.class.getName(), next.getComponent().getClassName());
		RecordLocalFileListActivity list = Robolectric.buildActivity(RecordLocalFileListActivity.class, next).setup().get();
		ListView records = (ListView) list.findViewById(R.id.record_file_list);
		// Only the two recordings become rows; "a" and thumb.jpg are not listed.
		assertEquals(2, records.getAdapter().getCount());
		View first = records.getAdapter().getView(0, null, records);
		assertEquals("2026-01-01_10_00_00.v264", ((TextView) first.findViewById(R.id.path)).getText().toString());
		// The length comes from the header: 125 s becomes 02:05, after the duration label and a
		// full-width colon.
		assertEquals(text(R.string.duration) + "：02:05", ((TextView) first.findViewById(R.id.size)).getText().toString());

		// file_delete removes the first recording from the list and from disk.
		assertTrue(list.onContextItemSelected(menuItem(R.id.file_delete, records, 0)));
		assertEquals(1, records.getAdapter().getCount());
		assertFalse(new File(AppConfig.recordDir + "/" + CAM, "2026-01-01_10_00_00.v264").exists());

		records.performItemClick(null, 0, 0);
		next = shadowOf(list).getNextStartedActivity();
		assertEquals(RecordLocalFileVideoPlayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(CAM, next.getStringExtra("sn"));
		assertEquals("2026-01-01_11_00_00.v264", next.getStringExtra("fileName"));
		// The length extra is the header's end minus start: 5 seconds.
		assertEquals(5, next.getIntExtra("tlen", 0));
	}

	@Test
	public void aRecordingWithoutAReadableHeaderIsNotPlayed() throws Exception {
		File dir = new File(AppConfig.recordDir, CAM);
		dir.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(dir, "cut.v264"))) {
			// 60 bytes is shorter than the 128-byte header, so no length can be read.
			out.write(new byte[60]);
		}
		Intent intent = new Intent().putExtra("sn", CAM);
		RecordLocalFileListActivity list = Robolectric.buildActivity(RecordLocalFileListActivity.class, intent).setup().get();
		ListView records = (ListView) list.findViewById(R.id.record_file_list);
		View row = records.getAdapter().getView(0, null, records);
		assertEquals(text(R.string.unknown_duration), ((TextView) row.findViewById(R.id.size)).getText().toString());
		// Tapping a row whose header cannot be read shows errvideo and starts no player.
		records.performItemClick(null, 0, 0);
		assertEquals(text(R.string.errvideo), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void aCameraWithoutRecordingsSaysSo() {
		Intent intent = new Intent().putExtra("sn", CAM);
		// No folder exists for this camera, so the list is empty and a toast says so.
		RecordLocalFileListActivity list = Robolectric.buildActivity(RecordLocalFileListActivity.class, intent).setup().get();
		assertEquals(text(R.string.rec_no_files), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) list.findViewById(R.id.record_file_list)).getAdapter().getCount());
	}

	@Test
	public void aRecordingPlaysPausesSeeksSpeedsUpAndStops() throws Exception {
		recording(CAM, "2026-01-01_10_00_00.v264", "Front door", 60);
		Intent intent = new Intent().putExtra("sn", CAM).putExtra("fileName", "2026-01-01_10_00_00.v264").putExtra("tlen", 60);
		RecordLocalFileVideoPlayActivity player = Robolectric.buildActivity(RecordLocalFileVideoPlayActivity.class, intent).setup().get();
		SeekBar seek = player.seekBar;
		// The seek bar counts milliseconds: 60 s gives a maximum of 60000, and the total time
		// shows as 01:00.
		assertEquals(60000, seek.getMax());
		assertEquals("01:00", ((TextView) player.findViewById(R.id.video_timeline_text)).getText().toString());
		// Waits for a positive play handle and at least 300 ms of progress before checking that
		// loading is hidden and the bottom bar is shown.
		waitFor(() -> player.playHandle > 0 && seek.getProgress() >= 300);
		assertEquals(View.INVISIBLE, player.progressView.getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.video_play_bottom_bar).getVisibility());

		// pause: progress stops
		player.pauseButton.performClick();
		waitFor(() -> player.progressView.getVisibility() == View.INVISIBLE);
		assertTrue(player.resumeButton.isEnabled());
		assertFalse(player.pauseButton.isEnabled());
		// The first sleep lets updates already under way land. Progress is then sampled and must
		// not move during 400 ms more and a drain of the UI queue.
		Thread.sleep(300);
		int paused = seek.getProgress();
		Thread.sleep(400);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(paused, seek.getProgress());

		// seek to 0:30 while paused
		seek.setProgress(30000);
		// setProgress alone does not seek; the stop-tracking callback applies the position, and
		// the time text then reads 00:30.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		waitFor(() -> "00:30".equals(player.currentTimeText.getText().toString()));

		// 8x, then resume: about 0.8 s of the file per 0.1 s
		player.findViewById(R.id.speedup_button).performClick();
		// Item 3 of the speed dialog is 8x, as the status text confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		waitFor(() -> "8x".equals(player.statusText.getText().toString()));
		player.resumeButton.performClick();
		// 36000 is 6 s of file past the 30000 seek point, reached quickly at 8x.
		waitFor(() -> seek.getProgress() >= 36000);
		assertFalse(player.resumeButton.isEnabled());

		// stop: back to 0:00 and paused
		player.findViewById(R.id.step_button).performClick();
		waitFor(() -> seek.getProgress() == 0 && player.resumeButton.isEnabled());
		assertEquals("00:00", player.currentTimeText.getText().toString());

		// back closes the player
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(player::isFinishing);
	}

	@Test
	public void aDamagedRecordingShowsTheFailureDialog() throws Exception {
		File file = recording(CAM, "2026-01-01_10_00_00.v264", "Front door", 10);
		try (OutputStream out = new FileOutputStream(file, true)) {
			// The appended 7 bytes are fewer than a 12-byte frame header, so the file no longer
			// parses to its end.
			out.write(new byte[] { 1, 2, 3, 4, 5, 6, 7 });
		}
		Intent intent = new Intent().putExtra("sn", CAM).putExtra("fileName", file.getName()).putExtra("tlen", 10);
		RecordLocalFileVideoPlayActivity player = Robolectric.buildActivity(RecordLocalFileVideoPlayActivity.class, intent).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.open_file_failure), shadowOf(dialog).getMessage().toString());
		// The open failed, so no positive play handle was stored.
		assertTrue(player.playHandle <= 0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Draining the queue lets the dialog's click finish the activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}
}
