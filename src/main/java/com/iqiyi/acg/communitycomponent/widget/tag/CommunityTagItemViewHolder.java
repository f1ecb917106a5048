/*
 * Fills one chip of the horizontal tag strip from a FeedTagBean: bindData sets the title and, only
 * for tag type 2, puts a label drawable before the text, clearing it for every other type.
 */
package com.iqiyi.acg.communitycomponent.widget.tag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

public class CommunityTagItemViewHolder extends RecyclerView.ViewHolder{
    private TextView titleView;

    public CommunityTagItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tag_text);
    }

    public void bindData(Context context, @NonNull FeedTagBean bean) {
        titleView.setText(bean.getTitle());
        // The else branch matters because holders are reused, so a chip last bound to a type 2 tag
        // would otherwise keep its label.
        if (bean.getTagType() == 2) {
            addPgcLabel(context, titleView);
        } else {
            titleView.setCompoundDrawables(null, null, null, null);
        }
    }

    private void addPgcLabel(Context context, TextView title) {
        Drawable drawable = context.getResources().getDrawable(com.iqiyi.commonwidget.R.drawable.comn_ic_pgc_label_white_16x16);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; with zero bounds nothing would show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        title.setCompoundDrawables(drawable, null, null, null);
    }
}
