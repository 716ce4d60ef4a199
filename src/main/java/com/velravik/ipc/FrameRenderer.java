/*
 * Renders decoded video onto the live activity's surface and hands decoded audio to its playback
 * queue. dimensionChanged must run before anything can draw: it sizes colorBuffer to the frame,
 * wraps it in pixelBuffer and creates snapshotBitmap. frameReady then copies that buffer into the
 * bitmap and scales it onto the surface. Each frame refreshes lastDataTime, which the
 * DataCheckThread started by startDataCheck watches while receiving is true.
 */
package com.velravik.ipc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.nio.IntBuffer;

import spider.szc.ColorArray;

final class FrameRenderer
	implements ColorArray
{
	final P2PLiveVideoActivity activity;
	private RectF drawRect;
	private int[] colorBuffer;
	private IntBuffer pixelBuffer;
	private byte[] audioBuffer;
	long lastDataTime;
	boolean receiving;
	private Thread checkThread;

	FrameRenderer(P2PLiveVideoActivity liveActivity)
	{
		this.activity = liveActivity;
		this.drawRect = new RectF();
		this.lastDataTime = 0L;
		this.checkThread = new DataCheckThread(this);
	}

	public final void startDataCheck()
	{
		Log.d(P2PLiveVideoActivity.TAG, "startCheckDataComming");
		this.receiving = true;
		this.lastDataTime = System.currentTimeMillis();
		// A Thread can be started only once, so startDataCheck may run at most once per renderer.
		this.checkThread.start();
	}

	public final byte[] allocateAudioBuffer()
	{
		this.audioBuffer = new byte[this.activity.audioTrackBufferSize];
		Log.d(P2PLiveVideoActivity.TAG, "allocateAudioBuffer:" + this.audioBuffer.length);
		return this.audioBuffer;
	}

	public final void audioReady(int paramInt)
	{
		if (this.activity.audioOn)
		{
			byte[] audioChunk = new byte[paramInt];
			// paramInt is the number of bytes filled into audioBuffer and must not exceed its
			// length, or arraycopy throws; the copy keeps the queued chunk from sharing
			// audioBuffer.
			System.arraycopy(this.audioBuffer, 0, audioChunk, 0, audioChunk.length);
			try
			{
				this.activity.audioPlayQueue.put(audioChunk);
				return;
			}
			catch (InterruptedException localInterruptedException)
			{
				return;
			}
		}
		// With audio off, anything already queued is discarded, so unmuting does not replay stale
		// sound.
		this.activity.audioPlayQueue.clear();
	}

	public final void stopDataCheck()
	{
		Log.d(P2PLiveVideoActivity.TAG, "stopCheckDataComming");
		this.receiving = false;
		this.checkThread.interrupt();
	}

	public final void resetDrawRect()
	{
		this.drawRect.top = 0.0F;
		this.drawRect.left = 0.0F;
		this.drawRect.bottom = this.activity.viewHeight;
		this.drawRect.right = this.activity.viewWidth;
	}

	public final boolean dimensionChanged(int frameWidth, int frameHeight)
	{
		Log.d(P2PLiveVideoActivity.TAG, "dimensionChanged:." + frameWidth + " * " + frameHeight);
		this.activity.videoWidth = frameWidth;
		this.activity.videoHeight = frameHeight;
		this.activity.viewport = new Rect(0, 0, frameWidth, frameHeight);
		// For a 640 x 480 frame this is 307200 ints; pixelBuffer wraps the same array, so whatever
		// is written into colorBuffer is what frameReady copies.
		this.colorBuffer = new int[frameWidth * frameHeight];
		this.pixelBuffer = IntBuffer.wrap(this.colorBuffer);
		this.activity.snapshotBitmap = Bitmap.createBitmap(this.activity.videoWidth, this.activity.videoHeight, Bitmap.Config.RGB_565);
		resetDrawRect();
		P2PLiveVideoActivity.startLive(this.activity);
		return this.colorBuffer != null;
	}

	public final void frameReady()
	{
		this.lastDataTime = System.currentTimeMillis();
		Canvas frameCanvas = this.activity.surfaceHolder.lockCanvas();
		if (frameCanvas != null)
		{
			if (this.pixelBuffer != null)
			{
				// copyPixelsFromBuffer advances the buffer position, so it is rewound before each
				// copy.
				this.pixelBuffer.rewind();
				this.activity.snapshotBitmap.copyPixelsFromBuffer(this.pixelBuffer);
				frameCanvas.drawRGB(0, 0, 0);
				frameCanvas.drawBitmap(this.activity.snapshotBitmap, this.activity.viewport, this.drawRect, null);
			}
			this.activity.surfaceHolder.unlockCanvasAndPost(frameCanvas);
		}
	}

	public final int[] getColorBuffer()
	{
		Log.d(P2PLiveVideoActivity.TAG, "getColorBuffer..." + this.colorBuffer);
		return this.colorBuffer;
	}

	public final void onProgress(int progressThousandths, int progressMillis)
	{
	}
}
