package com.dou361.update;

public final class R {

    public static final class string {
        public static final int jjdxm_update_action_cancel = 0x7f060079;
        public static final int jjdxm_update_action_continue = 0x7f06007a;
        public static final int jjdxm_update_action_pause = 0x7f06007b;
        public static final int jjdxm_update_dialog_installapk = 0x7f06007c;
        public static final int jjdxm_update_gprscondition = 0x7f06007d;
        public static final int jjdxm_update_ignore = 0x7f06007e;
        public static final int jjdxm_update_installnow = 0x7f06007f;
        public static final int jjdxm_update_newversion = 0x7f060080;
        public static final int jjdxm_update_notnow = 0x7f060081;
        public static final int jjdxm_update_targetsize = 0x7f060082;
        public static final int jjdxm_update_updatecontent = 0x7f060083;
        public static final int jjdxm_update_updatenow = 0x7f060084;
        public static final int jjdxm_update_updatetitle = 0x7f060085;
    }

    public static final class layout {
        public static final int jjdxm_download_dialog = 0x7f03008a;
        public static final int jjdxm_download_notification = 0x7f03008b;
        public static final int jjdxm_update_dialog = 0x7f03008c;
    }

    public static final class id {
        public static final int download_button_retry = 0x7f0c01a4;
        public static final int download_failed_layout = 0x7f0c01a2;
        public static final int download_loading_layout = 0x7f0c019e;
        public static final int jjdxm_update_content = 0x7f0c011b;
        public static final int jjdxm_update_icon_view = 0x7f0c01a5;
        public static final int jjdxm_update_id_cancel = 0x7f0c011c;
        public static final int jjdxm_update_id_check = 0x7f0c01ad;
        public static final int jjdxm_update_id_ok = 0x7f0c011d;
        public static final int jjdxm_update_notification = 0x7f0c01aa;
        public static final int jjdxm_update_notification_controller = 0x7f0c01a7;
        public static final int jjdxm_update_notification_icon = 0x7f0c01a6;
        public static final int jjdxm_update_progress_bar = 0x7f0c01a0;
        public static final int jjdxm_update_progress_text = 0x7f0c01a1;
        public static final int jjdxm_update_rich_notification_cancel = 0x7f0c01a9;
        public static final int jjdxm_update_rich_notification_continue = 0x7f0c01a8;
        public static final int jjdxm_update_text_title = 0x7f0c01ac;
        public static final int jjdxm_update_title = 0x7f0c01ab;
        public static final int jjdxm_update_wifi_indicator = 0x7f0c011a;
        public static final int textView = 0x7f0c019f;
        public static final int textView2 = 0x7f0c01a3;
    }

    public static final class drawable {
        public static final int jjdxm_common_gradient_green = 0x7f02014b;
        public static final int jjdxm_common_gradient_orange = 0x7f02014c;
        public static final int jjdxm_common_gradient_red = 0x7f02014d;
        public static final int jjdxm_update_btn_check_off_focused_holo_light = 0x7f02014e;
        public static final int jjdxm_update_btn_check_off_holo_light = 0x7f02014f;
        public static final int jjdxm_update_btn_check_off_pressed_holo_light = 0x7f020150;
        public static final int jjdxm_update_btn_check_on_focused_holo_light = 0x7f020151;
        public static final int jjdxm_update_btn_check_on_holo_light = 0x7f020152;
        public static final int jjdxm_update_btn_check_on_pressed_holo_light = 0x7f020153;
        public static final int jjdxm_update_button_cancel_bg_selector = 0x7f020154;
        public static final int jjdxm_update_button_check_selector = 0x7f020155;
        public static final int jjdxm_update_button_close_bg_selector = 0x7f020156;
        public static final int jjdxm_update_button_ok_bg_selector = 0x7f020157;
        public static final int jjdxm_update_close_bg_normal = 0x7f020158;
        public static final int jjdxm_update_close_bg_tap = 0x7f020159;
        public static final int jjdxm_update_dialog_bg = 0x7f02015a;
        public static final int jjdxm_update_title_bg = 0x7f02015b;
        public static final int jjdxm_update_wifi_disable = 0x7f02015c;
    }
}
