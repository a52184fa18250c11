package com.youku.libumeng;

public final class R {

	public static final class drawable {
		public static final int gradient = 0x7f0200e4;
		public static final int ic_logo = 0x7f0200f6;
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
		public static final int sina_web_default = 0x7f0201e6;
		public static final int umeng_socialize_action_back = 0x7f020222;
		public static final int umeng_socialize_action_back_normal = 0x7f020223;
		public static final int umeng_socialize_action_back_selected = 0x7f020224;
		public static final int umeng_socialize_at_button = 0x7f020225;
		public static final int umeng_socialize_at_normal = 0x7f020226;
		public static final int umeng_socialize_at_selected = 0x7f020227;
		public static final int umeng_socialize_back_icon = 0x7f020228;
		public static final int umeng_socialize_bind_bg = 0x7f020229;
		public static final int umeng_socialize_btn_bg = 0x7f02022a;
		public static final int umeng_socialize_button_blue = 0x7f02022b;
		public static final int umeng_socialize_button_grey = 0x7f02022c;
		public static final int umeng_socialize_button_grey_blue = 0x7f02022d;
		public static final int umeng_socialize_button_login = 0x7f02022e;
		public static final int umeng_socialize_button_login_normal = 0x7f02022f;
		public static final int umeng_socialize_button_login_pressed = 0x7f020230;
		public static final int umeng_socialize_button_red = 0x7f020231;
		public static final int umeng_socialize_button_red_blue = 0x7f020232;
		public static final int umeng_socialize_button_white = 0x7f020233;
		public static final int umeng_socialize_button_white_blue = 0x7f020234;
		public static final int umeng_socialize_copy = 0x7f020235;
		public static final int umeng_socialize_copyurl = 0x7f020236;
		public static final int umeng_socialize_default_avatar = 0x7f020237;
		public static final int umeng_socialize_delete = 0x7f020238;
		public static final int umeng_socialize_douban_off = 0x7f020239;
		public static final int umeng_socialize_douban_on = 0x7f02023a;
		public static final int umeng_socialize_edit_bg = 0x7f02023b;
		public static final int umeng_socialize_facebook = 0x7f02023c;
		public static final int umeng_socialize_fetch_image = 0x7f02023d;
		public static final int umeng_socialize_follow_check = 0x7f02023e;
		public static final int umeng_socialize_follow_off = 0x7f02023f;
		public static final int umeng_socialize_follow_on = 0x7f020240;
		public static final int umeng_socialize_google = 0x7f020241;
		public static final int umeng_socialize_light_bar_bg = 0x7f020242;
		public static final int umeng_socialize_light_bar_bg_pad = 0x7f020243;
		public static final int umeng_socialize_location_ic = 0x7f020244;
		public static final int umeng_socialize_location_off = 0x7f020245;
		public static final int umeng_socialize_location_on = 0x7f020246;
		public static final int umeng_socialize_menu_default = 0x7f020247;
		public static final int umeng_socialize_more = 0x7f020248;
		public static final int umeng_socialize_nav_bar_bg = 0x7f020249;
		public static final int umeng_socialize_nav_bar_bg_pad = 0x7f02024a;
		public static final int umeng_socialize_oauth_check = 0x7f02024b;
		public static final int umeng_socialize_oauth_check_off = 0x7f02024c;
		public static final int umeng_socialize_oauth_check_on = 0x7f02024d;
		public static final int umeng_socialize_qq_off = 0x7f02024e;
		public static final int umeng_socialize_qq_on = 0x7f02024f;
		public static final int umeng_socialize_qzone_off = 0x7f020250;
		public static final int umeng_socialize_qzone_on = 0x7f020251;
		public static final int umeng_socialize_refersh = 0x7f020252;
		public static final int umeng_socialize_renren_off = 0x7f020253;
		public static final int umeng_socialize_renren_on = 0x7f020254;
		public static final int umeng_socialize_search_icon = 0x7f020255;
		public static final int umeng_socialize_shape_solid_black = 0x7f020256;
		public static final int umeng_socialize_shape_solid_grey = 0x7f020257;
		public static final int umeng_socialize_share_music = 0x7f020258;
		public static final int umeng_socialize_share_pic = 0x7f020259;
		public static final int umeng_socialize_share_to_button = 0x7f02025a;
		public static final int umeng_socialize_share_transparent_corner = 0x7f02025b;
		public static final int umeng_socialize_share_video = 0x7f02025c;
		public static final int umeng_socialize_share_web = 0x7f02025d;
		public static final int umeng_socialize_shareboard_item_background = 0x7f02025e;
		public static final int umeng_socialize_sidebar_normal = 0x7f02025f;
		public static final int umeng_socialize_sidebar_selected = 0x7f020260;
		public static final int umeng_socialize_sidebar_selector = 0x7f020261;
		public static final int umeng_socialize_sina_off = 0x7f020262;
		public static final int umeng_socialize_sina_on = 0x7f020263;
		public static final int umeng_socialize_title_back_bt = 0x7f020264;
		public static final int umeng_socialize_title_back_bt_normal = 0x7f020265;
		public static final int umeng_socialize_title_back_bt_selected = 0x7f020266;
		public static final int umeng_socialize_title_right_bt = 0x7f020267;
		public static final int umeng_socialize_title_right_bt_normal = 0x7f020268;
		public static final int umeng_socialize_title_right_bt_selected = 0x7f020269;
		public static final int umeng_socialize_title_tab_button_left = 0x7f02026a;
		public static final int umeng_socialize_title_tab_button_right = 0x7f02026b;
		public static final int umeng_socialize_title_tab_left_normal = 0x7f02026c;
		public static final int umeng_socialize_title_tab_left_pressed = 0x7f02026d;
		public static final int umeng_socialize_title_tab_right_normal = 0x7f02026e;
		public static final int umeng_socialize_title_tab_right_pressed = 0x7f02026f;
		public static final int umeng_socialize_twitter = 0x7f020270;
		public static final int umeng_socialize_tx_off = 0x7f020271;
		public static final int umeng_socialize_tx_on = 0x7f020272;
		public static final int umeng_socialize_wechat = 0x7f020273;
		public static final int umeng_socialize_wechat_gray = 0x7f020274;
		public static final int umeng_socialize_window_shadow_pad = 0x7f020275;
		public static final int umeng_socialize_wxcircle = 0x7f020276;
		public static final int umeng_socialize_wxcircle_gray = 0x7f020277;
		public static final int umeng_socialize_x_button = 0x7f020278;
		public static final int wechat_fav = 0x7f0202a8;
	}
	
