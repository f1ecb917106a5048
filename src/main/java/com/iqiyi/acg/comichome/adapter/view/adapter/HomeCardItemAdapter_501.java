/*
 * Shows history-style rows for card body entries using the common history layout. Each row has a
 * cover sized with the "_320_180" suffix, the title, a subtitle built from finish state and
 * chapter data, and a type label. setHistorys hands in the list and refreshes, and each row then
 * pulls its entry through getItemByPosition. The holder builds the subtitle and label text from
 * the block's fields.
 */
package com.iqiyi.acg.comichome.adapter.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.List;

public class HomeCardItemAdapter_501 extends RecyclerView.Adapter<HomeCardItemAdapter_501.HistoryItemViewHolder> {

    /**
     * Holds the caller's list object itself. Later changes to that list appear on screen only
     * after the adapter is notified again.
     */
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mList;

    public CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean getItemByPosition(int position){
        return (position < 0 || position >= getItemCount()) ? null : mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Accepts null, which getItemCount treats as zero rows.
     */
    public void setHistorys(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> historys) {
        mList = historys;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryItemViewHolder holder, int position) {
        holder.bindData(getItemByPosition(position));
    }

    @Override
    @NonNull
    public HistoryItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new HistoryItemViewHolder(inflater.inflate(R.layout.common_view_item_history, parent, false));
    }

    protected class HistoryItemViewHolder extends RecyclerView.ViewHolder {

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

        /**
         * A null entry or null blockData returns early without clearing the views, so a recycled
         * row keeps its previous content.
         */
        private void bindData(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean historyEntity) {
            if(historyEntity == null
                    || historyEntity.blockData == null){
                return;
            }
            coverView.setImageURI(ImageUtils.getSizedImageUrl(historyEntity.blockData.coverUrl, "_320_180"));
            titleView.setText(historyEntity.blockData.title);
            subtitleView.setText(buildSubtitle(historyEntity.blockData));
            businessView.setText(typeLabel(historyEntity.blockData.type));
        }

        /**
         * The count part comes first: a comicId ending in "00" gives "全1", finishState 1 gives "全"
         * plus episodesTotalCount, and any other case gives "更新至" plus latestChapterTitle. A unit
         * follows, "集" for CARTOON and "话" for any other type. For example, comicId "1234501",
         * finishState 1, 12 episodes and CARTOON give "全12集".
         */
        private String buildSubtitle(CHCardBean.PageBodyBean.BlockDataBean historyEntity) {
            StringBuilder stringBuilder = new StringBuilder();
            if (historyEntity.comicId.endsWith("00")) {
                stringBuilder.append("全1");
            } else {
                if (historyEntity.finishState == 1) {
                    stringBuilder.append("全");
                    stringBuilder.append(historyEntity.episodesTotalCount);
                } else {
                    stringBuilder.append("更新至");
                    stringBuilder.append(historyEntity.latestChapterTitle);
                }
            }
            if (historyEntity.type == AcgBizType.CARTOON) {
                stringBuilder.append("集");
            } else {
                stringBuilder.append("话");
            }
            return stringBuilder.toString();
        }

        /**
         * Only CARTOON and COMIC get labels. Every other type, including null, yields an empty
         * string.
         */
        private String typeLabel(AcgBizType type) {
            if (type == AcgBizType.CARTOON) {
                return "动画";
            } else if (type == AcgBizType.COMIC) {
                return "漫画";
            } else {
                return "";
            }
        }
    }

}
