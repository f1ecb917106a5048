/*
 * Hosts a RecyclerView of body items inside a StickyNavLayout_Novel, whose footer opens a fixed
 * destination. Each bind hands the whole body list to the adapter and resets the sticky layout's
 * scroll, so new data starts from the beginning. A tap on the footer builds a click event with
 * type "603" and param type 2 and routes it through ActionManager.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.adapter.HomeCardItemAdapter_405;
import com.iqiyi.acg.comichome.widgets.StickyNavLayout_Novel;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.velreren.baselib.utils.ui.DensityUtils;

public class ComicHomeCard_405 extends AbsCommonCard implements View.OnClickListener {
    private StickyNavLayout_Novel stickyNavLayout;
    private HomeCardItemAdapter_405 adapter;
    private RecyclerView recyclerView;

    public ComicHomeCard_405(int rpage, ViewGroup parent, boolean isDistinct) {
        super(rpage, parent, isDistinct);
    }

    @Override
    void setupViews(View itemView) {
        super.setupViews(itemView);
        // context is set from the item view before setupRecyclerView uses it for the dp
        // conversions.
        context = itemView.getContext();
        recyclerView = itemView.findViewById(R.id.home_card_405_recyclerview);
        stickyNavLayout = itemView.findViewById(R.id.home_card_405_stickynavlayout);
        setupRecyclerView();
        setupFooterClick();
    }

    @Override
    int getBodyBottomMargin() {
        return DensityUtils.dipToPxWithContext(context, 10);
    }

    @Override
    int getHeadBottomMargin() {
        return DensityUtils.dipToPxWithContext(context, 0);
    }

    private void setupRecyclerView() {
        adapter = new HomeCardItemAdapter_405();
        recyclerView.setAdapter(adapter);
        // The decorations are added once, during setup, so rebinding never stacks extra spacing.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(context, 10), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(context, 11), 1));
    }

    private void setupFooterClick() {
        stickyNavLayout.getFooterView().setOnClickListener(this);
    }

    @Override
    void bindBody() {
        adapter.setData(cardBody.bodyData);
        // Resets after the new data is set, so the reset applies to the fresh content.
        stickyNavLayout.resetScroll();
    }

    @Override
    public void onClick(View v) {
        // Only the footer is given this listener, but the view is still checked before routing.
        if (v == stickyNavLayout.getFooterView()) {
            ClickEventBean clickEventBean = new ClickEventBean();
            clickEventBean.eventType = "603";
            clickEventBean.eventParam = new ClickEventBean.EventParamBean();
            clickEventBean.eventParam.type = 2;
            ActionManager.getInstance().execRouter(context, clickEventBean);
        }
    }

    @Override
    public void onRecycled() {
    }
}
