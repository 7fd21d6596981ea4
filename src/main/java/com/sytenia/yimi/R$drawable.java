/*
 * Gives each drawable resource name a fixed int ID in the Android resource ID format, as a flat
 * set of public compile-time constants with no methods and no other state. Each value is the kind
 * of ID that platform APIs taking a drawable resource, such as Resources.getDrawable or
 * View.setBackgroundResource, resolve against the app's packaged resource table. Every value
 * follows the 0xPPTTEEEE layout: package byte 0x7f, type byte 0x08 and a 16-bit entry index. The
 * 245 fields cover entries 0 through 0xf4 with no gaps, one per field and each one more than the
 * field before it, so no two names share an ID.
 */
package com.sytenia.yimi;

/**
 * The class is final and holds only static constants, so it is never subclassed and carries no
 * per-instance data. Each field is a static final int with a literal initializer, so javac copies
 * the number into every class that reads it. A changed value here reaches other code only when
 * that code is recompiled, and it must still match the packaged resource table, or lookups by ID
 * return a different drawable or none.
 */
public final class R$drawable {
  /**
   * Entry 0. 0x7f080000 is 2131230720 in decimal. The top byte 0x7f is below 0x80, so every ID in
   * this class is a positive signed int. Subtracting this value from any other field gives that
   * field's entry index, for example 0x7f08000a minus 0x7f080000 is 10.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080000;
  public static final int abc_action_bar_item_background_material = 0x7f080001;
  public static final int abc_btn_borderless_material = 0x7f080002;
  public static final int abc_btn_check_material = 0x7f080003;
  public static final int abc_btn_check_material_anim = 0x7f080004;
  /**
   * The suffixes _000 here and _015 on the next field are only part of the names. Their IDs,
   * 0x7f080005 and 0x7f080006, differ by one, not by fifteen.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080005;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080006;
  public static final int abc_btn_colored_material = 0x7f080007;
  public static final int abc_btn_default_mtrl_shape = 0x7f080008;
  public static final int abc_btn_radio_material = 0x7f080009;
  /**
   * The low digits are hexadecimal, so 0x0a is entry 10, the eleventh field. It is not 0x10, which
   * belongs to a field five lines further down.
   */
  public static final int abc_btn_radio_material_anim = 0x7f08000a;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000b;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08000c;
  /**
   * As with the check and radio pairs, _00001 and _00012 sit on consecutive entries 13 and 14. An
   * ID cannot be worked out from a name's numeric suffix.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08000d;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08000e;
  /**
   * Entry 15 (0x0f) is the last one before the second hex digit carries. The next field is 0x10,
   * entry 16, still exactly one higher.
   */
  public static final int abc_cab_background_internal_bg = 0x7f08000f;
  public static final int abc_cab_background_top_material = 0x7f080010;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080011;
  public static final int abc_control_background_material = 0x7f080012;
  public static final int abc_dialog_material_background = 0x7f080013;
  public static final int abc_edit_text_material = 0x7f080014;
  public static final int abc_ic_ab_back_material = 0x7f080015;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080016;
  public static final int abc_ic_clear_material = 0x7f080017;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080018;
  public static final int abc_ic_go_search_api_material = 0x7f080019;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001a;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08001b;
  public static final int abc_ic_menu_overflow_material = 0x7f08001c;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08001d;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08001e;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08001f;
  public static final int abc_ic_search_api_material = 0x7f080020;
  public static final int abc_ic_star_black_16dp = 0x7f080021;
  public static final int abc_ic_star_black_36dp = 0x7f080022;
  public static final int abc_ic_star_black_48dp = 0x7f080023;
  public static final int abc_ic_star_half_black_16dp = 0x7f080024;
  public static final int abc_ic_star_half_black_36dp = 0x7f080025;
  public static final int abc_ic_star_half_black_48dp = 0x7f080026;
  public static final int abc_ic_voice_search_api_material = 0x7f080027;
  public static final int abc_item_background_holo_dark = 0x7f080028;
  public static final int abc_item_background_holo_light = 0x7f080029;
  public static final int abc_list_divider_material = 0x7f08002a;
  public static final int abc_list_divider_mtrl_alpha = 0x7f08002b;
  public static final int abc_list_focused_holo = 0x7f08002c;
  public static final int abc_list_longpressed_holo = 0x7f08002d;
  public static final int abc_list_pressed_holo_dark = 0x7f08002e;
  public static final int abc_list_pressed_holo_light = 0x7f08002f;
  /**
   * The _dark and _light variants sit next to each other as entries 48 and 49. Names that differ
   * only at the end keep adjacent IDs because the fields run in ascending name order.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080030;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f080031;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f080032;
  public static final int abc_list_selector_disabled_holo_light = 0x7f080033;
  public static final int abc_list_selector_holo_dark = 0x7f080034;
  public static final int abc_list_selector_holo_light = 0x7f080035;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080036;
  public static final int abc_popup_background_mtrl_mult = 0x7f080037;
  public static final int abc_ratingbar_indicator_material = 0x7f080038;
  public static final int abc_ratingbar_material = 0x7f080039;
  public static final int abc_ratingbar_small_material = 0x7f08003a;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003b;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003c;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003d;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08003e;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f08003f;
  public static final int abc_seekbar_thumb_material = 0x7f080040;
  public static final int abc_seekbar_tick_mark_material = 0x7f080041;
  public static final int abc_seekbar_track_material = 0x7f080042;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f080043;
  public static final int abc_spinner_textfield_background_material = 0x7f080044;
  public static final int abc_switch_thumb_material = 0x7f080045;
  public static final int abc_switch_track_mtrl_alpha = 0x7f080046;
  public static final int abc_tab_indicator_material = 0x7f080047;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080048;
  /**
   * Names run in ascending character order, and an underscore sorts before a lowercase letter.
   * That puts every abc_text_ name, entries 73 to 79, ahead of abc_textfield_ at entry 80 (0x50).
   */
  public static final int abc_text_cursor_material = 0x7f080049;
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004a;
  public static final int abc_text_select_handle_left_mtrl_light = 0x7f08004b;
  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08004c;
  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f08004d;
  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f08004e;
  public static final int abc_text_select_handle_right_mtrl_light = 0x7f08004f;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080050;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f080051;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080052;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080053;
  public static final int abc_textfield_search_material = 0x7f080054;
  /**
   * 0x55, entry 85, is the last name starting with abc_, so that prefix covers 86 fields. The
   * following names carry on the same count instead of restarting at zero.
   */
  public static final int abc_vector_test = 0x7f080055;
  /**
   * Entry 86 (0x56). Names outside the abc_ prefix use the same type byte 0x08, so the prefix has
   * no effect on how an ID is formed.
   */
  public static final int activity_quit_icon = 0x7f080056;
  public static final int alphabet_list_bg = 0x7f080057;
  public static final int auth_bg = 0x7f080058;
  public static final int back_new = 0x7f080059;
  public static final int beauty_custom_cheek = 0x7f08005a;
  public static final int beauty_custom_chin = 0x7f08005b;
  public static final int beauty_custom_eye = 0x7f08005c;
  public static final int beauty_custom_face_lift = 0x7f08005d;
  public static final int beauty_custom_forehead = 0x7f08005e;
  public static final int beauty_custom_jaw = 0x7f08005f;
  public static final int beauty_custom_lips = 0x7f080060;
  public static final int beauty_custom_little_face = 0x7f080061;
  public static final int beauty_custom_mode_icon = 0x7f080062;
  public static final int beauty_custom_narrow_face = 0x7f080063;
  public static final int beauty_custom_nose = 0x7f080064;
  public static final int beauty_custom_reset = 0x7f080065;
  /**
   * A name that is a prefix of another sorts first. That places beauty_custom_reset at entry 101
   * and beauty_custom_reset_sel at entry 102 (0x66), ahead of beauty_custom_skin_grinding at 103.
   */
  public static final int beauty_custom_reset_sel = 0x7f080066;
  public static final int beauty_custom_skin_grinding = 0x7f080067;
  public static final int beauty_custom_white = 0x7f080068;
  public static final int beauty_suggest_icon = 0x7f080069;
  public static final int beauty_window_select_icon = 0x7f08006a;
  /**
   * bg_btn_left_choice_corners, bg_btn_left_corners and bg_btn_left_dialog_selector fall in that
   * order because choice, corners and dialog compare letter by letter. Their entries are 107, 108
   * and 109.
   */
  public static final int bg_btn_left_choice_corners = 0x7f08006b;
  public static final int bg_btn_left_corners = 0x7f08006c;
  public static final int bg_btn_left_dialog_selector = 0x7f08006d;
  public static final int bg_btn_right_choice_corners = 0x7f08006e;
  public static final int bg_btn_right_corners = 0x7f08006f;
  public static final int bg_btn_right_dialog_selector = 0x7f080070;
  public static final int bg_pay_btn = 0x7f080071;
  public static final int bg_pay_money = 0x7f080072;
  public static final int bg_pay_unselect = 0x7f080073;
  public static final int bg_privacy_dialog = 0x7f080074;
  public static final int bg_recommend_button = 0x7f080075;
  public static final int bg_room_dialog = 0x7f080076;
  public static final int bg_shape_app_push_dialog_btn = 0x7f080077;
  public static final int bg_tipdialog_top = 0x7f080078;
  public static final int block_canary_icon = 0x7f080079;
  public static final int block_canary_notification = 0x7f08007a;
  public static final int btn_checkbox_checked_mtrl = 0x7f08007b;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08007c;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f08007d;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08007e;
  public static final int btn_radio_off_mtrl = 0x7f08007f;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080080;
  public static final int btn_radio_on_mtrl = 0x7f080081;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080082;
  public static final int corner_primary = 0x7f080083;
  public static final int default_head = 0x7f080084;
  public static final int default_login_head = 0x7f080085;
  public static final int default_search = 0x7f080086;
  public static final int default_video = 0x7f080087;
  public static final int hall_arrow_down_new = 0x7f080088;
  /**
   * Entry 137 (0x89). Because an underscore sorts before n, ic_launcher comes directly before
   * icn_loading_indicator_2 at 0x8a, entry 138.
   */
  public static final int ic_launcher = 0x7f080089;
  public static final int icn_loading_indicator_2 = 0x7f08008a;
  public static final int indicator_point_nomal = 0x7f08008b;
  public static final int indicator_point_select = 0x7f08008c;
  public static final int inke_alert_dialog_close = 0x7f08008d;
  public static final int inke_loading = 0x7f08008e;
  public static final int inke_loading_rotate = 0x7f08008f;
  public static final int inke_popup_bg = 0x7f080090;
  public static final int inke_popup_down_bg = 0x7f080091;
  public static final int inke_popup_down_bg_inke_color = 0x7f080092;
  public static final int inke_popup_left_bg = 0x7f080093;
  public static final int inke_popup_right_bg = 0x7f080094;
  public static final int jpush_ic_action_cancle = 0x7f080095;
  public static final int jpush_ic_action_close = 0x7f080096;
  public static final int jpush_ic_action_close2 = 0x7f080097;
  public static final int jpush_ic_richpush_actionbar_back = 0x7f080098;
  public static final int jpush_ic_richpush_actionbar_divider = 0x7f080099;
  public static final int jpush_richpush_btn_selector = 0x7f08009a;
  public static final int jpush_richpush_progressbar = 0x7f08009b;
  public static final int launch_background = 0x7f08009c;
  public static final int launch_bg = 0x7f08009d;
  public static final int login_btn_bg = 0x7f08009e;
  public static final int mg_room_btn_jidu_n = 0x7f08009f;
  /**
   * Entry 160 (0xa0). Here the low byte moves from the 0x9_ run to the 0xa_ run without any jump
   * in the sequence.
   */
  public static final int mr_001 = 0x7f0800a0;
  public static final int mv_lib_beauty_back = 0x7f0800a1;
  public static final int mv_lib_beauty_bg_back = 0x7f0800a2;
  public static final int mv_lib_beauty_mode_bg = 0x7f0800a3;
  public static final int mv_lib_beauty_new_level_bg = 0x7f0800a4;
  public static final int mv_lib_beauty_new_level_bg_check = 0x7f0800a5;
  public static final int mv_lib_beauty_new_level_bg_normal = 0x7f0800a6;
  public static final int mv_lib_beauty_seekbar_bg = 0x7f0800a7;
  public static final int mv_lib_beauty_seekbar_thumb = 0x7f0800a8;
  public static final int mv_lib_beauty_seekbar_thumb_indicator = 0x7f0800a9;
  public static final int mv_lib_beauty_tip_bg = 0x7f0800aa;
  public static final int mv_lib_beauty_tip_triangle = 0x7f0800ab;
  public static final int mv_lib_beauty_window_beauty_level_normal = 0x7f0800ac;
  public static final int mv_lib_beauty_window_beauty_level_selected = 0x7f0800ad;
  public static final int mv_lib_beauty_window_beauty_level_selector = 0x7f0800ae;
  public static final int mv_lib_beauty_window_beauty_text_selector = 0x7f0800af;
  public static final int mv_lib_pre_live_beauty_window_bg = 0x7f0800b0;
  public static final int mv_lib_video_beauty_seekbar_bg = 0x7f0800b1;
  public static final int mv_lib_video_beauty_seekbar_indicator = 0x7f0800b2;
  public static final int nav_back = 0x7f0800b3;
  public static final int nav_hot_icon = 0x7f0800b4;
  /**
   * Entries 181 (0xb5) through 191 (0xbf) all begin with notification_. The field that follows,
   * notify_panel_notification_icon_bg at 0xc0, sorts after them because i comes before y.
   */
  public static final int notification_action_background = 0x7f0800b5;
  public static final int notification_bg = 0x7f0800b6;
  public static final int notification_bg_low = 0x7f0800b7;
  public static final int notification_bg_low_normal = 0x7f0800b8;
  public static final int notification_bg_low_pressed = 0x7f0800b9;
  public static final int notification_bg_normal = 0x7f0800ba;
  public static final int notification_bg_normal_pressed = 0x7f0800bb;
  public static final int notification_icon_background = 0x7f0800bc;
  public static final int notification_template_icon_bg = 0x7f0800bd;
  public static final int notification_template_icon_low_bg = 0x7f0800be;
  public static final int notification_tile_bg = 0x7f0800bf;
  public static final int notify_panel_notification_icon_bg = 0x7f0800c0;
  public static final int overscroll_edge = 0x7f0800c1;
  public static final int overscroll_glow = 0x7f0800c2;
  /**
   * Entries 195 to 197 (0xc3 to 0xc5) share one prefix and keep consecutive IDs. Any two fields
   * can be told apart by ID alone.
   */
  public static final int pay_choose = 0x7f0800c3;
  public static final int pay_wxi = 0x7f0800c4;
  public static final int pay_zfb = 0x7f0800c5;
  public static final int qianxi_logo = 0x7f0800c6;
  public static final int qx_alert_dialog_bg = 0x7f0800c7;
  public static final int qx_alert_dialog_confirm_bg = 0x7f0800c8;
  /**
   * Entry 201 (0xc9). As with mr_001, the trailing digit belongs to the name and has no bearing on
   * the index.
   */
  public static final int rank_1 = 0x7f0800c9;
  public static final int red_point_bg = 0x7f0800ca;
  public static final int refresh_whirl = 0x7f0800cb;
  public static final int room_label = 0x7f0800cc;
  public static final int shadow_bottom = 0x7f0800cd;
  public static final int shadow_left = 0x7f0800ce;
  public static final int shadow_right = 0x7f0800cf;
  public static final int shadow_top = 0x7f0800d0;
  public static final int share_new = 0x7f0800d1;
  public static final int tooltip_frame_dark = 0x7f0800d2;
  public static final int tooltip_frame_light = 0x7f0800d3;
  /**
   * Entry 212 (0xd4) begins a run of 19 fields with one prefix, ending at 0xe6, entry 230.
   */
  public static final int ucrop_crop = 0x7f0800d4;
  public static final int ucrop_ic_angle = 0x7f0800d5;
  public static final int ucrop_ic_crop = 0x7f0800d6;
  public static final int ucrop_ic_crop_unselected = 0x7f0800d7;
  public static final int ucrop_ic_cross = 0x7f0800d8;
  public static final int ucrop_ic_done = 0x7f0800d9;
  public static final int ucrop_ic_next = 0x7f0800da;
  public static final int ucrop_ic_reset = 0x7f0800db;
  public static final int ucrop_ic_rotate = 0x7f0800dc;
  public static final int ucrop_ic_rotate_unselected = 0x7f0800dd;
  public static final int ucrop_ic_scale = 0x7f0800de;
  public static final int ucrop_ic_scale_unselected = 0x7f0800df;
  public static final int ucrop_rotate = 0x7f0800e0;
  public static final int ucrop_scale = 0x7f0800e1;
  /**
   * ucrop_shadow_upside (0xe2) comes after ucrop_scale (0xe1) because c sorts before h.
   * ucrop_vector_loader (0xe4) precedes ucrop_vector_loader_animated (0xe5) by the same prefix
   * rule.
   */
  public static final int ucrop_shadow_upside = 0x7f0800e2;
  public static final int ucrop_vector_ic_crop = 0x7f0800e3;
  public static final int ucrop_vector_loader = 0x7f0800e4;
  public static final int ucrop_vector_loader_animated = 0x7f0800e5;
  public static final int ucrop_wrapper_controls_shape = 0x7f0800e6;
  /**
   * Entry 231 (0xe7) starts the final prefix group, which runs through the last field.
   */
  public static final int wbcf_arc_progress_bg = 0x7f0800e7;
  public static final int wbcf_button_bg = 0x7f0800e8;
  public static final int wbcf_button_bg_cancle = 0x7f0800e9;
  public static final int wbcf_button_bg_cancle_white = 0x7f0800ea;
  public static final int wbcf_checkbox_style = 0x7f0800eb;
  public static final int wbcf_dot_bg = 0x7f0800ec;
  public static final int wbcf_face_words_bg = 0x7f0800ed;
  public static final int wbcf_protocol_btn_checked = 0x7f0800ee;
  public static final int wbcf_protocol_btn_unchecked = 0x7f0800ef;
  public static final int wbcf_reading_num_gif = 0x7f0800f0;
  public static final int wbcf_round_corner_bg = 0x7f0800f1;
  public static final int wbcf_round_corner_bg_cancel = 0x7f0800f2;
  public static final int wbcf_round_corner_bg_cancel_white = 0x7f0800f3;
  /**
   * Final entry 0xf4, 244 in decimal, so the class holds 245 fields and this value is 2131230964.
   * Any int outside 0x7f080000 to 0x7f0800f4 matches none of these names.
   */
  public static final int wbcf_round_corner_bg_press = 0x7f0800f4;
}
