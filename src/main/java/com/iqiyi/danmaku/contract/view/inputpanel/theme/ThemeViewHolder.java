/*
 * Binds one theme bean to its row: the cover image, the name, and a 1.1x scale with selected state
 * when the bean is chosen, plus a click that reports the bean to the ThemeCallback the holder was
 * built with. Horizontal margins are recomputed on every bind from the longer screen edge, so the
 * items spread evenly across the row.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.theme;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.danmaku.model.ThemeOfTv;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.widget.QiyiDraweeView;

class ThemeViewHolder extends RecyclerView.ViewHolder {
    private Context        context;
    private int            margin;
    private int            itemWidth;
    private View           bottomLayout;
    private QiyiDraweeView coverView;
    private TextView       nameView;

    private ThemeCallback callback;

    public ThemeViewHolder(@NonNull View itemView, ThemeCallback callback) {
        super(itemView);
        context = itemView.getContext();
        this.callback = callback;
        bottomLayout = itemView.findViewById(R.id.ll_theme_container);
        coverView = itemView.findViewById(R.id.im_theme_cover);
        nameView = itemView.findViewById(R.id.tv_theme_name);
        margin = (int) context.getResources().getDimension(R.dimen.damaku_theme_item_margin);
        itemWidth = (int) context.getResources().getDimension(R.dimen.damaku_theme_item_width);
    }

    /**
     * Splits the leftover width among the items. Example: a longer edge of 1920, itemWidth 200 and
     * margin 10 give centerItemMargin 120, eachSize 220, remain 1800, size 8 and spaceSize 40, so
     * the result is 40 / 8 / 2 + 10 = 12.
     */
    public int calculateItemPadding() {
        // Uses the longer screen edge, so the result is the same in portrait and landscape.
        int width = Math.max(ScreenUtils.getWidth(context), ScreenUtils.getHeight(context));
        // 中间的item左右两边的margin之和(中心点对齐)
        int centerItemMargin = itemWidth / 2 + margin * 2;
        // 每个item的宽度加上两边的margin
        int eachSize = itemWidth + margin * 2;
        // 除了中间的item，总共剩余宽度
        int remain = width - centerItemMargin;
        // 可以容纳的个数
        int size = (int) (remain / eachSize);
        // 除了中间的item和容纳的item的剩余宽度
        int spaceSize = remain - size * eachSize;
        return spaceSize / size / 2 + margin;
    }

    public void bind(final ThemeOfTv.MetaBean.ThemeListBean bean, int position) {
        if (bean == null) {
            return;
        }
        coverView.setImageURI(bean.getPicture());
        nameView.setText(bean.getName());
        bottomLayout.setScaleX(bean.isSelect() ? 1.1f : 1f);
        bottomLayout.setScaleY(bean.isSelect() ? 1.1f : 1f);
        bottomLayout.setSelected(bean.isSelect());
        updateMargins(position);
        // A new listener on each bind captures this bean, so a recycled holder reports its current
        // item and not an earlier one.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onThemeSelected(bean);
                }
            }
        });
    }


    public void updateMargins(int position) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
        int padding = calculateItemPadding();
        // The first item keeps the plain margin on its left; every other item gets the computed
        // padding on both sides.
        if (position == 0) {
            params.setMargins(margin, 0, padding, 0);
        } else {
            params.setMargins(padding, 0, padding, 0);
        }
        bottomLayout.setLayoutParams(params);
    }

    /**
     * Payload path from the adapter: sets the same scale and selected state as bind, without
     * reloading images or recomputing margins.
     */
    public void setHighlighted(boolean highlighted) {
        float scale = highlighted ? 1.1f : 1f;
        bottomLayout.setSelected(highlighted);
        bottomLayout.setScaleX(scale);
        bottomLayout.setScaleY(scale);
    }
}
