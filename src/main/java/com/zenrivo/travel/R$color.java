package com.zenrivo.travel;

/**
 * Colour IDs use type byte 0x0a and fill entries 0x00 to 0x22, which is 34, so there are 35 IDs
 * with no gaps. File order and numeric order differ.
 */
public final class R$color {
  /**
   * This entry is listed first but holds the highest value, 0x22. cl_tab_yes and cl_tab_no, listed
   * near the end, take 0x0c and 0x0d, between smssdk_gray at 0x0b and bg_frag at 0x0e.
   */
  public static final int abc_search_url_text_holo = 0x7f0a0022;
  public static final int abc_search_url_text_normal = 0x7f0a0000;
  public static final int abc_search_url_text_pressed = 0x7f0a0002;
  public static final int abc_search_url_text_selected = 0x7f0a0001;
  public static final int smssdk_white = 0x7f0a0003;
  public static final int smssdk_gray_press = 0x7f0a0004;
  public static final int smssdk_transparent = 0x7f0a0005;
  public static final int smssdk_lv_tv_color = 0x7f0a0006;
  public static final int smssdk_lv_title_color = 0x7f0a0007;
  public static final int smssdk_lv_item_selector = 0x7f0a0008;
  public static final int smssdk_lv_item_divider = 0x7f0a0009;
  public static final int smssdk_black = 0x7f0a000a;
  public static final int smssdk_gray = 0x7f0a000b;
  public static final int bg_frag = 0x7f0a000e;
  public static final int bg_frag2 = 0x7f0a000f;
  public static final int line_user_set = 0x7f0a0010;
  public static final int cl_tx_blue = 0x7f0a0011;
  public static final int cl_tx_gray = 0x7f0a0012;
  public static final int cl_search = 0x7f0a0013;
  public static final int cl_login_et = 0x7f0a0014;
  public static final int cl_travel_tag = 0x7f0a0015;
  public static final int cl_traveling_tag = 0x7f0a0016;
  public static final int cl_msg_status = 0x7f0a0017;
  public static final int cl_msg_status_2 = 0x7f0a0018;
  public static final int tb_munion_item_force = 0x7f0a0021;
  public static final int cl_tab_yes = 0x7f0a000c;
  public static final int cl_tab_no = 0x7f0a000d;
  public static final int alpha_color = 0x7f0a0019;
  public static final int none_color = 0x7f0a001a;
  public static final int bule_overlay = 0x7f0a001b;
  public static final int line_color = 0x7f0a001c;
  public static final int time_tab = 0x7f0a001d;
  public static final int cl_his_line = 0x7f0a001e;
  public static final int cl_open_no = 0x7f0a001f;
  public static final int cl_open_yes = 0x7f0a0020;
}
