/*
 * Card video view that forwards single taps as card events. After the base handling, if the view
 * has ability 23, it requests event 11727 from its event listener, attaches the video data and
 * sends it. Drawing failures are rethrown in debug builds and otherwise reported.
 */
package org.velreren.basecard.common.video.view.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecore.exception.utils.QYExceptionReportUtils;

/**
 * 视频View 存在单击事件处理联动
 *
 */
public class CardVideoView extends AbsCardVideoView {
    public CardVideoView(Context context) {
        super(context);
    }

    public CardVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSingleTap(View view) {
        super.onSingleTap(view);
        //若具备对应能力，则发送单击事件回调
        if (hasAbility(23)) {
            ICardVideoEventListener eventListener = getVideoEventListener();

            // The listener may return no event for this id, and then nothing is sent.
            CardVideoEventData data = eventListener.newInstance(11727);

            if (data != null) {
                data.setCardVideoData(getVideoData());
                data.replaceVideoEventAttrs();

                eventListener.onVideoEvent(this, view, data);
            }
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            // Debug builds rethrow so the failure shows up. Otherwise the exception is reported
            // under "card_player" and the rest of this frame's child drawing is skipped.
            if (CardContext.isDebug()) {
                throw e;
            }
            QYExceptionReportUtils.report("card_player", e);
        }
    }
}
