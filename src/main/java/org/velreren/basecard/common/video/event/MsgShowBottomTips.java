/*
 * Holds the text that a player control may show as a bottom tip, fixed at construction.
 */
package org.velreren.basecard.common.video.event;

/**
 * 显示播放控件可能需要底部显示的文命
 */
public class MsgShowBottomTips {
    private String mTipsText;

    public MsgShowBottomTips(String text) {
        mTipsText = text;
    }

    public String getTipsText() {
        return mTipsText;
    }
}
