/*
 * Holds one entry from a cloud folder listing and derives display text and remote paths from its
 * name and size.
 */
package com.velravik.ipc.cloud.model;

import java.io.Serializable;
import java.text.DecimalFormat;

public final class CloudFile implements Serializable {
    private String name;
    private int type;// 0 for "File", 1 otherwise
    private int size;
    private String url;
    private String path;// the listed folder and the name, e.g. "/ch_0/alarm/a.mp4"

    public final String getName() {
        return name;
    }

    /**
     * Always builds a channel-0 path from the name alone, e.g. "a.mp4" gives "/ch_0/alarm/a.mp4"
     * for an alarm file; the path field is not read.
     */
    public final String getRemotePath(boolean isAlarmFile) {
        if (isAlarmFile) {
            return "/ch_" + 0 + "/alarm/" + name;
        } else {
            return "/ch_" + 0 + "/normal/" + name;
        }
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Shows bytes as megabytes with two decimals: 524288 gives ".50", which gets a leading zero to
     * read "0.50", while 3145728 gives "3.00".
     */
    public final String getSizeText() {
        DecimalFormat format = new DecimalFormat("#.00");
        double megabyte = size / 1024.0 / 1024.0;
        String text = format.format(megabyte);
        if (text.startsWith(".")) {
            return "0" + text;
        } else {
            return text;
        }
    }

    public final void setType(String type) {
        this.type = "File".equals(type) == true ? 0 : 1;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    /**
     * Drops the last four characters of name and appends the size, e.g. "a.mp4" of 2048 bytes
     * gives "a_2048"; names shorter than four characters make substring throw.
     */
    public final String getBackupName() {
        StringBuilder sb = new StringBuilder(name.substring(0,
                name.length() - 4));
        sb.append('_').append(size);

        return sb.toString();
    }

    @Override
    public final String toString() {
        return "CloudFile [name=" + name + ", type=" + type + ", size=" + size
                + ", " + "url=" + url + "]";
    }
}
