/*
 * Process-wide static holder for the danmaku style and attitude style beans, each built lazily
 * from its default when nothing has been set.
 */
package com.iqiyi.danmaku.config;

import com.iqiyi.danmaku.config.bean.AttitudeStyle;
import com.iqiyi.danmaku.config.bean.StyleBean;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuStyleHolder {
    private static StyleBean styleBean;
    private static AttitudeStyle attitudeStyle;

    /**
     * Besides storing the bean, this copies its three like-icon values into static fields of
     * BaseDanmaku.
     */
    public static void setStyleBean(StyleBean bean) {
        styleBean = bean;

        BaseDanmaku.loveIconRed = bean.getShowLikeAfter();
        BaseDanmaku.loveIconWhite = bean.getShowLikeBefore();
        BaseDanmaku.loveIconHeart = bean.getShowLikeChange();
    }

    /**
     * The default bean is built only on the first read when none was set; a later setStyleBean
     * call replaces it.
     */
    public static StyleBean getStyleBean() {
        if (styleBean == null) {
            styleBean = StyleBean.buildDefaultBean();
        }
        return styleBean;
    }

    /**
     * This class has no setter for attitudeStyle, so this always returns the default built on the
     * first call.
     */
    public static AttitudeStyle getAttitudeStyle() {
        if (attitudeStyle == null) {
            attitudeStyle = AttitudeStyle.buildDefaultBean();
        }
        return attitudeStyle;
    }
}
