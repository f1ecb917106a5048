/*
 * Builds the plain colored strip that separates cards, with one look for pad clients and another
 * for the rest. On non-pad clients the strip is a bare View sized from style.size and
 * style.horizontal and colored with mDefaultBackColor, and bindViewData passes to the base
 * binding. On pad clients createViewForPad sets size and color once, at creation, using its own
 * color rules, and bindViewData skips the base binding.
 */
package org.velreren.basecore.card.view.divider;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.ModelHelper;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class BannerDividerCardModel extends AbstractCardDivider<BannerDividerCardModel.ViewHolder> {

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        public ViewHolder(View v, ResourcesToolForPlugin res) {
            super(v, res);
        }
    }

    public BannerDividerCardModel(Divider divider, CardModelHolder holder){
        super(divider, holder);
    }

    /**
     * Starts from a fixed default color, and a non-zero style color replaces it. A non-empty
     * divider_theme then forces 0 (transparent) even when a style color was set, so the theme
     * wins. With mDivider null the default is returned unchanged.
     */
    @Override
    protected int initDefaultBackgroundColor() {
        int color = -921103;
        if (mDivider != null) {
            if (mDivider.style != null && mDivider.style.color != 0) {
                color = mDivider.style.color;
            }
            if (!TextUtils.isEmpty(mDivider.divider_theme)) {
                color = 0; // 设置为透明色
            }
        }
        return color;
    }

    @Override
    public int getModelType() {
        // Pad clients get a type from getStyleModeType with base 1; other clients get 1.
        return QYProperties.isClientPad() ? getStyleModeType(1) : 1;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        View v;
        if (QYProperties.isClientPad()) {
            v = createViewForPad(parent, resourceTool);
        } else {
            v = new View(parent.getContext());
            AbsListView.LayoutParams layoutParams = null;
            // The default thickness is 4dp. A positive style.size, read as dp, replaces it; for
            // example, size 10 becomes dip2px(10).
            int width = UIUtils.dip2px(parent.getContext(), 4.0F);
            if (mDivider != null && mDivider.style != null) {
                if (mDivider.style.size > 0) {
                    width = UIUtils.dip2px(parent.getContext(), mDivider.style.size);
                }
                // When horizontal is set, the thickness becomes the width and the height fills the
                // parent. Otherwise the strip spans the full width and the thickness is its
                // height.
                if (mDivider.style.horizontal) {
                    layoutParams = new AbsListView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                }else{
                    layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
                }
            }
            // Without a style, layoutParams stays null and a full-width strip of the default
            // thickness is used.
            v.setLayoutParams((layoutParams == null ? new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width) : layoutParams));
            v.setBackgroundColor(mDefaultBackColor);

        }
        return v;
    }

    /**
     * The pad view sets its own color here rather than using mDefaultBackColor. The default height
     * ModelHelper.CARD_HO_PAD is applied as given, while a positive style.size is converted from
     * dp.
     */
    private View createViewForPad(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        View v = new View(parent.getContext());
        AbsListView.LayoutParams layoutParams = null;
        //定义默认的height和color
        int height = ModelHelper.CARD_HO_PAD;
        int color = -15461356;
        //分隔条类型是空时的逻辑
        if (mDivider == null || mDivider.style == null) {
            // With no style, a non-empty divider_theme replaces the fixed default with the color
            // parsed from the hex string.
            if (mDivider != null && !TextUtils.isEmpty(mDivider.divider_theme)){
                color = Color.parseColor("#17161f");
            }
            layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            //分隔条类型不是空时的逻辑
            if (mDivider.style.color != 0) {
                // Here an explicit style color takes priority, and the theme color is used only
                // when style.color is 0. This is the opposite order from
                // initDefaultBackgroundColor.
                color = mDivider.style.color;
            } else if (!TextUtils.isEmpty(mDivider.divider_theme)){
                color = Color.parseColor("#17161f");
            }
            if (mDivider.style.size > 0) {
                height = UIUtils.dip2px(parent.getContext(), mDivider.style.size);
            }

            if (mDivider.style.horizontal) {
                layoutParams = new AbsListView.LayoutParams(height, ViewGroup.LayoutParams.MATCH_PARENT);
            }else{
                layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
        }
        v.setLayoutParams(layoutParams);
        v.setBackgroundColor(color);
        return v;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    /**
     * Pad views skip the base binding, so they keep the size and color set by createViewForPad.
     */
    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        if (QYProperties.isClientNotPad()) {
            super.bindViewData(context, holder, resourceTool, dependence);
        }
    }
}
