/*
 * Holds the deprecated integer click-area codes 1 to 5. The private constructors stop both classes
 * from being instantiated.
 */
package org.velreren.basecard.common.libs;

public class CupidParams {
    public static class Values {
        @Deprecated
        public static final int AD_CLICK_AREA_BUTTON = 1;

        @Deprecated
        public static final int AD_CLICK_AREA_PORTRAIT = 2;

        @Deprecated
        public static final int AD_CLICK_AREA_ACCOUNT = 3;

        @Deprecated
        public static final int AD_CLICK_AREA_COMMENT = 4;

        @Deprecated
        public static final int AD_CLICK_AREA_GRAPHIC = 5;

        private Values() {
        }
    }

    private CupidParams() {
    }
}
