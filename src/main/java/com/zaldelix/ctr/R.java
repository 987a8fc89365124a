package com.zaldelix.ctr;

public final class R {

	public static final class attr {
	}

	public static final class bool {
		public static final int ga_reportUncaughtExceptions = 0x7f060001;
		public static final int ga_autoActivityTracking = 0x7f060000;
	}

	public static final class drawable {
		public static final int addons = 0x7f020000;
		public static final int icon = 0x7f020001;
	}

	public static final class id {
		public static final int relativeLayout2 = 0x7f070001;
		public static final int linearLayout1 = 0x7f070000;
		public static final int description = 0x7f070003;
		public static final int descriptionText = 0x7f070004;
		public static final int item_name = 0x7f070002;
		public static final int price = 0x7f070005;
		public static final int priceText = 0x7f070006;
	}

	public static final class layout {
		public static final int item_description = 0x7f030000;
	}

	public static final class raw {
		public static final int outro = 0x7f040001;
		public static final int intro = 0x7f040000;
	}

	public static final class string {
		public static final int app_name = 0x7f050001;
		public static final int app_name_lite = 0x7f050002;
		public static final int ga_trackingId = 0x7f050000;
		public static final int abc = 0x7f050003;
	}
}
