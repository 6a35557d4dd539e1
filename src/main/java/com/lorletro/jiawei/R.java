package com.lorletro.jiawei;

public final class R {

    public static final class attr {
        public static final int myheight = 2130771969;
        public static final int myoffsetcenter = 2130771971;
        public static final int myprogress = 2130771970;
        public static final int mywidth = 2130771968;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130968576;
        public static final int activity_vertical_margin = 2130968577;
    }

    public static final class drawable {
        public static final int ic_10 = 2130837504;
        public static final int ic_arrow_bottom = 2130837505;
        public static final int ic_arrow_top = 2130837506;
        public static final int ic_btn_all = 2130837507;
        public static final int ic_btn_all_null = 2130837508;
        public static final int ic_btn_back = 2130837509;
        public static final int ic_btn_brightness = 2130837510;
        public static final int ic_btn_brightness_n = 2130837511;
        public static final int ic_btn_cinema = 2130837512;
        public static final int ic_btn_cinema_null = 2130837513;
        public static final int ic_btn_ctt = 2130837514;
        public static final int ic_btn_ctt_n = 2130837515;
        public static final int ic_btn_dinner = 2130837516;
        public static final int ic_btn_dinner_null = 2130837517;
        public static final int ic_btn_festival = 2130837518;
        public static final int ic_btn_festival_null = 2130837519;
        public static final int ic_btn_game = 2130837520;
        public static final int ic_btn_game_null = 2130837521;
        public static final int ic_btn_menue = 2130837522;
        public static final int ic_btn_party = 2130837523;
        public static final int ic_btn_party_null = 2130837524;
        public static final int ic_btn_reading = 2130837525;
        public static final int ic_btn_reading_null = 2130837526;
        public static final int ic_btn_save = 2130837527;
        public static final int ic_btn_save_n = 2130837528;
        public static final int ic_btn_scene = 2130837529;
        public static final int ic_btn_scene_n = 2130837530;
        public static final int ic_btn_scene_null = 2130837531;
        public static final int ic_btn_sleep = 2130837532;
        public static final int ic_btn_sleep_null = 2130837533;
        public static final int ic_btn_user = 2130837534;
        public static final int ic_btn_user_n = 2130837535;
        public static final int ic_btn_visit = 2130837536;
        public static final int ic_btn_visit_null = 2130837537;
        public static final int ic_btn_work = 2130837538;
        public static final int ic_btn_work_null = 2130837539;
        public static final int ic_device1_h = 2130837540;
        public static final int ic_device1_n = 2130837541;
        public static final int ic_device1_null = 2130837542;
        public static final int ic_device2_h = 2130837543;
        public static final int ic_device2_n = 2130837544;
        public static final int ic_device2_null = 2130837545;
        public static final int ic_device3_h = 2130837546;
        public static final int ic_device3_n = 2130837547;
        public static final int ic_device3_null = 2130837548;
        public static final int ic_device4_h = 2130837549;
        public static final int ic_device4_n = 2130837550;
        public static final int ic_device4_null = 2130837551;
        public static final int ic_device5_h = 2130837552;
        public static final int ic_device5_n = 2130837553;
        public static final int ic_device5_null = 2130837554;
        public static final int ic_device6_h = 2130837555;
        public static final int ic_device6_n = 2130837556;
        public static final int ic_device6_null = 2130837557;
        public static final int ic_device7_h = 2130837558;
        public static final int ic_device7_n = 2130837559;
        public static final int ic_device7_null = 2130837560;
        public static final int ic_device8_h = 2130837561;
        public static final int ic_device8_n = 2130837562;
        public static final int ic_device8_null = 2130837563;
        public static final int ic_device_link = 2130837564;
        public static final int ic_device_null = 2130837565;
        public static final int ic_device_select = 2130837566;
        public static final int ic_group1_disselect = 2130837567;
        public static final int ic_group1_null = 2130837568;
        public static final int ic_group1_selected = 2130837569;
        public static final int ic_group2_disselect = 2130837570;
        public static final int ic_group2_disselect_n = 2130837571;
        public static final int ic_group2_null = 2130837572;
        public static final int ic_group2_selected = 2130837573;
        public static final int ic_group_bg = 2130837574;
        public static final int ic_jia = 2130837575;
        public static final int ic_jiawei = 2130837576;
        public static final int ic_jiawei_bg = 2130837577;
        public static final int ic_launcher = 2130837578;
        public static final int ic_lux = 2130837579;
        public static final int ic_maximus = 2130837580;
        public static final int ic_search = 2130837581;
        public static final int ic_title = 2130837582;
        public static final int seekbar_btn = 2130837583;
    }

