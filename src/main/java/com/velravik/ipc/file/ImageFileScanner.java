/*
 * Recursively collects image files under a directory, depth-first in the order listFiles returns
 * them, wrapping each absolute path in its own map under "fpath"; a missing or unreadable root
 * yields an empty list.
 */
package com.velravik.ipc.file;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageFileScanner {

	/**
	 * Lists .jpg, .png and .gif files below the given path.
	 * @param rootPath
	 * @return A list of maps, each holding an image path under "fpath"
	 */
	public static List listImages(String rootPath) {
		ArrayList list = new ArrayList();
		
		File rootFile = new File(rootPath);
		
		File[] files = rootFile.listFiles();
		
		if (files != null) {
			int len = files.length;
			
			if (len > 0) {
				for (int i = 0; i < len; ++i) {
					if (files[i].isDirectory()) {
						list.addAll(listImages(files[i].getAbsolutePath()));
					} else {
						String path = files[i].getAbsolutePath();
						String suffix = null;
						// Searching from the string length covers the whole path, so the suffix
						// starts at the last dot: "/sd/a/IMG.JPG" gives ".JPG", which matches
						// case-insensitively; a path without a dot gives an empty suffix.
						int index = path.lastIndexOf(
								".", files[i].getAbsolutePath().length());
						
						suffix = index >= 0 ? path.substring(index) : "";
						
						if (suffix.equalsIgnoreCase(".jpg") || 
							suffix.equalsIgnoreCase(".png") || 
							suffix.equalsIgnoreCase(".gif")) {
							Map map = new HashMap();
							map.put("fpath", files[i].getAbsolutePath());
							list.add(map);
						}
					}
				}
			}
		}
		
		return list;
	}
	
}
