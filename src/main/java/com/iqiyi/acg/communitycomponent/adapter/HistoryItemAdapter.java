/*
 * Shows a list of history entries, where each row gets a sized cover image, the title, an episode
 * line and a business label. setHistorys stores the caller's list reference and redraws every row.
 * Each holder pulls its item by position and fills its four views from it. Positions out of range
 * yield null, and a null item leaves the row's views unchanged.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;

import java.util.List;

public class HistoryItemAdapter extends RecyclerView.Adapter<HistoryItemAdapter.HistoryItemViewHolder>{
    private List<AcgHistoryItemData> mList;

    /**
     * Returns null for any position outside 0..size-1, including every position when no list has
     * been set, since the count is then 0.
     */
    public AcgHistoryItemData getItemByPosition(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * The list is kept as given, not copied, so later edits by the caller appear only after
     * another notify.
     */
    public void setHistorys(List<AcgHistoryItemData> datas) {
        this.mList = datas;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryItemViewHolder holder, int position) {
        holder.bind(getItemByPosition(position));
    }

    @NonNull
    @Override
    public HistoryItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistoryItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_view_item_history, parent, false));
    }

    protected class HistoryItemViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView coverView;
        private TextView titleView;
        private TextView subtitleView;
        private TextView businessView;
        public HistoryItemViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.iv_cover_history_common);
            titleView = (TextView) itemView.findViewById(R.id.tv_title_history_common);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle_history_common);
            businessView = (TextView) itemView.findViewById(R.id.tv_business_history_common);
        }

        private void bind(AcgHistoryItemData data) {
            // Returning early leaves a recycled holder showing the previous item's cover and
            // texts.
            if (data == null) {
                return;
            }
            coverView.setImageURI(ImageUtils.getSizedImageUrl(data.coverUrl, "_320_180"));
            titleView.setText(data.title);
            subtitleView.setText(buildEpisodeText(data));
            businessView.setText(getTypeName(data.type));
        }

        /**
         * The comicId check comes first and wins over finishState. A cartoon ending in "00" gives
         * "全1集". A comic with finishState 1 and 24 episodes gives "全24话". Otherwise the text is
         * "更新至" plus the latest chapter title plus the suffix.
         */
        private String buildEpisodeText(AcgHistoryItemData data) {
            StringBuilder sb = new StringBuilder();
            if (data.comicId.endsWith("00")) {
                sb.append("全1");
            } else if (data.finishState == 1) {
                sb.append("全");
                sb.append(data.episodesTotalCount);
            } else {
                sb.append("更新至");
                sb.append(data.latestChapterTitle);
            }

            // Every type other than CARTOON, including COMIC, gets the "话" suffix.
            if (data.type == AcgBizType.CARTOON) {
                sb.append("集");
            } else {
                sb.append("话");
            }
            return sb.toString();
        }

        /**
         * A null type, or any type besides CARTOON and COMIC, gives an empty label.
         */
        private String getTypeName(AcgBizType type) {
            if (type == AcgBizType.CARTOON) {
                return "动画";
            } else if (type == AcgBizType.COMIC) {
                return "漫画";
            }
            return "";
        }
    }
}
