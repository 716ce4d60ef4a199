/*
 * Deletes files or whole directory trees and collects subdirectory names. delete sends plain files
 * to deleteFile and directories to deleteDirectory, which recurses depth-first through deleteFile
 * and itself. The success field is shared scratch state that each of these calls overwrites, so
 * one instance should not serve overlapping calls.
 */
package com.velravik.ipc.file;

import java.io.File;
import java.util.ArrayList;

public final class FileManager {
	
	private boolean success;
	
	/**
	 * Never cleared, so names from every listSubdirectories call on this instance accumulate,
	 * duplicates included.
	 */
	private ArrayList subDirs = new ArrayList();
	
	private boolean deleteFile(String filePath) {
		success = false;
		
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			success = file.delete();
		}
		
		return success;
	}
	
	/**
	 * Deletes a directory and everything below it.
	 */
	private boolean deleteDirectory(String dir) {
		boolean flag = false;
		
		if (!dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}
		
		File dirFile = new File(dir);
		
		if (dirFile.exists() && dirFile.isDirectory()) {
			success = true;
			
			File[] files = dirFile.listFiles();
			
			// An empty directory skips the loop with success still true, so the directory itself
			// is deleted straight away.
			int len = files.length;
			for (int i = 0; i < len; ++i) {
				if (files[i].isFile()) {
					success = deleteFile(files[i].getAbsolutePath());
					if (!success) {
						break;
					}
				} else {
					success = deleteDirectory(files[i].getAbsolutePath());
					if (!success) {
						break;
					}
				}
			}
			
			// The first child that cannot be deleted stops the walk; entries already removed stay
			// removed and this directory is kept.
			if (!success) {
				return false;
			}
			
			if (dirFile.delete()) {
				flag = true;
			}
		}
		
		return flag;
	}
	
	/**
	 * Adds the names of the subdirectories of the given directory to the kept list and returns it.
	 */
	public final ArrayList listSubdirectories(String dirPath) { 
		File dirFile = new File(dirPath);
		
		if (dirFile.exists()) {
			File[] files = dirFile.listFiles();
			
			if (files != null) {
				int len = files.length;
				if (len > 0) {
					for (int i = 0; i < len; ++i) {
						if (files[i].isDirectory()) {
							subDirs.add(files[i].getName());
						}
					}
				}
			}
		}
		
		return subDirs;
	}
	
	public final boolean delete(String filePath) {
		success = false;
		
		File file = new File(filePath);
		
		if (file.exists()) {
			if (file.isFile()) {
				return deleteFile(filePath);
			} else {
				return deleteDirectory(filePath);
			}
		}
		
		// Reached only for a path that does not exist, giving false.
		return success;
	}

}
