package com.velravik.ipc;

/**
 * Color IDs use type byte 07 and fill entries 0x00 to 0x32 with no gaps. lucensy is 0x7f070000 and
 * umeng_fb_color_btn_normal is 0x7f070032. The fields are listed by name, but the IDs are not in
 * name order, so one cannot be inferred from the other.
 */
public final class R$color {
    public static final int alpha_00 = 2131165190;
    public static final int background = 2131165194;
    public static final int bg_gray = 2131165202;
    public static final int black = 2131165188;
    public static final int blue = 2131165187;
    public static final int contents_text = 2131165210;
    public static final int encode_view = 2131165211;
    public static final int gold = 2131165207;
    public static final int gray = 2131165191;
    public static final int green = 2131165197;
    public static final int grey21 = 2131165198;
    public static final int help_button_view = 2131165212;
    public static final int help_view = 2131165213;
    public static final int hui = 2131165209;
    public static final int huiwhite = 2131165208;
    public static final int light_orange = 2131165189;
    public static final int listback = 2131165199;
    public static final int logintext = 2131165204;
    public static final int lucensy = 2131165184;
    public static final int lv_doviver = 2131165203;
    public static final int orange = 2131165186;
    public static final int possible_result_points = 2131165214;
    public static final int red = 2131165193;
    public static final int result_image_border = 2131165215;
    public static final int result_minor_text = 2131165216;
    public static final int result_points = 2131165217;
    public static final int result_text = 2131165218;
    public static final int result_view = 2131165219;
    public static final int sbc_header_text = 2131165220;
    public static final int sbc_header_view = 2131165221;
    public static final int sbc_layout_view = 2131165223;
    public static final int sbc_list_item = 2131165222;
    public static final int sbc_page_number_text = 2131165224;
    public static final int sbc_snippet_text = 2131165225;
    public static final int share_text = 2131165226;
    public static final int share_view = 2131165227;
    /**
     * status_text (0x7f07002d) is one above status_view (0x7f07002c), although it sorts first by
     * name. Code that compares or ranges over color IDs must not assume name order.
     */
    public static final int status_text = 2131165229;
    public static final int status_view = 2131165228;
    public static final int text_gray = 2131165196;
    public static final int trans = 2131165192;
    public static final int translucency = 2131165185;
    public static final int transparent = 2131165206;
    public static final int transparent_background = 2131165195;
    public static final int txt_blue = 2131165201;
    public static final int txt_gray = 2131165200;
    public static final int umeng_fb_color_btn_normal = 2131165234;
    public static final int umeng_fb_color_btn_pressed = 2131165233;
    public static final int viewfinder_frame = 2131165230;
    public static final int viewfinder_laser = 2131165231;
    public static final int viewfinder_mask = 2131165232;
    public static final int white = 2131165205;
}
