/*
 * Lists super albums as a row of segmented buttons, highlights the one whose anime id equals
 * playingSuperAlbumId, and forwards taps to a SuperEpisodeClickListener. updateSuperEpisodeList
 * replaces the list and the playing id together and rebinds every row, and getPlayingIndex reports
 * where the playing album sits.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.List;

public class SuperEpisodeAdapter extends RecyclerView.Adapter<SuperEpisodeAdapter.SuperEpisodeViewHolder>{

    private List<VideoDetailBean.SuperAlbumListBean> superEpisodeBeanList = new ArrayList<>();
    private String playingSuperAlbumId;
    private SuperEpisodeClickListener superEpisodeClickListener;

    public SuperEpisodeAdapter() {

    }

    @Override
    public int getItemCount() {
        return superEpisodeBeanList == null ? 0 : superEpisodeBeanList.size();
    }

    /**
     * Returns the first position whose anime id equals the playing id, with null equal to null; an
     * empty list or no match gives 0, the same result as a match at the first row.
     */
    public int getPlayingIndex() {
        if(superEpisodeBeanList == null || superEpisodeBeanList.size() == 0) {
            return 0;
        }
        for(int i = 0;i < superEpisodeBeanList.size();i ++) {
            if(TextUtils.equals(superEpisodeBeanList.get(i).getAnimeId(), playingSuperAlbumId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Clears the list object in place; after updateSuperEpisodeList that object is the caller's
     * own list, so the caller's list is emptied too.
     */
    public void onReleaseData() {
        if (superEpisodeBeanList != null) {
            superEpisodeBeanList.clear();
            notifyDataSetChanged();
        }
    }

    public void setOnSuperEpisodeClickListener(SuperEpisodeClickListener clickListener) {
        this.superEpisodeClickListener = clickListener;
    }

    public void updateSuperEpisodeList(List<VideoDetailBean.SuperAlbumListBean> episodeList, String playingSuperAlbumId) {
        // Kept by reference, not copied.
        this.superEpisodeBeanList = episodeList;
        this.playingSuperAlbumId = playingSuperAlbumId;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SuperEpisodeViewHolder holder, int position) {
        holder.bind(superEpisodeBeanList.get(position));
    }

    @NonNull
    @Override
    public SuperEpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        return new SuperEpisodeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.super_episode_layout_item, viewGroup, false));
    }

    class SuperEpisodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View rootView;
        TextView nameText;
        private VideoDetailBean.SuperAlbumListBean albumBean;
        LinearLayout rootContainer;

        public SuperEpisodeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = itemView.findViewById(R.id.tv_item_name);
            rootContainer = itemView.findViewById(R.id.container_root_history_common);
            // This listener is replaced by the lambda set in bind; both forward the tap together
            // with the album this holder holds.
            rootContainer.setOnClickListener(this);
        }

        public void bind(VideoDetailBean.SuperAlbumListBean bean) {
            this.albumBean = bean;
            // A null bean leaves the previous title and style in place.
            if(this.albumBean == null) {
                return;
            }
            String displayTitle;
            // TV-version albums with a nonzero season show a season label, so season 2 formats as
            // "第2季"; other albums, including those with season 0, show their title.
            if (albumBean.isIs_tv_version() && albumBean.getSeason() != 0) {
                displayTitle = String.format("第%d季", albumBean.getSeason());
            } else {
                displayTitle = albumBean.getTitle();
            }
            nameText.setText(displayTitle);
            // The highlight changes only on rebind, so a new playing id must come through
            // updateSuperEpisodeList for it to move.
            if (TextUtils.equals(playingSuperAlbumId, albumBean.getAnimeId())) {
                setSelected(true);
            } else {
                setSelected(false);
            }

            // The lambda reads albumBean when the tap happens, so after a null bind it passes
            // null.
            rootContainer.setOnClickListener((v) -> {
                if (superEpisodeClickListener != null) {
                    superEpisodeClickListener.onSuperEpisodeClick(v, albumBean);
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.container_root_history_common) {
                if (superEpisodeClickListener != null) {
                    superEpisodeClickListener.onSuperEpisodeClick(v, albumBean);
                }
            }
        }

        private void setSelected(boolean isSelected) {
            if(isSelected) {
                // Position decides the segment shape: with 4 rows, 0 is the left cap (jiju1), 3 is
                // the right cap (jiju3), and 1 and 2 are middle pieces (jiju2). A lone row counts
                // as first. Selected rows use the h drawables with purple text, and the others use
                // the n drawables with gray text.
                if(getBindingAdapterPosition() == 0) {
                    rootView.setBackgroundResource(R.drawable.ca_details_jiju1_h_btn);
                } else if(getBindingAdapterPosition() == superEpisodeBeanList.size() - 1) {
                    rootView.setBackgroundResource(R.drawable.ca_details_jiju3_h_btn);
                } else {
                    rootView.setBackgroundResource(R.drawable.ca_details_jiju2_h_btn);
                }
                nameText.setTextColor(Color.parseColor("#FF8A61FF"));
            } else {
                if(getBindingAdapterPosition() == 0) {
                    rootView.setBackgroundResource(R.drawable.ca_details_jiju1_n_btn);
                } else if(getBindingAdapterPosition() == superEpisodeBeanList.size() - 1) {
                    rootView.setBackgroundResource(R.drawable.ca_details_jiju3_n_btn);
                } else {
                    rootView.setBackgroundResource(R.drawable.ca_details_jiju2_n_btn);
                }
                nameText.setTextColor(Color.parseColor("#FF333333"));
            }
        }

    }

    public interface SuperEpisodeClickListener {
        public void onSuperEpisodeClick(View view, VideoDetailBean.SuperAlbumListBean albumBean);
    }

}
