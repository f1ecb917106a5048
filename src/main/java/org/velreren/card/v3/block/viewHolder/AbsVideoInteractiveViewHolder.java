/*
 * Shows a floating tip beside a subclass's tip icon when a VIDEO_DANMAKU_OPEN event for this
 * holder's own card arrives on the card event bus. The subscriber runs on the main thread and
 * checks, in order, the card match, the icon's visibility and the page's tip text. It then shows
 * the tip and dismisses it after five seconds.
 */
package org.velreren.card.v3.block.viewHolder;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.eventbus.DanmakuTipMessageEvent;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.v3.pop.FeedDanmakuTip;

/**
 * 信息流点赞头像表态基类viewholder 用于处理弹幕tip弹出
 */
public abstract class AbsVideoInteractiveViewHolder extends BlockModel.ViewHolder {

    /**
     * 子类需要赋值这个tipView
     */
    protected ButtonView tipView;

    public AbsVideoInteractiveViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Opts the holder into the card event bus so that handleMessageEvent can receive
     * DanmakuTipMessageEvent.
     */
    @Override
    protected boolean isRegisterCardEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(DanmakuTipMessageEvent event) {
        // A subclass that leaves tipView unset, or whose tip view has no first icon, gets no tip
        // for any event.
        if (event == null || tipView  == null || tipView.getFirstIcon() == null) {
            return;
        }
        String action = event.getAction();
        CardModelHolder holder = event.getCardModelHolder();
        CardModelHolder curHolder = CardDataUtils.getCardModelHolder(getCurrentBlockModel());
        // The card match uses identity rather than equals, so only the card this holder is bound
        // to reacts. A null parent on the root item view means the view is detached, and then
        // nothing is shown.
        if (holder != null && curHolder != null && curHolder == holder
                && "VIDEO_DANMAKU_OPEN".equals(action) && getRootViewHolder().itemView.getParent() != null) {
            Rect r = new Rect();
            tipView.getFirstIcon().getLocalVisibleRect(r);
            // The tip needs the icon's top edge on screen and at least half its height visible.
            // For a 40px icon, r.top of 5 fails, and r.bottom of 15 fails because 15 < 20.
            if (r.top != 0 || r.bottom < tipView.getFirstIcon().getHeight()/2) {
                return;
            }
            Card card = curHolder.getCard();
            if (card == null || card.page == null || card.page.kvPair == null || TextUtils.isEmpty(card.page.kvPair.barrage_desc)) {
                return;
            }
            final FeedDanmakuTip mFeedDanmakuTip = new FeedDanmakuTip(tipView.getFirstIcon().getContext());
            mFeedDanmakuTip.setTip(card.page.kvPair.barrage_desc);
            mFeedDanmakuTip.show(tipView.getFirstIcon());
            CardSwitch.setHasShowFeedDanmakuTip(true);
            tipView.getFirstIcon().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFeedDanmakuTip.dismiss();
                }
            }, 5000);
        }
    }
}
