/*
 * Shows a live stream from a remote camera over a native connection and draws the decoded frames
 * onto a SurfaceView. It also plays received audio, streams microphone talk-back, and saves
 * snapshots and recordings. Touch gestures either send PTZ command codes or pan and zoom a crop of
 * the frame. Native calls from buttons and gestures run in order on one TaskQueue worker thread,
 * and UI changes are posted to a Handler as message codes. connectDevice opens the link and hands
 * a VideoHolder to JNI.startLiveVideo; its dimensionChanged sizes the buffers and starts a
 * watchdog, which calls noDataComming to tear down and reconnect on the same queue.
 */
package spider.szc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.ipc.BaseActivity;
import com.velravik.ipc.R;
import com.velravik.ipc.RemoteListActivity;
import com.velravik.ipc.push2.Camera;
import com.velravik.ipc.util.MediaFileUtil;
import com.velravik.ipc.util.ToolUtil;
import com.velravik.ipc.file.VideoQualityCache;
import com.velravik.ipc.util.XmlRequstTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

public class P2PLiveVideoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
	public static final String TAG = P2PLiveVideoActivity.class.getSimpleName();
	/**
	 * Current callback target for the live stream; it is replaced only after JNI.startLiveVideo
	 * returns 0 for a new holder.
	 */
	private VideoHolder videoHolder;

	private Context context;
	private Camera camera;
	/**
	 * RGB_565 bitmap sized to the stream; frameReady copies each frame into it, and snapshots and
	 * the back path save it.
	 */
	private Bitmap mapBmp;
	private JNI.VideoColor color;

	private GestureDetector gestureDetector;
	/**
	 * Toggled by double tap; while true, one-finger drags pan the crop rect instead of sending PTZ
	 * commands.
	 */
	private boolean isZoomIn = false;
	/**
	 * Source crop of the frame that frameReady draws to the whole surface; dimensionChanged resets
	 * it to the full frame.
	 */
	private Rect rect = new Rect();

	/**
	 * Surface size comes from surfaceChanged and picture size from dimensionChanged; the zoom and
	 * pan maths maps between the two.
	 */
	private int surfaceWidth;
	private int surfaceHeight;
	private int mPicWidth;
	private int mPicHeight;

	private AudioTrack audioTrack;
	private volatile AudioRecord audioRecord;

	/**
	 * Set when closing begins; it stops further connect attempts and suppresses the failure
	 * dialog.
	 */
	private boolean isCloseAll;
	/**
	 * True once the first frame has arrived; until then, onClick ignores every button but back.
	 */
	private boolean isShowing;
	private boolean isRecording;
	private boolean isOpenVideo;
	private boolean isOpenAudio;
	private boolean isOpenTalkBack;

	/**
	 * Single worker thread; queued native calls run one at a time in order, off the UI thread.
	 */
	private TaskQueue queue;

	private SurfaceView surfaceView;
	private TextView textView;
	private SurfaceHolder surfaceHolder;
	private ProgressBar progressBar;

	private ImageView iv_remote_video_back;
	private ImageView iv_remote_video_capture;
	private ImageView iv_remote_video_videotape;
	private ImageView iv_remote_video_sound;
	private ImageView iv_remote_video_talk;
	private ImageView iv_remote_video_contrast;
	private ImageView iv_remote_video_horizontal;
	private ImageView iv_remote_video_vertical;

	private ImageView iv_remote_video_dot;
	private ImageView iv_remote_white;

	private View layoutControl;
	private View layout_remote_video_dot;
	private View layout_view_remote_video;

	private Thread talkThread;

	/**
	 * Message codes for handler; arg1 carries a resource id, visibility or progress, and obj
	 * carries the target view or a toast string.
	 */
	private final int MSG_VIEW_VISIBILITY = 160;
	private final int MSG_SHOW_TOAST = 161;
	private final int MSG_SET_TEXT = 162;
	private final int MSG_SET_BACKGROUND = 163;
	private final int MSG_SET_PROGRESS = 164;

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler() {// 更新UI

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_TOAST:
				// A null obj means arg1 is a string resource id; stopRecord passes a ready-built
				// String as obj instead.
				if (msg.obj == null) {
					Toast.makeText(context, msg.arg1, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_SET_TEXT:
				TextView tv = (TextView) msg.obj;
				tv.setText(msg.arg1);
				break;

			case MSG_SET_BACKGROUND:
				View iv = (View) msg.obj;
				iv.setBackgroundResource(msg.arg1);
				break;

			case MSG_VIEW_VISIBILITY:
				View v = (View) msg.obj;
				v.setVisibility(msg.arg1);
				break;

			case MSG_SET_PROGRESS:
				SeekBar sb = (SeekBar) msg.obj;
				sb.setProgress(msg.arg1);
				break;

			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.remote_video_layout);
		this.context = this;
		// The camera arrives as a serialized intent extra and is sent back through setResult when
		// leaving.
		camera = (Camera) this.getIntent().getSerializableExtra("camera");
		findView();
		init();
		setListener();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Handle parked by the back path when video never started showing; onDestroy closes it only if
	 * it is above 10000.
	 */
	private int destroyConn = 0;
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Pending work is dropped so teardown runs next, and stopLoop is queued after it, so the
		// worker ends only once the disconnect has run.
		queue.deleteAllTask();
		queue.addTask(new Runnable() {
			public void run() {
				disConnectDevice();
				if (destroyConn > 10000) {
					JNI.destroyConn(destroyConn);
				}
			}
		});
		queue.stopLoop();
		super.onDestroy();
	}

	private void init() {
		isCloseAll = false;
		gestureDetector = new GestureDetector(this.context, this);

		surfaceHolder = surfaceView.getHolder();
		surfaceView.setLongClickable(true);
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {

			public void surfaceCreated(SurfaceHolder holder) {
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				// Every size change stretches the destination rect to the new surface, so drawing
				// always fills the view.
				surfaceWidth = width;
				surfaceHeight = height;
				if (videoHolder != null) {
					videoHolder.refreshPosition();
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
		showProgressBar();
		// arg1 0 equals View.VISIBLE; the controls show at start and the TimerTask hides them 3000
		// ms later.
		handler.sendMessage(handler.obtainMessage(MSG_VIEW_VISIBILITY, 0, 0, layoutControl));
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(MSG_VIEW_VISIBILITY, View.GONE, 0, layoutControl));
			}
		};
		timer.schedule(task, 3000);

		// The connect task is queued before start(), so it is the first thing the worker runs.
		queue = new TaskQueue();
		queue.addTask(new Runnable() {
			@Override
			public void run() {
				connectDevice();
			}
		});
		queue.start();
	}

	private void findView() {
		surfaceView = (SurfaceView) findViewById(R.id.sv_remote_video);
		progressBar = (ProgressBar) findViewById(R.id.pb_remote_video);
		textView = (TextView) findViewById(R.id.text_remote_video);
		layoutControl = findViewById(R.id.layout_remote_video_control);
		layout_remote_video_dot = findViewById(R.id.layout_remote_video_dot);
		layout_view_remote_video = findViewById(R.id.view_remote_video);

		iv_remote_video_capture = (ImageView) findViewById(R.id.iv_remote_video_capture);
		iv_remote_video_videotape = (ImageView) findViewById(R.id.iv_remote_video_videotape);
		iv_remote_video_sound = (ImageView) findViewById(R.id.iv_remote_video_sound);
		iv_remote_video_talk = (ImageView) findViewById(R.id.iv_remote_video_talk);
		iv_remote_video_contrast = (ImageView) findViewById(R.id.iv_remote_video_contrast);
		iv_remote_video_horizontal = (ImageView) findViewById(R.id.iv_remote_video_horizontal);
		iv_remote_video_vertical = (ImageView) findViewById(R.id.iv_remote_video_vertical);
		iv_remote_video_back = (ImageView) findViewById(R.id.iv_remote_video_back);
		iv_remote_video_dot = (ImageView) findViewById(R.id.iv_remote_video_dot);
		iv_remote_white = (ImageView) findViewById(R.id.iv_remote_white);
	}

	private void setListener() {
		iv_remote_video_capture.setOnClickListener(this);
		iv_remote_video_videotape.setOnClickListener(this);
		iv_remote_video_sound.setOnClickListener(this);
		iv_remote_video_talk.setOnClickListener(this);
		iv_remote_video_contrast.setOnClickListener(this);
		iv_remote_video_horizontal.setOnClickListener(this);
		iv_remote_video_vertical.setOnClickListener(this);
		iv_remote_video_back.setOnClickListener(this);
		surfaceView.setOnTouchListener(this);
	}

	public void onClick(final View v) {
		// Back works at any time; the other buttons are queued only once frames are showing, so
		// their native calls run on the worker.
		if (v == iv_remote_video_back) {
			isCloseAll = true;
			new Thread() {
				@Override
				public void run() {
					MediaFileUtil.saveImageCache(camera.sn, mapBmp);
				}
			}.start();
			new Thread() {
				@Override
				public void run() {
					Intent intent = new Intent(context, RemoteListActivity.class);
					if (!isShowing) {
						// Shares the lock with connectDevice's failure block so only one of them
						// takes the handle; if video is showing, the handle stays on camera and
						// goes back in the result.
						synchronized (P2PLiveVideoActivity.this) {
							destroyConn = camera.connect;
							camera.connect = 0;
						}
					}
					intent.putExtra("camera", camera);
					// Result code 80 carries the camera back to the caller; the activity finishes
					// after a 100 ms sleep.
					setResult(80, intent);
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					finish();
				}
			}.start();

		} else if (isShowing) {
			queue.addTask(new Runnable() {
				@Override
				public void run() {
					if (v == iv_remote_video_sound) {
						onClickSound();
					} else if (v == iv_remote_video_talk) {
						onClickTalk();
					} else if (v == iv_remote_video_capture) {
						onClickCapture();
					} else if (v == iv_remote_video_videotape) {
						onClickVideotape();
					} else if (v == iv_remote_video_vertical) {
						onClickVertical();
					} else if (v == iv_remote_video_horizontal) {
						onClickHorizontal();
					}
				}
			});
		}
	}

	private boolean settingSound = false;
	/**
	 * Runs on the queue thread. Closing stops native audio, then releases the AudioTrack. Opening
	 * only calls startLiveAudio; the track is created lazily by audioReady.
	 */
	private void onClickSound() {
		if (isOpenVideo && !settingSound) {
			settingSound = true;
			if (isOpenAudio) {
				handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.soundclose, 0));
				handler.sendMessage(handler.obtainMessage(MSG_SET_BACKGROUND, R.drawable.sound_off, 0, iv_remote_video_sound));
				JNI.stopLiveAudio(camera.connect);
				isOpenAudio = false;
				videoHolder.stopAudio();
			} else {
				handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.soundopening, 0));
				int ret = JNI.startLiveAudio(camera.connect);
				if (ret == 0) {
					handler.sendMessage(handler.obtainMessage(MSG_SET_BACKGROUND, R.drawable.sound_on, 0, iv_remote_video_sound));
					handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.soundopen, 0));
					isOpenAudio = true;
				} else {
					handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.soundopen_error, 0));
					isOpenAudio = false;
				}
			}
			settingSound = false;
		}
	}

	private boolean settingTalking = false;
	/**
	 * Stopping clears isOpenTalkBack first, so the record loop exits, then interrupts the thread,
	 * releases the recorder and calls JNI.stopAudio. Starting spawns a thread that records and
	 * sends microphone chunks.
	 */
	private void onClickTalk() {
		if (isOpenVideo && !settingTalking) {
			settingTalking = true;
			if (isOpenTalkBack) {
				Log.d(TAG, "stopAudioRecord");
				isOpenTalkBack = false;
				talkThread.interrupt();
				if (audioRecord != null) {
					audioRecord.stop();
					audioRecord.release();
					audioRecord = null;
				}

				handler.sendMessage(handler.obtainMessage(MSG_SET_BACKGROUND, R.drawable.talk_off, 0, iv_remote_video_talk));
				handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.talkclosed, 0));
				JNI.stopAudio(camera.connect);
			} else {
				isOpenTalkBack = true;
				talkThread = new Thread() {
					@Override
					public void run() {
						Log.d(TAG, "startAudioRecord");
						// 8000 Hz mono 16-bit PCM is 16000 bytes per second; the read buffer is
						// the platform minimum for that format.
						int recBufSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
						audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
								AudioFormat.ENCODING_PCM_16BIT, recBufSize);

						byte[] buffer = new byte[recBufSize];
						audioRecord.startRecording();

						handler.sendMessage(handler.obtainMessage(MSG_SET_BACKGROUND, R.drawable.talk_on, 0, iv_remote_video_talk));
						handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.talkopened, 0));
						// The recorder is read once per pass, since onClickTalk may release and
						// clear audioRecord between the check and the read.
						AudioRecord record;
						while (isOpenTalkBack && (record = audioRecord) != null) {
							int size = record.read(buffer, 0, recBufSize);
							if (size > 0 && isOpenTalkBack) {
								// Each chunk goes out with the size actually read; a negative
								// result ends talk-back from this thread and resets the button.
								int ret = JNI.sendAudio(camera.connect, buffer, size, 2);
								if (ret < 0 && isOpenTalkBack) {
									isOpenTalkBack = false;
									if (audioRecord != null) {
										audioRecord.stop();
										audioRecord.release();
										audioRecord = null;
									}
									handler.sendMessage(handler.obtainMessage(MSG_SET_BACKGROUND, R.drawable.talk_off, 0, iv_remote_video_talk));
									handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.talkfail, 0));
									JNI.stopAudio(camera.connect);
									break;
								}
							}
						}
					}
				};

				talkThread.start();
			}
			settingTalking = false;
		}
	}

	/**
	 * Saves the last drawn frame as IMAGE_PATH/sn/<name><yyyyMMddHHmmss>.jpg. If mkdir fails, it
	 * tries createNewFile on that path instead.
	 */
	private void onClickCapture() {
		if (isOpenVideo && mapBmp != null) {
			String pf = ToolUtil.IMAGE_PATH + "/";
			File file = new File(pf, camera.sn);
			if (!file.exists()) {
				if (!file.mkdir()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// 截图动画
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					photoAnimation(iv_remote_white);
				}
			});
			// 获取当前时间
			String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			File dr = new File(file, camera.name.toString() + fileName + ".jpg");

			try {
				FileOutputStream out = new FileOutputStream(dr);
				// JPEG quality 75; the success or failure toast is posted from the worker thread
				// through handler.
				mapBmp.compress(Bitmap.CompressFormat.JPEG, 75, out);
				out.close();
				handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.photook, 0));
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.photofail, 0));
			}
		}
	}

	/**
	 * 截图动画
	 */
	private void photoAnimation(final ImageView imageView) {
		// Alpha goes from 0 to 1 over 300 ms and repeats once in reverse, so the white flash lasts
		// 600 ms. The view is shown at start and made invisible at the end.
		AlphaAnimation aa = new AlphaAnimation(0, 1);
		aa.setInterpolator(new LinearInterpolator());
		aa.setDuration(300);
		aa.setRepeatCount(1);
		aa.setRepeatMode(Animation.REVERSE);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				handler.sendMessage(handler.obtainMessage(MSG_VIEW_VISIBILITY, View.VISIBLE, 0, imageView));
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				handler.sendMessage(handler.obtainMessage(MSG_VIEW_VISIBILITY, View.INVISIBLE, 0, imageView));
			}
		});
		imageView.startAnimation(aa);
		imageView.invalidate();
	}

	/**
	 * The label is the camera name, or the sn when the name is empty; it goes to JNI.startRecord
	 * and into the stop toast.
	 */
	private void onClickVideotape() {
		if (isOpenVideo) {
			String fileName;
			if (TextUtils.isEmpty(camera.name)) {
				fileName = camera.sn;
			} else {
				fileName = camera.name;
			}
			try {
				if (isRecording) {
					stopRecord(fileName);
				} else {
					startRecord(fileName);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs only when external storage is mounted. Writes FILE_PATH/sn/YYYY-MM-DD_HH_MM_SS.v264;
	 * MONTH gets +1 because Calendar months count from zero.
	 */
	private void startRecord(String fileName) throws IOException {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String pf = ToolUtil.FILE_PATH + "/";
			File dir = new File(pf, camera.sn);
			if (!dir.exists()) {
				if (!dir.mkdir()) {
					dir.createNewFile();
				}
			}
			Calendar dt = Calendar.getInstance();
			String filePath = String.format("%s/%04d-%02d-%02d_%02d_%02d_%02d.v264", dir.getAbsolutePath(), dt.get(Calendar.YEAR), dt.get(Calendar.MONTH) + 1, dt.get(Calendar.DAY_OF_MONTH), dt.get(Calendar.HOUR_OF_DAY), dt.get(Calendar.MINUTE), dt.get(Calendar.SECOND));
			if (JNI.startRecord(camera.connect, filePath, fileName) == 0) {
				handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.recordstart, 0));
				handler.sendMessage(handler.obtainMessage(MSG_VIEW_VISIBILITY, 0, 0, layout_remote_video_dot));
				isRecording = true;
				// Blinks the red dot once a second while isRecording holds, then hides the whole
				// dot layout.
				new Thread() {
					@Override
					public void run() {
						while (isRecording) {
							try {
								if (iv_remote_video_dot.isShown()) {
									handler.sendMessage(handler.obtainMessage(MSG_VIEW_VISIBILITY, View.INVISIBLE, 0, iv_remote_video_dot));
								} else {
									handler.sendMessage(handler.obtainMessage(MSG_VIEW_VISIBILITY, View.VISIBLE, 0, iv_remote_video_dot));
								}
								sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						handler.sendMessage(handler.obtainMessage(MSG_VIEW_VISIBILITY, View.INVISIBLE, 0, layout_remote_video_dot));
					}
				}.start();
			}
		}
	}

	private void stopRecord(String fileName) {
		// Clearing the flag ends the blink thread after its current one-second sleep.
		isRecording = false;
		JNI.stopRecord(camera.connect);
		String str = getString(R.string.recordend) + fileName;
		handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, str));
		handler.sendMessage(handler.obtainMessage(MSG_VIEW_VISIBILITY, View.INVISIBLE, 0, layout_remote_video_dot));
	}

	/**
	 * Rotation values above 3 become 0. The result toggles bit value 2 and keeps bit value 1; for
	 * example 1 gives ((1&2)^2)|(1&1) = 3.
	 */
	private void onClickVertical() {
		if (isOpenVideo) {
			int rotation = JNI.getRotation(camera.connect, 0);
			if (rotation > 3)
				rotation = 0;
			int bits = rotation;
			bits = ((bits & 2) ^ 2) | (bits & 1);
			JNI.setRotation(camera.connect, 0, bits);
		}
	}

	/**
	 * Same clamp, but toggles bit value 1 and keeps bit value 2; for example 2 gives
	 * ((2&1)^1)|(2&2) = 3.
	 */
	private void onClickHorizontal() {
		if (isOpenVideo) {
			int rotation = JNI.getRotation(camera.connect, 0);
			if (rotation > 3)
				rotation = 0;
			int bits = rotation;
			bits = ((bits & 1) ^ 1) | (bits & 2);
			JNI.setRotation(camera.connect, 0, bits);
		}
	}

	/**
	 * Sets brightness and contrast to 50 on the shared color object and toasts only when the
	 * native call returns 0.
	 */
	private void onClickDefault() {
		color.brightness = 50;
		color.contrast = 50;
		int ret = JNI.setVideoColor(camera.connect, 0, color);
		if (ret == 0) {
			handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.setok, 0));
		}
	}

	/**
	 * Restarts live video with stream argument 2 (onClickHDPop uses 1). The new holder is
	 * installed only on success; on failure, noDataComming queues a full reconnect.
	 */
	private void onClickSDPop() {
		videoHolder.stopCheckDataComming();
		JNI.stopLiveVideo(camera.connect);
		VideoHolder videoHolder = new VideoHolder();
		int ret = JNI.startLiveVideo(camera.connect, VideoQualityCache.getQuality(camera), 2, videoHolder);
		if (ret == 0) {
			this.videoHolder = videoHolder;
			isOpenVideo = true;
			handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.fbmodifyokb, 0));
		} else {
			isOpenVideo = false;
			handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.fbmodifyfail, 0));
			noDataComming();
		}
	}

	private void onClickHDPop() {
		videoHolder.stopCheckDataComming();
		JNI.stopLiveVideo(camera.connect);
		VideoHolder videoHolder = new VideoHolder();
		int ret = JNI.startLiveVideo(camera.connect, VideoQualityCache.getQuality(camera), 1, videoHolder);
		if (ret == 0) {
			this.videoHolder = videoHolder;
			isOpenVideo = true;
			handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.fbmodifyoka, 0));
		} else {
			isOpenVideo = false;
			handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.fbmodifyfail, 0));
			noDataComming();
		}
	}

	/**
	 * Makes up to two attempts, stopping early if closing starts. A new connection is opened only
	 * while camera.connect is below 10000, and a handle counts as live above 10000. If live video
	 * fails to start, that handle is destroyed and the loop retries.
	 */
	private void connectDevice() {
		if (!isCloseAll) {
			Log.d(TAG, "connectDevice:" + camera.connect + " connType:" + camera.connectType);
			String service = camera.server;
			if (TextUtils.isEmpty(service))
				service = XmlRequstTool.DEFAULT_SERVICE;
			for (int i = 0; i < 2 && !isCloseAll; i++) {
				if (i >= 1 && !TextUtils.isEmpty(ToolUtil.LOGIN_NAME)) { // 若是第二次连接，尝试绑定用户名
					camera.connectType = 3;
				}
				if (camera.connect < 10000) {
					handler.sendMessage(handler.obtainMessage(MSG_SET_TEXT, R.string.video_connect, 0, textView));
					// The returned handle replaces camera.connect; the next check decides whether
					// it is usable.
					camera.connect = JNI.NewcreateConn(service, camera.sn, camera.username, camera.password, camera.connectType);
					Log.d(TAG, "NewcreateConn:" + camera.connect + " type:" + camera.connectType);
				}
				if (!isCloseAll && camera.connect > 10000) {
					handler.sendMessage(handler.obtainMessage(MSG_SET_TEXT, R.string.plswait, 0, textView));
					VideoHolder videoHolder = new VideoHolder();
					int ret = JNI.startLiveVideo(camera.connect, VideoQualityCache.getQuality(camera), ToolUtil.getVideoStream(true), videoHolder);
					Log.d(TAG, "startLiveVideo:" + ret);
					// Success returns at once with isOpenVideo set; frames then arrive through the
					// holder's callbacks.
					if (ret == 0) {
						this.videoHolder = videoHolder;
						isOpenVideo = true;
						return;
					} else {
						Log.d(TAG, "destroyConn:" + camera.connect);
						handler.sendMessage(handler.obtainMessage(MSG_SET_TEXT, R.string.video_connect, 0, textView));
						JNI.destroyConn(camera.connect);
						camera.connect = 0;
					}
				}
			}
			// Both attempts failed. OK on the dialog goes through the back-button path, and the
			// dialog is skipped if closing has begun. A handle made after back was pressed is
			// closed here, unless the back thread has already parked it in destroyConn; the lock
			// keeps the two from both taking it.
			synchronized (this) {
				if (camera.connect > 10000) {
					JNI.destroyConn(camera.connect);
				}
				camera.connect = 0;
			}
			hideProgressBar();
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.filetitle);
					builder.setMessage(R.string.connectfail);
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							P2PLiveVideoActivity.this.onClick(iv_remote_video_back);
						}
					});
					// Built on the UI thread, but shown only if back has not been pressed
					// meanwhile.
					if (!isCloseAll) builder.show();
				}
			});
		}
	}

	/**
	 * For handle 1001, or any value up to 600 other than 555, nothing is torn down. Otherwise it
	 * stops the watchdog and switches off talk-back, recording and sound through their toggle
	 * methods. Video stops last because those toggles only act while isOpenVideo is true. The
	 * connection itself is left for callers to destroy.
	 */
	private void disConnectDevice() {
		if (camera.connect == 1001 || (camera.connect != 555 && camera.connect <= 600)) {
		} else {
			Log.d(TAG, "disConnectDevice");
			if (videoHolder != null) {
				videoHolder.stopCheckDataComming();
			}
			if (isOpenTalkBack) {
				onClickTalk();
			}
			if (isRecording) {
				onClickVideotape();
			}
			if (isOpenAudio) {
				onClickSound();
			}
			if (isOpenVideo) {
				isOpenVideo = false;
				JNI.stopLiveVideo(camera.connect);
			}
		}
	}

	/**
	 * Returns whether the Wi-Fi network info reports the network as available.
	 */
	private boolean getNetCheck() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return networkInfo.isAvailable();
	}

	/**
	 * Called from dimensionChanged. Marks video as showing, hides the loading overlay and queues
	 * the watchdog start.
	 */
	private void firstFrameComming() {
		if (!isCloseAll) {
			isShowing = true;
			hideProgressBar();
			queue.addTask(new Runnable() {
				public void run() {
					videoHolder.startCheckDataComming();
				}
			});

		}
	}

	/**
	 * Reached from the watchdog or a failed quality switch. The queued task tears down, destroys
	 * the handle and calls connectDevice again, all in order on the worker.
	 */
	private void noDataComming() {
		isShowing = false;
		queue.addTask(new Runnable() {
			public void run() {
				showProgressBar();
				disConnectDevice();
				if (camera.connect > 10000) {
					JNI.destroyConn(camera.connect);
					camera.connect = 0;
				}
				connectDevice();
			}
		});
	}

	/**
	 * Toggles the loading overlay layout; the watchdog toggles progressBar itself.
	 */
	private void showProgressBar() {
		runOnUiThread(new Runnable() {
			public void run() {
				layout_view_remote_video.setVisibility(View.VISIBLE);
			}
		});
	}

	private void hideProgressBar() {
		runOnUiThread(new Runnable() {
			public void run() {
				layout_view_remote_video.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Set when the activity object is built. A back press within the first 1500 ms is swallowed
	 * (returns true) without leaving.
	 */
	private long enterTime = System.currentTimeMillis();
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(TAG, "BACK KEY DOWN");
			if (System.currentTimeMillis() - enterTime > 1500){
				onClick(iv_remote_video_back);
			}
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;

	}

	/**
	 * Each PTZ direction and zoom code is sent once per gesture; the flags block repeats until the
	 * finger lifts.
	 */
	private boolean turnLeft = false;
	private boolean turnRight = false;
	private boolean turnUp = false;
	private boolean turnDown = false;
	private boolean zoomIn = false;
	private boolean zoomOut = false;

	private PointF mid;
	private float oldDist;

	private PointF lastDownPoint;
	private int isOnePointer;

	/**
	 * Last pinch spacing in pixels; 0 means no earlier sample in this gesture.
	 */
	private double preDistance = 0;

	/**
	 * A two-finger move compares spacing with the last sample. A growth above 10 px queues code
	 * 125 and a shrink below -10 px queues 127, each once. For example, 200 then 215 gives ret 15,
	 * so 125 is sent. The first sample only records the spacing.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		boolean returnValue = false;
		float x0;
		float y0;
		float x1;
		float y1;
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (event.getPointerCount() == 2) {
				x0 = event.getX(0);
				y0 = event.getY(0);
				x1 = event.getX(1);
				y1 = event.getY(1);
				double distance = Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
				final double ret = distance - preDistance;
				if (preDistance > 1) {
					queue.addTask(new Runnable() {
						@Override
						public void run() {
							if (ret > 10 && !zoomIn) {
								zoomIn = true;
								zoomOut = false;
								JNI.ptzControl(camera.connect, 125, 0, 0);
								Log.d(TAG, "zoomIn:" + ret);
								return;
							} 
							if (ret < -10 && !zoomOut) {
								zoomOut = true;
								zoomIn = false;
								JNI.ptzControl(camera.connect, 127, 0, 0);
								Log.d(TAG, "zoomOut:" + ret);
								return;
							}
						}
					});
				}
				preDistance = distance;
				return true;
			}
			// While a pinch command is active, one-finger moves are consumed so they cannot start
			// a scroll.
			if (zoomIn || zoomOut) {
				return true;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// After any PTZ command, lifting the finger queues a task that drops all pending
			// tasks, sends code 100 and clears every flag and the pinch spacing.
			if (turnLeft || turnRight || turnUp || turnDown || zoomIn || zoomOut) {
				queue.addTask(new Runnable() {

					@Override
					public void run() {
						Log.d(TAG, "onTouch up");
						queue.deleteAllTask();
						JNI.ptzControl(camera.connect, 100, 0, 0);
						turnLeft = false;
						turnRight = false;
						turnUp = false;
						turnDown = false;
						zoomIn = false;
						zoomOut = false;
						preDistance = 0;
					}
				});
				return true;

			}
		}
		returnValue = gestureDetector.onTouchEvent(event);
		return returnValue;
	}

	// 滑动
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) {
		if (isOpenVideo && isZoomIn) {
			PointF nowPoint = new PointF(getRealX(e2.getX()), getRealY(e2.getY()));
			movePic(nowPoint, lastDownPoint);
			lastDownPoint = nowPoint;
			// Resetting lastClickTime keeps a tap right after a drag from counting as a double
			// tap.
			lastClickTime = 0;
			videoHolder.frameReady();
			return true;
		}
		queue.addTask(new Runnable() {

			@Override
			public void run() {
				if (isOpenVideo) {
					float absX = Math.abs(distanceX);
					float absY = Math.abs(distanceY);
					// 屏幕横线方向
					if (absX > absY && absX - absY > 5f) {
						if (distanceX > 0) {
							if (!turnLeft) {
								turnLeft = true;
								Log.d(TAG, "onScroll turnLeft");
								JNI.ptzControl(camera.connect, 107, 0, 0);
							}
							return;
						}
						if (!turnRight) {
							turnRight = true;
							Log.d(TAG, "onScroll turnRight");
							JNI.ptzControl(camera.connect, 105, 0, 0);
						}
						return;
					}
					// 屏幕竖线方向
					if (absX < absY && absY - absX > 5f) {
						if (distanceY > 0) {
							if (!turnUp) {
								turnUp = true;
								Log.d(TAG, "onScroll turnUp");
								JNI.ptzControl(camera.connect, 103, 0, 0);
							}
							return;
						}
						if (!turnDown) {
							turnDown = true;
							Log.d(TAG, "onScroll turnDown");
							JNI.ptzControl(camera.connect, 101, 0, 0);
						}
					}
				}
			}
		});

		return false;
	}

	private long lastClickTime = 0;

	/**
	 * Animates the crop in or out around the tap point, hides the controls, then flips isZoomIn.
	 */
	private void onDoubleClick(MotionEvent e) {
		Log.d(TAG, "onDoubleClick:" + e.getX() + " " + e.getY());
		handler.sendMessage(handler.obtainMessage(MSG_VIEW_VISIBILITY, View.GONE, 0, layoutControl));
		if (isZoomIn) {
			zoomOut(e);
		} else {
			zoomIn(e);
		}
		handler.sendMessage(handler.obtainMessage(MSG_VIEW_VISIBILITY, View.GONE, 0, layoutControl));
		isZoomIn = !isZoomIn;
	}

	/**
	 * Steps multiple from 1 down by 0.05 while above 0.5, redrawing each step as an animation.
	 * Shifting by point*(1-multiple) keeps the tapped point at the same relative spot. For
	 * example, picture 640, surface 1280, tap at 640 gives pointX 320; at 0.55 the crop is
	 * 144..496, centred on 320.
	 */
	private void zoomIn(MotionEvent e) {
		for (float multiple = 1; multiple > 0.5f; multiple -= 0.05f) {
			float pointX = e.getX() / surfaceWidth * mPicWidth;
			float pointY = e.getY() / surfaceHeight * mPicHeight;
			rect.left = 0;
			rect.top = 0;
			rect.right = Math.round(mPicWidth * multiple);
			rect.bottom = Math.round(mPicHeight * multiple);
			// 计算图形伸缩
			float multipleX = (pointX * multiple);
			float multipleY = (pointY * multiple);
			rect.left += Math.round(pointX - multipleX);
			rect.top += Math.round(pointY - multipleY);
			rect.right += Math.round(pointX - multipleX);
			rect.bottom += Math.round(pointY - multipleY);
			videoHolder.frameReady();
		}
	}

	/**
	 * Runs the same steps from 0.5 back toward 1, then resets the crop to the exact full frame,
	 * since float steps may not land on 1.
	 */
	private void zoomOut(MotionEvent e) {
		for (float multiple = 0.5f; multiple < 1; multiple += 0.05f) {
			float pointX = e.getX() / surfaceWidth * mPicWidth;
			float pointY = e.getY() / surfaceHeight * mPicHeight;
			rect.left = 0;
			rect.top = 0;
			rect.right = Math.round(mPicWidth * multiple);
			rect.bottom = Math.round(mPicHeight * multiple);
			// 计算图形伸缩
			float multipleX = (pointX * multiple);
			float multipleY = (pointY * multiple);
			rect.left += Math.round(pointX - multipleX);
			rect.top += Math.round(pointY - multipleY);
			rect.right += Math.round(pointX - multipleX);
			rect.bottom += Math.round(pointY - multipleY);
			videoHolder.frameReady();
		}
		rect.left = 0;
		rect.top = 0;
		rect.right = mPicWidth;
		rect.bottom = mPicHeight;
		videoHolder.frameReady();
	}

	/**
	 * Euclidean distance between two points.
	 */
	private double spacing(double x0, double y0, double x1, double y1) {
		double x = x0 - x1;
		double y = y0 - y1;
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * Average of the first two pointers after mapping each through getRealX and getRealY.
	 */
	private PointF midPoint(MotionEvent event) {
		float x = getRealX(event.getX(0)) + getRealX(event.getX(1));
		float y = getRealY(event.getY(0)) + getRealY(event.getY(1));
		PointF point = new PointF(x / 2, y / 2);
		return point;
	}

	/**
	 * Scales a surface x into crop-width units without adding rect.left, so the difference of two
	 * results is a frame-pixel delta. For example, surface 1280 and crop width 352 map x 640 to
	 * 176.
	 */
	private float getRealX(float x) {
		return x / surfaceWidth * (rect.right - rect.left);
	}

	private float getRealY(float y) {
		return y / surfaceHeight * (rect.bottom - rect.top);
	}


	/**
	 * Moves the crop against the finger, only while there is room, and clamps to the frame edges
	 * at fixed size. For example, with picture width 640, crop 144..496 and disX -200, it goes to
	 * 344..696 and is clamped to 288..640.
	 */
	private void movePic(PointF nowPoint, PointF lastDownPoint) {
		float disX = nowPoint.x - lastDownPoint.x;
		float disY = nowPoint.y - lastDownPoint.y;
		if (disX < 0) {
			if (rect.right < mPicWidth) {
				rect.left += Math.round(Math.abs(disX));
				rect.right += Math.round(Math.abs(disX));
				if (rect.right > mPicWidth) {
					rect.left -= rect.right - mPicWidth;
					rect.right = mPicWidth;
				}
			}
		} else {
			if (rect.left > 0) {
				rect.left -= Math.round(Math.abs(disX));
				rect.right -= Math.round(Math.abs(disX));
				if (rect.left < 0) {
					rect.right -= rect.left;
					rect.left = 0;
				}
			}

		}
		if (disY < 0) {
			if (rect.bottom < mPicHeight) {
				rect.top += Math.round(Math.abs(disY));
				rect.bottom += Math.round(Math.abs(disY));
				if (rect.bottom > mPicHeight) {
					rect.top -= rect.bottom - mPicHeight;
					rect.bottom = mPicHeight;
				}
			}
		} else {
			if (rect.top > 0) {
				rect.top -= Math.round(Math.abs(disY));
				rect.bottom -= Math.round(Math.abs(disY));
				if (rect.top < 0) {
					rect.bottom -= rect.top;
					rect.top = 0;
				}
			}

		}

	}

	/**
	 * Records the starting point in crop units that the first onScroll pan measures from.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		Log.d(TAG, "onDown");
		if (isOpenVideo) {
			lastDownPoint = new PointF(getRealX(e.getX()), getRealY(e.getY()));
		}
		return false;
	}

	// 甩动
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Log.d(TAG, "onFling");
		return false;
	}

	// 手指按压在屏幕上
	@Override
	public void onLongPress(MotionEvent e) {
		Log.d(TAG, "onLongPress");
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.d(TAG, "onShowPress");
	}

	// 单击
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean returnValue = false;
		if (!layoutControl.isShown() || !(e.getY() < this.layoutControl.getHeight())) {
			Log.d(TAG, "onSingleTapUp x:" + e.getX() + " y:" + e.getY());
			long nowClickTime = System.currentTimeMillis();
			if (nowClickTime - lastClickTime < 500 && isOpenVideo) {
				onDoubleClick(e);
				lastClickTime = 0;
				returnValue = true;
			} else {
				lastClickTime = nowClickTime;
				if (layoutControl.isShown() || isZoomIn) {
					handler.sendMessage(handler.obtainMessage(MSG_VIEW_VISIBILITY, View.GONE, 0, layoutControl));
				} else {
					handler.sendMessage(handler.obtainMessage(MSG_VIEW_VISIBILITY, View.VISIBLE, 0, layoutControl));
				}
				returnValue = false;
			}
		}
		return returnValue;
	}

	/**
	 * Target of the native stream callbacks, sharing the activity's buffers, crop rect and
	 * watchdog state.
	 */
	private class VideoHolder implements ColorArray {

		private boolean isRun;
		private int[] mColors;
		private IntBuffer mBmpBuffer;
		private RectF mDstR = new RectF();
		private byte[] mPcmAudio;

		/**
		 * Resets the crop to the full frame and allocates the pixel array, its IntBuffer and the
		 * bitmap. For 640x480 that is 307200 ints. It then counts as the first frame, and it
		 * returns true because mColors was just assigned.
		 */
		@Override
		public boolean dimensionChanged(int width, int height) {
			Log.d(TAG, "dimensionChanged:." + width + " * " + height);
			mPicWidth = width;
			mPicHeight = height;
			rect = new Rect(0, 0, mPicWidth, mPicHeight);
			mColors = new int[mPicWidth * mPicHeight];
			mBmpBuffer = IntBuffer.wrap(mColors);
			mapBmp = Bitmap.createBitmap(mPicWidth, mPicHeight, Bitmap.Config.RGB_565);

			refreshPosition();
			firstFrameComming();
			return mColors != null;
		}

		/**
		 * The destination is the whole surface, so frames stretch to fill it whatever their aspect
		 * ratio.
		 */
		public void refreshPosition() {
			mDstR.top = 0;
			mDstR.left = 0;
			mDstR.bottom = surfaceHeight;
			mDstR.right = surfaceWidth;
		}

		@Override
		public int[] getColorBuffer() {
			Log.d(TAG, "getColorBuffer..." + mColors);
			return mColors;
		}

		@Override
		public void frameReady() {
			lastInComming = System.currentTimeMillis();
			Canvas canvas = surfaceHolder.lockCanvas();
			if (canvas != null) {
				if (mBmpBuffer != null) {
					// copyPixelsFromBuffer advances the buffer position, so it must be rewound
					// before each copy.
					mBmpBuffer.rewind();
					mapBmp.copyPixelsFromBuffer(mBmpBuffer);
					canvas.drawRGB(0, 0, 0);
					canvas.drawBitmap(mapBmp, rect, mDstR, null);
				}
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}

		@Override
		public byte[] allocateAudioBuffer() {
			mPcmAudio = new byte[16000];
			Log.d(TAG, "allocateAudioBuffer:" + mPcmAudio.length);
			return mPcmAudio;
		}

		@Override
		public void audioReady(int len) {
			if (audioTrack != null) {
				int err = audioTrack.write(mPcmAudio, 0, len);
				if (err < 0) {
					Log.d(TAG, "AudioTrack::write: " + err);
				}
			} else {
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 16000, AudioTrack.MODE_STREAM);
				audioTrack.play();
			}
		}

		@Override
		public void onProgress(int thousandth, int milliseconds) {
		}

		/**
		 * Releases the track; the next audioReady builds a new one.
		 */
		public void stopAudio() {
			if (audioTrack != null) {
				audioTrack.stop();
				audioTrack.release();
				audioTrack = null;
			}

		}

		private long lastInComming = 0;
		// Shows the progress bar after 4 s without frames and reconnects after 8 s
		private Thread check = new Thread() {
			public void run() {
				while (isRun) {
					long time = System.currentTimeMillis() - lastInComming;
					if (time > 4000) {
						handler.sendMessage(handler.obtainMessage(MSG_VIEW_VISIBILITY, View.VISIBLE, 0, progressBar));
					} else {
						handler.sendMessage(handler.obtainMessage(MSG_VIEW_VISIBILITY, View.GONE, 0, progressBar));
					}
					if (time > 8000) {
						isRun = false;
						noDataComming();
						break;
					}
					try {
						sleep(1000);
					} catch (InterruptedException e) {

					}
				}
			}
		};

		/**
		 * Stamping lastInComming here makes the watchdog count from now; left at 0, the first poll
		 * would see a huge gap and reconnect at once.
		 */
		public void startCheckDataComming() {
			Log.d(TAG, "startCheckDataComming");
			isRun = true;
			lastInComming = System.currentTimeMillis();
			check.start();
		}

		/**
		 * The interrupt wakes the one-second sleep so the loop sees isRun false promptly.
		 */
		public void stopCheckDataComming() {
			Log.d(TAG, "stopCheckDataComming");
			isRun = false;
			check.interrupt();
		}
	}

	/**
	 * Single FIFO worker thread; an exception from one task is printed and the loop moves on to
	 * the next.
	 */
	private class TaskQueue extends Thread {
		private LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		private boolean isLoop = true;

		public void addTask(Runnable task) {
			queue.offer(task);
		}

		/**
		 * Queued as a marker task, so every task ahead of it still runs before the loop ends.
		 */
		public void stopLoop() {
			queue.offer(new Runnable() {
				public void run() {
					isLoop = false;
				}
			});
		};

		/**
		 * Drops pending tasks and offers an empty task to wake a blocked take() so the loop can
		 * see isLoop false.
		 */
		public void stopLoopNow() {
			isLoop = false;
			queue.clear();
			queue.offer(new Runnable() {
				public void run() {
				}
			});
		};

		public void deleteAllTask() {
			queue.clear();
		}

		public void run() {
			while (isLoop) {
				try {
					Runnable task = queue.take();
					task.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
