/*
 * Binds a block with one image, seven meta views and one button from block_type_30, and sets the
 * root view's background color from the block's other map. onBindViewData runs the base binding
 * first and then picks the color. A background_color entry is parsed, the value "ignore" leaves
 * the background untouched, and any other case (no map, no entry, empty string) ends with color 0.
 * The holder's init methods fill the inherited image, meta and button lists in layout order.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.video.card.R;

public class Block30Model extends BlockModel<Block30Model.ViewHolder> {
    public Block30Model(AbsRowModel cardModelHolder, CardLayout.CardRow row, Block block, BlockParams params) {
        super(cardModelHolder, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block30Model.ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);
        // Starts at 0, which is fully transparent on Android, so a reused holder bound to a block
        // without a color entry does not keep the color from an earlier block.
        int backGroundColor = 0;
        if (!CollectionUtils.isNullOrEmpty(mBlock.other)) {
            String hColor = mBlock.other.get("background_color");
            if (!TextUtils.isEmpty(hColor)) {

                // Returning here skips setBackgroundColor entirely, so the root keeps whatever
                // background it already has, from the layout or from an earlier bind.
                if ("ignore".equals(hColor)) {
                    return;
                }
                // 0 is given as the second argument, the same value used when no color entry
                // exists.
                backGroundColor = ColorUtil.parseColor(hColor, 0);
            }
        }
        holder.mRootView.setBackgroundColor(backGroundColor);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_30;
    }

    /**
     * ViewHolder类
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * One image view, img, at index 0 of the inherited image list.
         */
        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView img = (ImageView) this.findViewById(R.id.img);
            imageViewList.add(img);
        }


        @Override
        protected void initMetas() {

            // Views are added in order meta1_layout through meta7_layout, so list index 0 is
            // meta1_layout and index 6 is meta7_layout; the capacity of 7 matches that count.
            metaViewList = new ArrayList<>(7);
            MetaView metaView;
            metaView = (MetaView) findViewById(R.id.meta1_layout);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta2_layout);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta3_layout);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta4_layout);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta5_layout);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta6_layout);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta7_layout);
            metaViewList.add(metaView);
        }

        @Override
        protected void initButtons() {

            // One button view, btn, at index 0 of the inherited button list.
            buttonViewList = new ArrayList<>(1);
            ButtonView buttonView = (ButtonView) this.findViewById(R.id.btn);
            buttonViewList.add(buttonView);

        }
    }
}
