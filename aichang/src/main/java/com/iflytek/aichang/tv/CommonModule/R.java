package com.iflytek.aichang.tv.CommonModule;

public final class R {
    public static final class attr {
        public static final int layoutManager=0x7f01003e;
        public static final int reverseLayout=0x7f010040;
        public static final int spanCount=0x7f01003f;
        public static final int stackFromEnd=0x7f010041;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02007d;
    }
    public static final class layout {
        public static final int main=0x7f03006e;
    }
    public static final class string {
        public static final int app_name=0x7f0a0004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0000;

        public static final int AppTheme=0x7f0b0001;

    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f050433;
    }
    public static final class id {
        public static final int item_touch_helper_previous_elevation=0x7f080009;
    }
    public static final class styleable {
        public static final int[] RecyclerView = {
            0x010100c4, 0x7f01003e, 0x7f01003f, 0x7f010040,
            0x7f010041
        };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
    };
}
