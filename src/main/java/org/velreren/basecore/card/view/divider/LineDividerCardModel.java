/*
 * Builds thin line dividers between cards. On non-pad clients createView returns a one-pixel
 * ImageView filled with mDefaultBackColor and inset by the padding given to setPadding. On pad
 * clients it returns a bare View whose height and color come from the divider's style.
 * initDefaultBackgroundColor supplies the non-pad color and returns 0 on pad, and bindViewData
 * only forwards to the base class.
 */
package org.velreren.basecore.card.view.divider;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class LineDividerCardModel extends AbstractCardDivider<LineDividerCardModel.ViewHolder> {

    /**
     * Horizontal insets in pixels, set only through setPadding. They are read only when createView
     * builds the non-pad view, so they must be set before that call.
     */
    private int paddingLeft, paddingRight;

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        public ViewHolder(View v, ResourcesToolForPlugin res) {
            super(v, res);
        }
    }

    public LineDividerCardModel(Divider divider, CardModelHolder holder) {
        super(divider, holder);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public LineDividerCardModel setPadding(int paddingLeft, int paddingRight) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        return this;
    }

    @Override
    protected int initDefaultBackgroundColor() {
        // Pad clients always get 0. On other clients a non-zero style color replaces the default,
        // and a non-empty divider_theme then forces 0 over the style color.
        int color = QYProperties.isClientPad() ? 0 : -1644826;
        if (!QYProperties.isClientPad() && mDivider != null) {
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
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        View v;
        if (QYProperties.isClientNotPad()) {
            ImageView iv = new ImageView(parent.getContext());
            if (paddingLeft > 0 || paddingRight > 0) {
                iv.setPadding(paddingLeft, 0, paddingRight, 0);
            }
            iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            // The color is drawn as the image drawable rather than as the background, so the
            // padding insets the visible line instead of the whole view.
            iv.setImageDrawable(new ColorDrawable(mDefaultBackColor));
            return iv;
        } else {
            v = new View(parent.getContext());
        }

        int height = 1;
        // On pad, style.size is used as raw pixels, and the style color is applied only when size
        // is positive. Otherwise the view is one pixel tall with no background set.
        if (mDivider != null && mDivider.style != null && mDivider.style.size > 0){
            height = mDivider.style.size;
            v.setBackgroundColor(mDivider.style.color);
        }
        v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        return v;
    }

    @Override
    public int getModelType() {
        return QYProperties.isClientPad() ? getStyleModeType(2) : 2;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
    }
}
