/*
 * Extends the portrait full-screen bottom panel so it can show one short video: when updateControl
 * receives the video command, bindShortVideo fills the uploader, time, title, avatar, follow,
 * like, comment and collection views from the bean and shows or hides a linked-work card. The bean
 * is kept in a field that openWorkInfo and onCollectionClicked read later. onInitBaseComponent has
 * to run before any binding, because it looks up the card views that bindShortVideo writes to.
 */
package com.iqiyi.acg.videocomponent.shortvideo;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback;
import com.iqiyi.acg.videoview.panel.viewcomponent.portrait.IPortraitComponentContract;
import com.iqiyi.acg.videoview.panel.viewcomponent.portraitfull.PortraitFullBottomPanelView;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;

public class ShortVideoBottomPanelView extends PortraitFullBottomPanelView {
    /**
     * Last bean passed to bindShortVideo, kept even when null; openWorkInfo guards against null
     * while onCollectionClicked passes it on as is.
     */
    private ShortVideoBean videoBean;

    private ViewGroup workInfoLayout;
    private SimpleDraweeView ivCoverWorkInfo;
    private TextView tvNameWorkInfo;
    private TextView tvTagWorkInfo;

    /**
     * Set only by the constructor; when true, onInitBaseComponent gives the seek bar layout a 20
     * dp bottom margin.
     */
    private boolean topMarginEnabled = false;

    public ShortVideoBottomPanelView(@NonNull ViewGroup parentLayout, boolean topMarginEnabled) {
        super(parentLayout);
        this.topMarginEnabled = topMarginEnabled;
    }

    /**
     * Looks up the card views in mComponentLayout, so the base layout must already exist; a tap
     * anywhere on the card goes to openWorkInfo.
     */
    private void bindWorkInfoViews() {
        workInfoLayout = mComponentLayout.findViewById(R.id.layout_work_info);
        workInfoLayout.setOnClickListener(v -> openWorkInfo());

        ivCoverWorkInfo = mComponentLayout.findViewById(R.id.iv_cover_work_info);
        tvNameWorkInfo = mComponentLayout.findViewById(R.id.tv_name_work_info);
        tvTagWorkInfo = mComponentLayout.findViewById(R.id.tv_tag_work_info);
    }

    /**
     * Does nothing unless a work with a non-empty id is attached; otherwise it sends a click
     * pingback tagged "relation" with the bean's rpage extra before routing.
     */
    private void openWorkInfo() {
        if (videoBean == null || videoBean.getWorkInfo() == null
                || TextUtils.isEmpty(videoBean.getWorkInfo().workId)) {
            return;
        }

        ShortVideoPingback.sendDetailClickPingback(videoBean, "relation", videoBean.getRpageExt());

        // Type 1 opens the comic reader, anything else plays the video
        if (videoBean.getWorkInfo().type == 1) {
            // Both routes go through March by component and action name, passing the same work id
            // under a different extra key; only the reader request sets EXTRA_HISTORY_FIRST.
            March.newRequest("Acg_Comic_Component", mComponentLayout.getContext(), "ACTION_START_READER")
                    .extra("EXTRA_COMIC_ID", videoBean.getWorkInfo().workId)
                    .extra("EXTRA_HISTORY_FIRST", true)
                    .build()
                    .run();
        } else {
            March.newRequest("COMIC_VIDEO_COMPONENT", mComponentLayout.getContext(), "ACTION_PLAY")
                    .extra("QIPU_ID", videoBean.getWorkInfo().workId)
                    .build()
                    .run();
        }
    }

    @Override
    protected void onCollectionClicked() {
        // Copies the field into a local so the null check and the call use the same reference.
        IPortraitComponentContract.IPortraitFullScreenPanelBottomComponent mBottomPresenter = this.mBottomPresenter;
        if (mBottomPresenter != null) {
            mBottomPresenter.onCollectionClicked(videoBean);
        }
    }

    @Override
    protected void onInitBaseComponent() {
        super.onInitBaseComponent();
        mTvTitle.setMaxLines(2);
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);

        // Runs after super so mComponentLayout and the base views already exist.
        bindWorkInfoViews();
        if (topMarginEnabled && mLayoutSeekBar != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLayoutSeekBar.getLayoutParams();
            if (layoutParams != null) {
                // Replaces the bottom margin with 20 dp converted to pixels, then reassigns the
                // params so the new margin is laid out.
                layoutParams.bottomMargin = DisplayUtils.dpToPxSafe(mLayoutSeekBar.getContext(), 20.0F);
                mLayoutSeekBar.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void updateControl(long command, Object value) {
        // Command carrying the ShortVideoBean to display
        if (command == 1099511627776L) {
            // A null value clears the stored bean and leaves every view unchanged.
            bindShortVideo((ShortVideoBean) value);

        } else {
            super.updateControl(command, value);
        }
    }

    private void bindShortVideo(ShortVideoBean videoBean) {
        this.videoBean = videoBean;
        // The bean is stored first, so it is kept even when the layout is not ready and the views
        // are skipped.
        if (this.videoBean == null || mComponentLayout == null) {
            return;
        }

        if (videoBean.getWorkInfo() != null) {
            // Records the card's visibility on the bean itself, where isGroupWorkInfoShown in
            // ShortVideoViewModel reads it from the bean it holds.
            videoBean.setGroupWorkInfoShow(true);
            workInfoLayout.setVisibility(View.VISIBLE);
            ivCoverWorkInfo.setImageURI(videoBean.getWorkInfo().cover);
            tvNameWorkInfo.setText(videoBean.getWorkInfo().title);
            tvTagWorkInfo.setText(videoBean.getWorkInfo().tags);

        } else {
            videoBean.setGroupWorkInfoShow(false);
            workInfoLayout.setVisibility(View.GONE);
        }

        setName(videoBean.getUploaderName());
        mTvTime.setText(videoBean.getPublishTime());
        mTvTitle.setText(videoBean.getTitle());
        mMineAvatarView2.setImageURI(videoBean.getUploaderIcon(), DisplayUtils.dpToPxSafe(mMineAvatarView2.getContext(), 2.0F));

        // Follow, like and comment widgets are refreshed through the base panel's update methods,
        // using the bean's counts and states.
        updateFollow(videoBean.getFollowStatus());
        updateLike(videoBean.getLikeStatus(), videoBean.getLikeCount());
        updateCommentCount(videoBean.getCommentCount());

        // Null or empty collection names hide the collection row; any other name is shown in it.
        if (TextUtils.isEmpty(videoBean.getCollectionName())) {
            mViewCircle.setVisibility(View.GONE);
        } else {
            mViewCircle.setVisibility(View.VISIBLE);
            mTvCircle.setText(videoBean.getCollectionName());
        }
    }
}
