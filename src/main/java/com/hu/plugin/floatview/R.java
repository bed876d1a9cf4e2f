package com.hu.plugin.floatview;

public final class R {
    private R(){}

    public static final class color {
        private color(){}

        public static final int u_float_radio_button_text = 0x7f06007c;
    }

    public static final class dimen {
        private dimen(){}

        public static final int u_float_dialog_margin = 0x7f0700bc;

        public static final int u_float_dialog_tool_bar_height = 0x7f0700bd;

        public static final int u_float_dialog_tool_bar_sub_height = 0x7f0700be;
    }

    public static final class drawable {
        private drawable() {}

        public static final int u_float_back_close = 0x7f080299;

        public static final int u_float_customer_service = 0x7f08029a;

        public static final int u_float_default_game_icon = 0x7f08029b;

        public static final int u_float_default_menu_item = 0x7f08029c;

        public static final int u_float_default_role_head_portrait = 0x7f08029d;

        public static final int u_float_dialog_toolbar_back = 0x7f08029e;

        public static final int u_float_dialog_toolbar_close = 0x7f08029f;

        public static final int u_float_edit_text_cursor_color = 0x7f0802a0;

        public static final int u_float_game_strategy = 0x7f0802a1;

        public static final int u_float_gift_go_to_finish = 0x7f0802a2;

        public static final int u_float_gift_receive_disable_shape = 0x7f0802a3;

        public static final int u_float_gift_receive_shape = 0x7f0802a4;

        public static final int u_float_gift_rest_progress = 0x7f0802a5;

        public static final int u_float_gift_rest_progress_bg = 0x7f0802a6;

        public static final int u_float_gift_rest_progress_upper = 0x7f0802a7;

        public static final int u_float_gift_welfare = 0x7f0802a8;

        public static final int u_float_icon_account = 0x7f0802a9;

        public static final int u_float_icon_add_sub_account = 0x7f0802aa;

        public static final int u_float_icon_choose = 0x7f0802ab;

        public static final int u_float_icon_commonly_used = 0x7f0802ac;

        public static final int u_float_icon_current_login = 0x7f0802ad;

        public static final int u_float_icon_default_head_portrait = 0x7f0802ae;

        public static final int u_float_icon_game_record = 0x7f0802af;

        public static final int u_float_icon_login_type = 0x7f0802b0;

        public static final int u_float_icon_phone_number = 0x7f0802b1;

        public static final int u_float_icon_real_name_manage = 0x7f0802b2;

        public static final int u_float_icon_right_arrow = 0x7f0802b3;

        public static final int u_float_icon_verification_code = 0x7f0802b4;

        public static final int u_float_input_edit_text_bg = 0x7f0802b5;

        public static final int u_float_left_view = 0x7f0802b6;

        public static final int u_float_no_gift = 0x7f0802b7;

        public static final int u_float_radio_group_underline = 0x7f0802b8;

        public static final int u_float_rebind_phone_success = 0x7f0802b9;

        public static final int u_float_red_hot = 0x7f0802ba;

        public static final int u_float_ripple_button_view = 0x7f0802bb;

        public static final int u_float_ripple_gray_button_view = 0x7f0802bc;

        public static final int u_float_ripple_layout_view = 0x7f0802bd;

        public static final int u_float_user_center = 0x7f0802be;

        public static final int u_float_web_view_progress_style = 0x7f0802bf;
    }

    public static final class id {
        private id(){}

        public static final int fl_menu = 0x7f0900af;

        public static final int gv_menu = 0x7f0900b7;

        public static final int left_alpha_view = 0x7f090104;

        public static final int left_view = 0x7f090105;

        public static final int menu_icon = 0x7f090118;

        public static final int menu_name = 0x7f090119;

        public static final int menu_red_dot = 0x7f09011a;

        public static final int txt_news = 0x7f0901c7;

        public static final int u_float_account = 0x7f0901ca;

        public static final int u_float_account_layout = 0x7f0901cb;

        public static final int u_float_bind_pass_card_next_btn = 0x7f0901cc;

        public static final int u_float_btn_gift_detail_copy_activation_code = 0x7f0901cd;

        public static final int u_float_create_sub_account = 0x7f0901ce;

