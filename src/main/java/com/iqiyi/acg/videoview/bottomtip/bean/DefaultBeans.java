/*
 * Holds shared default tip beans, currently a center tip whose type is buffering.
 */
package com.iqiyi.acg.videoview.bottomtip.bean;

/**
 * 默认bean类
 */
public class DefaultBeans {

    public static final IPanelPieceBean.ICenterTipsBean CENTER_BUFFERING_BEAN = new IPanelPieceBean.ICenterTipsBean() {
        @Override
        public int getType() {
            return CENTER_TIPS_BUFFERING;
        }
    };

}
