/*
 * Binds layout type 18, with one image and three metas. After the base binding it applies two
 * entries from the block's other map to the message layout: a background style named by bg_color,
 * and margins from the style set named by block_margin. Both are resolved through the model's
 * theme. Any exception in that step is logged, so a bad entry leaves the rest of the block bound.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Map;

import org.velreren.basecard.common.utils.CardLog;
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
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block18Model extends BlockModel<Block18Model.ViewHolder> {
    private static final String TAG = "Block18Model";

    public Block18Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(model, row, block, blockParams);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * Last bg_color value read; kept on the model and overwritten on every bind that has an other
     * map.
     */
    String backgroundThemeClass;

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);

        // With no other map, neither background nor margins are applied, and the layout keeps
        // whatever it already shows.
        Map<String, String> other = getBlock().other;
        if (other != null) {
            try {
                backgroundThemeClass = other.get("bg_color");
                // Skipped when the helper has no style renderer, but the margin step below still
                // runs.
                if (helper.getViewStyleRender() != null) {
                    helper.getViewStyleRender().render(theme, backgroundThemeClass, mBlock, viewHolder.msg_layout, -2, -2);
                }

                String margin = other.get("block_margin");
                StyleSet styleSet = theme.getStyleSet(margin);
                // The style set, its margin and the spacing may each be null, and any null leaves
                // the current margins unchanged.
                if (styleSet != null) {
                    Margin margin1 = styleSet.getMargin();
                    if (margin1 != null) {
                        Spacing attr = margin1.getAttribute();
                        if (attr != null) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.msg_layout.getLayoutParams();
                            // Copied side by side from the spacing, e.g. a spacing of left 8, top
                            // 4, right 8, bottom 0 gives exactly those four margins.
                            lp.leftMargin = attr.getLeft();
                            lp.topMargin = attr.getTop();
                            lp.rightMargin = attr.getRight();
                            lp.bottomMargin = attr.getBottom();
                        }
                    }
                }
            } catch (Exception e) {
                // Catches anything thrown above, including a failed layout-params cast, so a bad
                // style is only logged and binding still finishes.
                CardLog.e(TAG, e);
            }
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_18;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        RelativeLayout msg_layout;

        public ViewHolder(View view) {
            super(view);

            // Looked up once when the holder is created and reused on every bind.
            msg_layout = (RelativeLayout) findViewById(R.id.msg_layout);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView image1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(image1);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(3);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta2);
            MetaView meta3 = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(meta3);
        }

        @Override
        protected void initButtons() {

        }
    }
}
