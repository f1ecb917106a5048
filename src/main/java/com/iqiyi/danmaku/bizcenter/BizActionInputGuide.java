/*
 * Chooses which hint the danmaku input box shows, from two sources: a rank hint set directly,
 * which always wins, and a guide record handed in when the biz center triggers this action. Each
 * hint goes to the module-wide input hint and, when a send presenter is attached, to that
 * presenter. Setting the presenter later replays whichever hint is current, so hints set before
 * the presenter are not lost.
 */
package com.iqiyi.danmaku.bizcenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.danmaku.DanmakuModule;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.bizcenter.bizbase.BizAction;
import com.iqiyi.danmaku.contract.ISendDanmakuContract;

public class BizActionInputGuide implements BizAction<BizMetaInputGuide> {
    /**
     * 指定的输入提示词，设置后优先使用
     */
    private String mRankInputHint;

    /**
     * The last guide accepted by onActionTrigger, kept so setSendDanmakuPresenter can replay it.
     */
    private BizMetaInputGuide mBizMetaInputGuide;

    private ISendDanmakuContract.IPresenter mSendDanmakuPresenter;

    public BizActionInputGuide(Context context) {
        // Starts with the default hint from resources until a rank hint or a guide replaces it.
        DanmakuModule.getInstance().updateDanmakuInputHint(
                context.getString(R.string.danmaku_input_hint_default));
    }

    /**
     * 记录指定的输入提示，并更新到输入框
     */
    public void onRankInputHintSet(String rankInputHint) {
        this.mRankInputHint = rankInputHint;
        DanmakuModule.getInstance().updateDanmakuInputHint(rankInputHint);
        if (mSendDanmakuPresenter != null) {
            // Rank hints carry no auto-fill text, so an empty string is passed.
            mSendDanmakuPresenter.onUpdateHint(rankInputHint, "");
        }
    }

    /**
     * 设置发弹幕presenter时，需要更新一下输入指引
     */
    public void setSendDanmakuPresenter(ISendDanmakuContract.IPresenter presenter) {
        mSendDanmakuPresenter = presenter;
        if (mSendDanmakuPresenter == null) {
            return;
        }
        if (!TextUtils.isEmpty(mRankInputHint)) {
            //有指定的输入提示时，需要保留
            mSendDanmakuPresenter.onUpdateHint(mRankInputHint, "");
        } else {
            //本次观看中触发的输入提示
            if (mBizMetaInputGuide != null) {
                mSendDanmakuPresenter.onUpdateHint(mBizMetaInputGuide.getKeyboardContent(), mBizMetaInputGuide.getAutoFill());
            }
        }
    }

    @Override
    public void onActionLoadFailed() {

    }

    @Override
    public boolean onActionTrigger(BizMetaInputGuide data) {
        // Returning true here, with nothing stored, still counts as triggered for
        // BizCenterController, which then removes the model.
        if (!TextUtils.isEmpty(mRankInputHint)) {
            //指定的输入提示优先级最高，不被替换
            return true;
        }
        mBizMetaInputGuide = data;
        if (mBizMetaInputGuide != null) {
            // The module gets the content field, while the presenter gets keyboardContent and
            // autoFill. A null guide returns false, so the caller keeps the model for the next
            // tick.
            DanmakuModule.getInstance().updateDanmakuInputHint(mBizMetaInputGuide.getContent());
            if (mSendDanmakuPresenter != null) {
                mSendDanmakuPresenter.onUpdateHint(mBizMetaInputGuide.getKeyboardContent(), mBizMetaInputGuide.getAutoFill());
            }
            return true;
        }
        return false;
    }
}
