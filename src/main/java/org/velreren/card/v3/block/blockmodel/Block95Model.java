/*
 * Binds a block with two images, one meta and one button, then applies two optional settings from
 * the block's other map on top of the base binding. A "text_marquee" value of 1 turns on scrolling
 * text for the meta when its text is visible. A "block_margin" value names a theme style set, and
 * that set's margin spacing is copied onto the four margins of the root layout.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Map;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.Margin;
import org.velreren.basecard.v3.style.unit.Spacing;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.card.R;

/**
 * 通过other控制边距大小，以及meta文字是否跑马灯
 */
public class Block95Model extends BlockModel<Block95Model.ViewHolder> {
    private static final String TAG = "Block95Model";

    public Block95Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block,
                        BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_95;
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        private ImageView img1;
        private ImageView img2;
        private MetaView meta;
        private ButtonView button;
        /**
         * Root container whose margins onBindViewData overwrites; its layout params are cast to
         * RelativeLayout.LayoutParams there, so it has to sit inside a RelativeLayout.
         */
        View root_layout;

        public ViewHolder(View convertView) {
            super(convertView);
            root_layout = findViewById(R.id.root_layout);
        }

        @Override
        protected void initImages() {
            // Capacity 2 matches the two views added; img1 takes position 0 and img2 position 1.
            imageViewList = new ArrayList<>(2);
            img1 = (ImageView) findViewById(R.id.img1);
            img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img1);
            imageViewList.add(img2);

        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            meta = (MetaView) findViewById(R.id.meta);
            metaViewList.add(meta);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            button = (ButtonView) findViewById(R.id.button);
            buttonViewList.add(button);
        }
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block95Model.ViewHolder blockViewHolder, ICardHelper cardHelper) {
        // Base binding runs first, so the visibility check and the margins below act on the views
        // as the base class left them, and these margins replace any it set.
        super.onBindViewData(rowViewHolder, blockViewHolder, cardHelper);
        Map<String, String> map = getBlock().other;
        // Without an other map neither the marquee nor the margin setting is applied.
        if(null != map) {
            // Only the exact value 1 enables the marquee; any other number leaves the text as
            // bound.
            int marqueeValue = StringUtils.parseInt(map.get("text_marquee"));
            if(marqueeValue == 1 && blockViewHolder.meta.isTextVisibile()) {
                ViewUtils.textMarquee(blockViewHolder.meta.getTextView());
            }
            // Any exception while resolving the style set or casting the root layout params is
            // logged and binding carries on; the marquee above has already been applied by then.
            try {
                String margin_key = map.get("block_margin");
                StyleSet styleSet = theme.getStyleSet(margin_key);
                if(styleSet != null) {
                    Margin m = styleSet.getMargin();
                    if(null != m) {
                        Spacing space = m.getAttribute();
                        if(null != space) {
                            // Each side is copied from the style spacing, so a spacing of left 10,
                            // top 0, right 10, bottom 4 replaces all four previous margins with
                            // exactly those values.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) blockViewHolder.root_layout.getLayoutParams();
                            params.leftMargin = space.getLeft();
                            params.topMargin = space.getTop();
                            params.rightMargin = space.getRight();
                            params.bottomMargin = space.getBottom();
                        }
                    }
                }
            }catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }
    }
}
