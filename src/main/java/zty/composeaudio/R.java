package zty.composeaudio;

public final class R {
    public static final class color {
        public static final int black = 0x7f060035;
        public static final int colorAccent = 0x7f060033;
        public static final int colorPrimary = 0x7f060031;
        public static final int colorPrimaryDark = 0x7f060032;
        public static final int white = 0x7f060034;
    }
    public static final class dimen {
        public static final int compose_progressBar_padding = 0x7f070031;
        public static final int large_text_size = 0x7f070033;
        public static final int larger_margin = 0x7f07002e;
        public static final int normal_margin = 0x7f07002d;
        public static final int normal_text_size = 0x7f070032;
        public static final int voice_button_padding = 0x7f07002f;
        public static final int voice_button_top_margin = 0x7f070030;
    }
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
