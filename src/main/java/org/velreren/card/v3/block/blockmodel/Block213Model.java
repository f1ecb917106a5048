/*
 * Binds a block with two share buttons, a join button, comment, like and more buttons, and three
 * metas, and switches it between a name panel and a share panel as video events arrive.
 * onBindViewData styles the comment and like counts, binds each button by key, fills the share
 * buttons from the share platforms and resets to the name panel. The ViewHolder receives
 * BlockVideoEventMessageEvent on the main thread: for the matching row, playing shows the share
 * panel with a slide-in animation and finished brings the name panel back.
 */
package org.velreren.card.v3.block.blockmodel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.share.ShareHelper;
import org.velreren.basecard.common.statics.CardContext;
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
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.card.v3.eventBus.BlockVideoEventMessageEvent;
import org.velreren.video.card.R;

public class Block213Model extends BlockModel<Block213Model.ViewHolder> {

    /**
     * Bottom margin for the comment and like texts: 5dp converted to pixels once, in the
     * constructor.
     */
    private int mBottomMargin;

    public Block213Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
        this.mBottomMargin = UIUtils.dip2px(5.f);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_213;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);
        int resId = R.drawable.card_video_interaction_number;
        // Both count texts get the same badge background and margin, written straight into their
        // existing layout params, so those params must be MarginLayoutParams or the cast throws.
        if (holder.buttonViewList != null) {
            TextView textView = holder.commentBtn.getTextView();
            textView.setBackgroundResource(resId);
            ((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).bottomMargin = mBottomMargin;
            textView = holder.likeBtn.getTextView();
            textView.setBackgroundResource(resId);
            ((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).bottomMargin = mBottomMargin;
        }
        // Both share buttons bind from the same "share" key, and comment and like use keys "1" and
        // "2"; initShareButton then replaces the share buttons' background, tag and visibility
        // when platforms are available.
        bindButton(holder, mBlock.buttonItemMap, holder.shareBtn1, "share", null, cardHelper, false);
        bindButton(holder, mBlock.buttonItemMap, holder.shareBtn2, "share", null, cardHelper, false);
        bindButton(holder, mBlock.buttonItemMap, holder.joinBtn, "sub", null, cardHelper, false);
        bindButton(holder, mBlock.buttonItemMap, holder.commentBtn, "1", null, cardHelper, false);
        bindButton(holder, mBlock.buttonItemMap, holder.likeBtn, "2", null, cardHelper, false);
        bindButton(holder, mBlock.buttonItemMap, holder.moreBtn, "more", null, cardHelper, false);

        // The panel reset after initShareButton means every bind starts on the name panel,
        // whatever video state a reused holder was left in.
        initShareButton(holder);
        ViewHolder.goneView(holder.shareLayout);
        ViewHolder.visibileView(holder.nameLayout);
    }

    /**
     * 初始化分享的按钮
     *
     * @param holder
     */
    private void initShareButton(ViewHolder holder) {
        ButtonView shareBtn1 = holder.shareBtn1;
        ButtonView shareBtn2 = holder.shareBtn2;

        // If the platform list or the built entity list is null or empty, the method returns and
        // both share buttons keep what bindButton gave them.
        List<String> listData = ShareHelper.getCustomizedOrderSharePlatforms(true);
        if (CollectionUtils.isNullOrEmpty(listData)) {
            return;
        }
        List<ShareEntity> shares = ShareHelper.Builder.buildShareModulePlatforms(listData);
        if (CollectionUtils.isNullOrEmpty(shares)) {
            return;
        }
        // Only the first two entries are used: one entry fills shareBtn1 and leaves shareBtn2
        // untouched, two or more fill both. Each background is the drawable resolved from the
        // entry's icon name, and the entry is kept as the view tag.
        int size = shares.size();
        if (size > 0) {
            ShareEntity share = shares.get(0);
            int resId = CardContext.getResourcesTool().getResourceIdForDrawable(share.getIcon());
            shareBtn1.setVisibility(View.VISIBLE);
            shareBtn1.setBackgroundResource(resId);
            shareBtn1.setTag(share);
            if (size > 1) {
                share = shares.get(1);
                resId = CardContext.getResourcesTool().getResourceIdForDrawable(share.getIcon());
                shareBtn2.setVisibility(View.VISIBLE);
                shareBtn2.setBackgroundResource(resId);
                shareBtn2.setTag(share);
            }
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        ButtonView shareBtn1;
        ButtonView shareBtn2;
        ButtonView joinBtn;
        ViewGroup nameLayout;
        ViewGroup shareLayout;
        MetaView shareTitle;
        MetaView ppyName;
        ButtonView commentBtn;
        ButtonView likeBtn;
        ButtonView moreBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            // The root is forced to the full parent width, with its height wrapping its content.
            ViewGroup.LayoutParams layoutParams
                    = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mRootView.setLayoutParams(layoutParams);

            nameLayout = (ViewGroup) findViewById(R.id.layout1);

            shareLayout = (ViewGroup) findViewById(R.id.layout2);
            goneView(shareLayout);
            visibileView(nameLayout);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            // meta2 is also kept as ppyName, capped at 10 ems, and meta3 as shareTitle, whose
            // pivot x is where the share animation starts.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            ppyName = (MetaView) findViewById(R.id.meta2);
            ppyName.setMaxEms(10);
            metaViewList.add(ppyName);
            shareTitle = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(shareTitle);
        }

        @Override
        protected void initButtons() {
            // The named fields let the bind code and the animator reach specific buttons without
            // indexing the list.
            buttonViewList = new ArrayList<>(5);
            shareBtn1 = (ButtonView) findViewById(R.id.btn1);
            buttonViewList.add(shareBtn1);
            shareBtn2 = (ButtonView) findViewById(R.id.btn2);
            buttonViewList.add(shareBtn2);
            joinBtn = (ButtonView) findViewById(R.id.btn_join);
            buttonViewList.add(joinBtn);
            commentBtn = (ButtonView) findViewById((R.id.btn3));
            buttonViewList.add(commentBtn);
            likeBtn = (ButtonView) findViewById((R.id.btn4));
            buttonViewList.add(likeBtn);
            moreBtn = (ButtonView) findViewById((R.id.btn5));
            buttonViewList.add(moreBtn);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Parent row's list position, refreshed on every event before the comparison.
         */
        private int position;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleCardVideoStatusMessageEvent(BlockVideoEventMessageEvent event) {
            // Every registered holder gets each event and filters by position: an event with
            // position 4 affects only the holder whose list position is 5. Actions other than the
            // two cases are ignored.
            if (null != event) {
                String action = event.getAction();
                int pos = event.getPosition();
                position = mParentHolder.getListPosition();
                if (pos + 1 == position) {
                    switch (action) {
                        case "VIDEO_ACTION_PLAYING":
                            ViewHolder.goneView(nameLayout);
                            ViewHolder.visibileView(shareLayout);
                            startAnimator();
                            break;
                        case "VIDEO_ACTION_FINISHED":
                            //播放完成显示详情
                            ViewHolder.goneView(shareLayout);
                            ViewHolder.visibileView(nameLayout);
                            break;
                    }
                }
            }
        }

        /**
         * 显示浮层
         */
        private void startAnimator() {
            // Each share button starts transparent, shifted left by its x minus shareTitle's pivot
            // x, and slides back while fading in over 250 ms. With the button at x 300 and the
            // pivot at 100, it starts at translation -200, drawn at x 100, and ends at 0.
            ObjectAnimator animator0 = ObjectAnimator
                    .ofFloat(shareBtn1, "translationX",
                            -(shareBtn1.getX() - shareTitle.getPivotX()), 0);
            ObjectAnimator animator = ObjectAnimator
                    .ofFloat(shareBtn1, "alpha", 0, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator0).with(animator);
            animatorSet.setDuration(250);
            animatorSet.start();

            // The same slide and fade for the second share button, as a second set started right
            // after the first so both move together.
            ObjectAnimator shareAnimator0 = ObjectAnimator
                    .ofFloat(shareBtn2, "translationX",
                            -(shareBtn2.getX() - shareTitle.getPivotX()), 0);
            ObjectAnimator shareAnimator = ObjectAnimator
                    .ofFloat(shareBtn2, "alpha", 0, 1f);
            AnimatorSet shareAnimatorSet = new AnimatorSet();
            shareAnimatorSet.play(shareAnimator0).with(shareAnimator);
            shareAnimatorSet.setDuration(250);
            shareAnimatorSet.start();
        }
    }
}
