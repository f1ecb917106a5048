/*
 * Describes a block laid out by block_type_170 with one image, three meta views and one button.
 * The ViewHolder looks up its views by id and puts them into the inherited lists. setBackground
 * fixes the root height unless the row belongs to a page whose page_t is live_center. The page is
 * looked up from the row model through CardDataUtils.getPageBase on each setBackground call.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

/**
 * Block170Model
 * 1 image, 3 metas, 1 button
 */
public class Block170Model extends BlockModel<Block170Model.ViewHolder> {
    public Block170Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_170;
    }

    @Override
    protected void setBackground(ViewHolder holder, int initColor, Block block) {
        // Super runs first so that the height set below replaces any height it writes to the same
        // params.
        super.setBackground(holder, initColor, block);
        // fixed 96dp height everywhere except the live center page
        PageBase pageBase = CardDataUtils.getPageBase(getRowModel());
        // A missing page base is compared as null, which is not live_center, so the fixed height
        // still applies. Only a page_t exactly equal to live_center keeps the height that super
        // left.
        if (!"live_center".equals(pageBase != null ? pageBase.page_t : null)) {
            ViewGroup.LayoutParams params = holder.mRootView.getLayoutParams();
            // Written straight into the root's existing layout params object as the result of
            // UIUtils.dip2px(96).
            params.height = UIUtils.dip2px(96);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView iv = (ImageView) findViewById(R.id.image);
            imageViewList.add(iv);
        }

        @Override
        protected void initMetas() {
            // Meta views are stored in id order meta1 to meta3, and the capacity of 3 matches the
            // three views added.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            ButtonView buttonView = (ButtonView) findViewById(R.id.button);
            buttonViewList.add(buttonView);
        }
    }
}
