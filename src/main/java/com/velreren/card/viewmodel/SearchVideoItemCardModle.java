/*
 * Binds one video row in search results: a poster with marks, text from meta, a divider, and a
 * click on the whole row. The constructor caches the parent card's block count and whether the
 * card has a bottom banner. setIndex then records this row's index, turns on automatic bottom
 * padding unless this is the last row of a card without a banner, and builds the ping-back bundle.
 * Call setIndex before binding, since both the bundle and the divider depend on mIndex.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SearchVideoItemCardModle extends AbstractCardItem<SearchVideoItemCardModle.ViewHodler> {

    /**
     * Stays null until setIndex runs on the search page.
     */
    Bundle bundle = null;

    protected int mIndex;
    /**
     * Number of blocks in the parent card. It is 0 when the card has no block list or the base
     * card is not a Card.
     */
    protected int mBCount;
    protected boolean isHasBottomBanner;

    public SearchVideoItemCardModle(CardStatistics cardStatistics, List<_B> list, CardModelHolder cardModelHolder) {
        super(cardStatistics, list, cardModelHolder);
        if(mBaseCard != null && mBaseCard instanceof Card) {
            mBCount = ((Card)mBaseCard).bItems != null ? ((Card)mBaseCard).bItems.size(): 0;
            if(((Card)mBaseCard).bottom_banner != null) {
                isHasBottomBanner = true;
            } else {
                isHasBottomBanner = false;
            }
        }
    }

    protected void initExtra() {
        if (isInSearchPage) {
            bundle = new Bundle();
            // For example, index 3 with ptype 6 gives CLICK_PTYPE "1-3-3" and s_ptype "1-6-5-3".
            bundle.putString("CLICK_PTYPE", "1-3-" + mIndex);   //点击
            bundle.putString("s_ptype", "1-" + ptype + "-5-" + mIndex);
        }
    }

    @Override
    public int getModelType() {
        // Pad clients use the type from getPadModeType; other clients use 94.
        return QYProperties.isClientPad() ? getPadModeType() : 94;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_video_item_layout_new");
    }


    @Override
    public void bindViewData(Context context, ViewHodler holder, ResourcesToolForPlugin resourceTool,
                             IDependenceHandler mDependence) {
        super.bindViewData(context, holder, resourceTool, mDependence);
        //左右各 12padding
        setPadding(context, holder.mRootView, 12, 0, 12, -23);
        List<_B> bList = mBList;
        if (CollectionUtils.isNullOrEmpty(bList)) {
            return;
        }

        _B block = bList.get(0);
        setMarks(this, holder, block, (RelativeLayout) holder.mRootView, holder.mPoster, resourceTool, mDependence);
        setMeta(block, resourceTool, holder.mText);
        holder.bindClickData(holder.mRootView, getClickData(0), bundle);

        // Reset to VISIBLE first because a reused holder may still have it hidden from an earlier
        // bind. It is then hidden only when mIndex equals the block count, for example index 5 of
        // 5.
        holder.mDivider.setVisibility(View.VISIBLE);
        if(mIndex == mBCount) {
            holder.mDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View root, ResourcesToolForPlugin resourceTool) {
        return new ViewHodler(root, resourceTool);
    }

    public void setIndex(int index) {
        mIndex = index;
        // Automatic bottom padding is set for every row except the last row of a card with no
        // bottom banner. It is only ever turned on here, never back off.
        if(mIndex != mBCount || isHasBottomBanner) {
            mHasAutoBottomPadding = true;
        }
        // The bundle is rebuilt on each call, so it always carries the latest mIndex.
        initExtra();
    }
    public static class ViewHodler extends AbstractCardModel.ViewHolder {
        TextView mText;
        QiyiDraweeView mPoster;
        View mDivider;

        public ViewHodler(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            mText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("search_video_item_text"));
            mPoster = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("search_video_item_poster"));
            mDivider = mRootView.findViewById(resourceTool.getResourceIdForID("search_video_item_divider"));
        }
    }

}
