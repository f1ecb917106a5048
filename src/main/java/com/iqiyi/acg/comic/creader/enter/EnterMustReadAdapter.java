/*
 * Feeds a horizontal RecyclerView with comic cards and marks one card as selected.
 * updateEnterReadData copies the given beans into the adapter's own list, then calls
 * updateTargetEnterReadData. That method sets each bean's selected flag by comparing its id with
 * the target id and refreshes the whole list. bindData turns the flag into a highlighted
 * background plus a visible selector icon, loads the cover with rounded corners, and shows the
 * title and badge.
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

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.dataloader.beans.comic.EnterMustReadBean;

import java.util.ArrayList;
import java.util.List;

public class EnterMustReadAdapter extends RecyclerView.Adapter<EnterMustReadAdapter.EnterMustReadViewHolder> {
    private Context context;
    /**
     * Null until the first updateEnterReadData; getItemCount and getTargetEnterReadBean treat null
     * as an empty list.
     */
    private List<EnterMustReadBean> data;

    public EnterMustReadAdapter(Context context) {
        this.context = context;
    }

    public List<EnterMustReadBean> getAdapterData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isNullOrEmpty(data) ? 0 : data.size();
    }

    public EnterMustReadBean getTargetEnterReadBean(int position) {
        // Returns null instead of throwing for a position outside the list, such as position 3 of
        // a three-item list or -1.
        if (CollectionUtils.isNullOrEmpty(data) || position < 0 || position >= data.size()) {
            return null;
        }

        return data.get(position);
    }

    public void updateEnterReadData(List<EnterMustReadBean> finishData, String targetComicId) {
        if (data == null) {
            data = new ArrayList<>();
        }
        // The caller's list is copied in, so later changes to that list do not reach the adapter,
        // although the bean objects themselves are shared.
        data.clear();
        data.addAll(finishData);

        updateTargetEnterReadData(targetComicId);
    }

    public void updateTargetEnterReadData(String targetComicId) {
        // With an empty target id, the existing selected flags are left as they are, but the
        // refresh below still happens.
        if (!TextUtils.isEmpty(targetComicId) && !CollectionUtils.isNullOrEmpty(data)) {
            for (EnterMustReadBean b : data) {
                // Every bean is assigned true or false here, so choosing a new target also clears
                // the previous selection.
                b.setSelected(b.getId().equals(targetComicId));
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(EnterMustReadViewHolder holder, int position) {
        // getItemCount returns 0 while data is null, so this runs only when data holds the
        // position.
        holder.bindData(data.get(position));
    }

    @Override
    public EnterMustReadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_enter_must_read, parent, false);
        return new EnterMustReadViewHolder(view);
    }

    class EnterMustReadViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        SimpleDraweeView coverImage;
        ImageView selectorImage;
        SimpleDraweeView tagImage;
        TextView nameText;

        public EnterMustReadViewHolder(View v) {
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

            // Both branches set the background and the selector, so a recycled view never keeps
            // the previous item's selection.
            if (data.isSelected()) {
                rootLayout.setBackground(itemView.getResources().getDrawable(R.drawable.bg_comic_enter_read_item));
                selectorImage.setVisibility(View.VISIBLE);
            } else {
                rootLayout.setBackground(null);
                selectorImage.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getImage())) {
                GenericDraweeHierarchy hierarchy = coverImage.getHierarchy();
                // The left corners get a 4dp radius and the right corners 6dp.
                float topLeft = DisplayUtils.dpToPxSafe(context, 4.0F);
                float topRight = DisplayUtils.dpToPxSafe(context, 6.0F);
                float bottomRight = DisplayUtils.dpToPxSafe(context, 6.0F);
                float bottomLeft = DisplayUtils.dpToPxSafe(context, 4.0F);

                hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft));

                coverImage.setHierarchy(hierarchy);
                // The cover URL is passed through ImageUtils.getSizedImageUrl with the "_330_440"
                // suffix.
                coverImage.setImageURI(ImageUtils.getSizedImageUrl(data.getImage(), "_330_440"));
            } else {
                coverImage.setImageURI((String) null);
            }

            // An empty title or image clears whatever the recycled view showed before.
            if (!TextUtils.isEmpty(data.getTitle())) {
                nameText.setText(data.getTitle());
            } else {
                nameText.setText("");
            }

            // The badge is set in both branches, so a recycled card does not keep an old badge.
            if (!TextUtils.isEmpty(data.getBadge())) {
                tagImage.setVisibility(View.VISIBLE);
                tagImage.setImageURI(data.getBadge());
            } else {
                tagImage.setVisibility(View.GONE);
            }
        }
    }
}