        public static final int u_float_default_head_portrait = 0x7f0901cf;

        public static final int u_float_divider_line = 0x7f0901d0;

        public static final int u_float_exit_btn = 0x7f0901d1;

        public static final int u_float_game_record = 0x7f0901d2;

        public static final int u_float_game_record_detail_game_name = 0x7f0901d3;

        public static final int u_float_game_record_detail_game_time = 0x7f0901d4;

        public static final int u_float_game_record_detail_icon = 0x7f0901d5;

        public static final int u_float_game_record_detail_open_game = 0x7f0901d6;

        public static final int u_float_game_record_detail_sub_account_list = 0x7f0901d7;

        public static final int u_float_game_record_layout = 0x7f0901d8;

        public static final int u_float_get_gift_item_btn = 0x7f0901d9;

        public static final int u_float_get_gift_item_desc = 0x7f0901da;

        public static final int u_float_get_gift_item_progress = 0x7f0901db;

        public static final int u_float_get_gift_item_rest = 0x7f0901dc;

        public static final int u_float_get_gift_item_title = 0x7f0901dd;

        public static final int u_float_get_verification_code_btn = 0x7f0901de;

        public static final int u_float_gift_close = 0x7f0901df;

        public static final int u_float_gift_detail_back = 0x7f0901e0;

        public static final int u_float_gift_detail_close = 0x7f0901e1;

        public static final int u_float_gift_detail_subtitle = 0x7f0901e2;

        public static final int u_float_gift_detail_title = 0x7f0901e3;

        public static final int u_float_input_account_et = 0x7f0901e4;

        public static final int u_float_input_account_sure_btn = 0x7f0901e5;

        public static final int u_float_layout_content = 0x7f0901e6;

        public static final int u_float_layout_root = 0x7f0901e7;

        public static final int u_float_layout_toolbar_parent = 0x7f0901e8;

        public static final int u_float_ll_get_gift = 0x7f0901e9;

        public static final int u_float_ll_get_gift_no_gift = 0x7f0901ea;

        public static final int u_float_ll_gift_activation_code = 0x7f0901eb;

        public static final int u_float_ll_gift_rest_day = 0x7f0901ec;

        public static final int u_float_ll_gift_value = 0x7f0901ed;

        public static final int u_float_ll_my_gift = 0x7f0901ee;

        public static final int u_float_ll_my_gift_no_gift = 0x7f0901ef;

        public static final int u_float_login_type_layout = 0x7f0901f0;

        public static final int u_float_login_type_right_arrow = 0x7f0901f1;

        public static final int u_float_login_type_txt = 0x7f0901f2;

        public static final int u_float_lv_get_gift = 0x7f0901f3;

        public static final int u_float_lv_my_gift = 0x7f0901f4;

        public static final int u_float_my_gift_copy_activation_code = 0x7f0901f5;

        public static final int u_float_my_gift_title = 0x7f0901f6;

        public static final int u_float_pass_card_id_txt = 0x7f0901f7;

        public static final int u_float_phone_number_et = 0x7f0901f8;

        public static final int u_float_phone_number_txt = 0x7f0901f9;

        public static final int u_float_rb_get_gift = 0x7f0901fa;

        public static final int u_float_rb_my_gift = 0x7f0901fb;

        public static final int u_float_re_bind_success = 0x7f0901fc;

        public static final int u_float_real_name_status = 0x7f0901fd;

        public static final int u_float_rebind_pass_card = 0x7f0901fe;

        public static final int u_float_rebind_phone_next_btn = 0x7f0901ff;

        public static final int u_float_rg_gift = 0x7f090200;

        public static final int u_float_role_id_txt = 0x7f090201;

        public static final int u_float_role_info = 0x7f090202;

        public static final int u_float_role_list = 0x7f090203;

        public static final int u_float_sub_account_layout = 0x7f090204;

        public static final int u_float_sub_account_ll = 0x7f090205;

        public static final int u_float_success_download_apk_btn = 0x7f090206;

        public static final int u_float_success_i_know_btn = 0x7f090207;

        public static final int u_float_success_phone_number = 0x7f090208;

        public static final int u_float_success_role_info = 0x7f090209;

        public static final int u_float_sure_btn = 0x7f09020a;

