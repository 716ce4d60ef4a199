/*
 * Shows a camera's live stream over a native connection and lets the user take snapshots, record,
 * listen, talk, zoom by double tap and pan, while scroll, pinch and button events go to worker
 * runnables. onCreate reads the Camera extra and builds 8000 Hz audio capture and playback with
 * their queues and threads. It then runs ConnectDeviceRunnable off the UI thread while a loading
 * view shows. connectDevice creates the connection, starts the stream and sets liveRenderer and
 * videoStarted; the toggles and zoom taps wait for videoStarted. camera.connect, the flags and the
 * viewport are shared by the UI thread and the worker threads, and view changes go to uiHandler as
 * MSG_* messages. The exit button, a late back press and onStop all run onClick's exit path, which
 * sets exiting so connection attempts and startLive stop.
 */
package com.velravik.ipc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velravik.ipc.push2.Camera;
import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.file.VideoQualityCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import spider.szc.JNI;

public class P2PLiveVideoActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener {
    public static final String TAG = P2PLiveVideoActivity.class.getSimpleName();
    /**
     * Its holder gets VideoSurfaceCallback in onCreate, and all of its touch events go to onTouch.
     */
    private SurfaceView videoView;
    ProgressBar loadingBar;
    TextView statusText;

    View toolbarView;
    View controlBar;
    View loadingView;
    ImageView snapshotButton;
    ImageView recordButton;
    ImageView audioButton;
    ImageView talkButton;
    private ImageView zoomButton;
    private ImageView closeButton;
    private ImageView fullscreenButton;
    ImageView exitButton;
    ImageView recordDot;
    ImageView flashView;

    /**
     * Set together with exiting when the exit path runs; onStop checks it, so leaving the screen
     * runs that path only if it has not run already.
     */
    boolean exitRequested = false;

    /**
     * UI handler related variables:
     */
    static final int MSG_VISIBILITY = 160;
    /**
     * MSG_TOAST carries either a string resource id in arg1 or a ready String in obj, as
     * toggleRecord sends it. The other codes carry the target view in obj, with arg1 holding a
     * visibility constant, a status string id or a drawable id.
     */
    static final int MSG_TOAST = 161;
    static final int MSG_STATUS = 162;
    static final int MSG_ICON = 163;
    static final int MSG_PROGRESS = 164;

    /**
     * Read from the "camera" intent extra in onCreate. camera.connect is the native handle shared
     * by the UI thread and the worker threads; a value above 10000 counts as live and 0 as none.
     */
    Camera camera;
    SurfaceHolder surfaceHolder;

    Vibrator vibrator;
    private GestureDetector gestureDetector;
    /**
     * Last touch point in video pixels, set by onDown and moved on by each onScroll; the
     * difference between the two drives panning.
     */
    private PointF dragPoint;
    /**
     * Flipped by each double tap. While true, drags pan the viewport instead of going to
     * ScrollRunnable, and single taps only hide the toolbar.
     */
    private boolean zoomed = false;
    /**
     * Time in ms of the last single tap; a tap within 500 ms of it counts as a double tap. It is
     * reset to 0 after a double tap or a pan, so the next tap cannot complete one.
     */
    private long lastTapTime = 0L;
    Context context;

