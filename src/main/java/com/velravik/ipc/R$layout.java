package com.velravik.ipc;

/**
 * Layout IDs use type byte 03. activity_about is 0x7f030000 = 2130903040 and wifilist_item is
 * 0x7f030076 = 2130903158, so all 119 entries are used, rising in name order.
 */
public final class R$layout {
    /**
     * A layout ID passed to setContentView or LayoutInflater.inflate must match the layout
     * packaged with the app. Because javac inlines these constants, callers compiled against an
     * older value keep using the old number.
     */
    public static final int activity_about = 2130903040;
    public static final int activity_ap_step1 = 2130903041;
    public static final int activity_ap_step2 = 2130903042;
    public static final int activity_ap_step3 = 2130903043;
    public static final int activity_ap_step4 = 2130903044;
    public static final int activity_capture = 2130903045;
    public static final int activity_confirm_qrcode = 2130903046;
    public static final int activity_find = 2130903047;
    public static final int activity_inteligent_sound_net_setting = 2130903048;
    public static final int activity_intelligent_sound = 2130903049;
    public static final int activity_intelligent_sound_end = 2130903050;
    public static final int activity_intelligent_sound_send = 2130903051;
    public static final int activity_lan_device_net_setting = 2130903052;
    public static final int activity_login = 2130903053;
    public static final int activity_message = 2130903054;
    public static final int activity_more = 2130903055;
    public static final int activity_record_remote_file_list = 2130903056;
    public static final int activity_record_remote_file_play = 2130903057;
    public static final int activity_regist = 2130903058;
    public static final int activity_setting_sdcard_plan = 2130903059;
    public static final int activity_setting_sdcard_plan_modify = 2130903060;
    public static final int activity_version = 2130903061;
    public static final int add_device_layout = 2130903062;
    public static final int adddialog = 2130903063;
    public static final int ap_mode_device_list = 2130903064;
    public static final int cloud_file_list_layout = 2130903065;
    public static final int cloud_file_play_layout = 2130903066;
    public static final int cloud_storage_apply_dialog_view = 2130903067;
    public static final int cloud_storage_apply_layout = 2130903068;
    public static final int cloud_storage_device_apply_layout = 2130903069;
    public static final int cloud_storage_layout = 2130903070;
    public static final int deletedialog = 2130903071;
    public static final int dialog_time_select = 2130903072;
    public static final int file_viewer_layout = 2130903073;
    public static final int filelist = 2130903074;
    public static final int filelist_item = 2130903075;
    public static final int fragment_record_local = 2130903076;
    public static final int fragment_record_remote_device = 2130903077;
    public static final int head = 2130903078;
    public static final int help_layout = 2130903079;
    /**
     * imag_item (0x7f030028) and imag_item1 (0x7f030029) are distinct resources that happen to be
     * adjacent. The trailing digit is part of the name, not an index, so do not compute one ID
     * from another by arithmetic.
     */
    public static final int imag_item = 2130903080;
    public static final int imag_item1 = 2130903081;
    public static final int imagelist = 2130903082;
    public static final int imagesee = 2130903083;
    public static final int item = 2130903084;
    public static final int item_cloud_storage_camera = 2130903085;
    public static final int item_cloud_storage_file = 2130903086;
    public static final int layout_item_file_video_file_list = 2130903087;
    public static final int layout_title = 2130903088;
    public static final int list_item = 2130903089;
    public static final int list_item1 = 2130903090;
    public static final int list_item2 = 2130903091;
    public static final int list_item3 = 2130903092;
    public static final int list_item5 = 2130903093;
    public static final int list_item_message_alarm = 2130903094;
    public static final int list_item_message_system = 2130903095;
    public static final int list_item_record_remote = 2130903096;
    public static final int list_item_record_remote_file = 2130903097;
    public static final int list_item_sdcard_record_plan = 2130903098;
    public static final int livevideoall = 2130903099;
    public static final int loadmore = 2130903100;
    public static final int main = 2130903101;
    public static final int modifydialog = 2130903102;
    public static final int playback = 2130903103;
    public static final int progressbar = 2130903104;
    public static final int pull_refresh_footer = 2130903105;
    public static final int pull_refresh_header = 2130903106;
    public static final int push_dialog_activity = 2130903107;
    public static final int record_view_layout = 2130903108;
    public static final int refresh_layout = 2130903109;
    public static final int relist1 = 2130903110;
    public static final int remote_video_layout = 2130903111;
    public static final int setting_account_layout = 2130903112;
    public static final int setting_alarm_capture_dialog_view = 2130903113;
    public static final int setting_alarm_capture_layout = 2130903114;
    public static final int setting_alarm_cover_layout = 2130903115;
    public static final int setting_alarm_easy_layout = 2130903116;
    public static final int setting_alarm_io_interval_dialog_view = 2130903117;
    public static final int setting_alarm_io_layout = 2130903118;
    public static final int setting_alarm_io_ptz_dialog_view = 2130903119;
    public static final int setting_alarm_layout = 2130903120;
    public static final int setting_alarm_motion_layout = 2130903121;
    public static final int setting_alarm_sound_layout = 2130903122;
    public static final int setting_alarm_video_dialog_view = 2130903123;
    public static final int setting_alarm_video_layout = 2130903124;
    public static final int setting_chrominance_dialog_view = 2130903125;
    public static final int setting_chrominance_layout = 2130903126;
    public static final int setting_cloud_item = 2130903127;
    public static final int setting_cloud_layout = 2130903128;
    public static final int setting_device_info_layout = 2130903129;
    public static final int setting_email_layout = 2130903130;
    public static final int setting_init_layout = 2130903131;
    public static final int setting_layout = 2130903132;
    public static final int setting_net_lan_layout = 2130903133;
    public static final int setting_net_layout = 2130903134;
    public static final int setting_net_wifi_dialog = 2130903135;
    public static final int setting_net_wifi_layout = 2130903136;
    public static final int setting_param_layout = 2130903137;
    public static final int setting_params_frequency_layout = 2130903138;
    public static final int setting_params_orientation_layout = 2130903139;
    public static final int setting_params_quality_layout = 2130903140;
    public static final int setting_params_scene_layout = 2130903141;
    public static final int setting_time_layout = 2130903142;
    public static final int setting_time_timezone_items = 2130903143;
    public static final int setting_time_timezone_layout = 2130903144;
    public static final int sn_list_item = 2130903145;
    public static final int tabhost = 2130903146;
    public static final int time_dialog = 2130903147;
    public static final int tool_layout = 2130903148;
    /**
     * umeng_* layouts share this numbering; umeng_common_download_notification is 0x7f03006d. They
     * renumber whenever a layout that sorts before them is added or removed.
     */
    public static final int umeng_common_download_notification = 2130903149;
    public static final int umeng_fb_activity_contact = 2130903150;
    public static final int umeng_fb_activity_conversation = 2130903151;
    public static final int umeng_fb_list_header = 2130903152;
    public static final int umeng_fb_list_item = 2130903153;
    public static final int umeng_fb_new_reply_alert_dialog = 2130903154;
    public static final int umeng_update_dialog = 2130903155;
    public static final int viewpager = 2130903156;
    public static final int wellogo = 2130903157;
    public static final int wifilist_item = 2130903158;
}
