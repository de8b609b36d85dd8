package com.zenrivo.travel;

/**
 * Array IDs use type byte 0x0d. The 26 country groups sit at consecutive entries in letter order:
 * group_c is 0x7f0d0000 + 2 = 0x7f0d0002, and group_z ends at entry 0x19, which is 25.
 */
public final class R$array {
  public static final int smssdk_country_group_a = 0x7f0d0000;
  public static final int smssdk_country_group_b = 0x7f0d0001;
  public static final int smssdk_country_group_c = 0x7f0d0002;
  public static final int smssdk_country_group_d = 0x7f0d0003;
  public static final int smssdk_country_group_e = 0x7f0d0004;
  public static final int smssdk_country_group_f = 0x7f0d0005;
  public static final int smssdk_country_group_g = 0x7f0d0006;
  public static final int smssdk_country_group_h = 0x7f0d0007;
  public static final int smssdk_country_group_i = 0x7f0d0008;
  public static final int smssdk_country_group_j = 0x7f0d0009;
  public static final int smssdk_country_group_k = 0x7f0d000a;
  public static final int smssdk_country_group_l = 0x7f0d000b;
  public static final int smssdk_country_group_m = 0x7f0d000c;
  public static final int smssdk_country_group_n = 0x7f0d000d;
  public static final int smssdk_country_group_o = 0x7f0d000e;
  public static final int smssdk_country_group_p = 0x7f0d000f;
  public static final int smssdk_country_group_q = 0x7f0d0010;
  public static final int smssdk_country_group_r = 0x7f0d0011;
  public static final int smssdk_country_group_s = 0x7f0d0012;
  public static final int smssdk_country_group_t = 0x7f0d0013;
  public static final int smssdk_country_group_u = 0x7f0d0014;
  public static final int smssdk_country_group_v = 0x7f0d0015;
  public static final int smssdk_country_group_w = 0x7f0d0016;
  public static final int smssdk_country_group_x = 0x7f0d0017;
  public static final int smssdk_country_group_y = 0x7f0d0018;
  /**
   * Reaching a group by adding a letter offset to group_a holds only while all 26 stay contiguous
   * and in letter order.
   */
  public static final int smssdk_country_group_z = 0x7f0d0019;
}
