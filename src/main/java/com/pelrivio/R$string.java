package com.pelrivio;

/**
 * Each constant is an Android resource ID laid out as 0xPPTTEEEE: package byte, type byte, entry
 * index. Values must match the packaged resource table, or lookups such as R.string.app_name
 * resolve to the wrong text or fail. Because these are static final int constants, Java inlines
 * them into every class that reads them, so a changed value takes effect there only after those
 * classes are recompiled too.
 */
public final class R$string {
    public static final int about_text = 2131361805;
    public static final int affirm_password = 2131361823;
    public static final int album = 2131361876;
    /**
     * 2131361792 = 0x7f0a0000: package 0x7f, type 0x0a, entry 0. Every string here shares the
     * 0x7f0a prefix.
     */
    public static final int app_name = 2131361792;
    public static final int ascertain = 2131361868;
    public static final int attention_age = 2131361871;
    public static final int attention_remark = 2131361869;
    public static final int attention_sex = 2131361870;
    public static final int auth_code = 2131361800;
    public static final int basic_info = 2131361853;
    public static final int blood_glucose = 2131361838;
    public static final int blood_pressure = 2131361837;
    public static final int bundle_device = 2131361849;
    public static final int camera_cancel = 2131361877;
    public static final int cancel = 2131361814;
    /**
     * This is the highest entry, 146 (0x7f0a0092). There are 147 constants covering entries 0 to
     * 146, so no index is unused. The list is alphabetical, so entry order has to be read from the
     * values.
     */
    public static final int com_facebook_loading = 2131361938;
    public static final int counsel_title = 2131361864;
    public static final int delete = 2131361846;
    public static final int delete_attention = 2131361867;
    public static final int describe_symptom = 2131361878;
    public static final int deviceId = 2131361816;
    public static final int down_complete = 2131361812;
    public static final int down_fail = 2131361813;
    public static final int down_londing = 2131361811;
    public static final int exception_exit = 2131361794;
    public static final int forget_pwd = 2131361828;
    public static final int freedBack_Title = 2131361862;
    public static final int glucose_unit = 2131361843;
    public static final int glucose_value = 2131361861;
    public static final int health_state = 2131361863;
    /**
     * Entry 1 (0x7f0a0001), one above app_name.
     */
    public static final int hello_world = 2131361793;
    public static final int high = 2131361834;
    public static final int high_tension = 2131361830;
    public static final int information_title = 2131361865;
    public static final int input_device_number = 2131361847;
    public static final int limosis = 2131361839;
    public static final int login = 2131361795;
    public static final int login_page_forget_text = 2131361796;
    public static final int low = 2131361831;
    public static final int low_tension = 2131361829;
    public static final int measure_count = 2131361833;
    public static final int measure_time = 2131361836;
    public static final int measure_warning = 2131361855;
    public static final int medicare_info = 2131361860;
    public static final int more_title = 2131361866;
    public static final int new_password = 2131361824;
    public static final int nickname_info = 2131361854;
    public static final int no_limosis = 2131361840;
    public static final int normal = 2131361835;
    public static final int not_need_update = 2131361809;
    public static final int number_id = 2131361798;
    public static final int on_adddevice_person = 2131361826;
    public static final int on_adddevice_text = 2131361825;
    public static final int one_day = 2131361856;
    public static final int password = 2131361801;
    public static final int per_minute = 2131361859;
    public static final int phone_number = 2131361852;
    public static final int photo = 2131361875;
    /**
     * Entry 87. The release, refreshing and tap labels follow as 88, 89 and 90, an order the
     * alphabetical listing hides.
     */
    public static final int pull_to_refresh_pull_label = 2131361879;
    public static final int pull_to_refresh_refreshing_label = 2131361881;
    public static final int pull_to_refresh_release_label = 2131361880;
    public static final int pull_to_refresh_tap_label = 2131361882;
    public static final int regist = 2131361797;
    public static final int regist_auth_code = 2131361799;
    public static final int remark = 2131361851;
    public static final int remark_info = 2131361848;
    public static final int revamp_pwd = 2131361827;
    public static final int scan_text = 2131361815;
    public static final int select_icon_camera = 2131361802;
    public static final int select_icon_cancel = 2131361804;
    public static final int select_icon_photo = 2131361803;
    public static final int setting_age = 2131361872;
    public static final int setting_man = 2131361873;
    public static final int setting_woman = 2131361874;
    public static final int seven_day = 2131361857;
    public static final int start_down_load = 2131361810;
    public static final int submit = 2131361845;
    public static final int tension_unit = 2131361841;
    public static final int thirty_day = 2131361858;
    public static final int time_text = 2131361844;
    public static final int umeng_example_home_btn_plus = 2131361931;
    public static final int umeng_socialize_back = 2131361886;
    public static final int umeng_socialize_cancel_btn_str = 2131361934;
    public static final int umeng_socialize_comment = 2131361884;
    public static final int umeng_socialize_comment_detail = 2131361885;
    public static final int umeng_socialize_content_hint = 2131361933;
    public static final int umeng_socialize_friends = 2131361888;
    public static final int umeng_socialize_img_des = 2131361936;
    public static final int umeng_socialize_login = 2131361899;
    public static final int umeng_socialize_login_qq = 2131361898;
    public static final int umeng_socialize_msg_hor = 2131361894;
    public static final int umeng_socialize_msg_min = 2131361893;
    public static final int umeng_socialize_msg_sec = 2131361892;
    public static final int umeng_socialize_near_At = 2131361887;
    public static final int umeng_socialize_network_break_alert = 2131361883;
    public static final int umeng_socialize_send = 2131361889;
    public static final int umeng_socialize_send_btn_str = 2131361935;
    public static final int umeng_socialize_share = 2131361937;
    public static final int umeng_socialize_share_content = 2131361897;
    public static final int umeng_socialize_text_add_custom_platform = 2131361930;
    public static final int umeng_socialize_text_authorize = 2131361901;
    public static final int umeng_socialize_text_choose_account = 2131361900;
    public static final int umeng_socialize_text_comment_hint = 2131361905;
    public static final int umeng_socialize_text_douban_key = 2131361927;
    public static final int umeng_socialize_text_friend_list = 2131361906;
    public static final int umeng_socialize_text_loading_message = 2131361921;
    public static final int umeng_socialize_text_login_fail = 2131361904;
    public static final int umeng_socialize_text_qq_key = 2131361924;
    public static final int umeng_socialize_text_qq_zone_key = 2131361925;
    public static final int umeng_socialize_text_renren_key = 2131361926;
    public static final int umeng_socialize_text_sina_key = 2131361923;
    public static final int umeng_socialize_text_tencent_key = 2131361922;
    public static final int umeng_socialize_text_tencent_no_connection = 2131361908;
    public static final int umeng_socialize_text_tencent_no_install = 2131361911;
    public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131361909;
    public static final int umeng_socialize_text_tencent_version_no_match = 2131361910;
    public static final int umeng_socialize_text_ucenter = 2131361903;
    public static final int umeng_socialize_text_unauthorize = 2131361902;
    public static final int umeng_socialize_text_visitor = 2131361907;
    public static final int umeng_socialize_text_waitting = 2131361912;
    public static final int umeng_socialize_text_waitting_message = 2131361920;
    public static final int umeng_socialize_text_waitting_qq = 2131361917;
    public static final int umeng_socialize_text_waitting_qzone = 2131361918;
    public static final int umeng_socialize_text_waitting_redirect = 2131361919;
    public static final int umeng_socialize_text_waitting_share = 2131361932;
    public static final int umeng_socialize_text_waitting_weixin = 2131361913;
    public static final int umeng_socialize_text_waitting_weixin_circle = 2131361914;
    public static final int umeng_socialize_text_waitting_yixin = 2131361915;
    public static final int umeng_socialize_text_waitting_yixin_circle = 2131361916;
    public static final int umeng_socialize_text_weixin_circle_key = 2131361929;
    public static final int umeng_socialize_text_weixin_key = 2131361928;
    public static final int umeng_socialize_tip_blacklist = 2131361890;
    public static final int umeng_socialize_tip_loginfailed = 2131361891;
    public static final int umeng_socialize_ucenter_login_title_guide = 2131361895;
    public static final int umeng_socialize_ucenter_login_title_platform = 2131361896;
    public static final int update = 2131361806;
    public static final int update_content = 2131361807;
    public static final int update_device = 2131361850;
    public static final int update_update = 2131361808;
    public static final int week_measure_count = 2131361832;
    public static final int xlistview_footer_hint_normal = 2131361821;
    public static final int xlistview_footer_hint_ready = 2131361822;
    public static final int xlistview_header_hint_loading = 2131361819;
    public static final int xlistview_header_hint_normal = 2131361817;
    public static final int xlistview_header_hint_ready = 2131361818;
    public static final int xlistview_header_last_time = 2131361820;
    public static final int zero = 2131361842;
}
