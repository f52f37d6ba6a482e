package com.evvedor;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f0200f5;
    }
    public static final class string {
        public static final int app_name = 0x7f0a0065;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0b00eb;
        public static final int AppTheme = 0x7f0b00ec;
    }
}
