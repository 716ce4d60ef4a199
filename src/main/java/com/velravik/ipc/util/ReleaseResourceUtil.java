/*
 * Writes a camera's bitmap as a quality-100 JPEG named after its sn into a folder at the external
 * storage root, and decodes a stream into a bitmap sampled down by 4 per side.
 */
package com.velravik.ipc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.velravik.ipc.entity.Camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReleaseResourceUtil {
	public void  SaveImage(Camera c, Bitmap bm){
		if(bm == null){
			Log.d("ewd", "SaveImage bitmap is null");
			return ;
		}
		
		File dir = Environment.getExternalStorageDirectory();
		File newDir = new File(dir, ToolUtil.REMOST_IMAGE_NAME);
		
		if(!newDir.exists()){
			if(!newDir.mkdir()){
				try {
					newDir.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		// The file name is sn plus .jpg, so each camera keeps one image that every save
		// overwrites.
		File myImage = new File(newDir,c.sn.toString() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(myImage);
			// Quality 100 is JPEG's highest setting.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void  SaveImage1(Camera c, Bitmap bm){
		
		if(bm == null)
			return ;
		File dir = Environment.getExternalStorageDirectory();
		// Uses the same scheme as SaveImage, but writes to a fixed folder name instead of
		// ToolUtil.REMOST_IMAGE_NAME.
		File newDir = new File(dir, "EwdLocalImage");
		
		if(!newDir.exists()){
			if(!newDir.mkdir()){
				try {
					newDir.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		File myImage = new File(newDir,c.sn.toString() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(myImage);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}	
	/** 
	 * 从输入流解码图片（缩小为1/4采样），并关闭输入流
	 */
	public static Bitmap getDrawableFromNet(InputStream is) {

		
		Bitmap bm;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// A sample size of 4 takes every fourth pixel in each direction, so 1280x720 decodes to
		// 320x180, one sixteenth of the pixels.
		options.inSampleSize = 4;
		bm = BitmapFactory.decodeStream(is, null, options);
		
		try {
			// The caller's stream is closed even when decoding returned null; a null stream would
			// throw here.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return bm;
	}

}
