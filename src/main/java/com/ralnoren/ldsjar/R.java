package com.ralnoren.ldsjar;

public final class R {
	public static final class anim {
		public static final int load_animation=0x7f040008;
	}
	public static final class array {
		public static final int gplus_colors=0x7f0d0000;
	}
	public static final class attr {
		public static final int normalBg=0x7f01007d;
		public static final int normalIcon=0x7f01007f;
		public static final int pressBg=0x7f01007e;
		public static final int pressIcon=0x7f010080;
		public static final int spbStyle=0x7f01006e;
		public static final int spb_background=0x7f01007b;
		public static final int spb_color=0x7f01006f;
		public static final int spb_colors=0x7f010079;
		public static final int spb_generate_background_with_colors=0x7f01007c;
		public static final int spb_interpolator=0x7f010076;
		public static final int spb_mirror_mode=0x7f010078;
		public static final int spb_progressiveStart_activated=0x7f01007a;
		public static final int spb_progressiveStart_speed=0x7f010074;
		public static final int spb_progressiveStop_speed=0x7f010075;
		public static final int spb_reversed=0x7f010077;
		public static final int spb_sections_count=0x7f010072;
		public static final int spb_speed=0x7f010073;
		public static final int spb_stroke_separator_length=0x7f010071;
		public static final int spb_stroke_width=0x7f010070;
	}
	public static final class bool {
		public static final int spb_default_mirror_mode=0x7f080007;
		public static final int spb_default_progressiveStart_activated=0x7f080008;
		public static final int spb_default_reversed=0x7f080006;
	}
	public static final class color {
		public static final int focue=0x7f09000b;
		public static final int gplus_color_1=0x7f090005;
		public static final int gplus_color_2=0x7f090006;
		public static final int gplus_color_3=0x7f090007;
		public static final int gplus_color_4=0x7f090008;
		public static final int normal=0x7f090009;
		public static final int press=0x7f09000a;
		public static final int spb_default_color=0x7f09000c;
		public static final int transparent=0x7f090004;
		public static final int white=0x7f090003;
	}
	public static final class dimen {
		public static final int spb_default_stroke_separator_length=0x7f0a0015;
		public static final int spb_default_stroke_width=0x7f0a0016;
	}
	public static final class drawable {
		public static final int arrow=0x7f020060;
		public static final int corners_bg=0x7f020083;
		public static final int ic_launcher=0x7f0200bd;
		public static final int lodingdalog=0x7f0200d0;
		public static final int normal=0x7f020101;
		public static final int press=0x7f020103;
		public static final int press2=0x7f020104;
		public static final int qr_code_bg=0x7f020108;
		public static final int scan_line=0x7f02011b;
		public static final int shadow=0x7f020123;
	}
	public static final class id {
		public static final int dialog_view=0x7f0c0229;
		public static final int img=0x7f0c022a;
		public static final int spb_interpolator_accelerate=0x7f0c0026;
		public static final int spb_interpolator_acceleratedecelerate=0x7f0c0027;
		public static final int spb_interpolator_decelerate=0x7f0c0028;
		public static final int spb_interpolator_linear=0x7f0c0029;
		public static final int tipTextView=0x7f0c022b;
	}
	public static final class integer {
		public static final int spb_default_interpolator=0x7f0b0002;
		public static final int spb_default_sections_count=0x7f0b0001;
	}
	public static final class layout {
		public static final int activity_main=0x7f03002d;
		public static final int loading_dialog=0x7f030074;
	}
	public static final class string {
		public static final int app_name=0x7f060013;
		public static final int hello_world=0x7f060099;
		public static final int loading_data=0x7f06009a;
		public static final int spb_default_speed=0x7f060098;
	}
	public static final class style {
		public static final int GNowProgressBar=0x7f07008d;
		public static final int SmoothProgressBar=0x7f07008e;
		public static final int loading_dialog=0x7f07008c;
	}
	public static final class styleable {
		public static final int[] SmoothProgressBar={ 0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071, 0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b, 0x7f01007c };
		public static final int SmoothProgressBar_spbStyle=0;
		public static final int SmoothProgressBar_spb_background=13;
		public static final int SmoothProgressBar_spb_color=1;
		public static final int SmoothProgressBar_spb_colors=11;
		public static final int SmoothProgressBar_spb_generate_background_with_colors=14;
		public static final int SmoothProgressBar_spb_interpolator=8;
		public static final int SmoothProgressBar_spb_mirror_mode=10;
		public static final int SmoothProgressBar_spb_progressiveStart_activated=12;
		public static final int SmoothProgressBar_spb_progressiveStart_speed=6;
		public static final int SmoothProgressBar_spb_progressiveStop_speed=7;
		public static final int SmoothProgressBar_spb_reversed=9;
		public static final int SmoothProgressBar_spb_sections_count=4;
		public static final int SmoothProgressBar_spb_speed=5;
		public static final int SmoothProgressBar_spb_stroke_separator_length=3;
		public static final int SmoothProgressBar_spb_stroke_width=2;
		public static final int[] popupbtn={ 0x7f01007d, 0x7f01007e, 0x7f01007f, 0x7f010080 };
		public static final int popupbtn_normalBg=0;
		public static final int popupbtn_normalIcon=2;
		public static final int popupbtn_pressBg=1;
		public static final int popupbtn_pressIcon=3;
	}
}
