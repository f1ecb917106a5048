/*
 * Builds a one-pixel divider whose line is inset from both edges of a white strip. createView
 * nests an ImageView line inside a LinearLayout, and the ViewHolder finds that line again as the
 * layout's only child. bindViewData re-applies mLineColor and the margins to the line on every
 * bind. Padding values of zero or below fall back to sDefaultPadding, and model type 3 is returned
 * for every client.
 */
package org.velreren.basecore.card.view.divider;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PaddingLineDividerCardModel extends AbstractCardDivider<PaddingLineDividerCardModel.ViewHolder> {

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        public View lineView;

        public ViewHolder(View v, ResourcesToolForPlugin res) {
            super(v, res);
            // Matches the shape createView builds. Any other root leaves lineView null, and
            // bindViewData then skips the line update.
            if (mRootView instanceof LinearLayout) {
                LinearLayout parent = (LinearLayout) mRootView;
                if (parent.getChildCount() == 1) {
                    lineView = parent.getChildAt(0);
                }
            }
        }
    }

    /**
     * 7dp converted to pixels, used for any side whose padding is zero or negative.
     */
    protected static final int sDefaultPadding = UIUtils.dip2px(7.0F);

    public int mLineColor = 0;

    /**
     * Passing -1 for either padding selects sDefaultPadding for that side.
     */
    public PaddingLineDividerCardModel(Divider divider, CardModelHolder holder, int color, int lPadding, int rPadding) {
        super(divider, holder);
        mLineColor = color;
        mLeftPadding = lPadding;
        mRightPadding = rPadding;
    }

    public PaddingLineDividerCardModel(Divider divider, CardModelHolder holder, int color) {
        this(divider, holder, color, -1, -1);
    }

    public PaddingLineDividerCardModel(Divider divider, CardModelHolder holder) {
        // Uses a fixed default line color and the default padding on both sides.
        this(divider, holder, -1644826, -1, -1);
    }

    @Override
    protected int initDefaultBackgroundColor() {
        // Starts from mLineColor; a non-zero style color replaces it, and a non-empty
        // divider_theme forces 0. The line itself is drawn with mLineColor in createView and
        // bindViewData, not with this value.
        int color = mLineColor;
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
        return 3;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layout.setLayoutParams(params);
        layout.setBackgroundColor(Color.WHITE);

        ImageView lineView = new ImageView(parent.getContext());
        lineView.setBackgroundColor(mLineColor);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineParams.gravity = Gravity.CENTER_HORIZONTAL;
        // For example, mLeftPadding -1 gives a left margin of sDefaultPadding, while 20 gives
        // exactly 20 pixels.
        lineParams.leftMargin = mLeftPadding <= 0 ? sDefaultPadding : mLeftPadding;
        lineParams.rightMargin = mRightPadding <= 0 ? sDefaultPadding : mRightPadding;
        layout.addView(lineView, lineParams);
        return layout;
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        // Color and margins are written on every bind, so a reused view shows this model's values
        // rather than those it was created with. The margins are changed in place on the existing
        // params object.
        super.bindViewData(context, holder, resourceTool, dependence);
        if (holder.lineView != null) {
            holder.lineView.setBackgroundColor(mLineColor);
            LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) holder.lineView.getLayoutParams();
            lineParams.leftMargin = mLeftPadding <= 0 ? sDefaultPadding : mLeftPadding;
            lineParams.rightMargin = mRightPadding <= 0 ? sDefaultPadding : mRightPadding;
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }
}
