/*
 * Builds a title-style block in code, an image with a meta text to its right inside a
 * RelativeLayout, and lets it switch to skin imagery. When the block sits in a title bar row, each
 * bind calls apply. If a card skin is in use, apply replaces the first image with the skin bitmap
 * keyed by the block's first image id. The view holder registers on the card event bus and, for
 * title bar rows only, forwards apply-skin events to apply and clear-skin events to unApply.
 * unApply rebinds the block from its own data through the shared card helper.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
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
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block3Model extends BlockModel<Block3Model.ViewHolder> {

    public Block3Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout root = new RelativeLayout(context);
        QiyiDraweeView img = new QiyiDraweeView(context);
        img.setId(R.id.img);
        GenericDraweeHierarchy imgHierarchy = img.getHierarchy();
        img.setEnablePressStateChange(true);
        // Pressing the image draws a translucent overlay colour, taken from resources, on top of
        // it.
        img.setPressedStateOverlayColor(context.getResources().getColor(R.color.card_poster_mask_black_alpha_40));
        root.addView(img, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        MetaView meta = new MetaView(context);
        meta.setId(R.id.meta1);
        RelativeLayout.LayoutParams metaLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The meta is anchored by the image's id, so the image must carry R.id.img for this rule
        // to resolve at layout time.
        metaLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.img);
        root.addView(meta, metaLayoutParams);
        // The root's size comes from the base class, which is given the block width for mPosition
        // and mLeftBlockViewId.
        ViewGroup.LayoutParams params = getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId);
        root.setLayoutParams(params);
        return root;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // Skin imagery is only considered for title bar rows. Blocks in other rows keep the image
        // set by the base bind.
        if (CardDataUtils.isTitleBar(getRowModel())) {
            apply(holder);
        }
    }

    @Override
    public void apply(AbsViewHolder holder) {
        // Returns without change when there is no skin utility, no skin is active, the holder is
        // of another type or the block is missing.
        if (CardContext.getCardSkinUtil() == null
            || !CardContext.getCardSkinUtil().isSkinInUse()
            || !(holder instanceof ViewHolder)
            || getBlock() == null
            ) {
            return;
        }

        List<ImageView> imageViewList = ((ViewHolder) holder).imageViewList;
        // Both the holder's image list and the block's image list must be non-empty. Only the
        // first entry of each is used.
        if (CollectionUtils.valid(imageViewList) && CollectionUtils.valid(getBlock().imageItemList)) {
            ImageView imgSearch = imageViewList.get(0);
            Image image = getBlock().imageItemList.get(0);
            if (imgSearch != null && image != null) {
                CardContext.getCardSkinUtil().setSkinImageBitmap(imgSearch, image.id);
            }
        }
    }

    @Override
    public void unApply(AbsViewHolder holder) {
        if (!(holder instanceof ViewHolder)) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        // Rebinding restores the block's own image and text. For a title bar row it also calls
        // apply again, which returns early unless a skin is still in use.
        onBindViewData(viewHolder.getParentHolder(), viewHolder, CardHelper.getInstance());
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            imageViewList =  new ArrayList<>(1);
            ImageView imageView= (ImageView) findViewById(R.id.img);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            MetaView title = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(title);
        }

        @Override
        protected void initButtons() {

        }

        /**
         * Returning true subscribes this holder to the card event bus, so handleSkinChange
         * receives skin events.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleSkinChange(SkinMessageEvent event) {
            if (null != event) {
                // 只作用于标题栏
                AbsBlockModel absBlockModel = getCurrentBlockModel();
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
