/*
 * Feeds a RecyclerView of HomeCardItemView_311 cards from a list of body data and makes the list
 * look endless. Whenever data exists, the item count is Integer.MAX_VALUE and each adapter
 * position is reduced modulo the real data size. setData replaces the list and triggers a full
 * rebind. onBindViewHolder hands the wrapped index and the shared click listener to
 * Card311ItemViewHolder.bind. Call setListener before binding happens, because holders take the
 * listener only at bind time.
 */
package com.iqiyi.acg.comichome.adapter.view.card311;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.List;

public class Card311ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> items;
    private LayoutInflater layoutInflater;

    private CardClickListener listener;


    public Card311ContentAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    public void setListener(CardClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast needs the root of card311_item_layout to be a HomeCardItemView_311, or it
        // throws ClassCastException.
        HomeCardItemView_311 itemView = (HomeCardItemView_311) layoutInflater.inflate(R.layout.card311_item_layout, parent, false);
        RecyclerView.ViewHolder viewHolder = new Card311ItemViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Listeners get the wrapped index, not the adapter position. For example, position 7 with
        // 3 items reports 2. getDataSize is non-zero here because an empty list gives a count of
        // 0, so no bind happens.
        if (holder instanceof Card311ItemViewHolder) {
            ((Card311ItemViewHolder) holder).bind(getItem(position), position % getDataSize(), listener);
        }
    }

    @Nullable
    private CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean getItem(int position) {
        // With items present the upper bound is Integer.MAX_VALUE, so in practice this checks for
        // a non-empty list and a non-negative position.
        if (items != null && items.size() > 0 && position < getItemCount() && position >= 0) {
            return items.get(position % getDataSize());
        } else {
            return null;
        }
    }

    // Endless list: positions wrap around the real data size.
    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(items) ? 0 : Integer.MAX_VALUE;
    }

    public int getDataSize() {
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }

    /**
     * A null argument is ignored and the current data stays. An empty list clears the data and
     * drops the count to 0. The elements are copied into the adapter's own list, so later changes
     * to the caller's list object do not affect it.
     */
    public void setData(@Nullable List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> items) {
        if (items == null) {
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public interface CardClickListener {
        /**
         * The position passed to both callbacks is the wrapped data index from onBindViewHolder.
         */
        void onCardClick(CHCardBean.PageBodyBean.BlockDataBean blockDataBean, int position);

        void onCardShow(View view, int position);
    }
}
