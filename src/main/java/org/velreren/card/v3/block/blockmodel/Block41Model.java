/*
 * Binds a block with two images, five metas and a progress bar whose look and value come from the
 * block's "other" map and the theme. "line_class" names a theme style set that supplies the bar's
 * height, track colour, fill colour and margin. A "deadLine_state" of "1" switches the fill to a
 * single colour, either the style's colour or a fixed one, instead of the default two-colour
 * gradient. The percentage is read from the fourth meta item's text. All of this runs only when
 * the block has an "other" map and the theme resolves the class; otherwise the bar keeps its
 * previous state.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Map;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.BackgroundColor;
import org.velreren.basecard.v3.style.attribute.Color;
import org.velreren.basecard.v3.style.attribute.Height;
import org.velreren.basecard.v3.style.attribute.Margin;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecard.v3.style.unit.Spacing;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.card.widget.CrowdfundingProgressBar;
import org.velreren.video.card.R;

public class Block41Model extends BlockModel<Block41Model.ViewHolder> {

    public Block41Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
        Map<String, String> otherMap = getBlock().other;
        if (otherMap != null) {
            String progress_state = otherMap.get("deadLine_state");
            String progressClass = otherMap.get("line_class");
            StyleSet styleSet = theme.getStyleSet(progressClass);
            if (styleSet != null) {
                Height height = styleSet.getHeight();
                if (height != null) {
                    // The height attribute is cast to Sizing, and its float size is truncated to
                    // whole pixels, so 4.5 becomes 4.
                    int progressHeight = (int) ((Sizing) height.getAttribute()).size;
                    viewHolder.mProgressBar.getLayoutParams().height = progressHeight;
                }
                BackgroundColor backgroundColor = styleSet.getBackgroundColor();
                // The track colour is only changed when the style defines one.
                if (backgroundColor != null && backgroundColor.getAttribute() != null) {
                    viewHolder.mProgressBar.setBgColor(backgroundColor.getAttribute());
                }
                Color color = styleSet.getColor();
                // Only the exact string "1" selects the single-colour fill. Null, empty or any
                // other value uses the default gradient.
                if (progress_state != null && "1".equals(progress_state)) {
                    if (color != null && color.getAttribute() != null) {
                        viewHolder.mProgressBar.setStartColor(color.getAttribute());
                        viewHolder.mProgressBar.setEndColor(color.getAttribute());
                    } else {
                        // Equal start and end colours give a flat fill.
                        viewHolder.mProgressBar.setStartColor(0xFFCCCCCC);
                        viewHolder.mProgressBar.setEndColor(0xFFCCCCCC);
                    }
                } else {
                    viewHolder.mProgressBar.setStartColor(0xFFFF8533);
                    viewHolder.mProgressBar.setEndColor(0xFFFF6200);
                }
                // Forces a redraw so the new colours are painted.
                viewHolder.mProgressBar.invalidate();
                Margin margin = styleSet.getMargin();
                Spacing marginnSpace = margin != null ? margin.getAttribute() : null;
                if (marginnSpace != null) {
                    // The bar's params must be LinearLayout.LayoutParams; the margin is then
                    // written into them in place.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mProgressBar.getLayoutParams();
                    layoutParams.leftMargin = marginnSpace.getLeft();
                    layoutParams.topMargin = marginnSpace.getTop();
                    layoutParams.rightMargin = marginnSpace.getRight();
                    layoutParams.bottomMargin = marginnSpace.getBottom();
                }
                // Requires at least four meta items, so that index 3 exists.
                if (CollectionUtils.size(mBlock.metaItemList) > 3) {
                    String progressText = mBlock.metaItemList.get(3).text;
                    // The last character is dropped before parsing, so "45%" becomes "45". Null or
                    // empty text becomes "".
                    progressText = (progressText == null || progressText.isEmpty()) ? "" : progressText.substring(0, progressText.length() - 1);
                    // Text that is empty or cannot be parsed falls back to 0 progress.
                    float progress = StringUtils.parseFloat(progressText, 0f);
                    // Values above 100 are clamped to the bar's maximum, so "150%" shows a full
                    // bar. Fractions are truncated by the cast, so "45.8%" sets 45.
                    if (progress > 100f) {
                        viewHolder.mProgressBar.setProgress(100);
                    } else {
                        viewHolder.mProgressBar.setProgress((int) progress);
                    }
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_41;
    }


    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * Progress bar whose maximum is fixed at 100 in the constructor, so progress values act as
         * percentages.
         */
        private CrowdfundingProgressBar mProgressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            mProgressBar = (CrowdfundingProgressBar) findViewById(R.id.card_progress_bar);
            mProgressBar.setMax(100);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(2);
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            ImageView img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img1);
            imageViewList.add(img2);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(5);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            MetaView meta3 = (MetaView) findViewById(R.id.meta3);
            MetaView meta4 = (MetaView) findViewById(R.id.meta4);
            MetaView meta5 = (MetaView) findViewById(R.id.meta5);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);
            metaViewList.add(meta4);
            metaViewList.add(meta5);
        }

        @Override
        protected void initButtons() {
        }

    }
}
