/*
 * Receives native playback callbacks through ColorArray and turns them into sound and pictures on
 * the player activity. allocateAudioBuffer creates and starts an 8 kHz mono 16-bit AudioTrack and
 * returns a byte buffer of its minimum size; the caller fills that buffer and calls audioReady
 * with the byte count to write. dimensionChanged must run before frames can show, because it sizes
 * the pixel array exposed by getColorBuffer, the bitmap and the fitted target rectangle.
 * frameReady then copies that array into the bitmap and draws it.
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

final class PlaybackRenderer implements ColorArray {
    private int videoWidth;
    private int videoHeight;
    private int[] colorBuffer;
    private IntBuffer colorIntBuffer;
    private Bitmap bitmap;
    private Rect srcRect;
    private RectF dstRectF;
    private byte[] audioBuffer;
    final RecordRemoteFilePlayerActivity activity;

    PlaybackRenderer(final RecordRemoteFilePlayerActivity activity) {
        this.activity = activity;
    }

    public final byte[] allocateAudioBuffer() {
        final int minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        this.audioBuffer = new byte[minBufferSize];
        this.activity.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize, AudioTrack.MODE_STREAM);
        this.activity.audioTrack.play();
        return this.audioBuffer;
    }

    public final void audioReady(final int length) {
        if (this.activity.audioTrack != null)
            this.activity.audioTrack.write(this.audioBuffer, 0, length);
    }

    /**
     * w and h must be positive: Bitmap.createBitmap rejects zero sizes, and videoRatio divides by
     * h.
     */
    public final boolean dimensionChanged(final int w, final int h) {
        this.videoWidth = w;
        this.videoHeight = h;
        this.srcRect = new Rect(0, 0, w, h);
        this.dstRectF = new RectF();
        this.colorBuffer = new int[this.videoWidth * this.videoHeight];
        this.colorIntBuffer = IntBuffer.wrap(this.colorBuffer);
        this.bitmap = Bitmap.createBitmap(this.videoWidth, this.videoHeight, Bitmap.Config.RGB_565);
        // Fit the video into the surface, keeping its aspect ratio
        final float screenRatio = (float) this.activity.videoWidth / (float) this.activity.videoHeight;
        final float videoRatio = (float) this.videoWidth / (float) this.videoHeight;
        // A surface wider than the video fills the height and centres horizontally: surface
        // 1280x720 with video 640x480 gives height 720, width 960, left 640-480=160 and right
        // 1120. Otherwise the width is filled: surface 720x1280 gives width 720, height 540, top
        // 640-270=370 and bottom 910.
        if (screenRatio > videoRatio) {
            this.dstRectF.top = 0.0F;
            this.dstRectF.bottom = this.activity.videoHeight;
            this.dstRectF.right = this.activity.videoHeight * videoRatio;
            // The half width uses integer division, so an odd surface width loses half a pixel.
            this.dstRectF.left = (float) (this.activity.videoWidth / 2) - this.dstRectF.right / 2.0F;
            this.dstRectF.right += this.dstRectF.left;
        } else {
            this.dstRectF.left = 0.0F;
            this.dstRectF.right = this.activity.videoWidth;
            this.dstRectF.bottom = this.activity.videoWidth / videoRatio;
            this.dstRectF.top = (float) (this.activity.videoHeight / 2) - this.dstRectF.bottom / 2.0F;
            this.dstRectF.bottom += this.dstRectF.top;
        }
        // colorBuffer was just allocated, so this always returns true.
        return this.colorBuffer != null;
    }

    public final void frameReady() {
        final Canvas canvas = this.activity.surfaceHolder.lockCanvas();
        if (canvas != null) {
            if (this.colorIntBuffer != null) {
                // copyPixelsFromBuffer reads from the buffer's position and advances it, so each
                // frame must start again at zero.
                this.colorIntBuffer.rewind();
                this.bitmap.copyPixelsFromBuffer(this.colorIntBuffer);
                canvas.drawRGB(0, 0, 0);
                canvas.drawBitmap(this.bitmap, this.srcRect, this.dstRectF, null);
            }
            this.activity.surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    public final int[] getColorBuffer() {
        return this.colorBuffer;
    }

    public final void onProgress(final int total, final int current) {
        this.activity.seekBar.setProgress(current);
        // The text update is posted so it runs on currentTimeText's thread.
        this.activity.currentTimeText.post(new ProgressTextUpdater(this, current));
    }
}
