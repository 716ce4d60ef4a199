package com.velravik.ipc;

/**
 * Array IDs use type byte 0a. time_area is 0x7f0a0000.
 */
public final class R$array {
    public static final int time_area = 2131361792;
    public static final int week_logogram = 2131361793;
}
