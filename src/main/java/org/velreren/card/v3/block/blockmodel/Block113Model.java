/*
 * Binds a coupon-style block: the view holder collects one image and eight meta views from
 * block_type_113, and each bind fixes the root height and picks a background from the block's
 * "other" map. The base bind runs first, so its image and meta content is already in place when
 * this method changes the height, the background and the first meta's visibility. The "is_expired"
 * entry is read again on every bind, so a recycled view is repainted to match the current block.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

public class Block113Model extends BlockModel<Block113Model.ViewHolder> {
    public Block113Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams param) {
        super(rowModel, cardRow, block, param);
    }

    @Override
    public Block113Model.ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_113;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
        Map<String, String> other = getBlock().other;
        // 设置固定高度
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewHolder.mRootView.getLayoutParams();
        lp.height = UIUtils.dip2px(112f);
        // 设置券背景

        if (other != null) {
            // The entry is parsed with 0 as the default, so a missing, empty or non-numeric value
            // takes the orange branch. Only a value that parses to 1, such as "1", selects the
            // gray drawable.
            if (StringUtils.parseInt(other.get("is_expired"), 0) == 1) {
                // Both backgrounds are looked up by drawable name at run time through the card
                // resource tool, not through generated R ids.
                viewHolder.mRootView.setBackgroundResource(CardContext.getResourcesTool().getResourceIdForDrawable("coupon_gray"));
                ViewUtils.goneView(viewHolder.metaViewList.get(0));
            } else {
                viewHolder.mRootView.setBackgroundResource(CardContext.getResourcesTool().getResourceIdForDrawable("coupon_orange"));
                ViewUtils.goneView(viewHolder.metaViewList.get(0));
            }
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(img1);
        }

        @Override
        protected void initMetas() {
            // The order of adds sets each meta's index: index 0 is meta1, the view that
            // onBindViewData hides.
            metaViewList = new ArrayList<>(8);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
            metaViewList.add((MetaView) findViewById(R.id.meta6));
            metaViewList.add((MetaView) findViewById(R.id.meta7));
            metaViewList.add((MetaView) findViewById(R.id.meta8));
        }

        @Override
        protected void initButtons() {
        }
    }
}
