/*
 * Base for card footer builders that supplies shared click wiring: when a footer view is tapped,
 * it runs the action registered for the event type and then reports a footer pingback.
 */
package com.iqiyi.acg.comichome.adapter.foot;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.adapter.pingback.ActionPingBackManager;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public abstract class BaseCardFootBuilder implements ICardFootBuilder {

    public void registerContentClick(View view, int bizType, int position, String cardType, AbsViewHolder.CardCallback callback,
                                     ClickEventBean clickEventBean) {
        // The listener captures every argument, and nothing runs until the tap; a null event or an
        // invalid event type makes the tap do nothing.
        view.setOnClickListener(v -> {
            if (clickEventBean != null) {
                if (!ActionManager.getInstance().isNotValidType(clickEventBean.eventType)) {
                    if (v != null) {
                        ActionManager.getInstance().getTypeItem(clickEventBean.eventType).doAction(v.getContext(), clickEventBean);
                        // The card name falls back to an empty string when the event has no title,
                        // so the pingback always gets a non-null name.
                        String cardName = "";
                        if (clickEventBean.eventParam != null && !TextUtils.isEmpty(clickEventBean.eventParam.title)) {
                            cardName = clickEventBean.eventParam.title;
                        }
                        if (callback != null) {
                            // bizType is passed in the total slot, and doFootPinback records only
                            // position, card type and card name in the bean.
                            ActionPingBackManager.getInstance().doFootPinback(callback, bizType, position, cardType, cardName);
                        }
                    }
                }
            }
        });
    }
}
