package com.velravik.ipc;

/**
 * Drawable IDs have the form 0x7f02EEEE, where 02 is the type byte and EEEE the entry. add_device
 * is 0x7f020000 = 2130837504 and wifi_checkmark is 0x7f0200e2 = 2130837730, so entries 0 to 226
 * are all used. The top byte is below 0x80, so every ID is a positive int. No ID is 0, which
 * Android treats as "no resource".
 */
public final class R$drawable {
    /**
     * Each value is a compile-time constant, so javac copies it into every class that reads it. A
     * changed value only reaches classes recompiled against it. A value that does not match the
     * packaged resource table makes Resources lookups throw Resources.NotFoundException or return
     * a different drawable.
     */
    public static final int add_device = 2130837504;
    /**
     * The IDs here rise in name order, so adding or removing one drawable can renumber every entry
     * after it. Wherever an ID must outlive one build, store the resource name rather than the
     * number.
     */
    public static final int ap_mode_step1_pic = 2130837505;
    public static final int ap_mode_step4_pic = 2130837506;
    public static final int arrow_down = 2130837507;
    public static final int arrow_up = 2130837508;
    public static final int back = 2130837509;
    public static final int bg_back = 2130837510;
    public static final int bg_bar = 2130837511;
    public static final int bg_checkbo_listcam = 2130837512;
    public static final int bg_checkbox_about = 2130837513;
    public static final int bg_checkbox_menus = 2130837514;
    public static final int bg_checkbox_photo = 2130837515;
    public static final int bg_checkbox_video = 2130837516;
    public static final int bt_video_stream = 2130837517;
    public static final int btn_title_ok = 2130837518;
    public static final int button_blue = 2130837519;
    public static final int button_blue_0 = 2130837520;
    public static final int button_blue_1 = 2130837521;
    public static final int button_blue_2 = 2130837522;
    /**
     * Base, _press and _selector variants are separate resources with adjacent IDs. Never derive
     * one from another by adding an offset.
     */
    public static final int button_blue_2_press = 2130837523;
    public static final int button_blue_2_selector = 2130837524;
    public static final int button_green = 2130837525;
    public static final int button_red = 2130837526;
    public static final int camera_fail = 2130837527;
    public static final int camera_ok = 2130837528;
    public static final int capture = 2130837529;
    public static final int close = 2130837530;
    public static final int cloud = 2130837531;
    public static final int cloud_dev = 2130837532;
    public static final int cloud_not_open = 2130837533;
    public static final int contrast = 2130837534;
    public static final int default_selector = 2130837535;
    public static final int del = 2130837536;
    public static final int demo = 2130837537;
    public static final int dot_rec = 2130837538;
    public static final int file_pic = 2130837539;
    public static final int file_video = 2130837540;
    public static final int group_bg = 2130837541;
    public static final int group_divider = 2130837542;
    public static final int horizontal = 2130837543;
    public static final int ic_log = 2130837544;
    public static final int ic_pulldown_arrow = 2130837545;
    public static final int info = 2130837546;
    public static final int introduce0 = 2130837547;
    public static final int introduce1 = 2130837548;
    public static final int introduce2 = 2130837549;
    public static final int introduce3 = 2130837550;
    public static final int introduce4 = 2130837551;
    public static final int jia01 = 2130837552;
    public static final int list_bottom_round = 2130837553;
    public static final int list_bottom_selector = 2130837554;
    public static final int list_center_round = 2130837555;
    public static final int list_center_selector = 2130837556;
    public static final int list_round = 2130837557;
    public static final int list_top_round = 2130837558;
    public static final int list_top_selector = 2130837559;
    public static final int login_background = 2130837560;
    public static final int login_background_empty = 2130837561;
    public static final int login_button = 2130837562;
    public static final int login_camera = 2130837563;
    public static final int login_checkbox = 2130837564;
    public static final int login_checkbox_checked = 2130837565;
    public static final int login_checkbox_selector = 2130837566;
    public static final int login_forget_passwd_bg = 2130837567;
    public static final int login_input = 2130837568;
    public static final int login_line = 2130837569;
    public static final int login_logo = 2130837570;
    public static final int login_top_bg = 2130837571;
    public static final int login_vertical_line = 2130837572;
    public static final int luminance = 2130837573;
    public static final int lv_bg_blue = 2130837574;
    public static final int lv_separator_all = 2130837575;
    public static final int main_bg = 2130837576;
    public static final int main_bottom_item_cloud = 2130837577;
    public static final int main_bottom_item_cloud_selected = 2130837578;
    public static final int main_bottom_item_file = 2130837579;
    public static final int main_bottom_item_file_selected = 2130837580;
    public static final int main_bottom_item_list = 2130837581;
    public static final int main_bottom_item_list_selected = 2130837582;
    public static final int main_bottom_item_more = 2130837583;
    public static final int main_bottom_item_more_selected = 2130837584;
    public static final int main_bottom_item_selected = 2130837585;
    public static final int main_bottom_item_trans = 2130837586;
    public static final int main_regist_normal = 2130837587;
    public static final int main_regist_pressed = 2130837588;
    public static final int main_regist_selector = 2130837589;
    public static final int message_tab_bg = 2130837590;
    public static final int message_tab_bg_sel = 2130837591;
    public static final int message_text_bg = 2130837592;
    public static final int message_time_bg = 2130837593;
    public static final int more_about = 2130837594;
    public static final int more_help = 2130837595;
    public static final int more_intelligent = 2130837596;
    public static final int more_intelligent_end = 2130837597;
    public static final int more_intelligent_explain = 2130837598;
    public static final int more_intelligent_loading = 2130837599;
    public static final int more_intelligent_note = 2130837600;
    public static final int more_message = 2130837601;
    public static final int more_qrcode = 2130837602;
    public static final int more_version = 2130837603;
    public static final int no_photo = 2130837604;
    public static final int no_video = 2130837605;
    public static final int notifacation_icon = 2130837606;
    public static final int orintation = 2130837607;
    public static final int page_indicator_focused = 2130837608;
    public static final int page_indicator_unfocused = 2130837609;
    public static final int photo = 2130837610;
    public static final int picture_default = 2130837611;
    public static final int progress = 2130837612;
    public static final int pull_to_refresh_header_background = 2130837613;
    public static final int push = 2130837614;
    public static final int qrcode_pic = 2130837615;
    public static final int qrcode_text_fail = 2130837616;
    public static final int qrcode_text_ok = 2130837617;
    public static final int remote_arrow_left_top = 2130837618;
    public static final int remote_pop = 2130837619;
    public static final int seekbar_style = 2130837620;
    public static final int set = 2130837621;
    public static final int set00 = 2130837622;
    public static final int set02 = 2130837623;
    public static final int setting_account_manage = 2130837624;
    public static final int setting_alarm = 2130837625;
    public static final int setting_chroma = 2130837626;
    public static final int setting_cloud_storage = 2130837627;
    public static final int setting_device_info = 2130837628;
    public static final int setting_frequency = 2130837629;
    public static final int setting_icon = 2130837630;
    public static final int setting_init = 2130837631;
    public static final int setting_network = 2130837632;
    public static final int setting_orientation = 2130837633;
    public static final int setting_params = 2130837634;
    public static final int setting_push = 2130837635;
    public static final int setting_sdcard = 2130837636;
    public static final int setting_time = 2130837637;
    public static final int setting_video_quality = 2130837638;
    public static final int shape_all_corner = 2130837639;
    public static final int shape_all_corner_press = 2130837640;
    public static final int shape_all_corner_selector = 2130837641;
    public static final int shape_bottom_corner_no_top_line = 2130837642;
    public static final int shape_bottom_corner_no_top_line_press = 2130837643;
    public static final int shape_bottom_corner_no_top_line_selector = 2130837644;
    public static final int shape_no_corner_without_bottom = 2130837645;
    public static final int shape_no_corner_without_bottom_press = 2130837646;
    public static final int shape_no_corner_without_bottom_selector = 2130837647;
    public static final int shape_top_corner_no_bottom_line = 2130837648;
    public static final int shape_top_corner_no_bottom_line_press = 2130837649;
    public static final int shape_top_corner_no_bottom_line_selector = 2130837650;
    public static final int sound_off = 2130837651;
    public static final int sound_on = 2130837652;
    public static final int tab_left_btn = 2130837653;
    public static final int tab_left_btn_select = 2130837654;
    public static final int tab_right_btn = 2130837655;
    /**
     * Field names mirror resource names, so tab_rigth_btn_select is the exact spelling any by-name
     * lookup such as Resources.getIdentifier has to use.
     */
    public static final int tab_rigth_btn_select = 2130837656;
    public static final int talk_off = 2130837657;
    public static final int talk_on = 2130837658;
    public static final int thumb = 2130837659;
    /**
     * umeng_* drawables are numbered in the same sequence as the rest; umeng_common_gradient_green
     * is 0x7f02009c. They shift whenever an entry before them is added or removed.
     */
    public static final int umeng_common_gradient_green = 2130837660;
    public static final int umeng_common_gradient_orange = 2130837661;
    public static final int umeng_common_gradient_red = 2130837662;
    public static final int umeng_fb_arrow_right = 2130837663;
    public static final int umeng_fb_back_normal = 2130837664;
    public static final int umeng_fb_back_selected = 2130837665;
    public static final int umeng_fb_back_selector = 2130837666;
    public static final int umeng_fb_bar_bg = 2130837667;
    public static final int umeng_fb_btn_bg_selector = 2130837668;
    public static final int umeng_fb_conversation_bg = 2130837669;
    public static final int umeng_fb_gradient_green = 2130837670;
    public static final int umeng_fb_gradient_orange = 2130837671;
    public static final int umeng_fb_gray_frame = 2130837672;
    public static final int umeng_fb_list_item = 2130837673;
    public static final int umeng_fb_list_item_pressed = 2130837674;
    public static final int umeng_fb_list_item_selector = 2130837675;
    public static final int umeng_fb_logo = 2130837676;
    public static final int umeng_fb_point_new = 2130837677;
    public static final int umeng_fb_point_normal = 2130837678;
    public static final int umeng_fb_reply_left_bg = 2130837679;
    public static final int umeng_fb_reply_right_bg = 2130837680;
    public static final int umeng_fb_see_list_normal = 2130837681;
    public static final int umeng_fb_see_list_pressed = 2130837682;
    public static final int umeng_fb_see_list_selector = 2130837683;
    public static final int umeng_fb_statusbar_icon = 2130837684;
    public static final int umeng_fb_submit_selector = 2130837685;
    public static final int umeng_fb_tick_normal = 2130837686;
    public static final int umeng_fb_tick_selected = 2130837687;
    public static final int umeng_fb_tick_selector = 2130837688;
    public static final int umeng_fb_top_banner = 2130837689;
    public static final int umeng_fb_user_bubble = 2130837690;
    public static final int umeng_fb_write_normal = 2130837691;
    public static final int umeng_fb_write_pressed = 2130837692;
    public static final int umeng_fb_write_selector = 2130837693;
    public static final int umeng_update_btn_check_off_focused_holo_light = 2130837694;
    public static final int umeng_update_btn_check_off_holo_light = 2130837695;
    public static final int umeng_update_btn_check_off_pressed_holo_light = 2130837696;
    public static final int umeng_update_btn_check_on_focused_holo_light = 2130837697;
    public static final int umeng_update_btn_check_on_holo_light = 2130837698;
    public static final int umeng_update_btn_check_on_pressed_holo_light = 2130837699;
    public static final int umeng_update_button_cancel_bg_focused = 2130837700;
    public static final int umeng_update_button_cancel_bg_normal = 2130837701;
    public static final int umeng_update_button_cancel_bg_selector = 2130837702;
    public static final int umeng_update_button_cancel_bg_tap = 2130837703;
    public static final int umeng_update_button_check_selector = 2130837704;
    public static final int umeng_update_button_close_bg_selector = 2130837705;
    public static final int umeng_update_button_ok_bg_focused = 2130837706;
    public static final int umeng_update_button_ok_bg_normal = 2130837707;
    public static final int umeng_update_button_ok_bg_selector = 2130837708;
    public static final int umeng_update_button_ok_bg_tap = 2130837709;
    public static final int umeng_update_close_bg_normal = 2130837710;
    public static final int umeng_update_close_bg_tap = 2130837711;
    public static final int umeng_update_dialog_bg = 2130837712;
    public static final int umeng_update_title_bg = 2130837713;
    public static final int umeng_update_wifi_disable = 2130837714;
    public static final int vertical = 2130837715;
    public static final int video_default = 2130837716;
    public static final int video_font = 2130837717;
    public static final int video_pic_default = 2130837718;
    public static final int videotape_off = 2130837719;
    public static final int videotape_on = 2130837720;
    public static final int viedio_pause = 2130837721;
    public static final int viedio_play = 2130837722;
    public static final int volumecontrol = 2130837723;
    public static final int volumecontrolover = 2130837724;
    public static final int welcom = 2130837725;
    public static final int wifi0 = 2130837726;
    public static final int wifi01 = 2130837727;
    public static final int wifi02 = 2130837728;
    public static final int wifi03 = 2130837729;
    public static final int wifi_checkmark = 2130837730;
}
