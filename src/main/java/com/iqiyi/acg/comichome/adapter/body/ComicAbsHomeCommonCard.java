/*
 * Binds a home-page card's data in three parts. resetData stores the page body and its head, body
 * and bottom beans, rebuilds the head and foot through their type-keyed managers, and leaves the
 * body to the subclass. Body clicks go through doContentClick, which looks up the block at the
 * tapped showOrder, runs its click event through ActionManager and sends a pingback through
 * ActionPingBackManager. A per-card 500ms debounce rejects rapid repeat clicks. setCardCallback
 * should be called before resetData, because the foot view receives whichever callback is set at
 * build time.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.adapter.foot.CHCardFootManager;
import com.iqiyi.acg.comichome.adapter.foot.ICHCardFootClickCallback;
import com.iqiyi.acg.comichome.adapter.head.CHCardHeadManager;
import com.iqiyi.acg.comichome.adapter.pingback.ActionPingBackManager;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

@SuppressWarnings("WeakerAccess")
public abstract class ComicAbsHomeCommonCard extends ComicAbsHomeCard implements ICHCardFootClickCallback{

    protected CHCardBean.PageBodyBean mPageBodyBean;
    protected CHCardBean.PageBodyBean.CardHeadBean mCardHeadBean;
    protected CHCardBean.PageBodyBean.CardBodyBean mCardBodyBean;
    protected CHCardBean.PageBodyBean.CardBottomBean mCardBottomBean;

    /**
     * Time of the last accepted click in milliseconds; 0 means no click has been accepted yet.
     */
    private long mLastClickTime = 0;

    ComicAbsHomeCommonCard(int layoutId, ViewGroup parent) {
        super(layoutId, parent);

    }

    /**
     * 更新数据
     */
    public void resetData(CHCardBean.PageBodyBean pageBody, final int position) {
        // A null page body leaves the previously bound data and views untouched.
        if (pageBody == null) {
            return;
        }
        mPageBodyBean = pageBody;
        mCardHeadBean = pageBody.cardHead;
        mCardBottomBean = pageBody.cardBottom;
        mCardBodyBean = pageBody.cardBody;
        this.position = position;

        // 顶部
        refreshHeadView();

        // body
        refreshBodyView();

        // 底部
        refreshFootView();
    }

    private void refreshHeadView() {
        if (mHeadContainer == null){
            return;
        }
        // The head is shown only when the bean, its data and a type known to CHCardHeadManager are
        // all present. Otherwise the container is hidden, but its old children are not removed.
        if (mCardHeadBean != null && mCardHeadBean.headData != null
                && !CHCardHeadManager.getInstance().isNotValidType(mCardHeadBean.headType)) {
            // headData 的data类型和 headType有关联
            mHeadContainer.removeAllViews();
            mHeadContainer.setVisibility(View.VISIBLE);
            View headView = CHCardHeadManager.getInstance().getTypeItem(mCardHeadBean.headType)
                    .build(comicContext, mHeadContainer, mCardHeadBean.headData);

            mHeadContainer.addView(headView);
        } else {
            mHeadContainer.setVisibility(View.GONE);
        }
    }

    private void refreshFootView() {
        if (mFootContainer == null){
            return;
        }
        if (mCardBottomBean != null && mCardBottomBean.bottomData != null
                && !CHCardFootManager.getInstance().isNotValidType(mCardBottomBean.bottomType)) {
            mFootContainer.removeAllViews();
            mFootContainer.setVisibility(View.VISIBLE);

            // The foot receives the card position, the callback, and this card as its click
            // callback, so foot clicks can reach triggerChangeCard.
            View footView = CHCardFootManager.getInstance().getTypeItem(mCardBottomBean.bottomType)
                    .build(comicContext, mFootContainer, mCardBottomBean.bottomData, position, mCardCallback, this);

            mFootContainer.addView(footView);
        } else {
            mFootContainer.setVisibility(View.GONE);
        }
    }

    abstract void refreshBodyView();

    @Override
    public void triggerChangeCard() {}

    protected void registerContentClick(final View content, final int showOrder, final String eventId) {
        registerContentClick(content, showOrder, eventId, null);
    }

    /**
     * Each call replaces any earlier click listener on content; dislikeID is passed through to the
     * pingback.
     */
    protected void registerContentClick(final View content, final int showOrder, final String eventId, final String dislikeID) {
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               doContentClick(content, showOrder, eventId, dislikeID);
            }
        });
    }

    protected void doContentClick(final View content, final int showOrder, final String eventId, final String dislikeID) {
        // isClickValid is checked last, so the debounce timestamp only advances when the index
        // points at a non-null body item. It is still consumed if that item lacks block data or a
        // click event.
        if (mCardBodyBean != null && mCardBodyBean.bodyData != null
                && showOrder < mCardBodyBean.bodyData.size()
                && mCardBodyBean.bodyData.get(showOrder) != null
                && isClickValid()) {
            CHCardBean.PageBodyBean.BlockDataBean blockDataBean = mCardBodyBean.bodyData.get(showOrder).blockData;
            if (blockDataBean != null && blockDataBean.clickEvent != null) {
                ClickEventBean clickEventBean = blockDataBean.clickEvent;
                // 跳转路由
                if (!ActionManager.getInstance().isNotValidType(clickEventBean.eventType)) {
                    // 执行点击事件
                    doBodyAction(content, clickEventBean);
                    // 执行pingback
                    if (mCardCallback != null) {
                        // The pingback is sent only for event types ActionManager accepts and only
                        // when a callback is set; it does not depend on whether the route
                        // succeeded.
                        doBodyPinback(showOrder, blockDataBean, eventId, dislikeID);
                    }
                }
            }
        }
    }

    protected boolean doBodyAction(View content, ClickEventBean clickEventBean) {
        if (content == null) {
            return false;
        }
        return ActionManager.getInstance().execRouter(content.getContext(), clickEventBean);
    }

    protected void doBodyPinback(int showOrder, CHCardBean.PageBodyBean.BlockDataBean blockDataBean, String eventId, String dislikeID) {
        // Reports using the card position, the tapped index and the whole page body.
        ActionPingBackManager.getInstance().doBodyPinback(mCardCallback, position, showOrder, eventId, dislikeID, mPageBodyBean);
    }

    /**
     * @return 当点击时true,有效点击
     */
    private boolean isClickValid() {
        // The first click is always accepted. Later clicks must come more than 500ms after the
        // last accepted one, and rejected clicks do not move the timestamp, so of clicks at 1000,
        // 1300 and 1600 ms, the first and third are accepted.
        if (mLastClickTime == 0) {
            mLastClickTime = System.currentTimeMillis();
            return true;
        } else {
            long curTime = System.currentTimeMillis();
            if (curTime - mLastClickTime > 500) {
                mLastClickTime = curTime;
                return true;
            }
            return false;
        }
    }
}
