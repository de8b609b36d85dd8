package com.zenrivo.travel;

/**
 * Each value packs the package byte 0x7f, the type byte 0x04 and an entry index, so anim_car at
 * 0x7f040006 is entry 6. Entries run 0x00 to 0x13 with no gaps, twenty IDs in file order.
 */
public final class R$anim {
  public static final int abc_fade_in = 0x7f040000;
  public static final int abc_fade_out = 0x7f040001;
  public static final int abc_slide_in_bottom = 0x7f040002;
  public static final int abc_slide_in_top = 0x7f040003;
  public static final int abc_slide_out_bottom = 0x7f040004;
  public static final int abc_slide_out_top = 0x7f040005;
  public static final int anim_car = 0x7f040006;
  public static final int anim_progress = 0x7f040007;
  public static final int anim_pull_wait = 0x7f040008;
  public static final int anim_upload = 0x7f040009;
  public static final int in_leftright = 0x7f04000a;
  public static final int in_rightleft = 0x7f04000b;
  public static final int left_to_right = 0x7f04000c;
  public static final int out_leftright = 0x7f04000d;
  public static final int out_rightleft = 0x7f04000e;
  public static final int right_to_left = 0x7f04000f;
  public static final int slide_in_from_bottom = 0x7f040010;
  public static final int slide_in_from_top = 0x7f040011;
  public static final int slide_out_to_bottom = 0x7f040012;
  public static final int slide_out_to_top = 0x7f040013;
}
