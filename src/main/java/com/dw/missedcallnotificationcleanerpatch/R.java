package com.dw.missedcallnotificationcleanerpatch;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int for_more_information=0x7f070001;
        public static final int patch=0x7f070002;
        public static final int text=0x7f070000;
        public static final int unpatch=0x7f070004;
        public static final int update_patch=0x7f070003;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int apply_patch=0x7f040001;
        public static final int for_more_information=0x7f040005;
        public static final int message_fails=0x7f040007;
        public static final int message_successfully=0x7f040006;
        public static final int prompt_text=0x7f040004;
        public static final int reboot=0x7f040008;
        public static final int unpatch=0x7f040003;
        public static final int update_patch=0x7f040002;
    }
    public static final class style {
        /** Base application theme. */
        public static final int AppBaseTheme=0x7f060000;
        /** Application theme. */
        public static final int AppTheme=0x7f060001;
    }
}
