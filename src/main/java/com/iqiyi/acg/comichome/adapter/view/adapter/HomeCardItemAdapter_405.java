/*
 * Binds card body entries to rows whose first child is a HomeCardItemView_405, passing each block
 * together with the current skin id. setData refreshes that skin id from cached skin info before
 * notifying, so rows bound after a data change use the latest cached skin. An optional
 * SkinAttachListener hears each row's adapter position as the row is attached to the window.
 */
package com.iqiyi.acg.comichome.adapter.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_405;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.skin.SkinInfoBean;
import com.iqiyi.acg.runtime.skin.util.SkinCacheUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

public class HomeCardItemAdapter_405 extends RecyclerView.Adapter<HomeCardItemAdapter_405.CardViewHolder> {

    public interface SkinAttachListener {
        void onViewAttached(int adapterPosition);
    }

    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mBlockDataBeans = new ArrayList<>();
    private List<CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean> mHeadDataBeans = new ArrayList<>();
    private SkinAttachListener mListener;

    /**
     * This field is static, so every adapter of this class and all their holders share it. It
     * starts at -1 and changes only when setData finds non-empty cached skin info.
     */
    public static long skinId = -1L;


    @Override
    @NonNull
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CardViewHolder(inflater.inflate(R.layout.home_card_item_405_item, parent, false));
    }

    public CHCardBean.PageBodyBean.BlockDataBean getItemByPosition(int position) {
        return (position < 0 || position >= getItemCount()) ? null : (mBlockDataBeans.get(position) != null
                ? mBlockDataBeans.get(position).blockData : null);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        holder.bindData(getItemByPosition(position));
    }

    @Override
    public int getItemCount() {
        return mBlockDataBeans == null ? 0 : mBlockDataBeans.size();
    }

    /**
     * Called on every attach, so the same position may be reported again when a row scrolls back
     * in.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull CardViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mListener != null) {
            mListener.onViewAttached(holder.getAdapterPosition());
        }
    }

    public void setData(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> blockDataBeans) {
        if (CollectionUtils.isNullOrEmpty(blockDataBeans)) {
            return;
        }
        mBlockDataBeans.clear();
        mBlockDataBeans.addAll(blockDataBeans);
        // Read on each accepted setData. When the cache yields an empty or null string, the
        // previous skinId is kept, so the value stays -1 until skin info has been cached once.
        String skinInfo = SkinCacheUtils.loadSkinInfo(AppGlobals.appContext);
        if (!TextUtils.isEmpty(skinInfo)) {
            skinId = JsonUtils.fromJson(skinInfo, SkinInfoBean.class).getSkinId();
        }
        notifyDataSetChanged();
    }

    public void setHead(List<CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean> headDataBeans) {
        if (CollectionUtils.isNullOrEmpty(headDataBeans)) {
            return;
        }
        mHeadDataBeans.clear();
        mHeadDataBeans.addAll(headDataBeans);
    }

    public void setListener(SkinAttachListener listener) {
        mListener = listener;
    }


    static class CardViewHolder extends RecyclerView.ViewHolder {
        public HomeCardItemView_405 itemView;

        public CardViewHolder(View view) {
            super(view);
            // Requires the inflated root to be a ViewGroup whose child at index 0 is a
            // HomeCardItemView_405, or this cast fails.
            itemView = (HomeCardItemView_405) ((ViewGroup) view).getChildAt(0);
        }

        /**
         * A null block, returned for out-of-range positions or null entries, leaves the row
         * showing whatever it last displayed.
         */
        public void bindData(CHCardBean.PageBodyBean.BlockDataBean data) {
            if (data == null) {
                return;
            }
            itemView.bindData(data, skinId);
        }

    }
}
