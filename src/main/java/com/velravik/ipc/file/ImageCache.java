/*
 * Saves and loads bitmaps as files in a Cache directory on external storage, inside a per-account
 * folder. getBasePath builds that folder from the storage root, rootDirName and AppConfig.account
 * once and keeps it in basePath; loadBitmap and saveBitmap both go through it and do nothing when
 * storage is not mounted.
 */
package com.velravik.ipc.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.velravik.ipc.App;

import java.io.File;
import java.io.FileOutputStream;

public class ImageCache {
	
	public static final String rootDirName = "Velravik" 
		+ File.separator + "IPC";	
	
	public static final String tag = 
		ImageCache.class.getSimpleName();
	
	/**
	 * Cached result of {@link #getBasePath()}.
	 */
	public static String basePath;
	
	public static final App app = App.getInstance();
	
	/**
	 * Loads a cached bitmap by file name, or returns null if it is not available.
	 */
	public static Bitmap loadBitmap(String name) {
		Bitmap bitmap = null;
		String base = getBasePath();
		
		if (base != null && name != null) {
			File file = new File(base + "Cache", name);
			
			if (file.exists() && file.isFile()) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		}
		
		return bitmap;
	}

	/**
	 * Returns the per-account storage directory on external storage, or null if it is not mounted.
	 */
	public static String getBasePath() {
		String sdCardState = Environment.getExternalStorageState();
		
		if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
			// The mount check runs on every call, but once basePath is set, later changes to
			// AppConfig.account are not seen unless basePath is reset to null.
			if (basePath != null) {
				return basePath;
			}
		} else {
			Log.w(tag, "ExternalStorage UnMounted");
			return null;
		}
		
		
		StringBuilder sb = new StringBuilder(Environment
				.getExternalStorageDirectory().getAbsolutePath());
		
		String account = AppConfig.account;
		
		// A null or empty account becomes "local"; the path ends with a separator, so callers
		// append "Cache" straight to it.
		sb.append(File.separator).append(rootDirName).append(File.separator)
			.append(TextUtils.isEmpty(account) ? "local" : account)
			.append(File.separator);
		
		basePath = sb.toString();
		return basePath;
	}
	
	/**
	 * Stores a bitmap as JPEG in the cache directory, halving its size if it is large.
	 */
	public static void saveBitmap(String name, Bitmap bitmap) {
		
		if (bitmap == null) {
			return;
		}
		
		String base = getBasePath();
		if (base == null) {
			return;
		}
		
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Both sides are halved when either reaches 250: 400x300 becomes 200x150, 300x100 becomes
		// 150x50, and 249x249 is kept.
		if (w >= 250 || h >= 250) {
			w >>= 1;
			h >>= 1;
		}
		
		File file = new File(base + "Cache");
		
		if (!file.exists()) {
			file.mkdirs();
 		}
		
		try {
			FileOutputStream fos = new FileOutputStream(new File(file, name));
			// Written as JPEG at quality 70 under the given name, replacing any file of that name;
			// errors are only printed.
			Bitmap.createScaledBitmap(bitmap, w, h, true)
					.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
