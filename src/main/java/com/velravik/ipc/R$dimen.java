package com.velravik.ipc;

/**
 * Dimension IDs use type byte 08 and cover entries 0 to 12. group_item_height is 0x7f080000, and
 * padding_small, padding_medium and padding_large take entries 1, 2 and 3, which is not their name
 * order.
 */
public final class R$dimen {
    public static final int group_item_height = 2131230720;
    public static final int padding_large = 2131230723;
    public static final int padding_medium = 2131230722;
    public static final int padding_small = 2131230721;
    public static final int title_btn_back_height = 2131230729;
    public static final int title_btn_back_width = 2131230728;
    public static final int title_btn_ok_height = 2131230732;
    public static final int title_btn_ok_width = 2131230731;
    public static final int title_layout_height = 2131230727;
    public static final int title_text_size = 2131230730;
    public static final int video_thumb_height = 2131230726;
    public static final int video_thumb_item_height = 2131230724;
    public static final int video_thumb_width = 2131230725;
}
