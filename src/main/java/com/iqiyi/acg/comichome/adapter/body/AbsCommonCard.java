/*
 * Base card holder that fills a card in three parts from one page body. bind stores the head,
 * body, bottom and position, then binds the head, the subclass body and the bottom, in that order.
 * Head and bottom views come from type managers and are put into containers, which are hidden when
 * there is no data or the type is not valid. Clicks pass through a 500 ms gate. They then look up
 * the click event for the tapped area and run it through ActionManager using one shared callback
 * that adds parameters to the route. After the route runs, the code sends a pingback and reports
 * the click to the listener.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.adapter.foot.CHCardFootManager;
import com.iqiyi.acg.comichome.adapter.head.CHCardHeadManager;
import com.iqiyi.acg.comichome.adapter.head.HeadCard;
import com.iqiyi.acg.comichome.adapter.pingback.PingbackSender;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.comichome.utils.CardDataUtils;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.card.action.ActionAware;
import com.iqiyi.acg.runtime.card.action.ActionCallback;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.dataloader.beans.recommend.CPingback;
import com.iqiyi.dataloader.beans.recommend.UPingback;

public abstract class AbsCommonCard extends AbsViewHolder implements ActionAware {
    protected CHCardBean.PageBodyBean pageBody;
    protected CHCardBean.PageBodyBean.CardHeadBean cardHead;
    protected CHCardBean.PageBodyBean.CardBodyBean cardBody;
    protected CHCardBean.PageBodyBean.CardBottomBean cardBottom;
    /**
     * Zero means no click has been accepted yet, so the first click always passes.
     */
    private long lastClickTime = 0L;

    /**
     * This single callback is reused for every click, and its position is rewritten before each
     * route runs.
     */
    private ClickActionCallback clickCallback = new ClickActionCallback();

    /**
     * Returns true when the click may go ahead. E.g. after a click accepted at 1000 ms, a click at
     * 1400 ms returns false and leaves the time unchanged, while one at 1600 ms returns true and
     * becomes the new reference.
     */
    private boolean isClickThrottled() {
        // 500ms防抖
        if (lastClickTime == 0L) {
            lastClickTime = System.currentTimeMillis();
            return true;
        } else {
            long curTime = System.currentTimeMillis();
            if (curTime - lastClickTime > 500) {
                lastClickTime = curTime;
                return true;
            }
        }
        return false;
    }

    /**
     * Subclasses fill the body views here; it runs after bindHead, with pageBody, cardBody and
     * position already set by bind.
     */
    abstract void bindBody();

    AbsCommonCard(int resource, ViewGroup parent) {
        super(resource, parent, false);
    }

    AbsCommonCard(int resource, ViewGroup parent, boolean attachToRoot) {
        super(resource, parent, attachToRoot);
    }

    @Override
    public void onActionCallback() {
    }

    public void onRecycled(){
    }

    /**
     * Hides the foot when there is no bottom, no bottom data, or a type the foot manager rejects.
     */
    private void bindBottom() {
        if(footContainer == null) return;
        if(cardBottom == null || CollectionUtils.isEmpty(cardBottom.bottomDatas) ||
                CHCardFootManager.getInstance().isNotValidType(cardBottom.bottomType)) {
            footContainer.setVisibility(View.GONE);
            return;
        }
        // A recycled holder still has the previous card's foot view, so it is removed before the
        // new one is added.
        footContainer.removeAllViews();
        footContainer.setVisibility(View.VISIBLE);
        View itemView = CHCardFootManager.getInstance().getTypeItem(cardBottom.bottomType).createView(context, footContainer, cardBottom, position, listener, this);
        footContainer.addView(itemView);
    }

    protected void bindHead() {
        if(headContainer == null) return;
        if(cardHead == null || CollectionUtils.isEmpty(cardHead.headDatas)
                || CHCardHeadManager.getInstance().isNotValidType(cardHead.headType)) {
            headContainer.setVisibility(View.GONE);
            return;
        }
        // Clears the previous head view for the same reason as in bindBottom, so a recycled holder
        // does not stack heads.
        headContainer.removeAllViews();
        headContainer.setVisibility(View.VISIBLE);

        HeadCard headLayout = (HeadCard)CHCardHeadManager.getInstance().getTypeItem(cardHead.headType);
        View itemView = headLayout.createView( context, headContainer, cardHead.headDatas, position, listener, this);
        headContainer.addView(itemView);
    }

    /**
     * A null page body returns early and leaves the previous card's fields and views in place. The
     * fields are set before the three bind steps because each step reads them.
     */
    public void bind(final CHCardBean.PageBodyBean pageBody, int position) {
        if (pageBody == null) { return; }
        this.pageBody = pageBody;
        this.cardHead = pageBody.cardHead;
        this.cardBottom = pageBody.cardBottom;
        this.cardBody = pageBody.cardBody;
        this.position = position;

        bindHead();
        bindBody();
        bindBottom();
    }

    protected void bindClick(View view, final CHCardBean.PageBodyBean.BlockDataBean blockData,
                             final String clickLocation, final String rseat) {
        // The lambda keeps the blockData, area and rseat from the time of binding, so a rebind
        // must call this again to update them.
        view.setOnClickListener(v -> handleBlockClickView(v, blockData, clickLocation, rseat));
    }

    /**
     * 对于跳转参数的额外附加，业务可以补充
     */
    protected void addBundleParams(int eventType, Bundle args) {
        if (args == null) { return; }
        if (eventType == 104 || eventType == 102) {
            args.putString(RPageRegistry.blockValue, "4000101");
            args.putString(RPageRegistry.rseatValue, String.valueOf(getAdapterPosition()));
            return;
        }
        if (eventType == 510) {
            args.putString("s2", "commend1_others");
            return;
        }
    }

    protected void onViewClick(View view, CHCardBean.PageBodyBean.BlockDataBean blockData) {
        onViewClickArea(view, blockData, "defaultArea");
    }

    /**
     * Click bindings made through this path always pass an empty rseat to the pingback.
     */
    protected void onViewClickArea(View view, CHCardBean.PageBodyBean.BlockDataBean blockData, final String clickLocation) {
        bindClick(view, blockData, clickLocation, "");
    }

    protected void handleBlockClick(Context context, CHCardBean.PageBodyBean.BlockDataBean blockData,
                                    String clickLocation, String rseat) {
        // The gate is checked before the null test, so a click on a null block still moves the
        // throttle time forward.
        if (!isClickThrottled() || blockData == null) {
            return;
        }
        // Picks the click event that matches the tapped area from the block's list of click
        // events.
        ClickEventBean clickEvent = CardDataUtils.findClickEventByPos(blockData.clickEvents, clickLocation);

        // With no matching event, or a type the ActionManager rejects, nothing runs: no route, no
        // pingback and no content click.
        if (clickEvent == null || ActionManager.getInstance().isNotValidType(clickEvent.eventType)) {
            return;
        }
        // The block's own itemPosition, not the adapter position, goes to the callback for
        // parameter building. The route's boolean result is ignored.
        execClickEvent(context, clickEvent, blockData.itemPosition);

        // The pingback and content click are sent only after the route has run, and only when a
        // listener is set.
        if (listener != null) {
            sendBlockPingback(blockData, rseat, clickEvent);
            // 只要能触发点击事件，就进行点击回调
            listener.onContentClick(getAdapterPosition());
        }
    }

    /**
     * 效果同handleBlockClick，以View触发跳转
     */
    protected void handleBlockClickView(View view, CHCardBean.PageBodyBean.BlockDataBean blockData,
                                    String clickLocation, String rseat) {
        if (!isClickThrottled() || blockData == null) {
            return;
        }
        ClickEventBean clickEvent = CardDataUtils.findClickEventByPos(blockData.clickEvents, clickLocation);

        if (clickEvent == null || ActionManager.getInstance().isNotValidType(clickEvent.eventType)) {
            return;
        }
        // This version runs the route from the view rather than from a context.
        execClickEventView(view, clickEvent, blockData.itemPosition);

        if (listener != null) {
            sendBlockPingback(blockData, rseat, clickEvent);
            // 只要能触发点击事件，就进行点击回调
            listener.onContentClick(getBindingAdapterPosition());
        }
    }

    /**
     * The position is set before execRouter because appendParams can read it during routing.
     */
    protected boolean execClickEvent(Context context, ClickEventBean clickEvent, int pos) {
        clickCallback.position = pos;
        return ActionManager.getInstance().execRouter(context, clickEvent, clickCallback);
    }

    protected boolean execClickEventView(View rootView, ClickEventBean clickEvent, int pos) {
        clickCallback.position = pos;
        return ActionManager.getInstance().execRouter(rootView, clickEvent, clickCallback);
    }

    protected void sendBlockPingback(CHCardBean.PageBodyBean.BlockDataBean blockData, String rseat, ClickEventBean clickEvent) {
        PingbackSender.getInstance().sendBlockClick(listener, blockData, rseat, clickEvent);
    }

    /**
     * Inner class, so it reads the outer holder's listener and its current cardBody when the route
     * asks for parameters.
     */
    private class ClickActionCallback implements ActionCallback {
        public int position = 0;

        @Override
        public void appendParams(int eventType, Bundle args) {
            addBundleParams(eventType, args);
            if (listener != null) {
                listener.addParams(args, position, cardBody.type);
            }
        }

        @Override
        public void onCallback() {
            AbsCommonCard.this.onActionCallback();
        }
    }

    /**
     * A null builder or pingback skips the call; otherwise five fields of the pingback are copied
     * under fixed keys.
     */
    protected void addUPingbackParams(PingbackManager2.PingbackBuilder builder, UPingback p) {
        if (builder == null || p == null) {
            return;
        }
        builder.addParam("bkt", p.bkt);
        builder.addParam("e", p.e);
        builder.addParam("abtest", p.abtest);
        builder.addParam("ext",  p.ext);
        builder.addParam("r_area", p.r_area);
    }

    protected void addCPingbackParams(PingbackManager2.PingbackBuilder builder, CPingback p) {
        if (builder == null || p == null) {
            return;
        }
        builder.addParam("reasonid", p.reasonid);
        builder.addParam("stype", p.stype);
        builder.addParam("r_source", p.r_source);
        builder.addParam("r_originl", p.r_originl);
        // Besides the four named parameters, the bstp value goes in through the builder's own
        // method.
        builder.addBstp(p.getBstp());
    }

    /**
     * The action argument is stored as the bean's type.
     */
    protected CardPingBackBean buildPingbackBean(String id, String block, String rseat, String action, int position) {
        CardPingBackBean pingBackBean = new CardPingBackBean();
        pingBackBean.setBlock(block);
        pingBackBean.setId(id);
        pingBackBean.setRseat(rseat);
        pingBackBean.setType(action);
        pingBackBean.setPosition(position);
        return pingBackBean;
    }
}
