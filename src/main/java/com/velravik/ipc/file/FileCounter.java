/*
 * Counts the direct entries of a directory, files and subdirectories alike, without recursing; a
 * missing path, plain file or unlistable directory gives 0.
 */
package com.velravik.ipc.file;

import java.io.File;

public final class FileCounter {
	 
	private int count;

	/**
	 * Returns the number of entries in the given directory, or 0 if it does not exist or cannot
	 * be listed.
	 */
	public final int countFiles(String path) {
		File parent = new File(path);
		File[] files = parent.listFiles();
		
		if (files != null) {
			count = files.length; 
		} else {
			count = 0;
		}
		
		return count;
	}
	
}
