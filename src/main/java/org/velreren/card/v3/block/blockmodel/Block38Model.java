/*
 * Binds a block that shows two images, two meta texts and one button from a fixed layout, then
 * styles its message container from two keys in the block's "other" map. After the base class
 * binds the shared views, "bg_color" names a theme class that the card helper's style renderer
 * applies to the container. "block_margin" names a theme style set whose margin and padding are
 * copied onto the same container. Any exception raised during this styling is logged and
 * swallowed, so a bad style entry leaves the block bound but unstyled.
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
import org.velreren.basecard.v3.style.attribute.Padding;
import org.velreren.basecard.v3.style.unit.Spacing;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block38Model extends BlockModel<Block38Model.ViewHolder> {

    private static final String TAG = "Block38Model";

    /**
     * Theme class name read from "bg_color". It is overwritten on every bind whose block has an
     * "other" map.
     */
    String backgroundThemeClass;

    public Block38Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }


    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
        // With no "other" map the container keeps whatever margin, padding and background it
        // already had, including values left by an earlier bind of this holder.
        Map<String, String> otherMap = getBlock().other;
        if (otherMap != null) {
            try {
                backgroundThemeClass = otherMap.get("bg_color");
                // The renderer is optional. When the helper supplies none, only the background
                // step is skipped and margin and padding are still applied.
                if(iCardHelper.getViewStyleRender()!=null) {
                    iCardHelper.getViewStyleRender().render(theme, backgroundThemeClass, mBlock, viewHolder.msg_layout, -2, -2);
                }
                String margin = otherMap.get("block_margin");
                // A missing key gives a null class name. Margin and padding are only touched when
                // the theme returns a style set, so an absent or unknown class leaves the layout
                // as it was.
                StyleSet styleSet = theme.getStyleSet(margin);
                if (styleSet != null) {
                    Margin blockMargin = styleSet.getMargin();
                    Padding blockPadding = styleSet.getPadding();
                    Spacing marginSpace = blockMargin == null ? null : blockMargin.getAttribute();
                    Spacing paddingSpace = blockPadding == null ? null : blockPadding.getAttribute();
                    if (marginSpace != null) {
                        // Margins are written into the container's existing params, which must be
                        // RelativeLayout.LayoutParams. Otherwise the cast throws and the exception
                        // is logged by the catch below.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.msg_layout.getLayoutParams();
                        layoutParams.leftMargin = marginSpace.getLeft();
                        layoutParams.topMargin = marginSpace.getTop();
                        layoutParams.rightMargin = marginSpace.getRight();
                        layoutParams.bottomMargin = marginSpace.getBottom();
                    }
                    if (paddingSpace != null) {
                        viewHolder.msg_layout.setPadding(paddingSpace.getLeft(), paddingSpace.getTop(), paddingSpace.getRight(), paddingSpace.getBottom());
                    } else {
                        viewHolder.msg_layout.setPadding(0, 0, 0, 0);
                    }
                }
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }

    }


    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_38;
    }


    /**
     * Holds the message container alongside the view lists the base binder fills. The two images,
     * two metas and one button are looked up by id in block_type_38.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        RelativeLayout msg_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            msg_layout = (RelativeLayout) findViewById(R.id.msg_layout);
        }


        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
                imageViewList.add((ImageView) findViewById(R.id.img1));
                imageViewList.add((ImageView) findViewById(R.id.img2));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
                metaViewList.add((MetaView) findViewById(R.id.meta1));
                metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
                buttonViewList.add((ButtonView) findViewById(R.id.button1));
        }

    }
}
