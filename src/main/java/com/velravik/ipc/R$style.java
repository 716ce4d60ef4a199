package com.velravik.ipc;

/**
 * Style IDs use type byte 0b, entries 0 to 8. grouplist_item_textview holds entry 0, so the order
 * of fields here is not ID order.
 */
public final class R$style {
    public static final int AppBaseTheme = 2131427332;
    public static final int AppBaseThemeFullScreen = 2131427334;
    public static final int AppTheme = 2131427333;
    public static final int MMTabButton = 2131427330;
    public static final int PopupAnimation = 2131427331;
    public static final int PullReflashProgressBar = 2131427335;
    public static final int SeekBar = 2131427336;
    public static final int grouplist_item_textview = 2131427328;
    public static final int radioButton = 2131427329;
}
