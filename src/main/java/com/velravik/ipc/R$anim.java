package com.velravik.ipc;

/**
 * Anim IDs use type byte 04 under package byte 0x7f. in is 0x7f040000, and each later entry here
 * adds one.
 */
public final class R$anim {
    public static final int in = 2130968576;
    public static final int in_from_right = 2130968577;
    public static final int out = 2130968578;
    public static final int out_to_left = 2130968579;
    public static final int rotate_down = 2130968580;
    public static final int rotate_up = 2130968581;
    public static final int umeng_fb_slide_in_from_left = 2130968582;
    public static final int umeng_fb_slide_in_from_right = 2130968583;
    public static final int umeng_fb_slide_out_from_left = 2130968584;
    public static final int umeng_fb_slide_out_from_right = 2130968585;
    public static final int zoomin = 2130968586;
    public static final int zoomout = 2130968587;
}
