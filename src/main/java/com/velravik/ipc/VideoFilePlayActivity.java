/*
 * Base for recorded-file playback screens that draw frames through the ColorArray callbacks.
 * dimensionChanged allocates an int pixel array, an IntBuffer over it and an RGB_565 bitmap. The
 * caller fills the array returned by getColorBuffer, and frameReady copies it into the bitmap and
 * draws it on the surface. dimensionChanged must run before the first frameReady, or the buffer
 * and bitmap are null.
 */
package com.velravik.ipc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.IntBuffer;

import spider.szc.ColorArray;

/**
 * 录像文件播放Activity的基类
 * */
public abstract class VideoFilePlayActivity extends BaseActivity implements
		ColorArray {
	boolean ready;
	int speed = 1;
	int state;
	/** 子类设置的视频显示控件 */
	SurfaceView msvContent;
	SurfaceHolder mSurfaceHolder;
	private int[] colors;
	private IntBuffer colorBuffer;
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ready = true;
		state = 0;
	}

	/**
	 * 视频尺寸确定后分配缓冲区
	 */
	@Override
	public boolean dimensionChanged(int width, int height) {
		// For example, 640 by 480 gives 307,200 ints. Each call replaces the array, so an array
		// fetched before a size change is no longer the one that gets drawn.
		colors = new int[width * height];
		colorBuffer = IntBuffer.wrap(colors);
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		return true;
	}

	@Override
	public int[] getColorBuffer() {
		return colors;
	}

	/**
	 * 把一帧画到整个显示区域
	 */
	@Override
	public void frameReady() {
		// When there is no holder or the canvas cannot be locked, the frame is skipped.
		Canvas canvas = mSurfaceHolder == null ? null : mSurfaceHolder.lockCanvas();
		if (canvas != null) {
			// copyPixelsFromBuffer advances the buffer position. Without this rewind, the next
			// frame would start reading at the end.
			colorBuffer.rewind();
			bitmap.copyPixelsFromBuffer(colorBuffer);
			// A null source rectangle draws the whole bitmap, stretched to the canvas size without
			// keeping the aspect ratio.
			canvas.drawBitmap(bitmap, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null);
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
}
