package com.iqiyi.muses.core;

public final class R {

    private R() {
    }

    public static final class raw {
        public static final int muses_keep_ratio = 2131755162;
        public static final int rgba2rgb = 2131755163;
        public static final int base_text_effect = 2131755010;
        public static final int dummy = 2131755014;
        public static final int dummy_lut = 2131755015;
        public static final int transition_blend = 2131755170;
        public static final int transition_push = 2131755171;
        public static final int transition_slide = 2131755172;

        private raw() {
        }
    }
}
