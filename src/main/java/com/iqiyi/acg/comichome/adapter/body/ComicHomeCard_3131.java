/*
 * Combines a banner image, a list of blocks and a sticky navigation layout into one card. The card
 * head is hidden and its head data is handed to the list adapter instead. setupViews finds the
 * views, turns off the footer, then creates the adapter, so bindHead and bindBody reach the
 * adapter only after setup. Tapping a list item looks up the block by adapter position and runs
 * the click event stored for the default area through the overridden handleBlockClick.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.adapter.HomeCardItemAdapter_3131;
import com.iqiyi.acg.comichome.utils.CardDataUtils;
import com.iqiyi.acg.comichome.widgets.StickyNavLayout_Novel;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.home.model.CHCardBean;

/**
 * 这个卡片为组合着起来的卡片
 */
public class ComicHomeCard_3131 extends AbsCommonCard implements View.OnClickListener {
    private SimpleDraweeView bannerView;
    private RecyclerView recyclerView;
    private HomeCardItemAdapter_3131 adapter;
    private StickyNavLayout_Novel stickyNavLayout;

    public ComicHomeCard_3131(int viewType, ViewGroup container, boolean useWrapContent) {
        super(viewType, container, useWrapContent);
    }

    private void initRecyclerView() {
        adapter = new HomeCardItemAdapter_3131();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(context, 10), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(context, 11), 1));

        RecyclerViewUtils.setOnItemClickListener(recyclerView, (View view, int position) -> {
            CHCardBean.PageBodyBean.BlockDataBean blockData = adapter.getItemByPosition(position);
            handleBlockClick(itemView.getContext(), blockData, "defaultArea", "");
        });
    }

    private void bindBottom() {
        stickyNavLayout.getFooterView().setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    void setupViews(View baseView) {
        super.setupViews(baseView);
        // context is reassigned from the inflated view before the adapter and click handlers below
        // use it.
        context = baseView.getContext();

        bannerView = (SimpleDraweeView) baseView.findViewById(R.id.home_card_3131_banner);
        recyclerView = (RecyclerView) baseView.findViewById(R.id.home_card_3131_recyclerview);
        stickyNavLayout = (StickyNavLayout_Novel) baseView.findViewById(R.id.home_card_3131_stickynavlayout);
        // Runs after stickyNavLayout is found. Called any earlier, it would return at the null
        // check and leave the footer in place.
        setShowMore(false);

        initRecyclerView();
        bindBottom();
    }

    @Override
    void bindBody() {
        if (cardBody == null) {
            return;
        }

        adapter.setData(cardBody.bodyData);
        // Resets the sticky layout's scroll so a rebound card does not keep the previous offset.
        // The banner loads only when bodyInfo is present.
        stickyNavLayout.resetScroll();
        CHCardBean.PageBodyBean.CardBodyBean.BodyInfo bodyInfo = cardBody.bodyInfo;
        if (bodyInfo != null) {
            ImageUtils.loadImage(bannerView, bodyInfo.imageUrl);
        }
    }

    @Override
    protected void bindHead() {
        headContainer.setVisibility(View.GONE);
        // Without an adapter or head data, only the head is hidden.
        if (adapter != null && cardHead != null) {
            adapter.setHead(cardHead.headDatas);
        }
    }


    @Override
    public void onRecycled() {

    }

    public void setShowMore(boolean show) {
        if (stickyNavLayout == null || stickyNavLayout.getFooterView() == null) {
            return;
        }

        // Showing the footer routes its taps to this card's onClick. Hiding it clears the listener
        // as well as removing the footer view.
        stickyNavLayout.getFooterView().setOnClickListener(show ? this : null);

        if (show) {
            stickyNavLayout.addFooterView();
            stickyNavLayout.setShowMoreView(true);
        } else {
            stickyNavLayout.removeFooterView();
            stickyNavLayout.setShowMoreView(false);
        }
    }

    @Override
    protected void handleBlockClick(Context context, CHCardBean.PageBodyBean.BlockDataBean blockData, String pos, String field) {
        if (blockData == null) {
            return;
        }

        // Picks the click event whose position matches pos. A missing event, or one whose type the
        // action manager rejects, ends the click silently; otherwise the event runs with the
        // block's itemPosition.
        ClickEventBean clickEventBean = CardDataUtils.findClickEventByPos(blockData.clickEvents, pos);
        if (clickEventBean == null || ActionManager.getInstance().isNotValidType(clickEventBean.eventType)) {
            return;
        }

        execClickEvent(context, clickEventBean, blockData.itemPosition);
    }
}
