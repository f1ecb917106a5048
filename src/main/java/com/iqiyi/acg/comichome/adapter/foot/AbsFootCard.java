/*
 * Supplies footer cards with shared click wiring: routing a block's click event and sending a card
 * pingback.
 */
package com.iqiyi.acg.comichome.adapter.foot;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.adapter.pingback.PingbackSender;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.ActionAware;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public abstract class AbsFootCard implements FootCard {
    /**
     * The listener reads blockDataBean when tapped, so the same bean passed here is what gets
     * routed. A null bean or null click event makes the tap do nothing.
     */
    public void bindClick(View clickView, CHCardBean.PageBodyBean.BlockDataBean blockDataBean, int position, AbsViewHolder.CardActionCallback callback, ActionAware actionAware) {
        clickView.setOnClickListener(v -> {
            if (blockDataBean == null || blockDataBean.clickEvent == null || v == null) {
                return;
            }
            ActionManager.getInstance().execRouter(v.getContext(), blockDataBean.clickEvent, actionAware);
            // The hot code is the event param's title when present, otherwise an empty string; the
            // pingback also carries the concrete card's view type as a string, for example "901".
            String hotCode = "";
            if (blockDataBean.clickEvent.eventParam != null && !TextUtils.isEmpty(blockDataBean.clickEvent.eventParam.title)) {
                hotCode = blockDataBean.clickEvent.eventParam.title;
            }

            if (null != callback) {
                PingbackSender.getInstance().sendCardPingback(callback, blockDataBean.business, position, "" + getViewType(), hotCode);
            }
        });
    }
}
