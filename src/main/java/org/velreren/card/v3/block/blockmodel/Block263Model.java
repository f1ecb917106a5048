/*
 * Builds its block view in code rather than from a layout file. A 50dp row chains an icon, two
 * meta views, a join button and an arrow icon from left to right, and a separate right-aligned
 * strip holds four buttons. Binding gives the comment and like labels extra bottom spacing, binds
 * the join button through the follow helper and the other buttons by key, and hides the arrow. The
 * view holder listens on the card event bus. A follow-state event rebinds the join button. A
 * mid-progress video event for the holder's own card can start a follow animation with a bouncing
 * arrow and send a pingback.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.FollowButton;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.ObjAnimHelper;
import org.velreren.basecard.v3.video.history.QYCircleVideoHistoryManager;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.page.utils.FollowedUtils;
import org.velreren.card.v3.block.viewHolder.AbsVideoInteractiveViewHolder;
import org.velreren.card.v3.eventBus.BlockVideoEventMessageEvent;
import org.velreren.video.card.R;
import org.velreren.video.module.qypage.exbean.QYHaoFollowingUserEvent;

public class Block263Model extends BlockModel<Block263Model.ViewHolder> {
    /**
     * 6.5dp converted to pixels once, when the model is built. On each bind it is applied twice to
     * the comment and like labels, as bottom margin and as bottom padding, so the text sits two of
     * these steps above the bottom edge.
     */
    private int mBottomMargin = UIUtils.dip2px(6.5f);

    public Block263Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public Block263Model.ViewHolder onCreateViewHolder(View view) {
        return new Block263Model.ViewHolder(view);
    }



    @Override
    protected View onCreateView(ViewGroup parentView) {
        Context context = parentView.getContext();
        Resources resources = context.getResources();
        RelativeLayout rootLayout = new RelativeLayout(context);
        // The root's params come from the base-class helpers, with the width that getBlockWidth
        // computes for this block's mPosition, rather than from a fixed size.
        rootLayout.setLayoutParams(getParams(parentView, getBlockWidth(parentView.getContext(), mPosition), mLeftBlockViewId));
        RelativeLayout contentLayout = new RelativeLayout(context);
        // Only the height is fixed: 50dp in pixels, for example 150px at density 3. The width
        // wraps the chained children.
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics())));
        rootLayout.addView(contentLayout);

        QiyiDraweeView iconView = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The ids set in this method are the ones the ViewHolder's init methods look up, so an id
        // changed here must also change there.
        iconView.setId(R.id.icon);
        // The icon is centred vertically in the 50dp row.
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iconView.setLayoutParams(layoutParams2);
        contentLayout.addView(iconView);

        MetaView metaView1 = new MetaView(context);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView1.setId(R.id.meta1);
        layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Each view anchors to the id of the one before it.
        // Changing an id breaks the icon, meta1, meta2, join, arrow chain.
        layoutParams3.addRule(RelativeLayout.RIGHT_OF, R.id.icon);
        metaView1.setLayoutParams(layoutParams3);
        contentLayout.addView(metaView1);

        MetaView metaView2 = new MetaView(context);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView2.setId(R.id.meta2);
        layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams4.addRule(RelativeLayout.RIGHT_OF, R.id.meta1);
        metaView2.setLayoutParams(layoutParams4);
        contentLayout.addView(metaView2);

        ButtonView buttonView1 = new ButtonView(context);
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonView1.setId(R.id.join);
        layoutParams7.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams7.addRule(RelativeLayout.RIGHT_OF, R.id.meta2);
        buttonView1.setLayoutParams(layoutParams7);
        contentLayout.addView(buttonView1);

        QiyiDraweeView drawableView = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        drawableView.setId(R.id.arrow_icon);
        layoutParams5.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams5.addRule(RelativeLayout.RIGHT_OF, R.id.join);
        drawableView.setLayoutParams(layoutParams5);
        contentLayout.addView(drawableView);

        // The button strip is a child of rootLayout, not contentLayout. It is pinned to the right
        // edge at the same 50dp height, and Gravity.CENTER_VERTICAL centres its buttons, which
        // carry no RelativeLayout rules of their own.
        LinearLayout layout2 = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics()));
        layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layout2.setGravity(Gravity.CENTER_VERTICAL);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setLayoutParams(layoutParams6);
        rootLayout.addView(layout2);

        // btn1 to btn4 are added left to right. The ViewHolder maps them to the comment, like,
        // more and remove buttons in that order.
        ButtonView buttonView2 = new ButtonView(context);
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonView2.setId(R.id.btn1);
        buttonView2.setLayoutParams(layoutParams8);
        layout2.addView(buttonView2);

        ButtonView buttonView3 = new ButtonView(context);
        LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonView3.setId(R.id.btn2);
        buttonView3.setLayoutParams(layoutParams9);
        layout2.addView(buttonView3);

        ButtonView buttonView4 = new ButtonView(context);
        LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonView4.setId(R.id.btn3);
        buttonView4.setLayoutParams(layoutParams10);
        layout2.addView(buttonView4);

        ButtonView buttonView5 = new ButtonView(context);
        LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonView5.setId(R.id.btn4);
        buttonView5.setLayoutParams(layoutParams11);
        layout2.addView(buttonView5);
        return rootLayout;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block263Model.ViewHolder holder, ICardHelper adapter) {
        // The base binding runs first. The margin, padding and button bindings below are applied
        // after it on every bind.
        super.onBindViewData(rowViewHolder, holder, adapter);
        TextView commentTv = holder.commentBtn.getTextView();
        ((ViewGroup.MarginLayoutParams) commentTv.getLayoutParams()).bottomMargin = mBottomMargin;
        commentTv.setPadding(0, 0, 0, mBottomMargin);
        TextView likeTv = holder.likeBtn.getTextView();
        ((ViewGroup.MarginLayoutParams) likeTv.getLayoutParams()).bottomMargin = mBottomMargin;
        likeTv.setPadding(0, 0, 0, mBottomMargin);
        // bindFollowButton reports false when it did not bind the join button. In that case the
        // button is bound as an ordinary button from the same "sub" entry of buttonItemMap.
        if (!FollowedUtils.bindFollowButton(this, mBlock, holder, adapter, holder.joinBtn, "sub")) {
            bindButton(holder, mBlock.buttonItemMap, holder.joinBtn, "sub", null, adapter, false);
        }
        // Each key selects the buttonItemMap entry for one view: "1" for comment, "2" for like,
        // "more" and "remove" for the last two.
        bindButton(holder, mBlock.buttonItemMap, holder.commentBtn, "1", null, adapter, false);
        bindButton(holder, mBlock.buttonItemMap, holder.likeBtn, "2", null, adapter, false);
        bindButton(holder, mBlock.buttonItemMap, holder.moreBtn, "more", null, adapter, false);
        bindButton(holder, mBlock.buttonItemMap, holder.removeBtn, "remove", null, adapter, false);
        // The arrow is hidden on every bind. Only executeFollowButtonAnim shows it, and its bounce
        // listener hides it again.
        ViewUtils.invisibleView(holder.arrowIcon);
    }

    public static class ViewHolder extends AbsVideoInteractiveViewHolder {
        ImageView arrowIcon;
        MetaView meta1;
        MetaView meta2;

        ButtonView commentBtn;
        ButtonView likeBtn;
        ButtonView moreBtn;
        ButtonView removeBtn;
        ButtonView joinBtn;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // List positions are 0 for the icon and 1 for the arrow.
            imageViewList = new ArrayList<>(2);
            ImageView imageView = (ImageView) findViewById(org.velreren.card.v3.R.id.icon);
            arrowIcon = (ImageView) findViewById(R.id.arrow_icon);
            imageViewList.add(imageView);
            imageViewList.add(arrowIcon);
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
            // tipView points at the comment button, so anything the base class does through
            // tipView acts on btn1.
            tipView = commentBtn;
            likeBtn = (ButtonView) findViewById(R.id.btn2);
            moreBtn = (ButtonView) findViewById(R.id.btn3);
            removeBtn = (ButtonView) findViewById(R.id.btn4);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Returning true puts this holder on the card event bus. Both handlers below rely on
            // that.
            return true;
        }


        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFollowStateMessageEvent(QYHaoFollowingUserEvent event) {
            if (event == null) return;
            final boolean followed = event.isFollowed;
            String userId = String.valueOf(event.uid);
            AbsBlockModel currentBlockModel = this.getCurrentBlockModel();
            Block block = null;
            ICardHelper cardHelper = null;

            if (currentBlockModel != null) {
                block = currentBlockModel.getBlock();
            } else {
                return;
            }

            if (getAdapter() != null) {
                cardHelper = getAdapter().getCardHelper();
            }

            if (currentBlockModel != null && block != null && cardHelper != null) {
                // This overload also takes the event's followed flag and user id, so the join
                // button can change without a full rebind.
                FollowedUtils.bindFollowButton(currentBlockModel, block, this, cardHelper, joinBtn, "sub", followed, userId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleCardVideoStatusMessageEvent(BlockVideoEventMessageEvent event) {
            if (event == null) return;
            // Only the "VIDEO_ACTION_PROGRESS_MIDDLE" action is handled. Every other action is
            // ignored.
            if (event.getAction().equals("VIDEO_ACTION_PROGRESS_MIDDLE")) {
                AbsBlockModel currentBlockModel = getCurrentBlockModel();
                CardModelHolder msgModelHolder = event.getCardModelHolder();
                CardModelHolder cardModelHolder = CardDataUtils.getCardModelHolder(getCurrentBlockModel());
                // Every registered holder receives the event. The identity check (==) on the model
                // holders means only the card whose video sent it reacts.
                if (msgModelHolder != null && cardModelHolder != null && currentBlockModel != null && cardModelHolder == msgModelHolder) {
                    String tvId = event.getTvId();
                    Block block = currentBlockModel.getBlock();
                    if (block != null) {
                        // The uid comes from the card's kvPair. A missing or empty uid ends the
                        // handling without animating.
                        String uid = block.card.kvPair.get("uid");
                        if (!TextUtils.isEmpty(uid)) {
                            int playCount = QYCircleVideoHistoryManager.get().getPlayCount(uid, tvId);
                            // The animation needs the recorded play count for this uid and tvId to
                            // be at least 2. A count of 1 does nothing; 2 or more goes on to check
                            // the follow buttons.
                            if (playCount >= 2) {
                                // The code reads indexes 0 and 1 of the "sub" pair. When the first
                                // entry's followBtnFlag parses to FOLLOW_BTN, that entry decides;
                                // otherwise the second one does. Either way the animation runs
                                // only if the chosen button is in its default state.
                                List<FollowButton> pairFollowButtons = CardDataUtils.getFollowButtonPair(block, "sub");
                                FollowButton firstBtn = pairFollowButtons.get(0);
                                FollowButton secondBtn = pairFollowButtons.get(1);
                                if (StringUtils.parseInt(firstBtn.followBtnFlag) == FollowButton.FOLLOW_BTN) {
                                    if (firstBtn.button.isDefault()) {
                                        executeFollowButtonAnim(joinBtn, arrowIcon, block);
                                    }
                                } else {
                                    if (secondBtn.button.isDefault()) {
                                        executeFollowButtonAnim(joinBtn, arrowIcon, block);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        private void executeFollowButtonAnim(final ButtonView joinBtn, final ImageView arrowIcon, final Block block) {
            // The arrow is made visible at alpha 0, so it fades in through the bounce's alpha
            // steps instead of appearing at once.
            ViewUtils.visibileView(arrowIcon);
            ViewUtils.alphaView(arrowIcon, 0.0f);

            // The join label scales between 1.0 and 1.06 in 200ms steps after a 60ms delay, with a
            // repeat count of 4.
            ObjAnimHelper.HeartAnim heartAnim = ObjAnimHelper.HeartAnim
                    .with(joinBtn.getTextView())
                    .delay(60L)
                    .scaleFrom(1.0f)
                    .scaleTo(1.06f)
                    .duration(200L)
                    .repeatCount(4);

            // The bounce lasts 240 * 8 = 1920ms. It moves the arrow between 0 and -12 three times
            // and ends at 0, while alpha rises from 0 to 1 and falls back to 0. The end listener
            // hides the arrow again.
            ObjAnimHelper.LRBounceAnim bounceAnim = ObjAnimHelper.LRBounceAnim
                    .with(arrowIcon)
                    .delay(60L)
                    .duration(240 * 8)
                    .translateParams(0.0f, -12.0f, 0.0f, -12.0f, 0.0f, -12.0f, 0.0f, 0.0f)
                    .alphaParams(0.0f, 0.6f, 0.9f, 1.0f, 0.9f, 0.6f, 0.0f)
                    .listener(new ObjAnimHelper.LRBounceAnim.LRBounceAnimListener() {
                        @Override
                        public void onAnimatorEnd() {
                            ViewUtils.invisibleView(arrowIcon);
                        }
                    });

            // Both animations start together. The pingback is sent every time the animation runs,
            // without waiting for it to end.
            heartAnim.start();
            bounceAnim.start();
            sendShakePingback(block);
        }

        private void sendShakePingback(Block block) {
            Bundle send_showPingback = new Bundle();
            // The "block" value "subscribe_shake" marks this section-show pingback as the one for
            // the follow animation.
            send_showPingback.putString("block", "subscribe_shake");
            CardV3PingbackHelper.sendBlockSectionShowPingback(block, send_showPingback);
        }
    }
}