        public static final int u_float_sure_with_time = 0x7f09020b;

        public static final int u_float_tips = 0x7f09020c;

        public static final int u_float_tips_left_btn = 0x7f09020d;

        public static final int u_float_tips_right_btn = 0x7f09020e;

        public static final int u_float_tips_txt = 0x7f09020f;

        public static final int u_float_toolbar = 0x7f090210;

        public static final int u_float_toolbar_back = 0x7f090211;

        public static final int u_float_toolbar_close = 0x7f090212;

        public static final int u_float_toolbar_title = 0x7f090213;

        public static final int u_float_txt_activation_code = 0x7f090214;

        public static final int u_float_txt_gift_detail_activation_code = 0x7f090215;

        public static final int u_float_txt_gift_detail_gift_condition = 0x7f090216;

        public static final int u_float_txt_gift_detail_gift_content = 0x7f090217;

        public static final int u_float_txt_gift_detail_gift_deadline = 0x7f090218;

        public static final int u_float_txt_gift_detail_gift_instructions = 0x7f090219;

        public static final int u_float_txt_gift_detail_gift_pick_time = 0x7f09021a;

        public static final int u_float_txt_gift_detail_gift_value = 0x7f09021b;

        public static final int u_float_txt_gift_detail_reset_day = 0x7f09021c;

        public static final int u_float_txt_gift_detail_value = 0x7f09021d;

        public static final int u_float_txt_gift_reset_day = 0x7f09021e;

        public static final int u_float_txt_gift_value = 0x7f09021f;

        public static final int u_float_verification_code_et = 0x7f090220;

        public static final int u_float_web_back = 0x7f090221;

        public static final int u_float_web_close = 0x7f090222;

        public static final int u_float_web_progress_bar = 0x7f090223;

        public static final int u_float_web_title = 0x7f090224;

        public static final int u_float_web_view = 0x7f090225;
    }

    public static final class layout {
        private layout() {}

        public static final int u_float_activity_general_web = 0x7f0c0069;

        public static final int u_float_activity_get_gift = 0x7f0c006a;

        public static final int u_float_activity_gift = 0x7f0c006b;

        public static final int u_float_activity_gift_detail = 0x7f0c006c;

        public static final int u_float_activity_my_gift = 0x7f0c006d;

        public static final int u_float_dialog_base_toolbar = 0x7f0c006e;

        public static final int u_float_dialog_bind_pass_card = 0x7f0c006f;

        public static final int u_float_dialog_bind_pass_card_detail = 0x7f0c0070;

        public static final int u_float_dialog_bind_pass_card_success = 0x7f0c0071;

        public static final int u_float_dialog_create_sub_account = 0x7f0c0072;

        public static final int u_float_dialog_game_record = 0x7f0c0073;

        public static final int u_float_dialog_game_record_detail = 0x7f0c0074;

        public static final int u_float_dialog_rebind_phone_success = 0x7f0c0075;

        public static final int u_float_dialog_sub_account_manage = 0x7f0c0076;

        public static final int u_float_dialog_switch_account = 0x7f0c0077;

        public static final int u_float_dialog_tips = 0x7f0c0078;

        public static final int u_float_dialog_toolbar = 0x7f0c0079;

        public static final int u_float_dialog_user_center = 0x7f0c007a;

        public static final int u_float_float_view_content = 0x7f0c007b;

        public static final int u_float_item_get_gift = 0x7f0c007c;

        public static final int u_float_item_my_gift = 0x7f0c007d;

        public static final int u_float_menu_item = 0x7f0c007e;
    }

    public static final class string {
        private string() {}

        public static final int u_float_account_id = 0x7f0f01d1;

        public static final int u_float_add_sub_account = 0x7f0f01d2;

        public static final int u_float_bind = 0x7f0f01d3;

        public static final int u_float_bind_pass_card = 0x7f0f01d4;

        public static final int u_float_bind_pass_card_detail_tip = 0x7f0f01d5;

        public static final int u_float_bind_success = 0x7f0f01d6;

        public static final int u_float_check_the_account = 0x7f0f01d7;

        public static final int u_float_confirm = 0x7f0f01d8;

        public static final int u_float_copy = 0x7f0f01d9;

