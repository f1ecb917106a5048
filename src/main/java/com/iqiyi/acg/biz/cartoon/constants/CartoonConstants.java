package com.iqiyi.acg.biz.cartoon.constants;

/**
 * Constants of the older comic list screens.
 */
public class CartoonConstants {

    /** The list kind a comic list shows when its Intent names none ("moreType"). */
    public static final int DEFAULT_MORE_TYPE = 0;
}
