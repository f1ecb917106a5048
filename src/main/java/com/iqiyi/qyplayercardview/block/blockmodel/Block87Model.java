/*
 * Binds a comment row with a background image, a divider line, the user name, comment text, date
 * and a reply button whose visibility follows a card-level setting. On each bind the reply button
 * is shown or hidden according to PortraitCardHelper.isReplyDisabled for the block's card. Only
 * after that does the inherited binding run.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.portraitv3.helper.PortraitCardHelper;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

@SuppressWarnings("squid:CallToDeprecatedMethod")
public class Block87Model extends BlockModel<Block87Model.ViewHolder> {

    public Block87Model(AbsRowModel rowModel, CardLayout.CardRow rowLayout, Block layoutItem, BlockParams params) {
        super(rowModel, rowLayout, layoutItem, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_87;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return createBlock87Holder(view, resourcesToolForPlugin);
    }

    public ViewHolder createBlock87Holder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView, resourcesToolForPlugin);
        }

        @Override
        protected void initImages() {
            // replay_background is index 0 and deliver_line index 1; the metas ugc_use_name,
            // comment_content and comment_date sit at 0, 1 and 2.
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewByIdString("replay_background"));
            imageViewList.add((ImageView) findViewByIdString("deliver_line"));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewByIdString("ugc_use_name"));
            metaViewList.add((MetaView) findViewByIdString("comment_content"));
            metaViewList.add((MetaView) findViewByIdString("comment_date"));
        }

        @Override
        protected void initButtons(){
            buttonViewList = new ArrayList<>();
            // comment_reply_button is the only button, so it is index 0, which
            // bindReplyButtonVisibility relies on.
            buttonViewList.add((ButtonView) findViewByIdString("comment_reply_button"));
        }
    }

    /**
     * Sets the reply button to GONE when replies are disabled for this block's card and to VISIBLE
     * otherwise. Setting it both ways keeps a holder that is bound again from carrying the last
     * block's state. This needs buttonViewList to hold at least one entry, as initButtons ensures.
     */
    public void bindReplyButtonVisibility(RowViewHolder rowViewHolder, ViewHolder holder,
                                        ICardHelper iCardHelper) {
        if (PortraitCardHelper.isReplyDisabled(getBlock().card)) {
            holder.buttonViewList.get(0).setVisibility(View.GONE);
        } else {
            holder.buttonViewList.get(0).setVisibility(View.VISIBLE);
        }

        // The inherited binding runs after the visibility is set, so any visibility it assigns to
        // the same button has the final say.
        super.onBindViewData(rowViewHolder, holder, iCardHelper);

    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        // Every bind is routed through bindReplyButtonVisibility.
        bindReplyButtonVisibility(rowViewHolder, holder, iCardHelper);
    }

}