	public static final class anim {
		public static final int umeng_socialize_fade_in         = 0x7f04001a;
        public static final int umeng_socialize_fade_out        = 0x7f04001b;
        public static final int umeng_socialize_shareboard_animation_in = 0x7f04001c;
        public static final int umeng_socialize_shareboard_animation_out= 0x7f04001d;
        public static final int umeng_socialize_slide_in_from_bottom = 0x7f04001e;
        public static final int umeng_socialize_slide_out_from_bottom = 0x7f04001f;
	}

	public static final class id {
		public static final int btn_share = 0x7f0c00be;
		public static final int btn_youku_login = 0x7f0c00bf;
		public static final int btn_qq_login = 0x7f0c00c0;
		public static final int btn_weixin = 0x7f0c00c1;
		public static final int btn_weibo = 0x7f0c00c2;
		public static final int umeng_socialize_shareboard_pltform_name	= 0x7f0c0284;
		public static final int umeng_socialize_tipinfo	 = 0x7f0c025f;
        public static final int umeng_socialize_alert_body = 0x7f0c0260;
        public static final int umeng_socialize_alert_footer = 0x7f0c0261;
        public static final int umeng_socialize_alert_button = 0x7f0c0262;
        public static final int umeng_socialize_title   = 0x7f0c0263;
        public static final int umeng_xp_ScrollView   = 0x7f0c0264;
        public static final int umeng_socialize_first_area_title   = 0x7f0c0265;
        public static final int umeng_socialize_first_area  = 0x7f0c0266;
        public static final int umeng_socialize_second_area_title   = 0x7f0c0267;
        public static final int umeng_socialize_second_area = 0x7f0c0268;
        public static final int umeng_socialize_full_alert_dialog_item_icon = 0x7f0c0269;
        public static final int umeng_socialize_full_alert_dialog_item_text = 0x7f0c026a;
        public static final int umeng_socialize_full_alert_dialog_item_status   = 0x7f0c026b;
        public static final int umeng_socialize_full_alert_dialog_divider   = 0x7f0c026c;
        public static final int umeng_socialize_titlebar   = 0x7f0c026d;
        public static final int umeng_title   = 0x7f0c026e;
        public static final int umeng_back = 0x7f0c026f;
        public static final int umeng_share_btn   = 0x7f0c0270;
        public static final int umeng_socialize_follow = 0x7f0c0271;
        public static final int umeng_socialize_follow_check = 0x7f0c0272;
        public static final int webView = 0x7f0c0273;
        public static final int umeng_socialize_share_root   = 0x7f0c0275;
        public static final int umeng_socialize_share_titlebar   = 0x7f0c0276;
        public static final int umeng_socialize_follow_layout   = 0x7f0c0278;
        public static final int umeng_socialize_share_bottom_area   = 0x7f0c0277;
        public static final int umeng_socialize_share_location   = 0x7f0c0279;
        public static final int umeng_socialize_location_ic   = 0x7f0c027a;
        public static final int umeng_socialize_location_progressbar   = 0x7f0c027b;
        public static final int umeng_socialize_share_at   = 0x7f0c027c;
        public static final int umeng_socialize_share_image   = 0x7f0c027d;
        public static final int umeng_socialize_share_previewImg   = 0x7f0c027e;
        public static final int umeng_socialize_share_previewImg_remove   = 0x7f0c027f;
        public static final int umeng_socialize_share_previewImg_progressbar   = 0x7f0c0280;
        public static final int umeng_socialize_share_edittext   = 0x7f0c0281;
        public static final int umeng_socialize_share_word_num   = 0x7f0c0282;
        public static final int umeng_socialize_shareboard_image = 0x7f0c0283;
        public static final int socialize_text_view = 0x7f0c023f;
        public static final int socialize_image_view   = 0x7f0c023e;
        public static final int umeng_socialize_title_bar_leftBt = 0x7f0c0287;
        public static final int umeng_socialize_title_bar_middle_tab   = 0x7f0c0289;
        public static final int umeng_socialize_title_middle_left = 0x7f0c028a;
        public static final int umeng_socialize_title_middle_right= 0x7f0c028b;
        public static final int umeng_socialize_title_bar_middleTv   = 0x7f0c0288;
        public static final int umeng_socialize_title_bar_rightBt   = 0x7f0c028c;
        public static final int umeng_socialize_title_bar_rightBt_progress   = 0x7f0c028d;
        public static final int umeng_socialize_spinner_img  = 0x7f0c0285;
        public static final int umeng_socialize_spinner_txt  = 0x7f0c0286;
        public static final int textView     = 0x7f0c019f;
        public static final int download_loading_layout = 0x7f0c019e;
        public static final int jjdxm_update_progress_text = 0x7f0c01a1;
        public static final int jjdxm_update_progress_bar = 0x7f0c01a0;
        public static final int download_failed_layout = 0x7f0c01a2;
        public static final int textView2     = 0x7f0c01a3;
        public static final int download_button_retry = 0x7f0c01a4;
        public static final int jjdxm_update_icon_view     = 0x7f0c01a5;
        public static final int jjdxm_update_notification_icon = 0x7f0c01a6;
        public static final int jjdxm_update_notification_controller = 0x7f0c01a7;
        public static final int jjdxm_update_notification = 0x7f0c01aa;
        public static final int jjdxm_update_rich_notification_continue = 0x7f0c01a8;
        public static final int jjdxm_update_rich_notification_cancel = 0x7f0c01a9;
        public static final int jjdxm_update_title = 0x7f0c01ab;
        public static final int jjdxm_update_text_title = 0x7f0c01ac;
        public static final int jjdxm_update_id_check = 0x7f0c01ad;
        public static final int jjdxm_update_wifi_indicator = 0x7f0c011a;
        public static final int jjdxm_update_content = 0x7f0c011b;
        public static final int jjdxm_update_id_cancel = 0x7f0c011c;
        public static final int jjdxm_update_id_ok = 0x7f0c011d;
        public static final int progress_bar_parent = 0x7f0c0274;
	}

