/*
 * Gives head cards a shared click binding. A tap routes the block's click event through the action
 * manager. Then, if a callback was given, it sends a card pingback tagged with the card's type
 * code and the event title.
 */
package com.iqiyi.acg.comichome.adapter.head;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.adapter.pingback.PingbackSender;
import com.iqiyi.acg.runtime.card.action.ActionAware;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public abstract class AbsHeadCard implements HeadCard {

    public void bindClick(View view, CHCardBean.PageBodyBean.BlockDataBean blockData, int position,
                          AbsViewHolder.CardActionCallback cardActionCallback, ActionAware actionAware) {
        view.setOnClickListener(v -> {
            // A tap does nothing when the block data or its click event is missing.
            if (blockData != null && blockData.clickEvent != null && v != null) {
                ActionManager.getInstance().execRouter(v.getContext(), blockData.clickEvent, actionAware);

                ClickEventBean.EventParamBean eventParam = blockData.clickEvent.eventParam;
                // A missing event param or an empty title is sent as an empty string.
                String title = eventParam != null && !TextUtils.isEmpty(eventParam.title)
                        ? blockData.clickEvent.eventParam.title : "";
                if (cardActionCallback != null) {
                    PingbackSender.getInstance().sendCardPingback(cardActionCallback, blockData.business, position, getType() + "", title);
                }
            }
        });
    }
}
