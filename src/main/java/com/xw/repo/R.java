package com.xw.repo;

public final class R {

    public static final class attr {
        private attr() {
        }

        public static final int x_clearDrawable = 0x7f0404ec;
        public static final int x_disableClear = 0x7f0404ed;
        public static final int x_disableEmoji = 0x7f0404ee;
        public static final int x_disableTogglePwdDrawable = 0x7f0404ef;
        public static final int x_hidePwdDrawable = 0x7f0404f0;
        public static final int x_separator = 0x7f0404f1;
        public static final int x_showPwdDrawable = 0x7f0404f2;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int x_et_svg_ic_clear_24dp = 0x7f080245;
        public static final int x_et_svg_ic_hide_password_24dp = 0x7f080246;
        public static final int x_et_svg_ic_show_password_24dp = 0x7f080247;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] XEditText = {
                0x7f0404ec, 0x7f0404ed, 0x7f0404ee, 0x7f0404ef,
                0x7f0404f0, 0x7f0404f1, 0x7f0404f2};

        public static final int XEditText_x_clearDrawable = 0;
        public static final int XEditText_x_disableClear = 1;
        public static final int XEditText_x_disableEmoji = 2;
        public static final int XEditText_x_disableTogglePwdDrawable = 3;
        public static final int XEditText_x_hidePwdDrawable = 4;
        public static final int XEditText_x_separator = 5;
        public static final int XEditText_x_showPwdDrawable = 6;
    }

    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f1100e0;
    }
}