	public static final class string {
		public static final int app_name = 0x7f060062;
		public static final int haha = 0x7f060077;
		public static final int btn_copy = 0x7f060065;
		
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
		
		public static final int umeng_auth_cancel = 0x7f06009c;
		public static final int umeng_auth_deny = 0x7f06009d;
		public static final int umeng_auth_fail = 0x7f06009e;
		public static final int umeng_auth_success = 0x7f06009f;
	}
	
	public static final class color {
		public static final int umeng_socialize_divider                = 0x7f0a012b;
        public static final int umeng_socialize_edit_bg                = 0x7f0a012c;
        public static final int umeng_socialize_text_ucenter           = 0x7f0a0136;
        public static final int umeng_socialize_text_share_content     = 0x7f0a0133;
        public static final int umeng_socialize_text_friends_list      = 0x7f0a0132;
        public static final int umeng_socialize_text_time              = 0x7f0a0134;
        public static final int umeng_socialize_text_title             = 0x7f0a0135;
        public static final int umeng_socialize_ucenter_bg             = 0x7f0a0137;
        public static final int umeng_socialize_web_bg                 = 0x7f0a0138;
        public static final int umeng_socialize_grid_divider_line      = 0x7f0a012d;
        public static final int umeng_socialize_shareactivity          = 0x7f0a0130;
        public static final int umeng_socialize_shareactivitydefault   = 0x7f0a0131;
        public static final int umeng_socialize_list_item_bgcolor      = 0x7f0a012e;
        public static final int umeng_socialize_list_item_textcolor    = 0x7f0a012f;
	}
	
