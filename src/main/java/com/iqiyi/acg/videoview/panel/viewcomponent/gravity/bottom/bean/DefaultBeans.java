/*
 * Holds one shared center-tips bean that has no state of its own and only reports the buffering
 * type, so callers can reuse the same instance.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean;

public class DefaultBeans {

    public static final IPanelPieceBean.ICenterTipsBean CENTER_BUFFERING_BEAN = new IPanelPieceBean.ICenterTipsBean() {
        @Override
        public int getType() {
            return CENTER_TIPS_BUFFERING;
        }
    };
}
