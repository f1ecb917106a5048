/*
 * Holds one share row: a label, an icon and an optional tag image, each looked up by id once in
 * the constructor. bind fills them from a ShareContentBean, and getTextColorRes picks the label
 * color. Pressed weight entries get a highlight color; every other entry follows the isDark flag
 * supplied by the adapter.
 */
package com.iqiyi.share.share;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.dataloader.beans.share.ShareContentBean;
import com.iqiyi.share.R;

public class ShareItemViewHolder extends RecyclerView.ViewHolder {
    private TextView descView;
    private ImageView iconView;
    private ImageView tagView;
    private boolean isDark;
    /**
     * The three ids are looked up once here. If the inflated layout lacks one, findViewById yields
     * null for that field.
     */
    public ShareItemViewHolder(@NonNull View itemView,boolean isDark) {
        super(itemView);
        this.descView = itemView.findViewById(R.id.share_content_desc);
        this.iconView = itemView.findViewById(R.id.share_content_icon);
        this.tagView = itemView.findViewById(R.id.share_content_tag);
        this.isDark = isDark;
    }

    public void bind(ShareContentBean data) {
        // A null bean leaves whatever an earlier bind showed.
        if (data == null) return;
        descView.setText(data.getItemDesc());
        // The color is resolved from the type on every bind, so an entry swapped by setFeedWeight
        // is recolored after notifyItemChanged.
        descView.setTextColor(ContextCompat.getColor(itemView.getContext(), getTextColorRes(data.getType())));

        iconView.setImageResource(data.getItemIcon());
        // A zero tag clears any image an earlier bind of this holder set on tagView.
        if (data.getItemTag() != 0) {
            tagView.setImageResource(data.getItemTag());
        } else {
            tagView.setImageDrawable(null);
        }
    }

    /**
     * Example: "admin_weight_up_cancel" gets color_ff8f66ff in either theme, while "wechat" gets
     * color_99FFFFFF when dark and color_666666 otherwise.
     */
    private int getTextColorRes(String type) {
        int resId;
        if (TextUtils.equals(type, "admin_weight_up_cancel") ||
                TextUtils.equals(type, "admin_weight_down_cancel") ||
                TextUtils.equals(type, "admin_weight_hide_cancel")) {
            resId = R.color.color_ff8f66ff;
        } else {
            if(isDark){
                resId = R.color.color_99FFFFFF;
            }else{
                resId = R.color.color_666666;
            }
        }
        return resId;
    }
}