	public static final class layout {
		public static final int activity_umeng_test = 0x7f030030;
		
		public static final int jjdxm_download_dialog = 0x7f03008a;
		public static final int jjdxm_download_notification = 0x7f03008b;
		public static final int jjdxm_update_dialog = 0x7f03008c;

        public static final int umeng_socialize_base_alert_dialog   = 0x7f0300d6;
        public static final int umeng_socialize_base_alert_dialog_button   = 0x7f0300d7;
        public static final int umeng_socialize_failed_load_page   = 0x7f0300d8;
        public static final int umeng_socialize_full_alert_dialog   = 0x7f0300d9;
        public static final int umeng_socialize_full_alert_dialog_item   = 0x7f0300da;
        public static final int umeng_socialize_full_curtain   = 0x7f0300db;
        public static final int umeng_socialize_oauth_dialog   = 0x7f0300dc;
        public static final int umeng_socialize_post_share   = 0x7f0300dd;
        public static final int umeng_socialize_shareboard_item   = 0x7f0300de;
        public static final int umeng_socialize_simple_spinner_item   = 0x7f0300df;
        public static final int umeng_socialize_titile_bar   = 0x7f0300e0;
        public static final int socialize_share_menu_item = 0x7f0300c5;
	}
	
	public static final class style {
		public static final int Theme_UMDefault = 0x7f080137;
		public static final int Theme_UMDialog = 0x7f080138;
		public static final int ACPLDialog = 0x7f0800a7;
		public static final int umeng_socialize_action_bar_item_im = 0x7f0801a7;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f0801a8;
		public static final int umeng_socialize_action_bar_itemlayout = 0x7f0801a9;
		public static final int umeng_socialize_divider = 0x7f0801aa;
		public static final int umeng_socialize_edit_padding = 0x7f0801ab;
		public static final int umeng_socialize_list_item = 0x7f0801ac;
		public static final int umeng_socialize_popup_dialog   = 0x7f0801ad;
	}
}
