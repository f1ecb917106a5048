/*
 * Builds the card block for layout type 186, with one image and two meta views, and leaves all
 * data binding to BlockModel. The constructor runs before any binding. When the block's other map
 * carries a skinid whose clicked flag is true in shared preferences, it strips the icon from the
 * first meta item. This class reads the flag only in the constructor, so a later change to the
 * preference affects only models built after it.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.card.R;

public class Block186Model extends BlockModel<Block186Model.ViewHolder> {
    /**
     * Prefix of the per-skin clicked flag; the full key is this prefix plus the skinid, e.g.
     * skinid 42 gives SP_NEW_SKIN_IS_CLICK_42, so whatever writes the flag must build the key the
     * same way.
     */
    public static final String SP_NEW_SKIN_IS_CLICKED = "SP_NEW_SKIN_IS_CLICK_";

    public Block186Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(model, row, block, blockParams);

        // 新皮肤点击后图标消失
        if (block == null || block.other == null
                || block.metaItemList == null) {
            return;
        }
        String skinId = block.other.get("skinid");
        if (!TextUtils.isEmpty(skinId)) {
            // A missing key reads as false, so a skin with no stored flag keeps its icon.
            boolean isNewSkinIsClicked = SharedPreferencesFactory.get(CardContext.getContext(), SP_NEW_SKIN_IS_CLICKED + skinId, false);
            // Only the first meta item is changed, and an empty list is skipped so get(0) cannot
            // throw.
            if (isNewSkinIsClicked && !block.metaItemList.isEmpty()) {
                Meta meta = block.metaItemList.get(0);
                if (meta != null) {
                    // This changes the Block object passed in, so the cleared icon shows for
                    // anything else that reads this block's data.
                    meta.icon_class = null;
                    meta.setIconUrl(null);
                }
            }
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_186;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // One image view, then meta_layout followed by meta1_layout as the two metas, matching
            // block_type_186.
            imageViewList = new ArrayList<>(1);
            ImageView image = (ImageView) findViewById(R.id.img);
            imageViewList.add(image);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            MetaView meta1 = (MetaView) findViewById(R.id.meta_layout);
            metaViewList.add(meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta1_layout);
            metaViewList.add(meta2);
        }

        @Override
        protected void initButtons() {

        }
    }
}
