/*
 * Shows a horizontal list of reservable blocks and turns item taps and reserve toggles into calls
 * on the card listener. setupViews finds the RecyclerView and builds the adapter. bindBody then
 * hands the full bodyData list to it. When a reserve request comes back, updateSubscribeStatus
 * writes the new status into the matching items and refreshes only those rows.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.adapter.HomeCardItemAdapter_317;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.comichome.model.PayLoadBean;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ComicHomeCard_317 extends AbsCommonCard {

    private RecyclerView recyclerView;
    private HomeCardItemAdapter_317 adapter;

    public ComicHomeCard_317(int type, ViewGroup parent) {
        super(type, parent);
    }

    /**
     * Builds the list: a horizontal, non-reversed LinearLayoutManager, a new adapter, and a
     * listener that sends block clicks to onViewClick and reserve toggles to the card listener.
     */
    private void isClickThrottled() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new HomeCardItemAdapter_317();
        adapter.setClickRegister(new HomeCardItemAdapter_317.ReserveActionListener() {
            @Override
            public void onBlockClick(View view, CHCardBean.PageBodyBean.BlockDataBean blockData) {
                onViewClick(view, blockData);
            }

            @Override
            public void triggerReserve(long aid) {
                // With no listener the toggle is dropped: neither the subscription call nor its
                // pingback is sent.
                if (listener != null) {
                    listener.triggerSubscribe(aid);
                    // The subscribe call goes out before the click pingback, and the rseat
                    // "reserve" tells it apart from the removal's "reserve_cl".
                    CardPingBackBean bean = new CardPingBackBean()
                            .setAction(RPageRegistry.clickType).setRseat("reserve").setBlock("3500317")
                            .setCardType(getCardType());
                    listener.onPingbackCard(bean);
                }
            }

            @Override
            public void triggerReserveRemove(long aid) {
                if (listener != null) {
                    listener.triggerUnsubscribe(aid);
                    CardPingBackBean bean = new CardPingBackBean()
                            .setAction(RPageRegistry.clickType).setRseat("reserve_cl").setBlock("3500317")
                            .setCardType(getCardType());
                    listener.onPingbackCard(bean);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    void bindBody() {
        // The adapter is null only before setupViews has run. Every entry is passed, with no
        // trimming.
        if (adapter != null) {
            adapter.setData(cardBody.bodyData);
        }
    }

    @Override
    void setupViews(View itemView) {
        super.setupViews(itemView);
        recyclerView = itemView.findViewById(R.id.rv_history_common);
        isClickThrottled();
    }

    /**
     * 更新预订状态
     * @param payLoadBean 预订/取消预订带回的参数
     */
    public void updateSubscribeStatus(PayLoadBean payLoadBean) {
        // Checks every adapter item and updates each one whose id string equals the workId; for
        // example, workId 42 is compared as "42". The adapter must already exist, so this is only
        // valid after setupViews.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            CHCardBean.PageBodyBean.BlockDataBean blockDataBean = adapter.getItemByPosition(i);
            if( TextUtils.equals(blockDataBean.id,""+payLoadBean.workId)){
                blockDataBean.subscribeStatus = payLoadBean.subscribeStatus;
                // The status is passed as a payload, so the adapter can rebind that row partially.
                adapter.notifyItemChanged(i, payLoadBean.subscribeStatus);
            }
        }
    }

    /**
     * Holds the constants for subscribeStatus at source level only, with -1 marking an invalid
     * status.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubscribeStatus {
        int INVALID = -1;

        int NOT_SUBSCRIBE = 0;

        int IS_SUBSCRIBE = 1;
    }
}