    public static final class id {
        public static final int action_settings = 2131230782;
        public static final int container = 2131230720;
        public static final int ic_btn_back = 2131230755;
        public static final int ic_btn_cinema = 2131230770;
        public static final int ic_btn_dinner = 2131230760;
        public static final int ic_btn_festival = 2131230773;
        public static final int ic_btn_game = 2131230764;
        public static final int ic_btn_menue = 2131230754;
        public static final int ic_btn_party = 2131230771;
        public static final int ic_btn_reading = 2131230758;
        public static final int ic_btn_sleep = 2131230756;
        public static final int ic_btn_user1 = 2131230780;
        public static final int ic_btn_user2 = 2131230777;
        public static final int ic_btn_user3 = 2131230766;
        public static final int ic_btn_visit = 2131230762;
        public static final int ic_btn_work = 2131230775;
        public static final int ic_jia = 2131230725;
        public static final int ic_lux = 2131230723;
        public static final int ic_maximus = 2131230724;
        public static final int img_all = 2131230753;
        public static final int img_arrow_bottom = 2131230732;
        public static final int img_arrow_top = 2131230733;
        public static final int img_brightness = 2131230730;
        public static final int img_ctt = 2131230731;
        public static final int img_device1 = 2131230739;
        public static final int img_device2 = 2131230740;
        public static final int img_device3 = 2131230741;
        public static final int img_device4 = 2131230742;
        public static final int img_device5 = 2131230744;
        public static final int img_device6 = 2131230745;
        public static final int img_device7 = 2131230746;
        public static final int img_device8 = 2131230747;
        public static final int img_group1 = 2131230748;
        public static final int img_group2 = 2131230749;
        public static final int img_research = 2131230727;
        public static final int img_save = 2131230752;
        public static final int img_scene = 2131230751;
        public static final int lin_all_save = 2131230750;
        public static final int lin_cinema = 2131230768;
        public static final int lin_festival = 2131230772;
        public static final int lin_party = 2131230769;
        public static final int lin_title = 2131230726;
        public static final int lin_user1 = 2131230779;
        public static final int lin_user2 = 2131230776;
        public static final int lin_work = 2131230774;
        public static final int linearLayout1 = 2131230738;
        public static final int linearLayout2 = 2131230743;
        public static final int linearLayout3 = 2131230757;
        public static final int linearLayout4 = 2131230759;
        public static final int linearLayout5 = 2131230761;
        public static final int linearLayout6 = 2131230763;
        public static final int linearLayout7 = 2131230765;
        public static final int mypicker = 2131230729;
        public static final int pBar1 = 2131230722;
        public static final int re_title = 2131230728;
        public static final int tx2 = 2131230735;
        public static final int tx3 = 2131230736;
        public static final int tx_bright = 2131230734;
        public static final int tx_k = 2131230737;
        public static final int tx_kongzhi = 2131230721;
        public static final int tx_user1 = 2131230781;
        public static final int tx_user2 = 2131230778;
        public static final int tx_user3 = 2131230767;
    }

    public static final class layout {
        public static final int activity_jiawei_main = 2130903040;
        public static final int exit_dialog = 2130903041;
        public static final int fragment_jiawei_main = 2130903042;
        public static final int operate_activity = 2130903043;
        public static final int scene_activity = 2130903044;
    }

    public static final class menu {
        public static final int jiawei_main = 2131165184;
    }

    public static final class string {
        public static final int action_settings = 2131034114;
        public static final int app_name = 2131034112;
        public static final int hello_world = 2131034113;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }

    public static final class styleable {
        public static final int MyView_myheight = 1;
        public static final int MyView_myoffsetcenter = 3;
        public static final int MyView_myprogress = 2;
        public static final int MyView_mywidth = 0;
        public static final int[] MyView = {R.attr.mywidth, R.attr.myheight, R.attr.myprogress, R.attr.myoffsetcenter};
    }
}
