/*
 * Binds a finite list of theme cards into inflated item layouts whose first child is a
 * HomeCardItemView_102. setData replaces the body entries and notifies, and setHead stores the
 * head entries separately. Each bind picks the cover size, the count value and the colors from the
 * block's business type and its themeCardAttributeBean. onViewAttachedToWindow reports each
 * attached position to an optional ScrollListener.
 */
package com.iqiyi.acg.comichome.adapter.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.home.HomeCardItemView_102;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;

import java.util.ArrayList;
import java.util.List;

public class HomeCardItemAdapter_3131 extends RecyclerView.Adapter<HomeCardItemAdapter_3131.CardViewHolder> {
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mBlockDataBeans;
    private List<CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean> mHeadDataBeans;
    private ScrollListener mListener;

    public HomeCardItemAdapter_3131() {
        mBlockDataBeans = new ArrayList<>();
        mHeadDataBeans = new ArrayList<>();
    }

    /**
     * Returns null for a position out of range or for a null entry, and bind then skips the
     * holder.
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
        return mBlockDataBeans == null ? 0 : mBlockDataBeans.size();
    }

    /**
     * The parameter shadows the field, hence the this. prefix. A null or empty list is ignored and
     * the current items are kept.
     */
    public void setData(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mBlockDataBeans) {
        if (CollectionUtils.isEmpty(mBlockDataBeans)) {
            return;
        }

        this.mBlockDataBeans.clear();
        this.mBlockDataBeans.addAll(mBlockDataBeans);

        notifyDataSetChanged();
    }

    /**
     * Follows the same replace-if-not-empty rule as setData but does not notify, so items already
     * on screen are not rebound.
     */
    public void setHead(List<CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean> mHeadDataBeans) {
        if (CollectionUtils.isEmpty(mHeadDataBeans)) {
            return;
        }

        this.mHeadDataBeans.clear();
        this.mHeadDataBeans.addAll(mHeadDataBeans);
    }

    public void setListener(ScrollListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        holder.bind(getItemByPosition(position));
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_card_item_3131_item, parent, false));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull CardViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mListener != null) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the position is not
            // yet known, and that value is passed on unchanged.
            mListener.onItemAttached(holder.getAdapterPosition());
        }
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        public HomeCardItemView_102 cardView;

        public CardViewHolder(View itemView) {
            super(itemView);

            // The item layout's root is a ViewGroup whose child 0 must be the card view.
            cardView = (HomeCardItemView_102) ((ViewGroup)itemView).getChildAt(0);
        }

        public void bind(CHCardBean.PageBodyBean.BlockDataBean blockData) {
            if (blockData == null) {
                return;
            }

            if (blockData.themeCardAttributeBean == null) {
                // A default attribute bean is stored on the block itself, so the color reads below
                // never dereference null. Its colors are whatever defaults that class gives.
                blockData.themeCardAttributeBean = new HomeOperationBean.TabItem.AttributeBean();
            }

            cardView.setCardType(blockData.business);
            // Business 1 requests the "_440_608" sized image, and every other value requests
            // "_330_440".
            cardView.setCover(ImageUtils.getSizedImageUrl(blockData.image, blockData.business == 1 ? "_440_608" : "_330_440"));
            cardView.setCoverOverlayColor(blockData.themeCardAttributeBean.bgColor);
            cardView.setName(blockData.title, blockData.themeCardAttributeBean.titleColor);
            cardView.setBrief(blockData.tag, blockData.themeCardAttributeBean.subTitleColor);

            cardView.setTagInfo(blockData.icon != null ? blockData.icon.rightTop : null, null);
            // Play info is set to "0" on every bind. The count that is shown comes from
            // setCollectionSum below.
            cardView.setPlayInfo("0");
            // Business 1 shows the play count and every other type shows the collection count. The
            // business value is passed along too.
            if (blockData.business == 1) {
                cardView.setCollectionSum(blockData.playCount, blockData.business);
            } else {
                cardView.setCollectionSum(blockData.collectionSum, blockData.business);
            }
        }
    }

    public interface ScrollListener {
        void onItemAttached(int position);
    }
}
