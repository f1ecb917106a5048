/*
 * Binds a block with an icon, two metas and five action buttons: follow, comment, like, more and
 * remove. onBindViewData lets the base model bind the generic views, then tightens the bottom
 * spacing of the comment and like labels and binds each button by its key in the block's button
 * map. The follow button goes through FollowedUtils first and falls back to plain binding. The
 * holder subscribes to the card event bus, so a follow-state change rebinds the follow button
 * without a full rebind of the block.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.v3.adapter.ICardAdapter;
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
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.card.page.utils.FollowedUtils;
import org.velreren.card.v3.block.viewHolder.AbsVideoInteractiveViewHolder;
import org.velreren.video.card.R;
import org.velreren.video.module.qypage.exbean.QYHaoFollowingUserEvent;

public class Block250Model  extends BlockModel<Block250Model.ViewHolder> {

    /**按钮底部空白距离*/
    private int mBottomMargin = UIUtils.dip2px(6.5f);

    public Block250Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_250;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        TextView commentTV = holder.commentBtn.getTextView() ;
        ((ViewGroup.MarginLayoutParams) commentTV.getLayoutParams()).bottomMargin = mBottomMargin;
        commentTV.setPadding(0, 0, 0, mBottomMargin);
        TextView likeTV = holder.likeBtn.getTextView() ;
        ((ViewGroup.MarginLayoutParams) likeTV.getLayoutParams()).bottomMargin = mBottomMargin;
        likeTV.setPadding(0, 0, 0, mBottomMargin);
        // A false return means FollowedUtils did not handle this block, so the "sub" entry is
        // bound to the join button the generic way.
        if(!FollowedUtils.bindFollowButton(this, mBlock, holder , helper, holder.joinBtn, "sub")){
            bindButton(holder, mBlock.buttonItemMap, holder.joinBtn, "sub", null, helper, false);
        }
        // The keys "1", "2", "more" and "remove" select the comment, like, more and remove entries
        // of buttonItemMap for the matching views.
        bindButton(holder, mBlock.buttonItemMap, holder.commentBtn, "1", null, helper, false);
        bindButton(holder, mBlock.buttonItemMap, holder.likeBtn, "2", null, helper, false);
        bindButton(holder, mBlock.buttonItemMap, holder.moreBtn, "more", null, helper, false);
        bindButton(holder, mBlock.buttonItemMap, holder.removeBtn, "remove", null, helper, false);
    }

    public static class ViewHolder extends AbsVideoInteractiveViewHolder {

        //关注按钮
        ButtonView joinBtn ;
        //评论按钮
        ButtonView commentBtn;
        //点赞
        ButtonView likeBtn ;
        //更多
        ButtonView moreBtn;
        //删除按钮
        ButtonView removeBtn;
        MetaView meta1 ;
        MetaView meta2 ;


        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView imgIcon = (ImageView) findViewById(org.velreren.card.v3.R.id.icon);
            imageViewList.add(imgIcon);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);
            meta2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta2);
        }

        @Override
        protected void initButtons() {
            joinBtn = (ButtonView) findViewById(R.id.join);
            commentBtn = (ButtonView) findViewById(R.id.btn1);
            // The comment button also serves as tipView for the interactive holder base class.
            tipView = commentBtn;
            likeBtn = (ButtonView) findViewById(R.id.btn2);
            moreBtn = (ButtonView) findViewById(R.id.btn3);
            removeBtn = (ButtonView) findViewById(R.id.btn4);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Returning true registers this holder on the card event bus, and that registration is
            // what delivers QYHaoFollowingUserEvent to the handler below.
            return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void  handleFollowStateMessageEvent( QYHaoFollowingUserEvent event){
            if (event != null) {
                boolean followed = event.isFollowed;
                String  uid = String.valueOf(event.uid);
                AbsBlockModel  blockModel  =  getCurrentBlockModel();
                Block block = blockModel != null ? blockModel.getBlock() : null;
                ICardAdapter iCardAdapter = getAdapter();
                ICardHelper cardHelper  =  null;
                if (iCardAdapter != null) {
                    cardHelper = getAdapter().getCardHelper();
                }
                if(blockModel != null && block != null && cardHelper != null){
                    FollowedUtils.bindFollowButton(blockModel, block, this,  cardHelper, joinBtn, "sub",followed,uid);
                }
            }
        }
    }
}
