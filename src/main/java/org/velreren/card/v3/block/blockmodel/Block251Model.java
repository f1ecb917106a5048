/*
 * Binds a video block whose follow and share buttons stay hidden until playback starts and then
 * slide in. onBindViewData binds the base views, tightens the comment and like label spacing, and
 * binds buttons by key. It then fills the two share buttons from the configured share platforms,
 * stores the ichannel flag in the holder and hides the follow and share buttons. The holder
 * listens on the card event bus. A follow event rebinds the follow button, and a video event for
 * this block's own card starts the slide-in when playing or hides the buttons again when finished.
 * In ichannel mode the two metas make way for the follow button during playback.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.Color;
import androidx.core.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.share.ShareHelper;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.card.page.utils.FollowedUtils;
import org.velreren.card.v3.block.viewHolder.AbsVideoInteractiveViewHolder;
import org.velreren.card.v3.eventBus.BlockVideoEventMessageEvent;
import org.velreren.video.card.R;
import org.velreren.video.module.qypage.exbean.QYHaoFollowingUserEvent;

public class Block251Model extends BlockModel<Block251Model.ViewHolder> {



    /**
     * 6.5dp in pixels, used as the bottom margin and the bottom padding of the comment and like
     * labels.
     */
    private int  mBottomMargin = UIUtils.dip2px(6.5f);

    public Block251Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_251;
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
        // True when FollowedUtils handled the join button; otherwise the "sub" entry is bound
        // generically just below.
        boolean followed = FollowedUtils.bindFollowButton(this, mBlock, holder , helper, holder.joinBtn, "sub");
        // This must be set on every bind because holders are recycled between blocks, and
        // startAnimator and reset read the flag later.
        holder.setIchannel(isIchannel());
        if (!followed) {
            bindButton(holder, mBlock.buttonItemMap, holder.joinBtn, "sub", null, helper, false);
        }
        // Both share buttons bind the same "share" entry, and initShareButton then overrides each
        // one's background and tag per platform.
        bindButton(holder, mBlock.buttonItemMap, holder.shareBtn1, "share", null, helper, false);
        bindButton(holder, mBlock.buttonItemMap, holder.shareBtn2, "share", null, helper, false);
        bindButton(holder, mBlock.buttonItemMap, holder.commentBtn, "1", null, helper, false);
        bindButton(holder, mBlock.buttonItemMap, holder.likeBtn, "2", null, helper, false);
        bindButton(holder, mBlock.buttonItemMap, holder.moreBtn, "more", null, helper, false);

        //初始化分享按钮
        initShareButton(holder);

        // These buttons are hidden even though initShareButton just made the share buttons
        // visible. The tags set there remain, and startAnimator reads them when playback begins.
        // ButtonView fits in a MetaView array, so it is a MetaView subtype.
        ViewHolder.goneViews(new MetaView[]{holder.joinBtn, holder.shareBtn1, holder.shareBtn2});

    }

    private boolean  isIchannel(){
        // True only for the exact string "1" under "is_ichannel"; a null block or a null other map
        // gives false.
        return mBlock != null && mBlock.other != null && "1".equals(mBlock.other.get("is_ichannel"));
    }

    private void initShareButton( ViewHolder holder){
        ButtonView btn1 = holder.shareBtn1 ;
        ButtonView btn2 = holder.shareBtn2 ;
        //获取分享平台列表
        List<String> platforms = ShareHelper.getCustomizedOrderSharePlatforms(true);
        // With a null or empty platform list, or no built entities, neither share button is
        // touched here.
        if(!CollectionUtils.isNullOrEmpty(platforms)) {
            List<ShareEntity> list = ShareHelper.Builder.buildShareModulePlatforms(platforms);
            if (!CollectionUtils.isNullOrEmpty(list)) {
                // With one platform, only the second button gets it and the first button's tag is
                // cleared, so startAnimator reveals only shareBtn2. With two or more, the first
                // two entries fill btn1 and btn2 and the rest are not shown.
                if (list.size() == 1) {
                    ShareEntity shareEntity = list.get(0);
                    //只有一个时显示在第二个按钮上
                    int resourceId = holder.mResourceTool.getResourceIdForDrawable(shareEntity.getIcon());
                    btn2.setVisibility(View.VISIBLE);
                    btn2.setBackgroundResource(resourceId);
                    btn2.setTag(shareEntity);
                    btn1.setTag(null);
                } else {
                    //第一个
                    ShareEntity shareEntity0 = list.get(0);
                    int resourceId0 = holder.mResourceTool.getResourceIdForDrawable(shareEntity0.getIcon());
                    btn1.setVisibility(View.VISIBLE);
                    btn1.setBackgroundResource(resourceId0);
                    btn1.setTag(shareEntity0);

                    //第二个
                    ShareEntity shareEntity1 = list.get(1);
                    int resourceId1 = CardContext.getResourcesTool().getResourceIdForDrawable(shareEntity1.getIcon());
                    btn2.setVisibility(View.VISIBLE);
                    btn2.setBackgroundResource(resourceId1);
                    btn2.setTag(shareEntity1);
                }
            }
        }
    }

    public static class ViewHolder extends AbsVideoInteractiveViewHolder {

        MetaView  meta1;
        MetaView  meta2;
        //分享
        ButtonView shareBtn1;
        ButtonView shareBtn2;

        //评论按钮
        ButtonView commentBtn;
        //点赞
        ButtonView likeBtn ;
        //更多
        ButtonView moreBtn;
        //加关注
        ButtonView joinBtn;

        //动画时间
        private int mAnimduration = 250 ;

        /**
         * Copied from the block's other map on each bind. It decides whether startAnimator and
         * reset swap the metas for the follow button or leave the metas alone.
         */
        private  boolean isIchannel;

        public void setIchannel(boolean ichannel) {
            isIchannel = ichannel;
        }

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
            joinBtn = (ButtonView)findViewById(R.id.join);
            shareBtn1 = (ButtonView)findViewById(R.id.btn1);
            shareBtn2 = (ButtonView)findViewById(R.id.btn2);
            commentBtn = (ButtonView) findViewById(R.id.btn3);
            // The white background is set once per holder here, not on each bind.
            commentBtn.setBackgroundColor(Color.WHITE);
            tipView = commentBtn;
            likeBtn = (ButtonView) findViewById(R.id.btn4);
            moreBtn = (ButtonView) findViewById(R.id.btn5);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Registration on the card event bus delivers both the follow-state events and the
            // video-status events handled below.
            return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void  handleFollowStateMessageEvent( QYHaoFollowingUserEvent event){
            if (event != null) {
                boolean followed = event.isFollowed;
                String  uid = String.valueOf(event.uid);
                AbsBlockModel blockModel  =  getCurrentBlockModel();
                Block block = blockModel != null ? blockModel.getBlock() : null;
                ICardAdapter iCardAdapter = getAdapter();
                ICardHelper cardHelper =  null;
                if(iCardAdapter != null){
                    cardHelper = getAdapter().getCardHelper();
                }
                if(blockModel != null && block != null && cardHelper != null){
                    FollowedUtils.bindFollowButton(blockModel, block, this, cardHelper, joinBtn, "sub",followed,uid);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleCardVideoStatusMessageEvent(BlockVideoEventMessageEvent event){
            if(event != null){
                String  action = event.getAction();
                CardModelHolder  holder  = event.getCardModelHolder();
                // Only events carrying the same CardModelHolder instance as this block's card are
                // acted on, compared by reference, so video events of other cards are ignored.
                CardModelHolder  finalHolder = CardDataUtils.getCardModelHolder(getCurrentBlockModel());
                if(holder  != null && finalHolder != null && finalHolder == holder){
                    // Playing starts the slide-in, finished hides the buttons again, and any other
                    // action does nothing.
                    switch (action){
                        case "VIDEO_ACTION_PLAYING":
                            startAnimator();
                            break;
                        case "VIDEO_ACTION_FINISHED":
                            reset();
                            break;
                    }
                }
            }
        }

        /**
         *  播放结束后隐藏关注和分享按钮
        */
        private void reset(){
            // Both metas are brought back here. Join and share buttons are hidden in every mode.
            if(isIchannel){
                // startAnimator hides the metas only in ichannel mode, so only then are they shown
                // again; outside that mode the metas stay as bound.
                visibileViews(new MetaView[]{meta1, meta2});
            }
            goneViews(new MetaView[]{joinBtn, shareBtn1, shareBtn2});

        }

        private void startAnimator(){
            // Both share views must exist; otherwise nothing happens, not even the ichannel swap.
            if(shareBtn1 != null && shareBtn2 != null) {
                if(isIchannel) {
                    // In ichannel mode the metas give way to the follow button, which appears at
                    // once without animation.
                    goneViews(new MetaView[]{meta1, meta2});
                    visibileView(joinBtn);
                }
                // The slide distance comes from shareBtn1's bound Meta: icon width from the icon
                // style's Sizing and right margin from the item style. Each stays 0 when the Meta
                // or its style set is missing, and the width attribute must be a Sizing or the
                // cast throws.
                Meta mItem = shareBtn1.getData();
                float width = 0 ;
                int margin = 0;
                if(mItem != null){
                    StyleSet  styleSet = mItem.getIconStyleSet(blockModel.theme);
                    if(styleSet != null ){
                        width = ((Sizing) styleSet.getWidth().getAttribute()).size;
                    }
                    StyleSet  styleSet1 = mItem.getStyleSet(blockModel.theme);
                    if(styleSet1 != null){
                        margin = styleSet1.getMargin().getAttribute().getRight();
                    }
                }
                // A non-null tag, set by initShareButton, marks a button that has a share
                // platform, and untagged buttons stay hidden.
                if(shareBtn1.getTag() != null) {
                    visibileView(shareBtn1);
                    shareBtn1.setAlpha(0);
                    // The button starts two slots to the right: width 20 and margin 5 give 2 * 20
                    // + 2 * 5 = 50, animated to 0 while fading from 0 to 1 over 250 ms.
                    shareBtn1.setTranslationX(2 * width + 2 * margin);
                    ViewCompat.animate(shareBtn1).translationX(0).alpha(1).setDuration(mAnimduration).start();
                }
                if(shareBtn2.getTag() != null){
                    visibileView(shareBtn2);
                    shareBtn2.setAlpha(0);
                    // One slot to the right, 25 with the same numbers, over 125 ms. That is the
                    // same speed as shareBtn1, so both move together and shareBtn2 stops first.
                    shareBtn2.setTranslationX(margin  + width);
                    ViewCompat.animate(shareBtn2).translationX(0).alpha(1).setDuration(mAnimduration /2).start();
                }
            }
        }

    }
}
