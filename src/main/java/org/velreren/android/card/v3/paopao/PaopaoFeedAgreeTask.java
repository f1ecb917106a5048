/*
 * Sends a feed agree request built from the attached event's data through
 * PaopaoFeedUtils.doAgreeFeed. On failure it advances the button and posts a row refresh,
 * following the same construct, set and run order as FeedLikesTask. Unlike that task, it passes
 * the agree value to the utility instead of choosing a call itself. It also takes the entity id
 * from feed_id and the business type from sourceType, and clears its own cache key.
 */
package org.velreren.android.card.v3.paopao;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import org.velreren.basecard.common.cache.CardCache;
import org.velreren.basecard.common.cache.ICacheEntity;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.request.bean.ResponseBean;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class PaopaoFeedAgreeTask implements Runnable, ICacheEntity {
    /**
     * Key removed from the adapter's CardCache once the agree request returns or fails.
     */
    public static final String CACHE_KEY = "paopao_agree_task";
    protected Context mContext;
    protected Button mButton;
    protected Block mBlock;
    protected Event mEvent;
    protected EventData mEventData;
    protected AbsViewHolder mViewHolder;
    protected ICardAdapter mAdapter;
    protected Handler mUIHandler;

    public PaopaoFeedAgreeTask(Context context, Handler handler,
                               ICardAdapter adapter, AbsViewHolder holder , EventData eventData) {
        this.mAdapter = adapter;
        this.mViewHolder = holder;
        this.mEventData = eventData;
        this.mUIHandler = handler;
        this.mContext = context;
    }

    public PaopaoFeedAgreeTask set(Button button) {
        mButton = button;
        return this;
    }

    public PaopaoFeedAgreeTask set(Block block) {
        mBlock = block;
        return this;
    }

    public PaopaoFeedAgreeTask set(Event event) {
        mEvent = event;
        return this;
    }

    @Override
    public void run() {
        // With no event or event data, no request is sent and the cache entry stays.
        if (mEvent == null || mEvent.data == null) {
            return;
        }
        // Empty-string defaults keep a missing field from being passed as null.
        String agree = "";
        String circleId = "";
        String entityId = "";
        String businessType = "";
        String onwerId = "";
        String tvId = "";
        if (!TextUtils.isEmpty(mEvent.data.agree)) {
            agree = mEvent.data.agree;
        }
        if (!TextUtils.isEmpty(mEvent.data.circle_id)) {
            circleId = mEvent.data.circle_id;
        }
        if (!TextUtils.isEmpty(mEvent.data.feed_id)) {
            entityId = mEvent.data.feed_id;
        }
        if (!TextUtils.isEmpty(mEvent.data.sourceType)) {
            businessType = mEvent.data.sourceType;
        }
        if (!TextUtils.isEmpty(mEvent.data.owner)) {
            onwerId = mEvent.data.owner;
        }
        if (!TextUtils.isEmpty(mEvent.data.tv_id)) {
            tvId = mEvent.data.tv_id;
        }
        // agree goes through unchanged, including when empty, so this task makes no like or unlike
        // decision.
        PaopaoFeedUtils.doAgreeFeed(mContext, agree, entityId, circleId, onwerId,
                businessType, tvId, new IHttpCallback<ResponseBean>() {
                    @Override
                    public void onResponse(ResponseBean response) {
                        removeCache();
                        // a missing response code is not treated as a failure
                        if (response != null && !TextUtils.isEmpty(response.code)) {
                            // Comparison is case-insensitive through toUpperCase; any code outside
                            // these two, for example "X1", calls onFailed.
                            boolean isSuccess = "A00000".equals(response.code.toUpperCase())
                                    || "B02001".equals(response.code.toUpperCase());
                            if (!isSuccess) {
                                onFailed();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException httpException) {
                        // A transport error always counts as a failure after the cache entry is
                        // dropped.
                        removeCache();
                        onFailed();
                    }
                });
    }

    /**
     * Skips silently when the adapter or its cache is null.
     */
    protected void removeCache() {
        if (mAdapter != null) {
            CardCache cardCache = mAdapter.getCardCache();
            if (cardCache != null) {
                cardCache.removeCache(CACHE_KEY);
            }
        }
    }

    /**
     * findNextButton runs on the callback's thread, while the row refresh is posted to the UI
     * handler.
     */
    protected void onFailed() {
        CardDataUtils.findNextButton(mBlock, mButton, mEvent, 0);
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                CardDataUtils.refreshCardRow(mAdapter, mViewHolder, mEventData);
            }
        });
    }
}
