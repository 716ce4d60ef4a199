/*
 * Resolves a per-user folder on external storage and stores bitmaps beneath it: downscaled JPEG
 * cache images under Cache, timestamped captures under Capture, and generated .v264 recording
 * paths under Record. getUserRootDir computes <storage>/Velravik/IPC/<login>/ once and keeps it in
 * user_root_dir. Later calls reuse that path even if the login name changes, unless the field is
 * reset. Every operation returns null or does nothing while storage is not mounted.
 */
package com.velravik.ipc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.velravik.ipc.App;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图像缓存以及系统图库读写的静态辅助类
 * 
 */
public class MediaFileUtil {
	/** 应用程序的引用 */
	public static final App app = App.getInstance();
	
	/**
	 * Log tag used when external storage is not mounted.
	 */
	public static final String TAG = MediaFileUtil.class.getSimpleName();
	/**本地图片放在文件夹Danale/IPC下面*/
	public static final String FILE_VELRAVIK_ROOT = "Velravik" + File.separator + "IPC";
	/** 截图存放目录 */
	public static final String FILE_IMAGE_CAPTURE = "Capture";
	/** 录像存放路径的根目录 */
	public static final String FILE_RECORD = "Record";
	/** 图像缓存 */
	public static final String FILE_IMAGE_CACHE = "Cache";
	
	/**
	 * Cached root path, ending in a separator. It stays null until the first call made while
	 * storage is mounted, and it can be written from outside this class.
	 */
	public static String user_root_dir;
	
	/**
	 * 保存图像到缓存
	 * @param imageName 缓存文件名
	 * @param bm 图像信息
	 */
	public static void saveImageCache(String imageName, Bitmap bm) {
		// A null bitmap writes nothing.
		if(bm == null){
			return;
		}
		// 组装总目录地址
		String rootPath = getUserRootDir();
		// A null root means storage is unmounted, so there is nowhere to write.
		if(rootPath == null)
			return;
		int width = bm.getWidth(), height = bm.getHeight();
		//这里将大于一定的图片尺寸做压缩，小于限制尺寸的图片不做压缩
		int maxSize = 250;
		// If either side is at least 250, both sides are halved: 400x200 becomes 200x100, while
		// 240x240 is kept as it is.
		if(width >= maxSize || height >= maxSize){
			width = width >> 1;
			height = height >> 1;
		}

		// 文件路径
		File path = new File(rootPath + FILE_IMAGE_CACHE);
		// 创建文件夹
		if (!path.exists()) {
			path.mkdirs();
		}
		// Any failure while creating, compressing or writing is printed and the cache entry is
		// simply not saved.
		try {
			// 创建某一文件夹下的文件
			FileOutputStream imageFos = new FileOutputStream(new File(path, imageName));

			// 以JPEG格式、质量70保存
			Bitmap.createScaledBitmap(bm, width, height, true)
				.compress(Bitmap.CompressFormat.JPEG, 70, imageFos);

			img_fos:
			{
				// 刷新此缓冲区的输出流
				imageFos.flush();
				// 关闭此文件输出流并释放系统资源
				imageFos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 在缓存里查询图像文件
	 * @param imageName 缓存文件名
	 * @return 图像信息（不存在时为null）
	 */
	public static Bitmap getImageCache(String imageName){
		Bitmap bitmap = null;
		// 组装总目录地址
		String rootPath = getUserRootDir();
		// A null name returns null instead of building a path from it.
		if(rootPath == null || imageName == null){
			return bitmap;
		}
		//存在缓存
		File file = new File(rootPath + FILE_IMAGE_CACHE, imageName);
		// isFile excludes a directory with the same name. decodeFile can still return null for
		// content it cannot decode.
		if(file.exists() && file.isFile()){
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		return bitmap;
	}
	/**
	 * 保存截图到文件
	 * @param devid 设备序列号
	 * @param bm 图像信息
	 * @return 图片名称
	 */
	public static String saveImage(String devid, Bitmap bm) {
		// Returns null, and writes nothing, when the bitmap is null.
		if(bm == null){
			return null;
		}
		
		// 组装总目录地址
		String rootPath = getUserRootDir();
		if(rootPath == null)
			return null;
		else{
		// 文件路径
		File path = new File(rootPath + FILE_IMAGE_CAPTURE);

			// 创建文件夹
			if (!path.exists()) {
				// If the Capture folder cannot be created, the method returns null without trying
				// to write.
				if(!path.mkdirs()){
					return null;
				}
			}
			
			// SSSS zero-pads milliseconds to four digits, giving names of the form
			// <devid>_<date>_<hh_mm_ss>_<ms>.jpg, so captures within the same millisecond collide.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss_SSSS");

			// 组装文件名称
			StringBuffer filename = new StringBuffer().append(devid)
					.append("_").append(sdf.format(new Date())).append(".jpg");

			try {
				// 创建某一文件夹下的文件
				FileOutputStream imageFos = new FileOutputStream(new File(path,
						filename.toString()));

				// 以JPEG格式、质量90保存
				bm.compress(Bitmap.CompressFormat.JPEG, 90, imageFos);

				img_fos: {
					// 刷新此缓冲区的输出流
					imageFos.flush();
					// 关闭此文件输出流并释放系统资源
					imageFos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Failure returns null, while success returns only the file name; the folder is
				// rootPath plus Capture.
				return null;
			}
			return filename.toString();
		}
	}
	
	public static String getUserRootDir(){
		String rootPath = null;
		// External storage is consulted only when it reports MEDIA_MOUNTED; otherwise null is
		// returned.
		boolean isSDExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if(isSDExist){
			if(user_root_dir != null){
				rootPath = user_root_dir;
			}
			else{
				StringBuilder sBuilder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
					.append(File.separator) /** 在sd卡根目录下的路径 */
					.append(FILE_VELRAVIK_ROOT)
					.append(File.separator);
					String loginName = ToolUtil.LOGIN_NAME;
					// An empty or null login name falls back to the folder "local".
					loginName = TextUtils.isEmpty(loginName) ? "local" : loginName;
					sBuilder.append(loginName)
					.append(File.separator);
					user_root_dir = sBuilder.toString();
					rootPath = user_root_dir;
			}
		}
		else
			Log.w(TAG, "ExternalStorage UnMounted");
		return rootPath;
	}
	
	/**
	 * 生成用于存放录像的文件夹及命名规则
	 * @param devID 用于前置的设备id
	 * @return 一个v264文件路径
	 */
	public static String getRecordDir(String devID){
		String recordFileName = null;
		String rootDir = getUserRootDir();
		// Returns null when storage is unmounted.
		if(TextUtils.isEmpty(rootDir)){
			return recordFileName;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss_SSSS");
		StringBuffer filename = new StringBuffer().append(devID)
			.append("_").append(sdf.format(new Date())).append(".v264");
		rootDir = rootDir + FILE_RECORD;
		// 创建文件夹
		File file = new File(rootDir);
		// Only the folder is created here; the returned .v264 path names a file that does not
		// exist yet.
		if (file.exists() || file.mkdirs()) {
			File record = new File(file, filename.toString());
			recordFileName = record.getAbsolutePath();
		}
		return recordFileName;
	}
}
