/*
 * Creates a block with a centered image, a two-line text container beneath it and a button at the
 * bottom, and joins height alignment through its ViewHolder. On cards of type 31, bindButton
 * recolors the button's text and background from the block's other map, and getBlockWidth enforces
 * a minimum width when service_id is 6700. The ViewHolder reports its first button as the view to
 * align and keeps a flag recording whether alignment has been applied.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.common.widget.IHeightAlign;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.BorderRadius;
import org.velreren.basecard.v3.style.viewrender.ViewStyleRenderHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block2Model extends BaseAlignHeightBlockModel<BaseAlignHeightBlockModel.ViewHolder> {
    public Block2Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public View onCreateView(ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        RelativeLayout root = new RelativeLayout(context);

        // Kept in a variable so the button's BELOW rule refers to the same id given to the
        // container.
        int componentContainerId;

        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        QiyiDraweeView imageView = new QiyiDraweeView(context);
        imageView.setId(R.id.img);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.addView(imageView, params);

        componentContainerId = R.id.rl_meta;
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Groups the two metas so the button can be placed below both of them with a single rule.
        RelativeLayout rl_meta = new RelativeLayout(context);
        rl_meta.setId(componentContainerId);
        params.addRule(RelativeLayout.BELOW, R.id.img);
        root.addView(rl_meta, params);

        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MetaView meta1 = new MetaView(context);
        meta1.setId(R.id.meta1);
        meta1.setGravity(Gravity.LEFT | Gravity.TOP);
        rl_meta.addView(meta1, params);

        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MetaView meta2 = new MetaView(context);
        meta2.setId(R.id.meta2);
        meta2.setGravity(Gravity.LEFT | Gravity.TOP);
        // meta2 is placed below meta1 inside the container, not inside the root.
        params.addRule(RelativeLayout.BELOW, R.id.meta1);
        rl_meta.addView(meta2, params);

        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ButtonView buttonView = new ButtonView(context);
        buttonView.setId(R.id.button1);
        buttonView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // Placed below the whole text container, so the button moves down as the text grows.
        params.addRule(RelativeLayout.BELOW, componentContainerId);
        root.addView(buttonView, params);

        root.setLayoutParams(getParams(viewGroup, getBlockWidth(viewGroup.getContext(), mPosition), mLeftBlockViewId));
        return root;
    }

    @Override
    public void bindButton(AbsViewHolder holder, Button data, IconTextView view, ICardHelper helper, boolean force) {
        // Base binding runs first, so the colors set below replace whatever the base applied.
        super.bindButton(holder, data, view, helper, force);
        // Any missing piece, or a card type other than 31, leaves the base result unchanged.
        if (view == null
                || mBlock == null
                || mBlock.other == null
                || mBlock.card == null
                || mBlock.card.card_Type != 31
                || data == null) {
            return;
        }
        // Colors are stored without a leading '#', which is added before parsing. For example, a
        // value of ff0000 becomes #ff0000.
        String textColor = mBlock.other.get("text_color");
        String backgroundColor = mBlock.other.get("background_color");
        if (!TextUtils.isEmpty(textColor)) {
            view.getTextView().setTextColor(ColorUtil.parseColor("#".concat(textColor)));
        }
        if (!TextUtils.isEmpty(backgroundColor)) {
            // Looks up the button's style so that a rounded shape from the theme survives the
            // color change.
            StyleSet styleSet = ViewStyleRenderHelper.getStyleSet(theme, data.item_class, data);
            BorderRadius borderRadius = styleSet != null ? styleSet.getBorderRadius() : null;
            if (borderRadius != null) {
                GradientDrawable shape = new GradientDrawable();
                // A positive single radius rounds all corners equally. Otherwise the per-corner
                // radii array is used.
                if (borderRadius.getRadius() > 0) {
                    shape.setCornerRadius(borderRadius.getRadius());
                } else {
                    shape.setCornerRadii(borderRadius.getRadii());
                }
                shape.setColor(ColorUtil.parseColor("#".concat(backgroundColor)));
                view.getView().setBackgroundDrawable(shape);
            } else {
                // The style has no border radius, so a plain color fill replaces the background.
                view.getView().setBackgroundColor(ColorUtil.parseColor("#".concat(backgroundColor)));
            }
        }
    }

    @Override
    public int getBlockWidth(Context context, int position) {
        // The minimum width applies only to type-31 cards whose other map has service_id equal to
        // 6700.
        if (mBlock.card != null
                && mBlock.card.card_Type == 31
                && mBlock.other != null) {
            String serviceId = mBlock.other.get("service_id");
            // For example, if the base width is smaller than 76dp in pixels, the 76dp value is
            // returned. A base width at or above that falls through to the final return unchanged.
            if (serviceId != null && serviceId.equals("6700")
                    && super.getBlockWidth(context, position) < UIUtils.dip2px(76)) {
                return UIUtils.dip2px(76);
            }
        }
        return super.getBlockWidth(context, position);
    }

    public static class ViewHolder extends BaseAlignHeightBlockModel.ViewHolder implements IHeightAlign {

        /**
         * Written by setHeightAligned and read back by hasHeightAligned. It only records the state
         * and does not align anything itself.
         */
        boolean mHeightAligned;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView img = (ImageView) findViewById(R.id.img);
            imageViewList.add(img);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            MetaView metaView = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(metaView);
            MetaView metaView2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(metaView2);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            ButtonView buttonView = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(buttonView);
        }

        @Override
        public void setHeightAligned(boolean isAligned) {
            mHeightAligned = isAligned;
        }

        @Override
        public boolean hasHeightAligned() {
            return mHeightAligned;
        }

        @Override
        public View getHeightAlignView() {
            // Depends on initButtons having filled buttonViewList. Index 0 is the button1 view.
            return buttonViewList.get(0);
        }

        @Override
        public int getHeightAlignViewParentId() {
            // Reports the holder's root view id as the parent id of the aligned view.
            return mRootView.getId();
        }
    }
}
