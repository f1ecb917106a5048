/*
 * Binds a block with one background image, two metas and two buttons; the second button is treated
 * as a follow button. On bind, FollowedUtils first tries to bind that button as a follow control;
 * if it reports false, the button is bound from the block's button map under key "3". The view
 * holder registers on the card event bus. When a follow-state event arrives, it rebinds the same
 * button with the event's followed flag and uid, using the model the holder is currently bound to
 * and the adapter's card helper.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.page.utils.FollowedUtils;
import org.velreren.video.card.R;
import org.velreren.video.module.qypage.exbean.QYHaoFollowingUserEvent;

public class Block235Model extends BlockModel<Block235Model.ViewHolder> {
    public Block235Model(AbsRowModel parent, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(parent, cardRow, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_235;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // The plain bindButton call is a fallback and runs only when bindFollowButton returns
        // false.
        if (!FollowedUtils.bindFollowButton(this, mBlock, holder, helper, holder.joinBtn, "3")) {
            bindButton(holder, mBlock.buttonItemMap, holder.joinBtn, "3", null, helper, false);
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Also kept as the second entry of buttonViewList, so the base binding sees it as well.
         */
        private ButtonView joinBtn;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            //一张背景图
            imageViewList = new ArrayList<>(1);
            ImageView background = (ImageView) findViewById(R.id.img1);
            imageViewList.add(background);
        }

        @Override
        protected void initMetas() {
            //两个meta
            metaViewList = new ArrayList<>(2);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);
            MetaView itemTag = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(itemTag);
        }

        @Override
        protected void initButtons() {
            //两个button
            buttonViewList = new ArrayList<>(2);
            ButtonView jumpBtn = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(jumpBtn);
            joinBtn = (ButtonView) findViewById(R.id.button2);
            buttonViewList.add(joinBtn);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFollowStateMessageEvent(QYHaoFollowingUserEvent event) {
            if (event != null) {
                boolean isFollowed = event.isFollowed;
                // The numeric uid is converted to a string before it is passed to FollowedUtils.
                String uid = String.valueOf(event.uid);
                AbsBlockModel absBlockModel = getCurrentBlockModel();
                Block mBlock = (absBlockModel != null) ? absBlockModel.getBlock() : null;
                ICardHelper helper = (getAdapter() != null) ? getAdapter().getCardHelper() : null;
                // Skips the rebind when the holder has no bound model, the model has no block, or
                // no adapter helper is reachable.
                if (absBlockModel != null && mBlock != null && helper != null) {
                    FollowedUtils.bindFollowButton(absBlockModel, mBlock, this, helper, joinBtn, "3", isFollowed, uid);
                }
            }
        }
    }
}
