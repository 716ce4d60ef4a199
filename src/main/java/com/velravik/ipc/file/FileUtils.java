/*
 * Static helpers that delete a file or directory tree and copy a directory tree. deleteFile
 * empties a directory before deleting it; copyDirectory creates the destination with mkdirs, then
 * hands each plain file to copyFile and each subdirectory back to itself with the same overwrite
 * flag. Each walk stops at the first failure and reports false.
 */
package com.velravik.ipc.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils { 

	/**
	 * Deletes a file, or a directory together with its contents.
	 */
	public static boolean deleteFile(File file) {
		if (file.isDirectory()) {
			String[] children = file.list();
			
			if (children != null) {
				boolean delete = true;
				
				// Children go first because File.delete fails on a non-empty directory; the first
				// child that cannot be deleted returns false and leaves the rest in place.
				for (int i = 0; i < children.length; ++i) {
					delete = deleteFile(new File(file, children[i]));
					
					if (!delete) {
						return false;
					}
				}
			}
		}
		
		return file.delete();
	}
	
	/**
	 * Copies a directory recursively.
	 */
	public static boolean copyDirectory(String srcDir, String destDir, boolean overwrite) {
		boolean flag = true;
		
		File src = new File(srcDir);
		
		//[目录不存在/非法]
		if (!src.exists() || !src.isDirectory()) {
			
			return false;
		} else {
			// The trailing separator lets destDir plus a child name form the child's path, e.g.
			// "out" becomes "out/" and child "a.jpg" goes to "out/a.jpg".
			if (!destDir.endsWith(File.separator)) {
				
				//[补全分隔符]
				destDir = destDir + File.separator;
			}
			
			File dest = new File(destDir);
			
			//[目标目录已存在]
			if (dest.exists()) {
				if (overwrite) {
					File file = new File(destDir);
					// The result of this delete is not checked; the copy continues either way.
					file.delete();
				} else {
					
					//[不覆盖]
					return false;
				}
				
			//[创建]
			} else {
				if (!dest.mkdirs())  {
					return false;
				}
			}
			
			File[] files = src.listFiles();
			
			for (int i = 0; i < files.length; ++i) {
				if (files[i].isFile()) {
					flag = copyFile(files[i].getAbsolutePath(), destDir + files[i].getName(), overwrite);
					if (!flag) {
						
						//[复制出错]
						break;
					}
				} else if (files[i].isDirectory()) {
					flag = copyDirectory(files[i].getAbsolutePath(), 
								destDir + files[i].getName(), overwrite);
					if (!flag) {
						
						//[复制出错]
						break;
					}
				}
			}
		}
		
		return flag ? true : false;
	}
	
	/**
	 * Copies a single file, creating missing parent directories.
	 */
	private static boolean copyFile(String src, 
			String dest, boolean overwrite) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		
		File s = new File(src);
		File d = new File(dest);
		
		//[源文件不存在或是目录]
		if (!s.exists() || !s.isFile()) {
			
			//[复制失败]
			return false;
		} else {
			
			//[文件已存在删除]
			if (d.exists()) {
				if (overwrite) {
					File file = new File(dest);
					file.delete();
				}
			} else {
				if (!d.getParentFile().exists()) {
					if (!d.getParentFile().mkdirs()) {
						
						//[父目录创建失败]
						return false;
					}
				}
			}
		}
		
		try {
			fis = new FileInputStream(s);
			fos = new FileOutputStream(d);
			
			byte[] buf = new byte[1024];
			int len = 0;
			
			// read returns -1 at end of stream; each chunk of up to 1024 bytes is written with its
			// actual length, so a short final read writes no stale bytes.
			while ((len = fis.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			
			//[复制成功]
			return true;
		} catch (FileNotFoundException e) {
			
		} catch (IOException e) {
			
		} finally {
			// Also runs after the return above, so both streams are closed on success and failure;
			// exceptions from opening or copying land in the empty catches and give false.
			try {
				if (null != fos) {
					fos.close();
				}
				if (null != fis) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		//[复制失败]
		return false;
	}
	
}
