/*
 * Draws video frames from an int pixel array onto a SurfaceView and plays 8 kHz mono 16-bit PCM
 * audio through an AudioTrack. dimensionChanged sizes the pixel array, its IntBuffer view and an
 * RGB_565 bitmap, then refreshPosition fits the destination rectangle to the surface. frameReady
 * copies the array into the bitmap and draws it, turned 90 degrees in the full-screen state. A
 * watchdog thread calls noDataComming once no frame has been drawn for over 3 seconds.
 */
package spider.szc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velravik.ipc.BaseActivity;

import java.nio.IntBuffer;

public abstract class VideoActivity extends BaseActivity implements ColorArray {

	private final String TAG = VideoActivity.class.getSimpleName();

	boolean mbScale;
	SurfaceView msvContent;
	SurfaceHolder mSurfaceHolder;
	RectF mDstR;
	
	/**
	 * Wraps mColors, so pixels written into the array are what frameReady copies into mBmp.
	 */
	IntBuffer mBmpBuffer;
	Bitmap mBmp;
	int []mColors;
	int mInvalidCnt;
	int frameway = 1;
	// surface dimension
	protected int mSurfaceHeight = 0;
	protected int mSurfaceWidth = 0;
	
	protected ScreenState mScreenState = ScreenState.STATE_ALL;
	enum ScreenState{
		STATE_ALL,
		STATE_FULL,
	}
	// pic dimension
	int mPicWidth;
	int mPicHeight;
	
	protected boolean mIsDimensonChanged = false;
	
	/**
	 * Reused by frameReady for the rotated draw so no rectangle is allocated per frame.
	 */
	private RectF mNewDst = new RectF();
	
	float mTgtX;
	float mTgtY;
	float mTgtW;
	float mTgtH;

	protected void refreshPosition()
	{
		Log.d(TAG, "refreshPosition:视频界面位置调整...");
		
		// Without a known picture size the ratios below would divide by zero.
		if (!mIsDimensonChanged){
			// do nothing until the picture dimension is known.
			return;
		}
		
		int w = mSurfaceWidth;
		int h = mSurfaceHeight;

		if(mbScale){
			// Fits the picture inside the surface keeping its aspect ratio and centres it on the
			// other axis. For a 1080x1920 surface and a 640x480 picture, rx=1.6875 < ry=4.0,
			// giving width 1080, height 810 and top 555.
			if(mScreenState == ScreenState.STATE_FULL){
				// full screen draws the picture rotated by 90 degrees, so width and height swap
				float rx = (w*1.0f)/(mPicHeight*1.0f);
				float ry = (h*1.0f)/(mPicWidth*1.0f);
				if (rx < ry){
					mTgtX = 0.0f;
					mTgtW = w;
					mTgtH = mPicWidth*rx;
					mTgtY = (h - mTgtH) / 2.0f;
				}else{
					mTgtY = 0.0f;
					mTgtH = h;
					mTgtW = mPicHeight*ry;
					mTgtX = (w - mTgtW) / 2.0f;
				}
				
			}else{
				float rx = (w*1.0f)/(mPicWidth*1.0f);
				float ry = (h*1.0f)/(mPicHeight*1.0f);
				
				if (rx < ry){
					mTgtX = 0.0f;
					mTgtW = w;
					mTgtH = mPicHeight*rx;
					mTgtY = (h - mTgtH) / 2.0f;
				}else{
					mTgtY = 0.0f;
					mTgtH = h;
					mTgtW = mPicWidth*ry;
					mTgtX = (w - mTgtW) / 2.0f;
				}
			}
			
		}else{

			// Without scaling the picture keeps its own size, cut down to the surface, and is
			// centred.
			mTgtW = w > mPicWidth ? mPicWidth :w;
			mTgtH = h > mPicHeight ? mPicHeight:h;
		
			mTgtX = (w - mTgtW) / 2.0f;
			mTgtY = (h - mTgtH) / 2.0f;
		}
		
	
		if (mDstR == null){
			mDstR  = new RectF();
		}

		mDstR.left = mTgtX;
		mDstR.top = mTgtY;
		mDstR.right = mTgtX+mTgtW;
		mDstR.bottom = mTgtY+mTgtH;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mbScale = true;
		mInvalidCnt = 0;
	}

	protected abstract void firstFrameComming();
	
	@Override
	public boolean dimensionChanged(final int width, final int height) {
		
		Log.d(TAG, "dimensionChanged: 第一帧准备到来...创建视频缓冲区.." + width + " * "+ height);
		
		mPicWidth = width;
		mPicHeight = height;
		mColors = new int[mPicWidth * mPicHeight];
		mBmpBuffer = IntBuffer.wrap(mColors);
	
		mBmp = Bitmap.createBitmap(mPicWidth, mPicHeight,
				Bitmap.Config.RGB_565);

		// Counts size changes; frameReady clears the whole surface once this passes 1.
		mInvalidCnt++;
		mIsDimensonChanged = true;
		refreshPosition();
		
		firstFrameComming();
		
		return mColors != null;
	}

