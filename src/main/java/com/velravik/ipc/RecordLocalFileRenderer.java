/*
 * Callback target for the native player, passed to JNI.startPlayFile by the open task through the
 * ColorArray interface. allocateAudioBuffer builds an 8000 Hz mono 16-bit AudioTrack and returns a
 * byte array, and audioReady writes from that array to the track. dimensionChanged sizes the int
 * pixel array, bitmap and rectangles for a new frame size, and frameReady copies the array
 * returned by getColorBuffer to the surface. onProgress moves the seek bar and time text and flips
 * the buttons at the end.
 */
package com.velravik.ipc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.IntBuffer;

import spider.szc.ColorArray;

final class RecordLocalFileRenderer implements ColorArray {
	private int height;
	private int width;
	final RecordLocalFileVideoPlayActivity activity;
	private Bitmap bitmap;
	private byte[] audioBuffer;
	private int[] colorBuffer;
	private RectF dstRect;
	private IntBuffer pixelBuffer;
	private Rect srcRect;

	RecordLocalFileRenderer(RecordLocalFileVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final byte[] allocateAudioBuffer() {
		int minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		this.audioBuffer = new byte[minBufferSize];
		// The track's buffer is the same minimum size as the array handed back, so one full array
		// fits one track buffer.
		this.activity.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
				AudioTrack.MODE_STREAM);
		// In MODE_STREAM the track plays data as audioReady writes it, so it is started before any
		// data arrives.
		this.activity.audioTrack.play();
		return this.audioBuffer;
	}

	@Override
	public final void audioReady(int size) {
		// No write happens while the activity has no track.
		if (this.activity.audioTrack != null) {
			this.activity.audioTrack.write(this.audioBuffer, 0, size);
		}
	}

	@Override
	public final boolean dimensionChanged(int w, int h) {
		width = w;
		height = h;
		this.srcRect = new Rect(0, 0, width, height);
		this.dstRect = new RectF();
		// One int per pixel: 640 by 480 gives 307200 entries.
		this.colorBuffer = new int[width * height];
		this.pixelBuffer = IntBuffer.wrap(this.colorBuffer);
		// copyPixelsFromBuffer copies raw bytes without conversion, so the array's contents must
		// already be in this bitmap's format.
		this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// ratio1 is the surface's aspect ratio and ratio2 is the frame's aspect ratio. While the
		// surface size is still 0 by 0, ratio1 is NaN, the else branch runs and dstRect is empty.
		float ratio1 = ((float) this.activity.videoWidth) / ((float) this.activity.videoHeight);
		float ratio2 = ((float) width) / height;
		// A wider surface gets full height and a centered width. For a 1280x720 surface and a
		// 640x480 frame, the width is 720*1.333=960, left is 640-480=160 and right is 1120.
		if (ratio1 > ratio2) {
			dstRect.top = 0;
			dstRect.bottom = this.activity.videoHeight;
			dstRect.right = this.activity.videoHeight * ratio2;
			dstRect.left = this.activity.videoWidth / 2 - dstRect.right / 2f;
			dstRect.right += dstRect.left;
		} else {
			// A narrower surface gets full width and a centered height. For a 720x1280 surface and
			// a 640x480 frame, the height is 540, top is 640-270=370 and bottom is 910.
			dstRect.left = 0;
			dstRect.right = this.activity.videoWidth;
			dstRect.bottom = this.activity.videoWidth / ratio2;
			dstRect.top = this.activity.videoHeight / 2 - dstRect.bottom / 2f;
			dstRect.bottom += dstRect.top;
		}
		if (this.colorBuffer != null) {
			return true;
		}
		return false;
	}

	@Override
	public final void frameReady() {
		// lockCanvas returns null when the surface is not available, and the frame is then
		// dropped.
		Canvas canvas = this.activity.surfaceHolder.lockCanvas();
		if (canvas != null) {
			// Before the first dimensionChanged nothing is drawn, but the locked canvas is still
			// posted.
			if (this.pixelBuffer != null) {
				// copyPixelsFromBuffer advances the buffer's position, so without rewind the next
				// frame would find too little data left.
				this.pixelBuffer.rewind();
				bitmap.copyPixelsFromBuffer(this.pixelBuffer);
				// The black fill clears the bars left around dstRect.
				canvas.drawRGB(0, 0, 0);
				canvas.drawBitmap(bitmap, this.srcRect, this.dstRect, null);
			}
			this.activity.surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public final int[] getColorBuffer() {
		return this.colorBuffer;
	}

	@Override
	public final void onProgress(int totalLength, int currentPosition) {
		// Progress uses the seek bar's own units. Text and button changes are posted to the views'
		// threads. Reaching the bar's max enables resume and disables pause.
		this.activity.seekBar.setProgress(currentPosition);
		this.activity.currentTimeText.post(new RecordLocalFileProgressRunnable(this, currentPosition));
		if (currentPosition >= this.activity.seekBar.getMax()) {
			this.activity.resumeButton.post(new RecordLocalFileEnableRunnable(this));
			this.activity.pauseButton.post(new RecordLocalFileDisableRunnable(this));
		}
	}
}
