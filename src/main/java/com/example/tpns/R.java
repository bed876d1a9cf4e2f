package com.example.tpns;

public final class R {
	private R() {}
	public static final class id {
		private id() {}
		public static final int custom_layout_bg = 0x7f090095;
		public static final int custom_layout_bottom_content = 0x7f090096;
		public static final int custom_layout_bottom_timestamp = 0x7f090097;
		public static final int custom_layout_content = 0x7f090098;
		public static final int custom_layout_icon_left = 0x7f090099;
		public static final int custom_layout_icon_right = 0x7f09009a;
		public static final int custom_layout_main_board = 0x7f09009b;
		public static final int custom_layout_main_board_3 = 0x7f09009c;
		public static final int custom_layout_title = 0x7f09009d;
		public static final int custom_layout_top_right_button = 0x7f09009e;
		public static final int custom_layout_top_right_icon = 0x7f09009f;
	}
	public static final class layout {
		private layout() {}
		public static final int custom_notification_layout = 0x7f0c0041;
	}
	public static final class string {
		private string() {}
		public static final int app_name = 0x7f0f001b;
	}
}
