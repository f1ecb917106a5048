/*
 * Feeds a horizontal row of fixed-width cards, one per body entry, each built in code as a
 * CHCardItemTextView2 with white name text and a 0.75 aspect cover. setData replaces the list and
 * notifies the RecyclerView. Binding looks up the entry's blockData by position, and
 * CardViewHolder copies its cover, title, subtitle, badge and formatted play count onto the card.
 * The holder keeps the bound block so that a tap can route through ActionManager using that
 * block's first click event.
 */
package com.iqiyi.acg.comichome.adapter.view.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.commonwidget.card.CHCardItemTextView;
import com.iqiyi.commonwidget.card.CHCardItemTextView2;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeCardItemAdapter_109 extends RecyclerView.Adapter<HomeCardItemAdapter_109.CardViewHolder> {
    /**
     * getItemViewType returns only this type, so createItemView makes every holder.
     */
    private static int TYPE_ITEM = 1;
    private int mItemWidth;
    private int mItemMarginLeftRight;

    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mBlockDataBeans;

    public HomeCardItemAdapter_109() {
        mBlockDataBeans = new ArrayList<>();

        // Both sizes are converted from dp once, at construction. Each card is 114dp wide with 4dp
        // on each side, so one card takes 122dp of row width.
        mItemWidth = DensityUtils.dip2px(114);
        mItemMarginLeftRight = DensityUtils.dip2px(4);
    }

    /**
     * Returns null for a position out of range or for a null entry, and bind then shows its
     * placeholder state instead of reading a block.
     */
    public CHCardBean.PageBodyBean.BlockDataBean getItemByPosition(int position) {
        if (position >= 0 && position < getItemCount()) {
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean data = mBlockDataBeans.get(position);
            return data != null ? data.blockData : null;
        }

        return null;
    }

    @Override
    public int getItemCount() {
        // Guards against a null list so the count falls to 0 rather than throwing.
        return mBlockDataBeans == null ? 0 : mBlockDataBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(createItemView(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        // bind clears the view on null, so a recycled view does not keep its previous item.
        holder.bind(getItemByPosition(position));
    }

    /**
     * Width is fixed and height wraps the content. The declared return type is the base class, but
     * the object is a CHCardItemTextView2, and the cast in CardViewHolder relies on that.
     */
    private CHCardItemTextView createItemView(ViewGroup parent) {
        CHCardItemTextView2 itemTextView = new CHCardItemTextView2(parent.getContext());
        itemTextView.setNameColor(Color.WHITE);
        // In #82ffffff the first byte is alpha 0x82 (130 of 255), so the extra text is white and
        // partly see-through.
        itemTextView.setExtraColor(Color.parseColor("#82ffffff"));
        itemTextView.setAspectRatio(0.75f);
        itemTextView.setCornersRadius(5, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(mItemMarginLeftRight, 0, mItemMarginLeftRight, 0);
        itemTextView.setLayoutParams(params);

        return itemTextView;
    }

    /**
     * A null or empty list is ignored and the previous items stay on screen. Otherwise the list is
     * replaced, not appended to, and the whole row is rebound.
     */
    public void setData(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }

        mBlockDataBeans.clear();
        mBlockDataBeans.addAll(data);
        notifyDataSetChanged();
    }

    class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private CHCardItemTextView2 cardView;
        /**
         * Kept for onClick, which has no position to look the item up by.
         */
        private CHCardBean.PageBodyBean.BlockDataBean boundBlock;

        public CardViewHolder(View itemView) {
            super(itemView);

            // Safe only because createItemView always builds a CHCardItemTextView2.
            cardView = (CHCardItemTextView2) itemView;
            cardView.setOnClickListener(this);
        }

        public void bind(CHCardBean.PageBodyBean.BlockDataBean blockData) {
            if (blockData == null) {
                boundBlock = null;
                // The String cast picks the setter overload that takes a String.
                cardView.setCoverImageUrl((String) null);
                cardView.setName(null);
                // The placeholder texts hide the extra info and the play strip.
                cardView.setExtraInfo("信息");
                cardView.setBadgeTag(null);
                cardView.setPlayInfo("0");
                return;
            }

            boundBlock = blockData;

            cardView.setCoverImageUrl(blockData.image);

            cardView.setName(blockData.title);

            cardView.setExtraInfo(blockData.subTitle);

            // When icon is missing, the badge is cleared rather than left from a recycled item.
            cardView.setBadgeTag(blockData.icon != null ? blockData.icon.rightTop : null);
            // The raw play count is shown in short form with one decimal place.
            cardView.setPlayInfo(CountFormatUtils.formatCountOneDecimal(blockData.playCount));

            // A transparent background lets whatever is behind the card show through.
            cardView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onClick(View v) {
            // If no block is bound or its click-event list is empty, this line throws. The
            // exception is swallowed, so the tap does nothing.
            try {
                ActionManager.getInstance().execRouter(v.getContext(), boundBlock.clickEvents.get(0));
            } catch (Exception e) {}
        }
    }
}
