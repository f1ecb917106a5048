/*
 * Maps design values on a 750-wide canvas to screen pixels, or to whole degrees with 750 as 360.
 */
package com.iqiyi.acg.comichome.smart;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

public class ScaleUtils {
    public static float scaleByScreen(float src) {
        return src/ 750 * ScreenUtils.getScreenWidth();
    }

    public static float scaleToDegrees(float src) {
        if (src == 0) {
            return 0;
        }
        return (int)( src / 750 * 360 + 0.5f);
    }
}
