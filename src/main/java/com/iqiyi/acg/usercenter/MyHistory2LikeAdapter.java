/*
 * RecyclerView adapter for history entries: each row shows a ComicHistoryOperationDBean's cover,
 * its title and a business label taken from its type. Tapping a cover sends a click pingback and
 * then routes by type. A comic (type "0") opens the reader at the saved chapter and page, and a
 * cartoon (type "1") opens the video detail page. The whole list is replaced through setData,
 * which redraws every row.
 */
package com.iqiyi.acg.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.analytics.AnalyticsKeys;
import com.iqiyi.acg.runtime.pingback.PingbackHelper;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2.PingbackBuilder;

import java.util.ArrayList;
import java.util.List;

public class MyHistory2LikeAdapter extends RecyclerView.Adapter<MyHistory2LikeAdapter.ComicViewHolder> {
    /**
     * Type codes compared with the bean's type string to pick both the label and the click target.
     */
    private final static String COMIC_TYPE = "0";
    private final static String CARTOON_TYPE = "1";
    /**
     * Replaced by setData and may be set to null, which getItemCount and updateData both allow
     * for.
     */
    private List<ComicHistoryOperationDBean> mData = new ArrayList<>();

    MyHistory2LikeAdapter() {

    }

    public void setData(List<ComicHistoryOperationDBean> data) {
        this.mData = data;
        // The caller's list is kept by reference, and every row is rebound because no diff is
        // computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the row positions.
        return position;
    }


    @NonNull
    @Override
    public ComicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ComicViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_my_history2like, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ComicViewHolder holder, int position) {
        holder.updateData(position);
    }


    class ComicViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView coverImage;
        private final TextView businessView;
        private final TextView titleView;

        ComicViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.im_cover);
            titleView = itemView.findViewById(R.id.tv_title);
            businessView = itemView.findViewById(R.id.tv_business);
        }

        void updateData(final int position) {
            // Returns early for a null list or a null entry at this position, leaving the holder's
            // previous content in place.
            if (mData == null || mData.get(position) == null) {
                return;
            }
            final ComicHistoryOperationDBean data = mData.get(position);
            if (data == null) {
                return;
            }

            coverImage.setImageURI(data.coverUrl);
            titleView.setText(data.title);
            // Example: type "0" shows 漫画, "1" shows 动画, and any other value leaves the label
            // empty.
            String business = (COMIC_TYPE.equals(data.type) ? "漫画" : (CARTOON_TYPE.equals(data.type) ? "动画" :  ""));
            businessView.setText(business);
            coverImage.setOnClickListener(v -> {
                if(data == null){
                    return;
                }
                PingbackBuilder builder = PingbackHelper.getInstance().newBuilder();
                builder.setType("20");
                builder.setPage("my");
                // The seat is one-based, so the first row reports con1; the position is read at
                // click time so it reflects the row's current place.
                builder.setSeat("con" + (getAdapterPosition() + 1));
                builder.setBlock("history");
                builder.send();
                // Types other than "0" and "1" still send the pingback but open nothing.
                if(COMIC_TYPE.equals(data.type)){
                    toComicActivity(itemView.getContext(), data, getAdapterPosition());
                }else if(CARTOON_TYPE.equals(data.type)){
                    Bundle bundle = new Bundle();
                    bundle.putString("QIPU_ID", data.comicId);
                    Router.route(itemView.getContext(), "video_detail", bundle);
                }
            });
        }
    }

    /**
     * Opens the reader at the saved chapter and image index, carrying the same page, block and
     * seat values as the click pingback.
     */
    private void toComicActivity(Context context, ComicHistoryOperationDBean data, int position) {
        if (data == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("comicId", data.comicId);
        bundle.putString("episodeId", data.currentChapterId);
        bundle.putInt("pageOrder", data.readImageIndex);
        bundle.putString(AnalyticsKeys.KEY_PAGE, "my");
        bundle.putString(AnalyticsKeys.KEY_BLOCK, "history");
        bundle.putString(AnalyticsKeys.KEY_SEAT, "con" + (position + 1));
        Router.route(context, "comic_reader", bundle);
    }
}
