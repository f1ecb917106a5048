/*
 * Builds a block in code as a RelativeLayout that holds a single auto-icon-size meta, sized to the
 * block's width for its position. When the block sits in a title-bar row, binding and skin events
 * recolour that meta's text through the card skin utility. The view holder subscribes to
 * SkinMessageEvent. "CARD_APPLY_SKIN" calls apply, while "CARD_CLEAR_SKIN" calls unApply, which
 * rebinds the block to restore the look driven by its data.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.SkinMessageEvent;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.AutoIconSizeMetaView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block6Model extends BlockModel<Block6Model.ViewHolder> {
    public Block6Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams params) {
        super(model, row, block, params);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout blockLayout = new RelativeLayout(context);

        AutoIconSizeMetaView metaView = new AutoIconSizeMetaView(context);
        // This id must match the one initMetas looks up; otherwise metaViewList would hold no
        // usable view.
        metaView.setId(R.id.meta1_layout);

        blockLayout.addView(metaView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        // The block's width depends on its position in the row, and the neighbouring block's id is
        // passed to getParams along with it.
        int width = getBlockWidth(parent.getContext(), mPosition);
        blockLayout.setLayoutParams(getParams(parent, width, mLeftBlockViewId));

        return blockLayout;
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_6;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // Only title-bar rows follow the skin; other rows keep the colours from their data.
        if (CardDataUtils.isTitleBar(getRowModel())) {
            apply(holder);
        }
    }

    @Override
    public void apply(AbsViewHolder holder) {
        // Recolouring happens only when a skin utility exists, a skin is in use, and the holder is
        // this block's type. Only the first meta's text view is changed.
        if (CardContext.getCardSkinUtil() != null && CardContext.getCardSkinUtil().isSkinInUse() && holder instanceof ViewHolder) {
            List<MetaView> metaViewList = ((ViewHolder) holder).metaViewList;
            if (CollectionUtils.valid(metaViewList)) {
                MetaView metaView = metaViewList.get(0);
                if (metaView != null) {
                    CardContext.getCardSkinUtil().setSkinTextColor(metaView.getTextView(), null);
                }
            }
        }
    }

    @Override
    public void unApply(AbsViewHolder holder) {
        if (holder instanceof ViewHolder) {
            // Clearing a skin is done by binding the data again with the global CardHelper, since
            // this holder keeps no helper of its own.
            onBindViewData(((ViewHolder) holder).getParentHolder(), (ViewHolder) holder, CardHelper.getInstance());
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
        }

        @Override
        protected void initButtons() {
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleSkinChange(SkinMessageEvent event) {
            if (event != null) {
                AbsBlockModel absBlockModel = getCurrentBlockModel();
                // Skin events reach every registered holder, so holders outside title-bar rows
                // ignore them.
                if (CardDataUtils.isTitleBar(absBlockModel.getRowModel())) {
                    if ("CARD_APPLY_SKIN".equals(event.getAction())) {
                        absBlockModel.apply(this);
                    } else if ("CARD_CLEAR_SKIN".equals(event.getAction())) {
                        absBlockModel.unApply(this);
                    }
                }
            }
        }
    }
}