        public static final int u_float_create_sub_account = 0x7f0f01da;

        public static final int u_float_current_phone_number = 0x7f0f01db;

        public static final int u_float_customer_service = 0x7f0f01dc;

        public static final int u_float_download_official_apk = 0x7f0f01dd;

        public static final int u_float_exit_account = 0x7f0f01de;

        public static final int u_float_exit_pass_card = 0x7f0f01df;

        public static final int u_float_game_record = 0x7f0f01e0;

        public static final int u_float_game_strategy = 0x7f0f01e1;

        public static final int u_float_get_gift = 0x7f0f01e2;

        public static final int u_float_get_verification_code = 0x7f0f01e3;

        public static final int u_float_gift = 0x7f0f01e4;

        public static final int u_float_gift_activation_code = 0x7f0f01e5;

        public static final int u_float_gift_code_copy_success = 0x7f0f01e6;

        public static final int u_float_gift_content = 0x7f0f01e7;

        public static final int u_float_gift_deadline = 0x7f0f01e8;

        public static final int u_float_gift_instructions = 0x7f0f01e9;

        public static final int u_float_gift_pick_condition = 0x7f0f01ea;

        public static final int u_float_gift_pick_time = 0x7f0f01eb;

        public static final int u_float_gift_receive_success = 0x7f0f01ec;

        public static final int u_float_gift_rest_day = 0x7f0f01ed;

        public static final int u_float_gift_value = 0x7f0f01ee;

        public static final int u_float_gift_welfare = 0x7f0f01ef;

        public static final int u_float_gift_worth = 0x7f0f01f0;

        public static final int u_float_has_no_data = 0x7f0f01f1;

        public static final int u_float_have_new_msg = 0x7f0f01f2;

        public static final int u_float_i_have_know = 0x7f0f01f3;

        public static final int u_float_input_sub_account = 0x7f0f01f4;

        public static final int u_float_invalid_token = 0x7f0f01f5;

        public static final int u_float_login_type = 0x7f0f01f6;

        public static final int u_float_my_gift = 0x7f0f01f7;

        public static final int u_float_next = 0x7f0f01f8;

        public static final int u_float_no_gift = 0x7f0f01f9;

        public static final int u_float_no_support_module = 0x7f0f01fa;

        public static final int u_float_open_official_app = 0x7f0f01fb;

        public static final int u_float_other_login_type = 0x7f0f01fc;

        public static final int u_float_over_frequent_operation_retry_later = 0x7f0f01fd;

        public static final int u_float_pass_card_exist_tip = 0x7f0f01fe;

        public static final int u_float_pass_card_id = 0x7f0f01ff;

        public static final int u_float_phone_number = 0x7f0f0200;

        public static final int u_float_please_input_phone_number = 0x7f0f0201;

        public static final int u_float_please_input_verification_code = 0x7f0f0202;

        public static final int u_float_rebind_pass_card = 0x7f0f0203;

        public static final int u_float_rebind_phone_success = 0x7f0f0204;

        public static final int u_float_rebind_success_tips = 0x7f0f0205;

        public static final int u_float_receive = 0x7f0f0206;

        public static final int u_float_reset_second_operation = 0x7f0f0207;

        public static final int u_float_role_id = 0x7f0f0208;

        public static final int u_float_role_name = 0x7f0f0209;

        public static final int u_float_sub_account_create_success = 0x7f0f020a;

        public static final int u_float_sub_account_manage = 0x7f0f020b;

        public static final int u_float_sub_account_tip = 0x7f0f020c;

        public static final int u_float_sure = 0x7f0f020d;

        public static final int u_float_sure_with_time = 0x7f0f020e;

        public static final int u_float_surplus_gift_percentage = 0x7f0f020f;

        public static final int u_float_switch_account = 0x7f0f0210;

        public static final int u_float_user_center = 0x7f0f0211;

        public static final int u_float_verification_code_send_success = 0x7f0f0212;

        public static final int u_float_verify_pass_card = 0x7f0f0213;
    }

    public static final class style {
        private style(){}

        public static final int UFloatDialogAnimation = 0x7f10011c;

        public static final int UFloatDialogStyle = 0x7f10011d;

        public static final int UFloatGeneralTextStyle = 0x7f10011e;
    }
}