	@Override
	public int[] getColorBuffer() {
		Log.d(TAG,
				"getColorBuffer：C代码获取Java层视频缓冲区..." +  mColors);
		return mColors;
	}
	
	
	AudioTrack mAudioTrack;
	byte []mPcmAudio;
	
	@Override
	public void frameReady() {
		
		// lockCanvas can return null, in which case the frame is skipped and lastInComming is not
		// updated.
		Canvas c  = mSurfaceHolder.lockCanvas();
		if (c != null) {

			// After a second size change the earlier picture may lie outside the new rectangle, so
			// the whole surface is blanked first.
			if (mInvalidCnt > 1) {
				c.drawRGB(0, 0, 0);
			}
			mBmpBuffer.rewind();
			mBmp.copyPixelsFromBuffer(mBmpBuffer);
			c.clipRect(mDstR.left, mDstR.top, mDstR.right, mDstR.bottom);
			c.drawRGB(0, 0, 0);
			if(mScreenState == ScreenState.STATE_FULL){
				c.save();
				c.rotate(90);
				// After rotate(90) a point (X,Y) lands on screen at (-Y,X), so this rectangle maps
				// back exactly onto mDstR.
				mNewDst.set(mDstR.top, -mDstR.right, mDstR.bottom, -mDstR.left);
				c.drawBitmap(mBmp, null, mNewDst, null);
				c.restore();
			}else{
				c.drawBitmap(mBmp,null,mDstR, null);
			}
			
			mSurfaceHolder.unlockCanvasAndPost(c);
			// Feeds the watchdog; only frames actually posted count as incoming data.
			lastInComming = System.currentTimeMillis();
		}
	}
	
	/**
	 * Recycles the input whenever a new bitmap is made, so callers must use only the returned one.
	 */
	public Bitmap rotateDegrees(Bitmap bmp,int degrees){
		Bitmap rotated = bmp;
    	if (bmp != null && degrees != 0)
        {
			Matrix m = new Matrix();
			m.setRotate(degrees);
			rotated = Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),m,true);
			if (rotated != bmp) {
			    bmp.recycle();
			}
        }
		return rotated;
    }
	
	/**
	 * Returns null for 0 degrees or a null bitmap. The matrix flips vertically for 90,
	 * horizontally for 180, and is the identity for any other value. On OutOfMemoryError the input
	 * bitmap is returned.
	 */
	public static Bitmap rotate(Bitmap bmp, int degrees)
    {
        if (degrees == 0 ||
            null == bmp) {
            return null;
        }
        Matrix matrix = new Matrix();
	if(degrees==90)
	{
	     matrix.setScale(1, -1);	//垂直翻转
	}
	else if(degrees==180)
	{
	     matrix.setScale(-1, 1);	//水平翻转
	}

        try {
             Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
             if (bmp != bmp2) {
              bmp.recycle();
              bmp = bmp2;
             }
         } catch (OutOfMemoryError ex) {
         }
         return bmp;
    }

	@Override
	public byte[] allocateAudioBuffer() {
		mAudioTrack=new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				16000,
				AudioTrack.MODE_STREAM);
		// 16000 bytes hold 8000 16-bit samples, one second of audio at 8 kHz mono.
		mPcmAudio = new byte[16000];
		mAudioTrack.play();
		Log.i("ewd","allocateAudioBuffer...................");
		return mPcmAudio;
	}

	@Override
	public void audioReady(int len) {
		// Audio is written only while statue is true; otherwise the data is dropped.
		if(statue){
		if(mAudioTrack!=null){
			// A negative result is an AudioTrack error code and is only logged.
			int er = mAudioTrack.write(mPcmAudio, 0, len);
			Log.i("ewd","audioReady...................");

			if(er < 0){
				Log.i("audioReady", "AudioTrack::write: " + er);
			}
		}
		}
	}
	public boolean statue = false;
	private volatile boolean isRun;
	private volatile long lastInComming = 0;

	public void startCheckDataComming() {
		Log.d(TAG, "startCheckDataComming");
		isRun = true;
		lastInComming = System.currentTimeMillis();
		// A Thread cannot be restarted, so this works only once per instance.
		check.start();
	}
	
	public void stopCheckDataComming() {
		Log.d(TAG, "stopCheckDataComming");
		isRun = false;
		// Interrupting wakes the sleep so the loop sees isRun false and ends promptly.
		check.interrupt();
	}
	
	protected abstract void noDataComming();
	
	private Thread check = new Thread(){
		@Override
		public void run() {
			while (true) {
				if (!isRun) {
					break;
				}
				long thCur = System.currentTimeMillis();
				// Polling every 2 seconds against a 3 second limit reports silence between about 3
				// and 5 seconds after the last frame, on this thread rather than the UI thread.
				if (thCur - lastInComming > 3000) {// no frame for more than 3 seconds
					isRun = false;
					
					noDataComming();
					break;
				}
				
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
