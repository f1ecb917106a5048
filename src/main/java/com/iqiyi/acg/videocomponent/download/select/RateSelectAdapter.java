/*
 * Lists the download rates handed over by setList and colors the one whose getRt value matches the
 * current rate. Rows are inflated from video_item_rate_select and show the rate's simple
 * description followed by its description. Item clicks are handled outside the adapter, which
 * exposes getItemByPosition so a click handler can map a position back to its rate.
 */
package com.iqiyi.acg.videocomponent.download.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.model.PlayRateConst;

import java.util.List;

public class RateSelectAdapter extends RecyclerView.Adapter<RateSelectAdapter.RateViewHolder> {
    private List<PlayRateConst> mList;
    private PlayRateConst mCurrentRate;

    @Nullable
    public PlayRateConst getItemByPosition(int position) {
        // An out-of-range position, or any position while no list is set, gives null instead of an
        // exception.
        if (position >= 0 && position < getItemCount()) {
            return mList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setList(List<PlayRateConst> list, PlayRateConst current) {
        mList = list;
        mCurrentRate = current;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RateViewHolder holder, int position) {
        final PlayRateConst prc = getItemByPosition(position);
        // Rates match by getRt value, not by object identity. A null current rate leaves every row
        // unselected.
        final boolean selected = prc != null && mCurrentRate != null && prc.getRt() == mCurrentRate.getRt();
        holder.bind(prc, selected);
    }

    @NonNull
    @Override
    public RateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_rate_select, parent, false);
        return new RateViewHolder(view);
    }

    static class RateViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private int selectedColor;
        private int normalColor;

        public RateViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name_rate_select);
            // Both colors are read once per holder, so binding only switches between them.
            selectedColor = itemView.getResources().getColor(R.color.color_ff8a61ff);
            normalColor = itemView.getResources().getColor(R.color.color_333333);
        }

        private void bind(PlayRateConst prc, boolean selected) {
            // A null rate leaves the row untouched, so a recycled holder keeps its earlier text
            // and color.
            if (prc == null) {
                return;
            }
            nameView.setText(prc.getSimpleDesc() + prc.getDesc());
            nameView.setTextColor(selected ? selectedColor : normalColor);
        }
    }
}