    /**
     * Set by startLive and cleared by stopLive; while it is false, control clicks are dropped and
     * exiting takes no snapshot.
     */
    boolean liveRunning;
    /**
     * Set only when connectDevice has started the stream, and cleared by disconnectDevice. The
     * toggles, the snapshot and the zoom taps do nothing while it is false.
     */
    boolean videoStarted;
    boolean recordingOn;
    boolean audioOn;
    boolean audioPlaying;
    boolean talkOn;
    boolean talkRecording;
    boolean exiting;
    Bitmap snapshotBitmap;
    /**
     * Frame size in video pixels; zoom and pan keep the viewport inside 0..videoWidth by
     * 0..videoHeight.
     */
    int videoWidth;
    int videoHeight;
    /**
     * Size of videoView in screen pixels, used to scale touch coordinates into video pixels.
     */
    int viewWidth;
    int viewHeight;
    /**
     * Part of the frame, in video pixels, that zoomIn, zoomOut and onScroll resize and move; each
     * change is followed by liveRenderer.frameReady().
     */
    Rect viewport = new Rect();
    /**
     * Holds the renderer of the attempt whose startLiveVideo returned 0, and is null until then.
     */
    FrameRenderer liveRenderer;
    AudioRecord audioRecord;
    private int audioRecordBufferSize;
    AudioTrack audioTrack;
    /**
     * Bounded to 256 entries in onCreate and cleared when talk stops, so no queued data carries
     * over into the next talk session.
     */
    ArrayBlockingQueue talkQueue;
    int audioTrackBufferSize;
    LinkedBlockingQueue audioPlayQueue;
    // set when the connection attempt must be abandoned
    boolean abortRequested = false;
    // handle taken from the camera when leaving before live view showed; closed in onDestroy
    int parkedConn;
    /**
     * Makes a call into toggleAudio or toggleTalk return at once while another call is still
     * inside it.
     */
    private boolean audioBusy = false;
    private boolean talkBusy = false;
    /**
     * Starts at the time the activity object is built; onKeyDown ignores back presses until 1500
     * ms after it.
     */
    private long lastBackPressTime = System.currentTimeMillis();
    /**
     * Checked by onTouch: if any of these is set, ACTION_UP goes to TouchUpRunnable, and the two
     * zoom flags also swallow single-finger moves.
     */
    boolean turnLeftSent = false;
    boolean turnRightSent = false;
    boolean turnUpSent = false;
    boolean turnDownSent = false;
    boolean zoomInSent = false;
    boolean zoomOutSent = false;
    /**
     * Finger distance from the previous two-finger move. 0 means there is no previous sample, and
     * resetPinchDistance restores that.
     */
    double lastPinchDistance = 0;

    /**
     * Worker threads in this class send every view change through it as an MSG_* message.
     */
    Handler uiHandler = new PlayerHandler(this);

    private Thread audioPlaybackThread;
    private Thread audioRecordThread;
    private Thread audioTalkThread;

