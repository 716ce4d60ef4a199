/*
 * Opens the live view with a Serializable Camera in the intent and checks, against the camera
 * reached through JNI, the loading panel, reconnection, audio, talk, snapshots, recording, PTZ
 * gestures, digital zoom, and whether the connection is handed back or closed on exit. loggedIn
 * prepares AppConfig and its folders. open builds the activity and reports a 640x480 surface, and
 * openLive also waits until video runs. The local waitFor drains the main looper between polls so
 * UI changes posted by worker threads are applied. leave exits any view still open before
 * JNI.uninit.
 */
package com.velravik.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.ImageCache;
import com.velravik.ipc.push2.Camera;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import spider.szc.JNI;

/**
 * The live view as the device list opens it: a connected push2.Camera in the extra "camera",
 * against the camera stand-in (stubs/cameras.json).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
	/**
	 * Serial used for connections, JNI counters and the picture and recording folders.
	 */
	private static final String SN = "VRKIPC000000000001";
	private ActivityController<P2PLiveVideoActivity> controller;
	private P2PLiveVideoActivity live;

	@Before
	public void loggedIn() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new AppConfig("demo");
		AppConfig.createFolders();
		// relayServer is static and the relay test changes it, so it is reset before every test.
		AppConfig.relayServer = "";
	}

	@After
	public void leave() throws Exception {
		// Leaves through the exit button so the activity runs its own exit path; skipped when an
		// exit was already requested.
		if (live != null && !live.exitRequested) {
			live.onClick(live.exitButton);
		}
		// every camera connection of the test is closed
		JNI.uninit();
	}

	/** A camera as the list holds it; connected (handle above 10000) like the list does first. */
	private static Camera camera(String sn, String name, String password, boolean connected) {
		Camera camera = new Camera();
		camera.sn = sn;
		camera.name = name;
		camera.username = "admin";
		camera.password = password;
		// connectType 2, as the list sets it. Without a connection, connect keeps Camera's
		// default.
		camera.connectType = 2;
		if (connected) {
			camera.connect = JNI.NewcreateConn("", sn, "admin", password, 2);
		}
		return camera;
	}

	private P2PLiveVideoActivity open(Camera camera) {
		// The Camera travels as a Serializable extra and comes back in the result intent through
		// getSerializableExtra.
		Intent intent = new Intent().putExtra("camera", camera);
		controller = Robolectric.buildActivity(P2PLiveVideoActivity.class, intent).setup();
		live = controller.get();
		// the surface gets its size as on a device
		SurfaceView video = (SurfaceView) live.findViewById(R.id.videoView);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
		// Robolectric's holder reports no size on its own, so every registered callback gets
		// 640x480; the viewport assertions depend on that size.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceChanged(holder, 0, 640, 480);
		}
		return live;
	}

	private P2PLiveVideoActivity openLive() throws Exception {
		open(camera(SN, "Front door", "admin", true));
		waitFor(() -> live.liveRunning && live.loadingView.getVisibility() == View.GONE);
		return live;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Polls (running the UI queue) until the condition holds, at most ten seconds. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after ten seconds: the assertion fails once the deadline has passed.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			Thread.sleep(20);
		}
		// A final drain applies UI work posted by the same event that made the condition true,
		// before the caller asserts.
		idle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static int background(View view) {
		// Resource id the background drawable was created from, compared with R.drawable ids or
		// raw ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static MotionEvent touch(long down, int action, float... xy) {
		// The values are x,y pairs that become pointers 0..n-1; four values give two pointers, and
		// an odd trailing value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Event time is now, and the shared down time ties the moves to one gesture.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void liveViewShowsLoadingUntilFramesArrive() throws Exception {
		// while the camera has not answered yet, the loading panel shows
		synchronized (JNI.class) {
			open(camera(SN, "Front door", "admin", true));
			waitFor(() -> text(R.string.plswait).equals(live.statusText.getText().toString()));
			assertEquals(View.VISIBLE, live.loadingView.getVisibility());
		}
		waitFor(() -> live.liveRunning && live.loadingView.getVisibility() == View.GONE);
		assertTrue(live.videoStarted);
		// frames of the camera's main stream keep arriving
		assertEquals(640, live.videoWidth);
		assertEquals(new Rect(0, 0, 640, 480), live.viewport);
		// A newer lastDataTime shows that frames keep arriving after video started.
		long first = live.liveRenderer.lastDataTime;
		waitFor(() -> live.liveRenderer.lastDataTime > first);
		assertEquals(640, live.snapshotBitmap.getWidth());
	}

	@Test
	public void failedConnectionRetriesOverRelayThenOkLeaves() throws Exception {
		AppConfig.relayServer = "relay.ipcam.example";
		// A wrong password with no initial connection, so both attempts fail.
		Camera camera = camera(SN, "Front door", "wrong", false);
		open(camera);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.connectfail), shadowOf(dialog).getMessage().toString());
		// the second attempt went over the relay (type 3)
		assertEquals(3, live.camera.connectType);
		assertEquals(0, live.camera.connect);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> live.isFinishing());
		// Leaving through the dialog gives the same result code as the exit button.
		assertEquals(80, shadowOf(live).getResultCode());
	}

	@Test
	public void stalledStreamIsReconnected() throws Exception {
		openLive();
		int before = live.camera.connect;
		FrameRenderer stalled = live.liveRenderer;
		// the camera stops sending; the check finds no frame for more than 8 s
		JNI.stopLiveVideo(before);
		Thread.sleep(300);
		stalled.lastDataTime = System.currentTimeMillis() - 9000;
		// A new renderer object shows that the view reconnected, not just resumed.
		waitFor(() -> live.liveRenderer != stalled && live.liveRunning && live.loadingView.getVisibility() == View.GONE);
		assertTrue(live.camera.connect > 10000);
		assertTrue(live.camera.connect != before);
		// the stalled connection was closed
		assertEquals(-1, JNI.stopLiveAudio(before));
	}

	@Test
	public void soundButtonPlaysCameraAudioAndTogglesItsIcon() throws Exception {
		openLive();
		AtomicInteger played = new AtomicInteger();
		// The listener is static, so it sees bytes written to any AudioTrack; finally removes it
		// so it cannot outlive this test.
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.addAndGet(data.length);
		ShadowAudioTrack.addAudioDataListener(listener);
		try {
			live.audioButton.performClick();
			waitFor(() -> live.audioOn && played.get() > 0);
			assertEquals(R.drawable.bt_audio, background(live.audioButton));
			assertEquals(text(R.string.activity_audio_playing), toast());

			live.audioButton.performClick();
			waitFor(() -> !live.audioOn);
			assertEquals(R.drawable.bt_audio_ok, background(live.audioButton));
			assertEquals(text(R.string.acivity_stop_audio), toast());
		} finally {
			ShadowAudioTrack.removeAudioDataListener(listener);
		}
	}

	@Test
	public void talkButtonSendsTheMicrophoneUntilTurnedOff() throws Exception {
		openLive();
		// Baseline, so only bytes sent from this point are counted.
		long heard = JNI.talkBytes(SN);
		live.talkButton.performClick();
		waitFor(() -> live.talkOn && text(R.string.talkopened).equals(toast()));
		assertEquals(2130837658, background(live.talkButton));
		// the camera receives the microphone in chunks of 640 bytes
		waitFor(() -> JNI.talkBytes(SN) >= heard + 6400);

		live.talkButton.performClick();
		waitFor(() -> !live.talkOn);
		assertEquals(R.drawable.bt_talk_off, background(live.talkButton));
		assertEquals(text(R.string.activity_audio_talk_stop), toast());
	}

	@Test
	public void talkRefusedWhileSomeoneElseTalks() throws Exception {
		// A second connection sends audio first, so the camera already has a talker when the view
		// asks.
		int other = JNI.NewcreateConn("", SN, "admin", "admin", 2);
		assertTrue(JNI.sendAudio(other, new byte[640], 640, 2) > 0);
		openLive();
		live.talkButton.performClick();
		waitFor(() -> text(R.string.talk_used).equals(toast()));
		assertFalse(live.talkOn);
		// The talk icon keeps the raw id it also has after talk fails below.
		assertEquals(2130837657, background(live.talkButton));
	}

	@Test
	public void talkEndsWhenTheCameraStopsTakingSound() throws Exception {
		openLive();
		long heard = JNI.talkBytes(SN);
		live.talkButton.performClick();
		waitFor(() -> JNI.talkBytes(SN) > heard && live.talkOn);
		// the connection breaks: sendAudio fails
		JNI.destroyConn(live.camera.connect);
		waitFor(() -> text(R.string.talkfail).equals(toast()));
		assertFalse(live.talkOn);
		assertEquals(2130837657, background(live.talkButton));
	}

	@Test
	public void snapshotIsSavedInTheCameraFolderWithFlashAndToast() throws Exception {
		openLive();
		File dir = new File(AppConfig.imageRoot, SN);
		live.snapshotButton.performClick();
		waitFor(() -> text(R.string.photook).equals(toast()));
		// The folder held nothing before, so exactly one file means one snapshot. Its name is the
		// camera name, 14 digits and .jpg.
		File[] files = dir.listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("Front door\\d{14}\\.jpg"));
		assertTrue(files[0].length() > 0);
		// the white flash
		assertEquals(1, shadowOf(live.flashView).getAnimations().size());
	}

	@Test
	public void recordingWritesAV264FileWhileTheDotBlinks() throws Exception {
		openLive();
		live.recordButton.performClick();
		// The icon blinks, so the wait is for recording to be on while a given one of its raw ids
		// is showing.
		waitFor(() -> live.recordingOn && background(live.recordButton) == 2130837720);
		assertEquals(View.VISIBLE, live.controlBar.getVisibility());
		assertEquals(text(R.string.activity_start_record), toast());
		// More than a whole second passes, so end minus start in the header reaches at least 1.
		Thread.sleep(1200);

		live.recordButton.performClick();
		waitFor(() -> !live.recordingOn && background(live.recordButton) == 2130837719);
		assertEquals(text(R.string.activity_stop_video_record) + "Front door", toast());
		File[] files = new File(AppConfig.recordDir, SN).listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.v264"));
		// the header the local record list reads: the name at 48, start and end seconds at 116
		try (RandomAccessFile file = new RandomAccessFile(files[0], "r")) {
			byte[] name = new byte[10];
			file.seek(48);
			file.readFully(name);
			assertEquals("Front door", new String(name, StandardCharsets.UTF_8));
			file.seek(116);
			// readInt is big-endian and the header is little-endian, hence reverseBytes.
			int start = Integer.reverseBytes(file.readInt());
			int end = Integer.reverseBytes(file.readInt());
			assertTrue(end - start >= 1);
		}
	}

	@Test
	public void recordingWithoutStorageStartsNothingAndKeepsTheIcon() throws Exception {
		openLive();
		int icon = background(live.recordButton);
		// Storage is removed after the view opened. The sleep and drain give a delayed start time
		// to show before checking that nothing changed and no folder appeared.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		live.recordButton.performClick();
		Thread.sleep(500);
		idle();
		assertFalse(live.recordingOn);
		assertEquals(icon, background(live.recordButton));
		assertFalse(new File(AppConfig.recordDir, SN).exists());
	}

	@Test
	public void swipeAndPinchMoveTheCameraAndLiftingStopsIt() throws Exception {
		openLive();
		View video = live.findViewById(R.id.videoView);
		// Records the history length so only this test's commands are compared.
		int from = JNI.ptzHistory(SN).size();
		long down = SystemClock.uptimeMillis();
		// finger moves to the left: the camera turns left
		video.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 250, 300));
		// A 50 px move left against 2 px down, so the gesture counts as horizontal.
		video.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 200, 302));
		waitFor(() -> JNI.lastPtz(SN) == 107);
		video.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 200, 302));
		// Lifting sends 100 and clears turnLeftSent.
		waitFor(() -> JNI.lastPtz(SN) == 100 && !live.turnLeftSent);
		// two fingers move apart: zoom in, then stop on lifting
		down = SystemClock.uptimeMillis();
		video.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 100, 300, 200, 300));
		// The two pointers go from 100 px apart to 180 px apart, so the pinch spreads.
		video.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 60, 300, 240, 300));
		waitFor(() -> JNI.lastPtz(SN) == 125);
		// Lifting down to one pointer ends the pinch, and lastPinchDistance returns to 0.
		video.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 60, 300));
		waitFor(() -> JNI.lastPtz(SN) == 100 && live.lastPinchDistance == 0);
		List<Integer> sent = JNI.ptzHistory(SN);
		// Exactly these four commands, in this order, were sent during the test.
		assertEquals(Arrays.asList(107, 100, 125, 100), sent.subList(from, sent.size()));
	}

	@Test
	public void doubleTapZoomsDragPansAndDoubleTapRestores() throws Exception {
		openLive();
		View video = live.findViewById(R.id.videoView);
		// Two quick taps at the centre count as a double tap.
		for (int i = 0; i < 2; i++) {
			long down = SystemClock.uptimeMillis();
			video.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 320, 240));
			video.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 320, 240));
		}
		// about half the frame, around the tapped point
		assertTrue(live.viewport.width() >= 320 && live.viewport.width() < 384);
		assertEquals(live.viewport.width() * 3 / 4, live.viewport.height(), 1);
		int left = live.viewport.left;
		int width = live.viewport.width();
		int ptz = JNI.ptzHistory(SN).size();
		// dragging to the left shows more of the right side, without moving the camera
		long down = SystemClock.uptimeMillis();
		// Dragging 100 px to the left moves the viewport right, keeps its size and sends no PTZ
		// command.
		video.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 400, 240));
		video.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 350, 240));
		video.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 300, 240));
		video.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 300, 240));
		assertTrue(live.viewport.left > left);
		assertEquals(width, live.viewport.width());
		assertEquals(ptz, JNI.ptzHistory(SN).size());
		for (int i = 0; i < 2; i++) {
			down = SystemClock.uptimeMillis();
			video.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 320, 240));
			video.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 320, 240));
		}
		// A second double tap restores the full 640x480 frame.
		assertEquals(new Rect(0, 0, 640, 480), live.viewport);
	}

	@Test
	public void exitSavesTheThumbnailAndHandsTheCameraBack() throws Exception {
		openLive();
		int handle = live.camera.connect;
		live.exitButton.performClick();
		waitFor(() -> live.isFinishing());
		assertEquals(80, shadowOf(live).getResultCode());
		Camera back = (Camera) shadowOf(live).getResultIntent().getSerializableExtra("camera");
		assertEquals(SN, back.sn);
		// The returned Camera keeps the live handle, so the list can reuse the connection.
		assertEquals(handle, back.connect);
		// The thumbnail may be written after finishing, so the test polls for it.
		waitFor(() -> ImageCache.loadBitmap(SN) != null);
		// Finishing does not destroy the activity here; the controller drives it through the
		// lifecycle.
		controller.pause().stop().destroy();
		// the list keeps the connection; the live stream is stopped
		waitFor(() -> !live.videoStarted);
		assertEquals(0, JNI.stopLiveAudio(handle));
		// The list would own this handle, so the test closes it itself.
		JNI.destroyConn(handle);
	}

	@Test
	public void leavingBeforeVideoShowsClosesTheConnection() throws Exception {
		Camera camera = camera(SN, "Front door", "admin", true);
		int handle = camera.connect;
		// the camera is slow to answer: the live view is left before the first frame
		synchronized (JNI.class) {
			open(camera);
			waitFor(() -> text(R.string.plswait).equals(live.statusText.getText().toString()));
			live.exitButton.performClick();
			waitFor(() -> live.isFinishing());
		}
		Camera back = (Camera) shadowOf(live).getResultIntent().getSerializableExtra("camera");
		// Exiting before the first frame returns the Camera with no handle.
		assertEquals(0, back.connect);
		controller.pause().stop().destroy();
		// After destroy, the handle the view was given is closed too.
		waitFor(() -> JNI.stopLiveAudio(handle) == -1);
	}

	@Test
	public void leavingWhileTheConnectionIsMadeClosesIt() throws Exception {
		// the camera hands out handles in turn: the live view's connection gets the next one
		int handle = JNI.NewcreateConn("", SN, "admin", "admin", 2) + 1;
		JNI.destroyConn(handle - 1);
		synchronized (JNI.class) {
			open(camera(SN, "Front door", "admin", false));
			// video_connect shows the connection is still being made when exit is pressed.
			waitFor(() -> text(R.string.video_connect).equals(live.statusText.getText().toString()));
			live.exitButton.performClick();
			waitFor(() -> live.isFinishing());
		}
		controller.pause().stop().destroy();
		// the connection is made after the exit; connectDevice then gives up and hides loading
		waitFor(() -> live.loadingView.getVisibility() == View.GONE);
		assertEquals(-1, JNI.stopLiveAudio(handle));
	}
}
