/*
 * Holds the views of one works card and fills them from a CircleWorksItemBean. The constructor
 * looks up the title, update, tag and cover views once. bind then writes the bean's title, its
 * desc, a sized cover URL and a tag chosen by type, and keeps the bean in worksItem for the
 * adapter to read later.
 */
package com.iqiyi.acg.communitycomponent.widget.circle;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.dataloader.beans.community.CircleWorksItemBean;

public class CircleWorksItemViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView updateView;
    private TextView tagView;
    private SimpleDraweeView coverView;
    /**
     * This field is set only in bind and stays null until the first bind. CircleWorksListAdapter
     * reads it when the row is attached to the window.
     */
    public CircleWorksItemBean worksItem;

    public CircleWorksItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.works_title);
        updateView = itemView.findViewById(R.id.works_update);
        tagView = itemView.findViewById(R.id.works_tag_textview);
        coverView = itemView.findViewById(R.id.works_img);
    }

    public void bind(@NonNull CircleWorksItemBean bean) {
        worksItem = bean;
        titleView.setText(bean.title);
        updateView.setText(bean.desc);
        // The cover is loaded from the URL that ImageUtils builds from the bean's cover and this
        // suffix, not from the raw cover value.
        coverView.setImageURI(ImageUtils.getSizedImageUrl(bean.cover, "_320_180"));
        setTagText(bean.type);
    }

    /**
     * The tag is made visible on every call before its text is chosen, so each bound row shows a
     * label whatever its type value.
     */
    private void setTagText(int type) {
        // 2-动画，其余为漫画
        tagView.setVisibility(View.VISIBLE);
        if (type == 2) {
            tagView.setText("动画");
        } else {
            tagView.setText("漫画");
        }
    }
}
