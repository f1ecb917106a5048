/*
 * Binds a comment block with a divider, a user icon, the name, text and date, a reply button and a
 * heart button, and updates it when a matching Block89MessageEvent arrives. The holder is a static
 * nested class, so it has no implicit link to the model. Each bind stores the model and card
 * helper in the holder, and the event handler uses them to change the block's buttons and bind
 * again. The handler therefore depends on at least one bind having happened.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.block.event.Block89MessageEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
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

public class BlockCommentModel extends BlockModel<BlockCommentModel.ViewHolder> {

    public BlockCommentModel(AbsRowModel rowModel, CardLayout.CardRow rowLayout, Block layoutItem, BlockParams params) {
        super(rowModel, rowLayout, layoutItem, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_comment;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return createCommentHolder(view, resourcesToolForPlugin);
    }

    /**
     * onCreateViewHolder forwards to this public factory, so overriding it changes the holder this
     * model creates.
     */
    public ViewHolder createCommentHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Both fields are set only by setHelperAndModel, which bindCommentData calls after each
         * bind; they stay null until the first bind.
         */
        private ICardHelper mICardHelper;
        private BlockCommentModel blockModel;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView, resourcesToolForPlugin);
        }

        /**
         * Overwrites both references, so a holder bound again always points at the model and
         * helper from its latest bind.
         */
        public void setHelperAndModel(ICardHelper iCardHelper, BlockCommentModel blockModel){
            this.mICardHelper = iCardHelper;
            this.blockModel = blockModel;
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewByIdString("deliver_line"));
            imageViewList.add((ImageView) findViewByIdString("ugc_use_icon_image"));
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
            buttonViewList.add((ButtonView) findViewByIdString("comment_reply_button"));
            // Index 0 is the reply button and index 1 the heart. These are view indexes, separate
            // from the block's buttonItemList entries that the handler edits.
            buttonViewList.add((ButtonView) findViewByIdString("comment_attion_heart"));
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Uses EventBus's default thread mode, so it runs on the posting thread. It acts only when
         * the event's content id equals content_id in the data of the block's click event;
         * comments with other ids ignore the event.
         */
        @Subscribe
        public void handleBlock89MessageEvent(Block89MessageEvent event) {
            if(event!=null&&event.getContentId().equals(blockModel.getBlock().getClickEvent().data.content_id)) {
                // Needs buttonItemList to hold at least three entries: entry 1 is made non-default
                // and entry 2 default, then the same holder is bound again through the model with
                // the parent row holder. Example: for buttons [A, B, C], A is untouched, B stops
                // being default and C becomes default.
                blockModel.getBlock().buttonItemList.get(1).makeDefault(false);
                blockModel.getBlock().buttonItemList.get(2).makeDefault(true);
                blockModel.bindCommentData(getParentHolder(),this, mICardHelper);
            }
        }
    }

    public void bindCommentData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        // The inherited binding runs before the holder's references are refreshed. The rebind from
        // the event handler also passes through here and stores the same model and helper again.
        super.onBindViewData(rowViewHolder, holder, iCardHelper);
        holder.setHelperAndModel(iCardHelper,this);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        // Every bind goes through bindCommentData, which is what keeps the holder's stored model
        // and helper current.
        bindCommentData(rowViewHolder, holder, iCardHelper);
    }

}
