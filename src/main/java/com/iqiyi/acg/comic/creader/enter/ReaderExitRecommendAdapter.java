/*
 * Feeds a RecyclerView with comic cards for the exit recommendation list. updateEnterReadData
 * adopts the given list and refreshes the view. updateTargetEnterReadData can set selected flags
 * by id, but bindData draws every card unselected, with no highlight and the selector icon hidden,
 * whatever the flags say. Each card shows a cover, a title and an optional badge.
 */
package com.iqiyi.acg.comic.creader.enter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.dataloader.beans.comic.EnterMustReadBean;

import java.util.List;

public class ReaderExitRecommendAdapter extends RecyclerView.Adapter<ReaderExitRecommendAdapter.ExitRecommendViewHolder> {
    private Context context;
    private List<EnterMustReadBean> data;
    private String selectedComicId;

    public ReaderExitRecommendAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Requires updateEnterReadData to have run first, since data starts out null.
        return data.size();
    }

    public void updateEnterReadData(List<EnterMustReadBean> finishData) {
        // The old list is emptied in place before being replaced, so any other holder of that list
        // sees it emptied. The new list is kept by reference, not copied.
        if (data != null) {
            data.clear();
        }
        data = finishData;

        // An empty target skips the selection loop, so this only refreshes the list and keeps
        // whatever selected flags the beans already carry.
        updateTargetEnterReadData("");
    }

    public void updateTargetEnterReadData(String targetComicId) {
        if (!TextUtils.isEmpty(targetComicId)) {
            for (EnterMustReadBean b : data) {
                b.setSelected(b.getId().equals(targetComicId));
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ExitRecommendViewHolder holder, int position) {
        holder.bindData(data.get(position));
    }

    @Override
    public ExitRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_exit_recommend_read, parent, false);
        return new ExitRecommendViewHolder(view);
    }

    class ExitRecommendViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        SimpleDraweeView coverImage;
        ImageView selectorImage;
        SimpleDraweeView tagImage;
        TextView nameText;

        public ExitRecommendViewHolder(View v) {
            super(v);
            rootLayout = v.findViewById(R.id.rl_comic_cover_root);
            coverImage = v.findViewById(R.id.img_comic_cover);
            selectorImage = v.findViewById(R.id.img_comic_selector);
            tagImage = v.findViewById(R.id.img_comic_tag);
            nameText = v.findViewById(R.id.tv_comic_name);

        }

        private void bindData(EnterMustReadBean data) {
            if (data == null) {
                return;
            }

            // Selection is always drawn as off here, even for beans flagged as selected.
            rootLayout.setBackground(null);
            selectorImage.setVisibility(View.GONE);

            // The cover URL gets the same "_330_440" suffix used by the entry list adapter.
            if (!TextUtils.isEmpty(data.getImage())) {
                coverImage.setImageURI(ImageUtils.getSizedImageUrl(data.getImage(), "_330_440"));
            }

            if (!TextUtils.isEmpty(data.getTitle())) {
                nameText.setText(data.getTitle());
            }

            // The badge is set in both branches: shown with its image when present and hidden
            // otherwise.
            if (!TextUtils.isEmpty(data.getBadge())) {
                tagImage.setVisibility(View.VISIBLE);
                tagImage.setImageURI(data.getBadge());
            } else {
                tagImage.setVisibility(View.GONE);
            }
        }
    }
}
