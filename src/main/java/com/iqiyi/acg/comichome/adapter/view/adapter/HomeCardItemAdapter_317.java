/*
 * Shows a finite list of reservable items, each with a cover, a title, an optional date, a count
 * text and a reserve toggle. setData replaces the entries and notifies. Binding fills the views
 * from the entry's blockData and wires the reserve area to the ReserveActionListener, which also
 * receives the item view through onBlockClick. A partial rebind carrying an Integer payload
 * updates only the reserve button, so the subscribe state can change without rebinding the whole
 * item.
 */
package com.iqiyi.acg.comichome.adapter.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

public class HomeCardItemAdapter_317 extends RecyclerView.Adapter<HomeCardItemAdapter_317.CardViewHolder> {
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mBlockDataBeans;
    private ReserveActionListener mClickRegister;

    public HomeCardItemAdapter_317() {
        mBlockDataBeans = new ArrayList<>();
    }

    /**
     * An in-range position returns the entry's blockData as is. Out of range, it returns a fresh
     * empty BlockDataBean instead of null.
     */
    public CHCardBean.PageBodyBean.BlockDataBean getItemByPosition(int position) {
        if (position < mBlockDataBeans.size() && position >= 0) {
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean data = mBlockDataBeans.get(position);
            return data.blockData;
        }

        return new CHCardBean.PageBodyBean.BlockDataBean();
    }

    @Override
    public int getItemCount() {
        return mBlockDataBeans.size();
    }

    /**
     * The same listener serves the per-bind onBlockClick call and the reserve and cancel taps.
     */
    public void setClickRegister(ReserveActionListener clickRegister) {
        mClickRegister = clickRegister;
    }

    /**
     * A null or empty list is ignored and the current items stay. Otherwise the list is replaced
     * and everything is rebound.
     */
    public void setData(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }

        mBlockDataBeans.clear();
        mBlockDataBeans.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_card_item_317, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        holder.bind(getItemByPosition(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (CollectionUtils.isEmpty(payloads)) {
            onBindViewHolder(holder, position);
        } else {
            holder.updateSubscribeState((Integer) payloads.get(0));
        }
    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        public CommonItemCoverView coverView;
        public TextView titleView;
        public TextView dateView;
        public TextView numView;
        public TextView reserveView;
        public View subscribeBgView;

        public CardViewHolder(View itemView) {
            super(itemView);

            // These ids must exist in home_card_item_317, the layout inflated in
            // onCreateViewHolder.
            coverView = (CommonItemCoverView) itemView.findViewById(R.id.iv_cover_history_common);
            titleView = (TextView) itemView.findViewById(R.id.tv_title_history_common);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
            reserveView = (TextView) itemView.findViewById(R.id.tv_reservation);
            subscribeBgView = itemView.findViewById(R.id.fl_subscribe_bg);
        }

        public void bind(CHCardBean.PageBodyBean.BlockDataBean blockData, int position) {
            coverView.setCoverImageUrl(blockData.image);

            titleView.setText(blockData.title);
            dateView.setText(blockData.reserveDate);
            // INVISIBLE rather than GONE keeps the date's space in the layout when there is no
            // date.
            dateView.setVisibility(TextUtils.isEmpty(blockData.reserveDate) ? View.INVISIBLE : View.VISIBLE);
            numView.setText(blockData.imageText);

            updateSubscribeState(blockData.subscribeStatus);
            if (mClickRegister != null) {
                mClickRegister.onBlockClick(itemView, blockData);
            }
            // A new click listener is set on each bind. It captures this bind's blockData, so it
            // reads subscribeStatus from that object at click time.
            subscribeBgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickRegister == null) {
                        return;
                    }

                    // A missing or non-numeric id leaves blockId at 0 after the parse failure is
                    // caught, and 0 is still passed to the listener.
                    long blockId = 0;
                    try {
                        blockId = Long.parseLong(blockData.id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (blockData.subscribeStatus ==1) {//已预约, 取消预约
                        mClickRegister.triggerReserveRemove(blockId);
                    } else {
                        mClickRegister.triggerReserve(blockId);
                    }

                }
            });
        }

        /**
         * Status 1 shows the booked text in the selected state, -1 hides the reserve area
         * entirely, and any other value shows the unbooked text. For example, status 0 gives
         * unselected unbooked text with the area visible.
         */
        void updateSubscribeState(int status) {
            reserveView.setText(status == 1 ? "已预约" : "预约");
            reserveView.setSelected(status == 1);
            subscribeBgView.setVisibility(status == -1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Adds reserve and cancel callbacks, each given the parsed block id, to the block callback
     * that runs during bind.
     */
    public interface ReserveActionListener extends OnBlockClickListener {
        void triggerReserve(long contentId);

        void triggerReserveRemove(long contentId);
    }
}
