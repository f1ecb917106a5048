/*
 * Binds layout type 191, with a time meta, a title meta, eight name metas and one button. It sets
 * side padding on the left and right layouts based on the page the block belongs to. On a page of
 * type tennis_vip_home the inset is 17 dp for the suggest sub-page and 33 dp for match; any other
 * page gets 0. The left layout takes the inset on its left edge and the right layout on its right
 * edge, so the two stay mirrored.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

public class Block191Model extends BlockModel<Block191Model.ViewHolder> {

    public Block191Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(model, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_191;
    }

    @Override
    public Block191Model.ViewHolder onCreateViewHolder(View convertView) {
        return new Block191Model.ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder,
                                  Block191Model.ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        // Padding is touched only when the block belongs to a card on a page with a page base.
        // Otherwise both layouts keep their earlier padding.
        if (mBlock != null && mBlock.card != null && mBlock.card.page != null
                && mBlock.card.page.pageBase != null) {
            PageBase pageBase = mBlock.card.page.pageBase;
            String page_t = pageBase.page_t;
            String page_st = pageBase.page_st;

            // Starts at 0, so any page type or sub-page not matched below also clears padding left
            // by an earlier bind of a recycled holder.
            int paddingleft = 0;
            // Example: page_t tennis_vip_home with page_st match gives 33 dp; with page_st null,
            // neither equals check passes and 0 remains.
            if ("tennis_vip_home".equals(page_t)) {
                if ("suggest".equals(page_st)) {
                    paddingleft = UIUtils.dip2px(17f);
                } else if ("match".equals(page_st)) {
                    paddingleft = UIUtils.dip2px(33f);
                }
            }
            // The other three sides are set to 0 whenever this branch runs, which replaces any
            // padding the layout gave them.
            viewHolder.mLeftLayout.setPadding(paddingleft, 0, 0, 0);
            viewHolder.mRightLayout.setPadding(0, 0, paddingleft, 0);
        }
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to the model instance that
     * created it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        LinearLayout mLeftLayout;
        RelativeLayout mRightLayout;

        public ViewHolder(View view) {
            super(view);
            mLeftLayout = (LinearLayout) findViewById(R.id.left_layout);
            mRightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        }

        /**
         * Empty because this block has no image views.
         */
        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            // Ten metas in order: time, title, then name1 to name8.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta_time));
            metaViewList.add((MetaView) findViewById(R.id.meta_title));

            metaViewList.add((MetaView) findViewById(R.id.meta_name1));
            metaViewList.add((MetaView) findViewById(R.id.meta_name2));
            metaViewList.add((MetaView) findViewById(R.id.meta_name3));
            metaViewList.add((MetaView) findViewById(R.id.meta_name4));
            metaViewList.add((MetaView) findViewById(R.id.meta_name5));
            metaViewList.add((MetaView) findViewById(R.id.meta_name6));
            metaViewList.add((MetaView) findViewById(R.id.meta_name7));
            metaViewList.add((MetaView) findViewById(R.id.meta_name8));

        }

        @Override
        protected void initButtons() {
            // A single button view, button1.
            buttonViewList = new ArrayList<>();
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
        }
    }
}
