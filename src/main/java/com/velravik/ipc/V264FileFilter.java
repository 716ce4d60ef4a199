/*
 * Accepts only file names ending in ".v264", case-sensitive, whatever the directory.
 */
package com.velravik.ipc;

import java.io.File;
import java.io.FilenameFilter;

class V264FileFilter implements FilenameFilter {
    V264FileFilter() {
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.endsWith(".v264");
    }
}
