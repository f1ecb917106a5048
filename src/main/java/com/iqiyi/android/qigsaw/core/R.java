package com.iqiyi.android.qigsaw.core;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int colorBlack = 0x7f060104;
        public static final int colorGrey = 0x7f060105;
        public static final int colorWhite = 0x7f060108;

        private color() {
        }
    }

    public static final class id {
        public static final int user_cancel = 0x7f091b5d;
        public static final int user_confirm = 0x7f091b5e;
        public static final int user_conformation_tv = 0x7f091b5f;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_obtain_user_confirmation = 0x7f0c0081;

        private layout() {
        }
    }

    public static final class string {
        public static final int cancel = 0x7f11009b;
        public static final int confirm = 0x7f110168;
        public static final int prompt_desc = 0x7f110867;
        public static final int warm_prompt = 0x7f110cfd;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_ActivityDialogStyle = 0x7f120243;

        private style() {
        }
    }
}