    /**
     * Opens a connection and starts live video, with at most two attempts. A connect above 10000 is
     * treated as a live handle, and 0 marks none. On success it sets liveRenderer and videoStarted
     * and returns; after two failures it hides loading and posts ConnectFailDialogRunnable.
     */
    static void connectDevice(P2PLiveVideoActivity activity) {
        // Once exit has begun, no connection is opened.
        if (activity.exiting) {
            return;
        }
        Log.d(TAG, "connectDevice:" + activity.camera.connect + " connType:" + activity.camera.connectType);
        // Cameras without a server of their own use ServerApi.sp1Host.
        String server = activity.camera.server;
        if (TextUtils.isEmpty(server)) {
            server = ServerApi.sp1Host;
        }
        // second attempt goes over the relay when one is configured
        for (int attempt = 0; attempt < 2 && !activity.exiting; attempt++) {
            if (attempt > 0 && !TextUtils.isEmpty(AppConfig.relayServer)) {
                activity.camera.connectType = 3;
            }
            // A handle above 10000 already on the camera is reused rather than recreated; a result
            // at or below 10000 skips the start block, and the loop moves on to its next attempt.
            if (activity.camera.connect < 10000) {
                activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(MSG_STATUS, R.string.video_connect, 0, activity.statusText));
                activity.camera.connect = JNI.NewcreateConn(server, activity.camera.sn, activity.camera.username,
                        activity.camera.password, activity.camera.connectType);
                Log.d(TAG, "NewcreateConn:" + activity.camera.connect + " type:" + activity.camera.connectType);
            }
            // An abort requested before or during NewcreateConn closes the new handle and ends
            // here, with videoStarted still false and no failure dialog.
            if (activity.abortRequested && activity.camera.connect > 10000) {
                JNI.destroyConn(activity.camera.connect);
                return;
            }
            if (!activity.exiting && activity.camera.connect > 10000) {
                activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(MSG_STATUS, R.string.plswait, 0, activity.statusText));
                // A fresh renderer is made for each attempt and kept only if startLiveVideo
                // returns 0.
                FrameRenderer renderer = new FrameRenderer(activity);
                int ret = JNI.startLiveVideo(activity.camera.connect, VideoQualityCache.getQuality(activity.camera),
                        AppConfig.getDecodeFlag(true), 0, renderer);
                Log.d(TAG, "startLiveVideo:" + ret);
                // This second check covers an abort that arrives while startLiveVideo runs; the
                // stream is stopped only if it started, and then the handle is closed.
                if (activity.abortRequested) {
                    if (ret == 0) {
                        JNI.stopLiveVideo(activity.camera.connect);
                    }
                    JNI.destroyConn(activity.camera.connect);
                    return;
                }
                if (ret == 0) {
                    activity.liveRenderer = renderer;
                    activity.videoStarted = true;
                    return;
                }
                // A non-zero start result closes this handle; after the first pass the loop
                // retries, over the relay when one is configured.
                Log.d(TAG, "destroyConn:" + activity.camera.connect);
                activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(MSG_STATUS, R.string.video_connect, 0, activity.statusText));
                JNI.destroyConn(activity.camera.connect);
                // Clearing connect makes the next attempt create a fresh connection.
                activity.camera.connect = 0;
            }
        }
        // A handle made after exit was pressed is closed here, unless FinishActivityThread has
        // already parked it for onDestroy; the lock keeps the two from both taking it.
        synchronized (activity) {
            if (activity.camera.connect > 10000) {
                JNI.destroyConn(activity.camera.connect);
            }
            activity.camera.connect = 0;
        }
        // Reached after two failed attempts, or when exiting stopped the loop. For example, the
        // first startLiveVideo fails and connect is reset to 0, then the relay attempt also fails,
        // and the failure dialog is posted.
        activity.hideLoading();
        activity.runOnUiThread(new ConnectFailDialogRunnable(activity));
    }

    static void saveSnapshot(P2PLiveVideoActivity activity) {
        // Runs only with a live stream and a frame bitmap available.
        if (activity.videoStarted && activity.snapshotBitmap != null) {
            String path = AppConfig.imageRoot + "/";
            File dir = new File(path, activity.camera.sn);
            // mkdir creates a single level only, so AppConfig.imageRoot itself must already exist
            // for the per-sn folder to be made.
            if (!dir.exists() && !dir.mkdir()) {
                try {
                    dir.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The flash is posted before the file is written, so it shows even when saving fails.
            activity.runOnUiThread(new SnapshotFlashRunnable(activity));
            // The 14-digit yyyyMMddHHmmss stamp follows camera.name directly, so two snapshots
            // taken within the same second get the same file name.
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            File file = new File(dir, activity.camera.name.toString() + time + ".jpg");
            try {
                FileOutputStream stream = new FileOutputStream(file);
                // Written as JPEG at quality 70. Any failure in opening, compressing or closing
                // lands in the catch and shows photofail.
                activity.snapshotBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                stream.close();
                activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(MSG_TOAST, R.string.photook, 0));
            } catch (Exception e) {
                e.printStackTrace();
                activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(MSG_TOAST, R.string.photofail, 0));
            }
        }
    }

    static void resetTalkState(P2PLiveVideoActivity activity) {
        // Clears only the flag; audioTalkThread, talkQueue and the native talk stream are not
        // touched here, unlike in toggleTalk.
        activity.talkOn = false;
    }

    static void resetPinchDistance(P2PLiveVideoActivity activity) {
        activity.lastPinchDistance = 0.0;
    }

    private float toVideoX(float x) {
        // Scales by the viewport width, not the frame width, and adds no viewport.left offset,
        // because onScroll uses only differences. For example, with viewWidth 1000 and a
        // 640-pixel-wide viewport, x 500 maps to 320.
        return x / viewWidth * (viewport.right - viewport.left);
    }

    final void toggleAudio() {
        if (!videoStarted || audioBusy) {
            return;
        }
        audioBusy = true;
        // Chooses stop or start from audioOn; audioBusy stays set for the whole toggle.
        if (audioOn) {
            audioOn = false;
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_TOAST, R.string.acivity_stop_audio, 0));
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_ICON, R.drawable.bt_audio_ok, 0, audioButton));
            JNI.stopLiveAudio(camera.connect);
        } else {
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_TOAST, R.string.acivity_start_audio, 0));
            int ret = JNI.startLiveAudio(camera.connect);
            // Both 0 and 105 from startLiveAudio count as started; any other value leaves audioOn
            // false.
            if (ret == 0 || ret == 105) {
                audioOn = true;
                uiHandler.sendMessage(uiHandler.obtainMessage(MSG_ICON, R.drawable.bt_audio, 0, audioButton));
                uiHandler.sendMessage(uiHandler.obtainMessage(MSG_TOAST, R.string.activity_audio_playing, 0));
            } else {
                audioOn = false;
                uiHandler.sendMessage(uiHandler.obtainMessage(MSG_TOAST, R.string.acivity_audio_start_fail, 0));
            }
        }
        audioBusy = false;
    }

    private void zoomIn(MotionEvent event) {
        // Shrinks the viewport in 0.05 steps from full size toward half size, keeping the tap
        // point at the same place in the view. Each step is w*i by h*i, shifted by x*(1-i), which
        // stays inside the frame since 0<=x<=w. For example, with a 1280x720 video, a 640x360 view
        // and a tap at (320,180), x=640 and y=360, and at i=0.6 the rect is (256,144)-(1024,576).
        for (float i = 1f; i > 0.5f; i -= 0.05f) {
            float w = videoWidth;
            float h = videoHeight;
            float x = event.getX() / viewWidth * w;
            float y = event.getY() / viewHeight * h;

            viewport.left = 0;
            viewport.top = 0;
            viewport.right = Math.round(w * i);
            viewport.bottom = Math.round(h * i);

            viewport.left += Math.round(x - x * i);
            viewport.top += Math.round(y - y * i);
            viewport.right += Math.round(x - x * i);
            viewport.bottom += Math.round(y - y * i);
            liveRenderer.frameReady();
        }
    }

    static void blinkView(P2PLiveVideoActivity activity, ImageView view) {
        // Fades the view from transparent to opaque over 300 ms and back once, about 600 ms in
        // all, with VisibilityAnimationListener receiving the animation callbacks.
        Animation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300L);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new VisibilityAnimationListener(activity, view));
        view.startAnimation(animation);
        view.invalidate();
    }

    private float toVideoY(float y) {
        return y / viewHeight * (viewport.bottom - viewport.top);
    }

    final void toggleTalk() {
        if (!videoStarted || talkBusy) {
            return;
        }
        talkBusy = true;
        // Stopping interrupts audioTalkThread, empties talkQueue and calls JNI.stopAudio; starting
        // sets talkOn before a new AudioSendThread starts.
        if (talkOn) {
            talkOn = false;
            audioTalkThread.interrupt();
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_ICON, R.drawable.bt_talk_off, 0, talkButton));
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_TOAST, R.string.activity_audio_talk_stop, 0));
            talkQueue.clear();
            JNI.stopAudio(camera.connect);
        } else {
            talkOn = true;
            audioTalkThread = new AudioSendThread(this);
            audioTalkThread.start();
        }
        talkBusy = false;
    }

    private void zoomOut(MotionEvent event) {
        // Walks the scale back up from half size around the tap point. It then sets the full
        // frame, since the loop ends before i reaches 1.
        for (float i = 0.5f; i < 1f; i += 0.05f) {
            float w = videoWidth;
            float h = videoHeight;
            float x = event.getX() / viewWidth * w;
            float y = event.getY() / viewHeight * h;

            viewport.left = 0;
            viewport.top = 0;
            viewport.right = Math.round(w * i);
            viewport.bottom = Math.round(h * i);

            viewport.left += Math.round(x - x * i);
            viewport.top += Math.round(y - y * i);
            viewport.right += Math.round(x - x * i);
            viewport.bottom += Math.round(y - y * i);
            liveRenderer.frameReady();
        }
        viewport.left = 0;
        viewport.top = 0;
        viewport.right = videoWidth;
        viewport.bottom = videoHeight;
        liveRenderer.frameReady();
    }

    final void toggleRecord() {
        // Stopping needs no storage check. Starting needs mounted external storage and a zero
        // result from JNI.startRecord, and only then are recordingOn, the toast, controlBar and
        // the button updated.
        if (!videoStarted) {
            return;
        }
        // The name shown and passed to the recorder falls back to sn when name is empty.
        String cameraLabel = TextUtils.isEmpty(camera.name) ? camera.sn : camera.name;
        try {
            if (recordingOn) {
                recordingOn = false;
                JNI.stopRecord(camera.connect);
                String str = getString(R.string.activity_stop_video_record) + cameraLabel;
                uiHandler.sendMessage(uiHandler.obtainMessage(MSG_TOAST, str));
                // controlBar is shown while recording and hidden again when recording stops.
                uiHandler.sendMessage(uiHandler.obtainMessage(MSG_VISIBILITY, View.INVISIBLE, 0, controlBar));
                recordButton.post(new RecordButtonOffRunnable(this));
            } else {
                String sdStatus = Environment.getExternalStorageState();
                // Recording starts only with external storage mounted. If it is not, nothing
                // starts and the button keeps its state.
                if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    String path = AppConfig.recordDir + "/";
                    File f = new File(path, camera.sn);
                    // An IOException from createNewFile goes to the catch below, and no recording
                    // starts.
                    if (!f.exists()) {
                        if (!f.mkdir()) {
                            f.createNewFile();
                        }
                    }

                    // Files are named year-month-day_hour_minute_second.v264 with zero padding,
                    // inside the sn folder; MONTH gets 1 added because Calendar counts months from
                    // 0.
                    Calendar calendar = Calendar.getInstance();
                    String fileName = String.format("%s/%04d-%02d-%02d_%02d_%02d_%02d.v264",
                            f.getAbsolutePath(),
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH),
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            calendar.get(Calendar.SECOND)
                            );
                    if (JNI.startRecord(camera.connect, fileName, cameraLabel) == 0) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(MSG_TOAST, R.string.activity_start_record, 0));
                        uiHandler.sendMessage(uiHandler.obtainMessage(MSG_VISIBILITY, View.VISIBLE, 0, controlBar));
                        recordingOn = true;
                        new OverlayVisibilityThread(this).start();
                        recordButton.post(new RecordButtonOnRunnable(this));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    final void showLoading() {
        // showLoading and hideLoading both post to the UI thread, so worker threads such as the
        // connect path can call them.
        runOnUiThread(new ShowViewRunnable(this));
    }

    static void stopLive(P2PLiveVideoActivity activity) {
        // liveRunning is cleared first, so control clicks stop before ReconnectRunnable starts on
        // a new thread.
        activity.liveRunning = false;
        new Thread(new ReconnectRunnable(activity)).start();
    }

    final void hideLoading() {
        runOnUiThread(new HideViewRunnable(this));
    }

    static void startLive(P2PLiveVideoActivity activity) {
        // Does nothing once exit has begun, so a late start cannot reopen the preview.
        if (!activity.exiting) {
            activity.liveRunning = true;
            activity.hideLoading();
            new Thread(new StartPreviewRunnable(activity)).start();
        }
    }

    static void disconnectDevice(P2PLiveVideoActivity activity) {
        // Acts only with a live handle, and leaves that handle open. Talk, recording and listening
        // are switched off through their toggles before videoStarted is cleared, because each
        // toggle returns at once when videoStarted is false.
        if (activity.camera.connect > 10000) {
            Log.d(TAG, "disConnectDevice");
            if (activity.liveRenderer != null) {
                activity.liveRenderer.stopDataCheck();
            }
            if (activity.talkOn) {
                activity.toggleTalk();
            }
            if (activity.recordingOn) {
                activity.toggleRecord();
            }
            if (activity.audioOn) {
                activity.toggleAudio();
            }
            if (activity.videoStarted) {
                activity.videoStarted = false;
                JNI.stopLiveVideo(activity.camera.connect);
            }
        }
    }

    static void destroyParkedConn(P2PLiveVideoActivity activity) {
        // Closes the handle the exit path parked, ignoring 0 and any value at or below 10000.
        if (activity.parkedConn > 10000) {
            JNI.destroyConn(activity.parkedConn);
        }
    }

    static void requestAbort(P2PLiveVideoActivity activity) {
        // Read by connectDevice after the connection is created and again after the stream is
        // started.
        activity.abortRequested = true;
    }

    @Override
    public void onClick(View button) {
        if (button == exitButton) {
            // The exit path vibrates for 100 ms and sets exiting so connectDevice and startLive
            // stop. It interrupts both audio threads, takes a snapshot only while live, and
            // finishes on FinishActivityThread.
            vibrator.vibrate(100L);
            exiting = true;
            exitRequested = true;
            audioPlaybackThread.interrupt();
            audioRecordThread.interrupt();
            if (liveRunning) new SnapshotThread(this).start();
            new FinishActivityThread(this).start();
        } else {
            // Every other button runs ControlClickRunnable on a new thread, and only while
            // liveRunning; clicks before that are dropped.
            if (liveRunning) {
                new Thread(new ControlClickRunnable(this, button)).start();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live);

        context = this;
        camera = (Camera) getIntent().getSerializableExtra("camera");
        videoView = (SurfaceView) findViewById(R.id.videoView);
        loadingBar = (ProgressBar) findViewById(R.id.loadingbar);
        statusText = (TextView) findViewById(R.id.statusText);

        toolbarView = findViewById(R.id.toolBar);
        controlBar = findViewById(R.id.controlBar);
        loadingView = findViewById(R.id.loadingPannel);
        snapshotButton = (ImageView) findViewById(R.id.snapshotButton);
        recordButton = (ImageView) findViewById(R.id.recordButton);
        audioButton = (ImageView) findViewById(R.id.audioButton);
        talkButton = (ImageView) findViewById(R.id.talkButton);
        zoomButton = (ImageView) findViewById(R.id.zoomButton);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreenButton);
        closeButton = (ImageView) findViewById(R.id.closeButton);
        exitButton = (ImageView) findViewById(R.id.exitButton);
        recordDot = (ImageView) findViewById(R.id.playBut);
        flashView = (ImageView) findViewById(R.id.backButton);
        exiting = false;

        // events
        gestureDetector = new GestureDetector(context, this);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Capture and playback both use 8000 Hz mono 16-bit PCM with the minimum buffer size for
        // that format.
        audioRecordBufferSize = AudioRecord.getMinBufferSize(8000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                audioRecordBufferSize);

        talkQueue = new ArrayBlockingQueue(256);
        talkRecording = false;
        audioTrackBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, audioTrackBufferSize, AudioTrack.MODE_STREAM);
        audioPlayQueue = new LinkedBlockingQueue();
        audioPlaying = false;
        // Both audio threads start before any connection exists, and only the exit path interrupts
        // them.
        audioPlaybackThread = new AudioPlaybackThread(this);
        audioPlaybackThread.start();
        audioRecordThread = new AudioRecordThread(this);
        audioRecordThread.start();

        // video
        surfaceHolder = videoView.getHolder();
        // Being long-clickable makes the view consume ACTION_DOWN itself, so moves and ups still
        // reach onTouch even though onDown returns false.
        videoView.setLongClickable(true);
        surfaceHolder.addCallback(new VideoSurfaceCallback(this));

        showLoading();
        uiHandler.sendMessage(uiHandler.obtainMessage(MSG_VISIBILITY, View.VISIBLE, 0, toolbarView));

        // Runs ControlsHideTask once, after 3000 ms.
        new Timer().schedule(new ControlsHideTask(this), 3000);

        // The connection is made off the UI thread; the loading view stays up until startLive or
        // the failure path hides it.
        new Thread(new ConnectDeviceRunnable(this)).start();

        snapshotButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        videoView.setOnTouchListener(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // DisconnectRunnable runs on its own thread, and super.onDestroy does not wait for it.
        new Thread(new DisconnectRunnable(this)).start();
        super.onDestroy();
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        Log.d(TAG, "onDown");
        // Touches before the video starts set no drag point.
        if (videoStarted) {
            dragPoint = new PointF(toVideoX(arg0.getX()), toVideoY(arg0.getY()));
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        Log.d(TAG, "onFling");
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i(TAG, "BACK KEY DOWN");
            // Back is always consumed; it runs the exit path only when more than 1500 ms have
            // passed since lastBackPressTime.
            if (System.currentTimeMillis() - lastBackPressTime > 1500) {
                onClick(exitButton);
            }
            return true;
        } else
            return super.onKeyDown(keyCode, msg);
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
        Log.d(TAG, "onLongPress");
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
                            float arg3) {
        // Panning works in video pixels through toVideoX and toVideoY. A negative xD (the finger
        // moved left) moves the viewport right, clamped at videoWidth with its width kept. For
        // example, with videoWidth 1280, a viewport of 256..1024 and xD -300 gives 556..1324,
        // which is clamped to 512..1280. The y axis works the same way against videoHeight.
        if (videoStarted && zoomed) {
            PointF newP = new PointF(toVideoX(arg1.getX()), toVideoY(arg1.getY()));
            PointF oldP = dragPoint;

            float xD = newP.x - oldP.x;
            float yD = newP.y - oldP.y;

            if (xD < 0) {
                if (viewport.right < videoWidth) {
                    viewport.left += Math.round(Math.abs(xD));
                    viewport.right += Math.round(Math.abs(xD));
                    if (viewport.right > videoWidth) {
                        viewport.left -= (viewport.right - videoWidth);
                        viewport.right = videoWidth;
                    }
                }
            } else {
                if (viewport.left > 0) {
                    viewport.left -= Math.round(Math.abs(xD));
                    viewport.right -= Math.round(Math.abs(xD));
                    if (viewport.left < 0) {
                        viewport.right -= viewport.left;
                        viewport.left = 0;
                    }
                }
            }
            if (yD < 0) {
                if (viewport.bottom < videoHeight) {
                    viewport.top += Math.round(Math.abs(yD));
                    viewport.bottom += Math.round(Math.abs(yD));
                    if (viewport.bottom > videoHeight) {
                        viewport.top -= (viewport.bottom - videoHeight);
                        viewport.bottom = videoHeight;
                    }
                }
            } else {
                if (viewport.top > 0) {
                    viewport.top -= Math.round(Math.abs(yD));
                    viewport.bottom -= Math.round(Math.abs(yD));
                    if (viewport.top < 0) {
                        viewport.bottom -= viewport.top;
                        viewport.top = 0;
                    }
                }
            }
            dragPoint = newP;
            // A pan between two taps stops them from counting as a double tap.
            lastTapTime = 0;
            liveRenderer.frameReady();
            return true;
        } else {
            // When not zoomed, or before the video starts, the scroll distances go to
            // ScrollRunnable on a new thread and the event is not consumed.
            new Thread(new ScrollRunnable(this, arg2, arg3)).start();
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
        Log.d(TAG, "onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps within the toolbar's height while the toolbar is shown are left alone.
        if (toolbarView.isShown() && (e.getY() < toolbarView.getHeight())) {
            return false;
        }

        Log.d(TAG, "onSingleTapUp x:" + e.getX() + " y:" + e.getY());
        long tmp = System.currentTimeMillis();
        // A double tap hides the toolbar before and after the zoom, flips zoomed, and clears
        // lastTapTime so a third tap starts over.
        if (tmp - lastTapTime < 500 && videoStarted) {
            Log.d(TAG, "onDoubleClick:" + e.getX() + " " + e.getY());
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_VISIBILITY, View.GONE, 0, toolbarView));
            if (zoomed) {
                zoomOut(e);
            } else {
                zoomIn(e);
            }
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_VISIBILITY, View.GONE, 0, toolbarView));
            zoomed = !zoomed;
            lastTapTime = 0;
            return true;
        }
        lastTapTime = tmp;

        // A single tap shows the toolbar only when it is hidden and the view is unzoomed; every
        // other case hides it.
        if (!toolbarView.isShown() && !zoomed) {
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_VISIBILITY, View.VISIBLE, 0, toolbarView));
        } else {
            uiHandler.sendMessage(uiHandler.obtainMessage(MSG_VISIBILITY, View.GONE, 0, toolbarView));
        }
        return false;
    }

    @Override
    protected void onStop() {
        // Leaving the screen without having exited runs the exit path, so the session ends when
        // the activity stops.
        if (!exitRequested) {
            this.onClick(exitButton);
        }
        super.onStop();
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent me) {
        if (me.getAction() == MotionEvent.ACTION_MOVE) {
            // With two fingers, value is the change in finger distance since the last move; for
            // example, 200 then 230 gives +30. The first sample after a reset only records the
            // distance, since ZoomRunnable runs only when the previous distance is above 1.
            if (me.getPointerCount() == 2) {
                float x = me.getX(0);
                float y = me.getY(0);
                float x1 = me.getX(1);
                float y1 = me.getY(1);
                double distance = Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
                double value = distance - lastPinchDistance;
                if (lastPinchDistance > 1) new Thread(new ZoomRunnable(this, value)).start();
                lastPinchDistance = distance;
                return true;
            } else if (zoomInSent || zoomOutSent) {
                return true;
            }
        }

        // An up after any turn or zoom command goes to TouchUpRunnable and never reaches
        // gestureDetector.
        if (me.getAction() == MotionEvent.ACTION_UP && (turnLeftSent || turnRightSent || turnUpSent || turnDownSent || zoomInSent || zoomOutSent)) {
            new Thread(new TouchUpRunnable(this)).start();
            return true;
        }
        return gestureDetector.onTouchEvent(me);
    }
}
