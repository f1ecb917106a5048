/*
 * Fills one works card with its title, update text, cover image and business-type badge from a
 * WorksItemBean. bind needs a non-null bean, and the cover is loaded by SimpleDraweeView from the
 * bean's image string.
 */
package com.iqiyi.acg.communitycomponent.widget.works;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.WorksItemBean;

public class WorksItemViewHolder extends RecyclerView.ViewHolder{
    private TextView titleView;
    private TextView updateView;
    private ImageView tagView;
    private SimpleDraweeView imageView;

    public WorksItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.works_title);
        updateView = itemView.findViewById(R.id.works_update);
        tagView = itemView.findViewById(R.id.works_tag);
        imageView = itemView.findViewById(R.id.works_img);

    }

    public void bind(@NonNull WorksItemBean itemBean) {
        titleView.setText(itemBean.getTitle());
        updateView.setText(itemBean.getUpdateTitle());
        imageView.setImageURI(itemBean.getImage());
        updateTagIcon(itemBean.getBusiness());
    }

    /**
     * Visibility is reset to VISIBLE first because holders are reused and an earlier bind may have
     * hidden the badge. Types 1, 2 and 3 each pick their own drawable; any other value, including
     * 0, hides the badge.
     */
    private void updateTagIcon(int businessType) {
        tagView.setVisibility(View.VISIBLE);
        switch (businessType) {
            case 1:
                tagView.setImageResource(R.drawable.comn_ic_tag_ca);
                break;
            case 2:
                tagView.setImageResource(R.drawable.comn_ic_tag_co);
                break;
            case 3:
                tagView.setImageResource(R.drawable.comn_ic_tag_no);
                break;
            default:
                tagView.setVisibility(View.GONE);
                break;
        }
    }
}
