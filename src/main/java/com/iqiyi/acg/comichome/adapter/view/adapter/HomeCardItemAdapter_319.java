/*
 * Feeds card body entries into RecyclerView rows built from the novel item layout, each showing a
 * sized cover or a default image plus the title. Data goes from setData into the backing list,
 * then through getItemByPosition to each holder's bindData. When a row is attached to the window,
 * the optional NovelAttachListener receives its adapter position, so the owner can react as rows
 * come into view.
 */
package com.iqiyi.acg.comichome.adapter.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

public class HomeCardItemAdapter_319 extends RecyclerView.Adapter<HomeCardItemAdapter_319.NovelItemViewHolder> {

    /**
     * The int is the holder's adapter position at attach time. RecyclerView reports it as
     * NO_POSITION (-1) when the row has no current position.
     */
    public interface NovelAttachListener {
        void onViewAttached(int adapterPosition);
    }

    private static int TYPE_ITEM = 1;
    private static int TYPE_HEAD = 0;
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mBlockDataBeans = new ArrayList<>();
    private List<CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean> mHeadDataBeans = new ArrayList<>();
    private NovelAttachListener mListener;

    @Override
    @NonNull
    public NovelItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new NovelItemViewHolder(inflater.inflate(R.layout.home_card_item_novel, parent, false));
    }

    public CHCardBean.PageBodyBean.BlockDataBean getItemByPosition(int position) {
        // Returns null for positions outside 0..size-1 and for a null stored entry. Otherwise it
        // returns that entry's blockData.
        return (position < 0 || position >= getItemCount()) ? null : (mBlockDataBeans.get(position) != null
                ? mBlockDataBeans.get(position).blockData : null);
    }

    @Override
    public void onBindViewHolder(@NonNull NovelItemViewHolder holder, int position) {
        holder.bindData(getItemByPosition(position));
    }

    @Override
    public int getItemCount() {
        return mBlockDataBeans == null ? 0 : mBlockDataBeans.size();
    }

    /**
     * Runs after the superclass hook on every attach, including rows that scroll back in, so the
     * same position can be reported more than once.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull NovelItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mListener != null) {
            mListener.onViewAttached(holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM ;
    }

    /**
     * Null or empty input is ignored, which keeps the earlier list and skips notifyDataSetChanged.
     */
    public void setData(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> blockDataBeans) {
        if (CollectionUtils.isNullOrEmpty(blockDataBeans)) {
            return;
        }
        mBlockDataBeans.clear();
        mBlockDataBeans.addAll(blockDataBeans);
        notifyDataSetChanged();
    }

    public void setHead(List<CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean> headDataBeans) {
        if (CollectionUtils.isNullOrEmpty(headDataBeans)) {
            return;
        }
        mHeadDataBeans.clear();
        mHeadDataBeans.addAll(headDataBeans);
    }

    /**
     * Passing null stops attach callbacks, because onViewAttachedToWindow checks for null before
     * calling.
     */
    public void setListener(NovelAttachListener listener) {
        mListener = listener;
    }

    class NovelItemViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView coverView;
        public TextView titleView;
        public TextView iconView;

        public NovelItemViewHolder(View itemView) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.home_card_item_novel_cover);
            titleView = (TextView) itemView.findViewById(R.id.home_card_item_novel_title);
            iconView = (TextView) itemView.findViewById(R.id.home_card_item_novel_icon);
        }

        /**
         * An empty or null image string selects the bg_default_image_3_4 drawable. Otherwise the
         * URL is requested through ImageUtils.getSizedImageUrl with the "_195_260" suffix. The
         * icon view is hidden on every bind.
         */
        public void bindData(CHCardBean.PageBodyBean.BlockDataBean blockDataBean) {
            if (TextUtils.isEmpty(blockDataBean.image)) {
                coverView.setImageResource(R.drawable.bg_default_image_3_4);
            } else {
                coverView.setImageURI(ImageUtils.getSizedImageUrl(blockDataBean.image, "_195_260"));
            }
            titleView.setText(blockDataBean.title);
            iconView.setVisibility(View.GONE);
        }
    }

}
