package com.zenrivo.travel;

/**
 * Dimension IDs use type byte 0x06 and fill entries 0x00 to 0xb0, which is 176, so there are 177
 * IDs with no gaps. The number inside a name such as dimen_w_250px is only part of the name. This
 * file holds the ID, not the size. Java copies static final int values into every class that reads
 * them, so a class built against older values keeps the old IDs until it is rebuilt.
 */
public final class R$dimen {
  public static final int indicator_right_padding = 0x7f060000;
  public static final int indicator_corner_radius = 0x7f060001;
  public static final int indicator_internal_padding = 0x7f060002;
  public static final int header_footer_left_right_padding = 0x7f060003;
  public static final int header_footer_top_bottom_padding = 0x7f060004;
  public static final int abc_config_prefDialogWidth = 0x7f060005;
  public static final int abc_action_bar_stacked_tab_max_width = 0x7f060006;
  public static final int abc_action_bar_default_height = 0x7f060007;
  /**
   * The action-bar entries are not in numeric order. progress_bar_size is 0x0f and
   * stacked_max_height 0x0e, yet title_text_size, listed last in this group, is 0x09. Reading IDs
   * by position here gives wrong values.
   */
  public static final int abc_action_bar_progress_bar_size = 0x7f06000f;
  public static final int abc_action_bar_stacked_max_height = 0x7f06000e;
  public static final int abc_action_bar_icon_vertical_padding = 0x7f060008;
  public static final int abc_action_button_min_width = 0x7f06000d;
  public static final int abc_action_bar_subtitle_bottom_margin = 0x7f06000c;
  public static final int abc_action_bar_subtitle_text_size = 0x7f06000a;
  public static final int abc_action_bar_subtitle_top_margin = 0x7f06000b;
  public static final int abc_action_bar_title_text_size = 0x7f060009;
  /**
   * The dialog sizes take 0x16 to 0x19. dialog_fixed_height_minor (0x19) is listed before
   * dialog_fixed_height_major (0x18).
   */
  public static final int dialog_fixed_width_major = 0x7f060016;
  public static final int dialog_fixed_width_minor = 0x7f060017;
  public static final int dialog_fixed_height_minor = 0x7f060019;
  public static final int dialog_fixed_height_major = 0x7f060018;
  public static final int activity_horizontal_margin = 0x7f06001a;
  public static final int activity_vertical_margin = 0x7f06001b;
  public static final int cb_padding = 0x7f06001c;
  public static final int dimen_tx_20px = 0x7f06001e;
  public static final int dimen_tx_22px = 0x7f06001f;
  public static final int dimen_tx_24px = 0x7f060020;
  public static final int dimen_tx_26px = 0x7f060021;
  public static final int dimen_tx_28px = 0x7f060022;
  public static final int dimen_tx_30px = 0x7f060023;
  public static final int dimen_tx_32px = 0x7f060024;
  public static final int dimen_tx_34px = 0x7f060025;
  public static final int dimen_tx_36px = 0x7f060026;
  public static final int dimen_tx_38px = 0x7f060027;
  public static final int dimen_tx_44px = 0x7f060028;
  public static final int dimen_tx_48px = 0x7f060029;
  public static final int dimen_low_6px = 0x7f06002a;
  /**
   * top_remind_dlg_h is listed after the dimen_tx block but holds 0x1d. That places it between
   * cb_padding at 0x1c and dimen_tx_20px at 0x1e.
   */
  public static final int top_remind_dlg_h = 0x7f06001d;
  /**
   * These abc entries, 0x10 to 0x15, fill the gap between the action-bar block, which ends at
   * 0x0f, and the dialog block, which starts at 0x16.
   */
  public static final int abc_panel_menu_list_width = 0x7f060010;
  public static final int abc_search_view_text_min_width = 0x7f060011;
  public static final int abc_search_view_preferred_width = 0x7f060012;
  public static final int abc_dropdownitem_text_padding_right = 0x7f060014;
  public static final int abc_dropdownitem_text_padding_left = 0x7f060013;
  public static final int abc_dropdownitem_icon_width = 0x7f060015;
  /**
   * dimen_1px through dimen_840px run consecutively from 0x2b to 0x72, which makes 72 IDs. Within
   * this block each entry is exactly one above the one before it.
   */
  public static final int dimen_1px = 0x7f06002b;
  public static final int dimen_2px = 0x7f06002c;
  public static final int dimen_4px = 0x7f06002d;
  public static final int dimen_6px = 0x7f06002e;
  public static final int dimen_8px = 0x7f06002f;
  public static final int dimen_10px = 0x7f060030;
  public static final int dimen_12px = 0x7f060031;
  public static final int dimen_14px = 0x7f060032;
  public static final int dimen_16px = 0x7f060033;
  public static final int dimen_18px = 0x7f060034;
  public static final int dimen_20px = 0x7f060035;
  public static final int dimen_22px = 0x7f060036;
  public static final int dimen_24px = 0x7f060037;
  public static final int dimen_26px = 0x7f060038;
  public static final int dimen_28px = 0x7f060039;
  public static final int dimen_30px = 0x7f06003a;
  public static final int dimen_32px = 0x7f06003b;
  public static final int dimen_34px = 0x7f06003c;
  public static final int dimen_36px = 0x7f06003d;
  public static final int dimen_38px = 0x7f06003e;
  public static final int dimen_40px = 0x7f06003f;
  public static final int dimen_42px = 0x7f060040;
  public static final int dimen_44px = 0x7f060041;
  public static final int dimen_46px = 0x7f060042;
  public static final int dimen_48px = 0x7f060043;
  public static final int dimen_50px = 0x7f060044;
  public static final int dimen_52px = 0x7f060045;
  public static final int dimen_58px = 0x7f060046;
  public static final int dimen_60px = 0x7f060047;
  public static final int dimen_64px = 0x7f060048;
  public static final int dimen_68px = 0x7f060049;
  public static final int dimen_70px = 0x7f06004a;
  public static final int dimen_72px = 0x7f06004b;
  public static final int dimen_74px = 0x7f06004c;
  public static final int dimen_80px = 0x7f06004d;
  public static final int dimen_86px = 0x7f06004e;
  public static final int dimen_96px = 0x7f06004f;
  public static final int dimen_98px = 0x7f060050;
  public static final int dimen_100px = 0x7f060051;
  public static final int dimen_104px = 0x7f060052;
  public static final int dimen_108px = 0x7f060053;
  public static final int dimen_110px = 0x7f060054;
  public static final int dimen_116px = 0x7f060055;
  public static final int dimen_120px = 0x7f060056;
  public static final int dimen_130px = 0x7f060057;
  public static final int dimen_140px = 0x7f060058;
  public static final int dimen_150px = 0x7f060059;
  public static final int dimen_160px = 0x7f06005a;
  public static final int dimen_170px = 0x7f06005b;
  public static final int dimen_172px = 0x7f06005c;
  public static final int dimen_192px = 0x7f06005d;
  public static final int dimen_198px = 0x7f06005e;
  public static final int dimen_200px = 0x7f06005f;
  public static final int dimen_214px = 0x7f060060;
  public static final int dimen_220px = 0x7f060061;
  public static final int dimen_230px = 0x7f060062;
  public static final int dimen_254px = 0x7f060063;
  public static final int dimen_260px = 0x7f060064;
  public static final int dimen_280px = 0x7f060065;
  public static final int dimen_300px = 0x7f060066;
  public static final int dimen_320px = 0x7f060067;
  public static final int dimen_330px = 0x7f060068;
  public static final int dimen_350px = 0x7f060069;
  public static final int dimen_370px = 0x7f06006a;
  public static final int dimen_400px = 0x7f06006b;
  public static final int dimen_430px = 0x7f06006c;
  public static final int dimen_460px = 0x7f06006d;
  public static final int dimen_500px = 0x7f06006e;
  public static final int dimen_620px = 0x7f06006f;
  public static final int dimen_660px = 0x7f060070;
  public static final int dimen_820px = 0x7f060071;
  public static final int dimen_840px = 0x7f060072;
  /**
   * The dimen_w block continues straight on from 0x73 to 0xa2, 48 IDs, up to dimen_w_660px.
   */
  public static final int dimen_w_7px = 0x7f060073;
  public static final int dimen_w_10px = 0x7f060074;
  public static final int dimen_w_14px = 0x7f060075;
  public static final int dimen_w_20px = 0x7f060076;
  public static final int dimen_w_22px = 0x7f060077;
  public static final int dimen_w_24px = 0x7f060078;
  public static final int dimen_w_26px = 0x7f060079;
  public static final int dimen_w_28px = 0x7f06007a;
  public static final int dimen_w_30px = 0x7f06007b;
  public static final int dimen_w_34px = 0x7f06007c;
  public static final int dimen_w_36px = 0x7f06007d;
  public static final int dimen_w_40px = 0x7f06007e;
  public static final int dimen_w_44px = 0x7f06007f;
  public static final int dimen_w_50px = 0x7f060080;
  public static final int dimen_w_54px = 0x7f060081;
  public static final int dimen_w_58px = 0x7f060082;
  public static final int dimen_w_60px = 0x7f060083;
  public static final int dimen_w_70px = 0x7f060084;
  public static final int dimen_w_72px = 0x7f060085;
  public static final int dimen_w_78px = 0x7f060086;
  public static final int dimen_w_80px = 0x7f060087;
  public static final int dimen_w_100px = 0x7f060088;
  public static final int dimen_w_110px = 0x7f060089;
  public static final int dimen_w_120px = 0x7f06008a;
  public static final int dimen_w_122px = 0x7f06008b;
  public static final int dimen_w_130px = 0x7f06008c;
  public static final int dimen_w_150px = 0x7f06008d;
  public static final int dimen_w_160px = 0x7f06008e;
  public static final int dimen_w_170px = 0x7f06008f;
  public static final int dimen_w_196px = 0x7f060090;
  public static final int dimen_w_220px = 0x7f060091;
  public static final int dimen_w_232px = 0x7f060092;
  public static final int dimen_w_240px = 0x7f060093;
  public static final int dimen_w_300px = 0x7f060094;
  public static final int dimen_w_320px = 0x7f060095;
  public static final int dimen_w_350px = 0x7f060096;
  public static final int dimen_w_360px = 0x7f060097;
  public static final int dimen_w_418px = 0x7f060098;
  public static final int dimen_w_420px = 0x7f060099;
  public static final int dimen_w_432px = 0x7f06009a;
  public static final int dimen_w_440px = 0x7f06009b;
  public static final int dimen_w_460px = 0x7f06009c;
  public static final int dimen_w_500px = 0x7f06009d;
  public static final int dimen_w_540px = 0x7f06009e;
  public static final int dimen_w_560px = 0x7f06009f;
  public static final int dimen_w_600px = 0x7f0600a0;
  public static final int dimen_w_620px = 0x7f0600a1;
  public static final int dimen_w_660px = 0x7f0600a2;
  /**
   * dimen_w_250px and dimen_w_260px are listed among the w entries but hold 0xa5 and 0xa6. That is
   * above dimen_550px (0xa3) and dimen_580px (0xa4), which follow them in the file.
   */
  public static final int dimen_w_250px = 0x7f0600a5;
  public static final int dimen_w_260px = 0x7f0600a6;
  public static final int dimen_550px = 0x7f0600a3;
  public static final int dimen_580px = 0x7f0600a4;
  /**
   * The last ten IDs, 0xa7 to 0xb0, are listed out of order. line2_w is 0xa7 but appears below
   * btn_margin_left at 0xa8, and et_nickname_margintop, listed first, is 0xac.
   */
  public static final int et_nickname_margintop = 0x7f0600ac;
  public static final int tv_bottom_margintop = 0x7f0600ad;
  public static final int forget_margin_top = 0x7f0600a9;
  public static final int imbtn_margin_bottom = 0x7f0600aa;
  public static final int iv_margin_top = 0x7f0600ab;
  public static final int btn_margin_left = 0x7f0600a8;
  public static final int line2_w = 0x7f0600a7;
  public static final int textsize_content = 0x7f0600ae;
  public static final int feelback_et_context_padding_t = 0x7f0600af;
  public static final int feelback_et_context_magging_t = 0x7f0600b0;
}
