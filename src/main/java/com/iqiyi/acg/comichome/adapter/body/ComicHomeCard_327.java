/*
 * Card that shows its body items in a horizontal list. setupRecyclerView builds the RecyclerView
 * with a horizontal LinearLayoutManager, two spacing decorations and a new
 * HomeCardItemAdapter_327. bindBody then passes the card head and body data to that adapter, so
 * setupRecyclerView must run before bindBody.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.adapter.HomeCardItemAdapter_327;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
/**
 * 横向卡片
 */
public class ComicHomeCard_327 extends AbsCommonCard {

    private HomeCardItemAdapter_327 cardAdapter;

    public ComicHomeCard_327(int view_type, ViewGroup parent) {
        super(view_type, parent);
    }

    @Override
    void bindBody() {
        // When bodyData is empty the adapter is not updated and keeps the items it held before.
        if (CollectionUtils.isEmpty(cardData.bodyData)) {
            return;
        }

        cardAdapter.setCardHead(cardHead);
        cardAdapter.setData(cardData.bodyData);
    }

    @Override
    int getTopSpacing() {
        // 6dp of spacing above the card, converted to pixels for the current screen density.
        return DensityUtils.dip2px(context, 6);
    }

    @Override
    int getBottomSpacing() {
        // 3dp below the card, converted the same way.
        return DensityUtils.dip2px(context, 3);
    }

    @Override
    void setupRecyclerView(View view) {
        super.setupRecyclerView(view);
        // Looked up inside the card's view after the base setup, so the card layout must contain
        // this id.
        RecyclerView recyclerView = view.findViewById(R.id.home_card_327_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dip2px(context, 12), 2));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dip2px(context, 8), 3));
        cardAdapter = new HomeCardItemAdapter_327();
        recyclerView.setAdapter(cardAdapter);
    }
}
