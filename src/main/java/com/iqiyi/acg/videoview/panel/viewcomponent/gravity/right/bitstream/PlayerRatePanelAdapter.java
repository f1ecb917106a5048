/*
 * Lists the player's bit rates in a RecyclerView and marks as selected the row whose rate number
 * equals the current rate. setData replaces the list with a full refresh. setCurrentBitRate then
 * repaints only the old and new selected rows by sending a Boolean payload, which the payload form
 * of onBindViewHolder applies as a selection state without rebinding text or background. Rows are
 * matched by their getRate value, not by object identity.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.bitstream;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.model.PlayRateConst;

import java.util.List;

import org.teldetix.video.mode.PlayerRate;

public class PlayerRatePanelAdapter extends RecyclerView.Adapter<PlayerRatePanelAdapter.RateViewHolder> {
    private List<PlayerRate> mBitRates;
    private PlayerRate mCurrentBitRate;

    /**
     * Returns null for any position outside the list, and for every position while no list is set.
     */
    public PlayerRate getItem(int position){
        if (position >= 0 && position < getItemCount()) {
            return mBitRates.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mBitRates == null ? 0 : mBitRates.size();
    }

    /**
     * Gives -1 when there is no item at the position.
     */
    public int getRate(int position){
        PlayerRate rate = getItem(position);

        return rate == null ? -1 : rate.getRate();
    }

    /**
     * Likewise gives -1 when there is no item at the position.
     */
    public int getType(int position){
        PlayerRate rate = getItem(position);
        return rate == null ? -1 : rate.getType();
    }

    public void setCurrentBitRate(PlayerRate currentBitRate){
        // Returns early for the same object or an empty list; in the empty case mCurrentBitRate is
        // not updated.
        if(mCurrentBitRate == currentBitRate)return;
        if (mBitRates == null || mBitRates.isEmpty())return;

        int size;

        // First unmarks the old selection: the first row with the same rate number gets the
        // payload FALSE.
        if(mCurrentBitRate != null){
            size = mBitRates.size();
            for(int i=0;i<size;i++){
                PlayerRate rate = mBitRates.get(i);

                // A null entry ends the whole method, so in that case the new rate is neither
                // stored nor marked.
                if(rate == null)return;
                if(rate.getRate() == mCurrentBitRate.getRate()){
                    notifyItemChanged(i,Boolean.FALSE);
                    break;
                }
            }
        }

        this.mCurrentBitRate = currentBitRate;
        size = mBitRates.size();

        // Then marks the first row with the new rate number with the payload TRUE; for example,
        // moving from rate 4 to rate 8 in the list [4, 8] sends FALSE to row 0 and TRUE to row 1.
        for(int i=0;i<size;i++){
            PlayerRate rate = mBitRates.get(i);

            if(rate == null)return;
            if(rate.getRate() == mCurrentBitRate.getRate()){
                notifyItemChanged(i,Boolean.TRUE);
                break;
            }
        }
    }

    /**
     * Keeps the caller's list itself, so later changes to that list appear only after another
     * notify.
     */
    public void setData(List<PlayerRate> bitRates){
        this.mBitRates = bitRates;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.player_right_area_bit_stream_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RateViewHolder holder, int position) {
        PlayerRate rate = getItem(position);
        // A row is selected only when both rates exist and their rate numbers are equal.
        boolean selected = rate!=null && mCurrentBitRate!=null && rate.getRate() == mCurrentBitRate.getRate();
        holder.bind(getItem(position),selected);
    }

    @Override
    public void onBindViewHolder(@NonNull RateViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only a first payload of type Boolean takes the short path; any other payload falls back
        // through the superclass to the full bind.
        if(payloads == null || payloads.size()<1 || !(payloads.get(0) instanceof Boolean)){
            super.onBindViewHolder(holder,position,payloads);
        }else{
            holder.setSelectedState((Boolean)payloads.get(0));
        }
    }

    static class RateViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView vipIcon;

        private PlayerRate rate;

        public RateViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_rate_item);
            vipIcon = (ImageView) itemView.findViewById(R.id.iv_rate_item_vip);
        }

        /**
         * Stores the rate even when it is null, and in that case leaves the row's previous look
         * unchanged.
         */
        private void bind(PlayerRate rate, boolean selected) {
            this.rate = rate;
            if (rate == null)
                return;

            // Type 1 rows get the vip background, colour list and icon; every other type hides the
            // icon.
            if (rate.getType() == 1) {
                itemView.setBackgroundResource(R.drawable.video_bg_item_rate_vip);
                // 码率选中改变字体颜色
                titleView.setTextColor(ContextCompat.getColorStateList(itemView.getContext(), R.color.video_selector_color_rate_vip));
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                itemView.setBackgroundResource(R.drawable.video_bg_item_speed);
                // 码率选中改变字体颜色
                titleView.setTextColor(ContextCompat.getColorStateList(itemView.getContext(), R.color.video_selector_color_rate));
                vipIcon.setVisibility(View.GONE);
            }

            // The title comes from the PlayRateConst matched by the rate's rt field, as its short
            // and full descriptions joined by a space, or from the rate's own description when no
            // match is found.
            final PlayRateConst prc = PlayRateConst.find(this.rate.rt);
            if(prc!=null){
                titleView.setText(prc.getSimpleDesc() + " " + prc.getDesc());
            }else{
                titleView.setText(this.rate.getDescription());
            }
            setSelectedState(selected);
        }

        /**
         * Sets both the row and the title as selected, so their selector drawables and colour
         * lists switch together.
         */
        private void setSelectedState(boolean selected) {
            itemView.setSelected(selected);
            titleView.setSelected(selected);
        }
    }

}
