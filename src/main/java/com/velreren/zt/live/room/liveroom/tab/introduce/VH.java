package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.ViewMoreGroup;
import com.velreren.zt.live.room.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

/** The introduce tab's recommendation rows: a video, a group's title, a group in one row, "more", the paging status. */
public class VH {

    /** A recommended video (grid cell, or a full-width column row): its cover and title. */
    public static class RecommendItemViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView cover;
        private final TextView title;
        private final boolean column;
        private ViewMoreGroup.VideoDetail detail;

        public RecommendItemViewHolder(@NonNull View view, boolean column) {
            super(view);
            this.column = column;
            cover = view.findViewById(R.id.recommend_cover);
            title = view.findViewById(R.id.recommend_title);
        }

        public void bind(IntroduceData data) {
            detail = data.getData() instanceof ViewMoreGroup.VideoDetail ? (ViewMoreGroup.VideoDetail) data.getData() : null;
            if (detail == null) return;
            title.setText(detail.title);
            ViewUtils2.applyTitleTextColor(title);
            cover.setImageURI(detail.cover);
        }

        public long getTrackId() {
            return detail == null ? 0 : detail.liveTrackId;
        }

        /** The group the video is shown under (its pingbacks' block). */
        public String getTitle() {
            return detail == null ? null : detail.groupName;
        }

        public boolean isColumn() {
            return column;
        }
    }

    /** A group's title. */
    public static class GroupTitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private String title;

        public GroupTitleViewHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.group_title_txt);
        }

        public void bind(String title) {
            this.title = title;
            titleView.setText(title);
            ViewUtils2.applyTitleTextColor(titleView);
        }

        public String getTitle() {
            return title;
        }
    }

    /** A group shown as one sideways row of its videos. */
    public static class RecommendRowViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView row;
        private final List<IntroduceData> items = new ArrayList<>();

        public RecommendRowViewHolder(@NonNull View view) {
            super(view);
            row = view.findViewById(R.id.recommend_row_rlv);
            row.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            row.setAdapter(new RecyclerView.Adapter<RecommendItemViewHolder>() {
                @NonNull
                @Override
                public RecommendItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return new RecommendItemViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.zt_view_recommend, parent, false), false);
                }

                @Override
                public void onBindViewHolder(@NonNull RecommendItemViewHolder holder, int position) {
                    holder.bind(items.get(position));
                }

                @Override
                public int getItemCount() {
                    return items.size();
                }
            });
        }

        public void bind(IntroduceData data) {
            items.clear();
            if (data.getData() instanceof ViewMoreGroup && ((ViewMoreGroup) data.getData()).groupdetaillist != null) {
                ViewMoreGroup group = (ViewMoreGroup) data.getData();
                for (ViewMoreGroup.VideoDetail detail : group.groupdetaillist) {
                    detail.groupName = group.groupname;
                    detail.groupType = group.grouptype;
                    IntroduceData item = new IntroduceData();
                    item.setType(6);
                    item.setData(detail);
                    items.add(item);
                }
            }
            row.getAdapter().notifyDataSetChanged();
        }
    }

    /** "More" under a group: the group's further pages in a panel. */
    public static class MoreButtonViewHolder extends RecyclerView.ViewHolder {
        private ViewMoreGroup group;

        public MoreButtonViewHolder(@NonNull View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (group != null && v.getContext() instanceof FragmentActivity) {
                        MoreGroupDialogFragment.show(((FragmentActivity) v.getContext()).getSupportFragmentManager(), group);
                    }
                }
            });
        }

        public void bind(IntroduceData data) {
            group = data.getData() instanceof ViewMoreGroup ? (ViewMoreGroup) data.getData() : null;
            ViewUtils2.applySubTextColor((TextView) itemView.findViewById(R.id.more_btn_txt));
        }
    }

    /** The paging row: 0 more to come, 1 loading, -1 failed (a tap retries), 2 no more. */
    public static class LoadingStatusViewHolder extends RecyclerView.ViewHolder {
        private final ProgressBar progress;
        private final TextView text;
        private int status;

        public LoadingStatusViewHolder(@NonNull View view) {
            super(view);
            progress = view.findViewById(R.id.loading_status_progress);
            text = view.findViewById(R.id.loading_status_txt);
        }

        public void bind(IntroduceData data) {
            status = data.getData() instanceof Integer ? (Integer) data.getData() : 0;
            progress.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
            text.setText(status == -1 ? R.string.zt_live5_load_retry
                    : status == 2 ? R.string.zt_live5_load_no_more
                    : status == 1 ? R.string.zt_live5_loading : R.string.zt_live5_load_more);
        }

        public int getStatus() {
            return status;
        }
    }
}
