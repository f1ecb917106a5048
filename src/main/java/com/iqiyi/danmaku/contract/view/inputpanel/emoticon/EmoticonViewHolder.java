/*
 * Binds one EmoticonItem to a grid cell. It loads the item's image from its local file path, shows
 * its name without the outer brackets, mirrors its selected flag on the container and forwards
 * taps to the EmoticonClickListener given at construction.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.emoticon;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.view.inputpanel.theme.DanmakuImageUtil;
import com.iqiyi.danmaku.danmaku.model.EmoticonData;

import org.velreren.basecore.widget.QiyiDraweeView;

class EmoticonViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View container;
    private QiyiDraweeView image;
    private TextView nameView;

    private EmoticonClickListener listener;

    public EmoticonViewHolder(@NonNull View itemView, EmoticonClickListener listener) {
        super(itemView);
        context = itemView.getContext();
        this.listener = listener;
        container = itemView.findViewById(R.id.ll_emoticon_container);
        image = itemView.findViewById(R.id.im_emoticon_image);
        nameView = itemView.findViewById(R.id.tv_emoticon_name);
        context.getResources().getDimension(R.dimen.damaku_theme_item_margin);
        context.getResources().getDimension(R.dimen.damaku_theme_item_width);
    }

    public void bind(final EmoticonItem item, int position) {
        if (null == item) {
            return;
        }
        String url = "file://" + item.getFilePath();
        EmoticonData.EmoticonBean bean = item.getBean();
        DanmakuImageUtil.loadImage(image, url);
        String name = bean.getName();
        // Names longer than two characters lose their first and last character, so "[smile]" shows
        // as "smile"; shorter names are shown unchanged.
        if (name.length() > 2) {
            name = name.substring(1, name.length() - 1);
        }
        nameView.setText(name);
        // Selection is set on every bind because recycled holders keep the previous item's state.
        container.setSelected(item.isSelected());
        // A new listener is set on each bind so that the click captures the current item.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmoticonClick(item);
                }
            }
        });

    }
}
