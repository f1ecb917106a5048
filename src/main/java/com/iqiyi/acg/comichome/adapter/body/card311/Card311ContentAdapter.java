/*
 * Backs an endless carousel of card-311 items. While the data list holds anything, the adapter
 * reports Integer.MAX_VALUE rows and maps every adapter position back onto the list with a
 * modulus. Each bound row is a HomeCardItemView_311 wrapped in a Card311ItemViewHolder, which
 * receives the looked-up bean, its index in the real list and the click listener. addData replaces
 * the whole list and redraws. The listener should be set before rows bind, because it is handed to
 * each holder at bind time.
 */
package com.iqiyi.acg.comichome.adapter.body.card311;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_311;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.List;

public class Card311ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater layoutInflater;

    /**
     * Backing data; its size is the real row count, which serves as the modulus divisor for every
     * position lookup.
     */
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mBlockDataBeanList;

    private OnCardItemClickListener mListener;

    public Card311ContentAdapter(Context mContext) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
        this.mBlockDataBeanList = new ArrayList<>();
    }

    public void setOnCardItemClickListener(OnCardItemClickListener listener){
        this.mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Card311ItemViewHolder((HomeCardItemView_311) layoutInflater.inflate(R.layout.card311_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The second argument is the index in the real list, e.g. with 3 beans, adapter position 7
        // binds bean 1 and reports 1. The divisor is nonzero here, because an empty list reports
        // no rows to bind.
        if(holder instanceof Card311ItemViewHolder){
            ((Card311ItemViewHolder) holder).renderData(getItemByPosition(position),position % getItemRowCount(), mListener);
        }
    }

    @Nullable
    private CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean getItemByPosition(int position) {
        if (mBlockDataBeanList != null && mBlockDataBeanList.size() > 0) {
            // Any position inside the reported range wraps onto the list, so every non-negative
            // position below Integer.MAX_VALUE yields a bean.
            if (position < getItemCount() && position >= 0) {
                return mBlockDataBeanList.get(position % getItemRowCount());
            }else {
                return null;
            }
        }else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        if (CollectionUtils.isNullOrEmpty(mBlockDataBeanList)) {
            return 0;
        }else {
            // A huge count lets scrolling continue practically without end while the real items
            // repeat through the modulus.
            return Integer.MAX_VALUE;
        }
    }

    public int getItemRowCount(){
        if (CollectionUtils.isNullOrEmpty(mBlockDataBeanList)) {
            return 0;
        }else {
            return mBlockDataBeanList.size();
        }
    }

    public void addData(@Nullable List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> list){
        if(list == null){
            return;
        }

        if (mBlockDataBeanList == null) {
            mBlockDataBeanList = new ArrayList<>();
        }

        // Clearing before adding makes this a replacement rather than an append. An empty list
        // empties the carousel, while a null list returned above leaves it untouched.
        mBlockDataBeanList.clear();
        mBlockDataBeanList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Both callbacks receive the real list index, not the adapter position.
     */
    public interface OnCardItemClickListener {
        void onCoverClick(CHCardBean.PageBodyBean.BlockDataBean blockData,int realPosition);

        void registerItemClick(View view,int realPosition);
    }

}
