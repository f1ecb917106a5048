/*
 * Shows the new-user gift card: a header with title and remaining time, and a list of gift items
 * through HomeCardItemAdapter_Local. bindView creates the adapter and decides visibility from
 * AppState.showNewUserGiftCard, so it must run before bindData, which fills the list and header
 * from the body data and NewUserGiftManager. The adapter calls back into onGiftAcquired, which
 * rebuilds the list from the manager's gift list. Closing the card removes it through cardListener
 * and clears the global flag.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.adapter.HomeCardItemAdapter_Local;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.app.AppState;
import com.iqiyi.acg.runtime.basemodel.GiftListBean;
import com.iqiyi.acg.runtime.basemodel.NewUserGifBean;
import com.iqiyi.acg.runtime.basemodel.gift.NewUserGiftManager;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.acg.runtime.pingback.PingbackHelper;

import java.util.ArrayList;

public class ComicHomeCard_Local extends AbsCommonCard implements HomeCardItemAdapter_Local.GiftCallbackListener {
    private RecyclerView recyclerView;
    private HomeCardItemAdapter_Local adapter;

    private LinearLayout container;
    private TextView titleView;
    private TextView timeView;
    private ImageView closeView;

    public ComicHomeCard_Local(int layoutId, ViewGroup parent) {
        super(layoutId, parent);
    }

    /**
     * Creates the adapter that bindData and onGiftAcquired rely on. Registering this class as the
     * listener routes gift events to onGiftAcquired.
     */
    private void setupRecycler() {
        adapter = new HomeCardItemAdapter_Local(context);
        recyclerView.setAdapter(adapter);

        int cardMarginLR = DensityUtil.dip2px(context, 1);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, cardMarginLR, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, cardMarginLR, 1));
        adapter.setHomeCardLocalListener(this);
    }

    /**
     * Exposure pingback of type "21" on page code 103. It is sent from bindView whenever the card
     * is shown.
     */
    private void reportExposure() {
        PingbackHelper.Builder builder = PingbackHelper.getInstance().newBuilder();
        builder.setRpage("commend1");
        builder.setBlock("home_new_user");
        builder.setRseat("0");
        builder.setPageCode(103);
        builder.setType("21");
        builder.send();
    }

    @Override
    void bindData() {
        // recyclerView is non-null only after bindView, so this guard also skips binding before
        // the views exist.
        if (openVipView != null && openVipView.bodyData != null && recyclerView != null) {
            adapter.setData(openVipView.bodyData);
            NewUserGifBean gifBean = NewUserGiftManager.getInstance().getNewUserGift();
            if (gifBean != null && gifBean.giftInfo != null) {
                titleView.setText(gifBean.giftInfo.topTitle);
                timeView.setText(gifBean.giftInfo.leftTimeDesc);
                // todayNo is treated as 1-based here: todayNo 3 scrolls to position 2. A value of
                // 0 or below clamps to position 0.
                recyclerView.scrollToPosition(Math.max(gifBean.giftInfo.todayNo - 1, 0));
            }
        }
    }

    @Override
    void bindView(View itemView) {
        super.bindView(itemView);
        // Replaces context with the item view's context before setupRecycler and getSpacing use
        // it.
        context = itemView.getContext();

        recyclerView = itemView.findViewById(R.id.recycler_view);
        container = itemView.findViewById(R.id.container);
        titleView = itemView.findViewById(R.id.view_title);
        timeView = itemView.findViewById(R.id.view_time);
        closeView = itemView.findViewById(R.id.view_close);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        setupRecycler();
        // Close removes the card through cardListener when one is set, and hides the container in
        // every case. Clearing the global flag keeps later bindView calls from showing it again.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardListener != null) {
                    cardListener.removeItem(itemPosition);
                }
                container.setVisibility(View.GONE);
                AppState.showNewUserGiftCard = false;
            }
        });
        // Visibility is chosen once per bindView from the global flag, and the exposure pingback
        // is sent only when the card is shown.
        if (AppState.showNewUserGiftCard) {
            container.setVisibility(View.VISIBLE);
            reportExposure();
        } else {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    int getSpacing() {
        return DensityUtil.dip2px(context, 0);
    }

    @Override
    public void onGiftAcquired(String giftName, String content) {
        NewUserGifBean gifBean = NewUserGiftManager.getInstance().getNewUserGift();
        if (gifBean != null && gifBean.giftInfo != null) {
            titleView.setText(gifBean.giftInfo.topTitle);
            timeView.setText(content);
        }
        if (adapter != null && gifBean != null) {
            // The PageBodyBean is only a holder: each GiftListBean is wrapped in a new
            // BodyDataBean and BlockDataBean so the adapter gets its usual entry type. This needs
            // giftList to be non-null whenever gifBean is.
            CHCardBean.PageBodyBean pageBodyBean = new CHCardBean.PageBodyBean();
            pageBodyBean.cardBody = new CHCardBean.PageBodyBean.CardBodyBean();
            pageBodyBean.cardBody.bodyData = new ArrayList<>();
            for (int i = 0; i < gifBean.giftList.size(); i++) {
                GiftListBean giftListBean = gifBean.giftList.get(i);
                CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean();
                bodyDataBean.blockData = new CHCardBean.PageBodyBean.BlockDataBean();
                bodyDataBean.blockData.giftList = giftListBean;
                pageBodyBean.cardBody.bodyData.add(bodyDataBean);
            }
            adapter.setData(pageBodyBean.cardBody.bodyData, giftName);
        }
        if (recyclerView != null && gifBean != null && gifBean.giftInfo != null) {
            // Here the scroll target is todayNo itself, so todayNo 3 goes to position 3, not the
            // position 2 used by bindData.
            recyclerView.scrollToPosition(gifBean.giftInfo.todayNo);
        }
    }
}
