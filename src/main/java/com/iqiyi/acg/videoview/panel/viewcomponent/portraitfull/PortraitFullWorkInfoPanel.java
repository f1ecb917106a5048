/*
 * Renders the uploader, circle title, publish time, like state and work card of a portrait
 * full-screen bottom panel, and forwards taps to the player's component click listener. Data
 * arrives through updateControl: a VideoDetailBean fills the circle title, uploader row and work
 * card, while an EpisodeModel fills the publish time and like count. Each tap is reported as a
 * spec from ComponentSpec.makeComponentSpec with the 0x4000000000000000L type and a per-action
 * component value, plus an optional payload such as the uploader id or the requested like state.
 * The views from bindViews exist only after onInitBaseComponent, and a detail marked offline keeps
 * the panel hidden.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.portraitfull;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

public class PortraitFullWorkInfoPanel extends PortraitFullBottomPanelView {

    /**
     * Taken from the video view when one is given, otherwise left null; used for the
     * prohibited-user toast in toggleLike.
     */
    private Context context;

    /**
     * Last detail passed to updateControl; show() reads its offline flag, and taps read its
     * uploader id.
     */
    private VideoDetailBean videoDetail;
    /**
     * Last episode passed to updateControl, possibly null; handed to the presenter on collection
     * taps.
     */
    private EpisodeModel episode;

    private ViewGroup workInfoLayout;
    private SimpleDraweeView coverView;
    private TextView titleView;
    private TextView tagView;

    public PortraitFullWorkInfoPanel(ViewGroup videoView) {
        super(videoView);
        if (videoView != null) {
            context = videoView.getContext();
        }
    }

    @Override
    protected void followAuthor() {
        // Reports nothing unless a listener exists and the detail carries a non-empty uploader id,
        // which is sent as the payload.
        if (getPlayerComponentClickListener() != null && videoDetail != null && !TextUtils.isEmpty(videoDetail.uploaderId)) {
            getPlayerComponentClickListener().onPlayerComponentClicked(ComponentSpec.makeComponentSpec(0x4000000000000000L, 0x100000), videoDetail.uploaderId);
        }
    }

    @Override
    protected void onCollectionClicked() {
        if (mBottomPresenter != null) {
            mBottomPresenter.onCollectionClicked(episode);
        }
    }

    @Override
    protected void onInitBaseComponent() {
        super.onInitBaseComponent();
        // bindViews looks views up in mComponentLayout, so it has to follow the base
        // initialisation; a null layout here would throw.
        bindViews();
    }

    @Override
    public void show() {
        // Leaves visibility untouched when the layout is not built yet, in landscape or in
        // clear-screen mode; otherwise an offline detail forces the panel hidden instead of shown.
        if (mComponentLayout == null || isLandscape || isClearScreen) return;
        if (videoDetail != null && videoDetail.isOffline) {
            hide();
        } else {
            super.show();
        }
    }

    private void bindViews() {
        workInfoLayout = mComponentLayout.findViewById(R.id.layout_work_info);
        // A tap anywhere on the work card reports its component with no payload.
        workInfoLayout.setOnClickListener((View v) -> {
            if (getPlayerComponentClickListener() != null) {
                getPlayerComponentClickListener().onPlayerComponentClicked(ComponentSpec.makeComponentSpec(0x4000000000000000L, 0x400000), null);
            }
        });
        coverView = mComponentLayout.findViewById(R.id.iv_cover_work_info);
        titleView = mComponentLayout.findViewById(R.id.tv_name_work_info);
        tagView = mComponentLayout.findViewById(R.id.tv_tag_work_info);
    }

    @Override
    protected void toComment() {
        if (getPlayerComponentClickListener() != null) {
            getPlayerComponentClickListener().onPlayerComponentClicked(ComponentSpec.makeComponentSpec(0x4000000000000000L,
                    0x1000),
                    null);
        }
    }

    @Override
    protected void toUserDetail(int viewType) {
        // Unlike followAuthor, the uploader id is sent here without an emptiness check.
        if (getPlayerComponentClickListener() == null || videoDetail == null) {
            return;
        }
        long specType = 0x200000;
        // viewType 1 selects the 0x800000 component; every other value falls back to 0x200000.
        if (viewType == 1) {
            specType = 0x800000;
        }
        getPlayerComponentClickListener().onPlayerComponentClicked(ComponentSpec.makeComponentSpec(0x4000000000000000L,
                specType),
                videoDetail.uploaderId);
    }

    @Override
    protected void toggleLike() {

        // Checks run in order: logged-out users get the login spec with no payload, banned users
        // get a toast, and a like config lacking either content display or input box gets a hint
        // toast; the like is reported only after all three pass.
        if (!UserInfoModule.isLogin()) {
            getPlayerComponentClickListener().onPlayerComponentClicked(
                    ComponentSpec.makeComponentSpec(0x4000000000000000L, 0x2000L),
                    null);
            return;
        }
        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(context, R.string.prohibit_status_like_feed);
            return;
        }

        if (mControlConfig != null &&
                mControlConfig.getLike() != null &&
                !(mControlConfig.getLike().getContentDisplayEnable() && mControlConfig.getLike().getInputBoxEnable())) {
            ToastHelper.showToastRes(mComponentLayout.getContext(), R.string.hint_like_unable);
            return;
        }

        if (getPlayerComponentClickListener() != null) {
            // The payload is the requested new state, so a currently unliked item sends true.
            getPlayerComponentClickListener().onPlayerComponentClicked(
                    ComponentSpec.makeComponentSpec(0x4000000000000000L, 0x800L),
                    !mIsLike);
            // Only the change to liked is drawn here: mIsLike flips to true and the like drawable
            // loads with animation autoplay, passing the old controller so Fresco can reuse it.
            if (!mIsLike) {
                mIsLike = true;
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(UriUtil.getUriForResourceId(R.drawable.fullscreen_player_like))
                        .setAutoPlayAnimations(true)
                        .setOldController(mIvLike.getController())
                        .build();
                mIvLike.setController(controller);
            }
        }
    }

    @Override
    public void updateControl(long type, Object data) {
        // The type picks the payload class: 0x80 carries a VideoDetailBean and 0x100000 an
        // EpisodeModel; a payload of another class fails the cast, and any other type goes to the
        // parent.
        if (type ==  0x80) {
            VideoDetailBean dataModel = ((VideoDetailBean)data);
            bindVideoDetail(dataModel);
        } else if (type == 0x100000) {
            bindEpisode((EpisodeModel) data);
        } else {
            super.updateControl(type, data);
        }
    }

    private void bindVideoDetail(VideoDetailBean dataModel) {
        // Stored before the offline check so a later show() call still sees the offline flag and
        // stays hidden.
        videoDetail = dataModel;
        if (videoDetail != null && videoDetail.isOffline) {
            hide();
            return;
        }
        // A null detail still reaches the update steps below, each of which hides its section for
        // null.
        if (mComponentLayout == null) {
            return;
        }
        updateCircleTitle();
        updateUploaderInfo();
        updateWorkInfo();
    }



    private void hideCircle() {
        if (mViewCircle == null) {
            return;
        }
        mViewCircle.setVisibility(View.GONE);
    }

    private void updateCircleTitle() {
        if (mViewCircle == null) {
            return;
        }
        if (videoDetail == null) {
            hideCircle();
        } else {
            mViewCircle.setVisibility(View.VISIBLE);
            // For a title X the label reads 《X》, followed by the presenter's update title when a
            // presenter exists.
            StringBuilder label = new StringBuilder();
            // 全屏直接用title
            label.append("《").append(videoDetail.getTitle()).append("》");
            if (mBottomPresenter != null) {
                label.append(mBottomPresenter.getVideoUpdateTitle());
            }
            mTvCircle.setText(label);
        }
    }

    private void bindEpisode(EpisodeModel dataModel) {
        // Stored even when null, so a later collection tap passes null to the presenter.
        episode = dataModel;
        if (episode == null) {
            return;
        }
        if (mComponentLayout == null) {
            return;
        }

        updatePublishTime();
        updateLike(episode.isLiked(), episode.getLike_count());
    }

    private void updatePublishTime() {
        // An empty publishTime falls back to the global publish date written as year年month月day日;
        // with neither, the raw publishTime value is shown.
        String labelTime = episode.publishTime;
        if (TextUtils.isEmpty(labelTime)) {
            EpisodeModel.GlobalPublishDate global_publish_date = episode.getGlobal_publish_date();
            if (global_publish_date != null) {
                labelTime = global_publish_date.year + "年" + global_publish_date.month + "月" + global_publish_date.day + "日";
            }
        }
        mTvTime.setText(labelTime);
    }

    private void updateUploaderInfo() {
        // With no detail the method returns before the name line, which would otherwise
        // dereference null.
        if (videoDetail == null) {
            mMineAvatarView2.setVisibility(View.INVISIBLE);
            mIvFollow.setVisibility(View.GONE);
            return;
        } else {
            // An empty icon hides both avatar and follow button, but the uploader name is still
            // set below.
            if (TextUtils.isEmpty(videoDetail.uploaderIcon)) {
                mMineAvatarView2.setVisibility(View.INVISIBLE);
                mIvFollow.setVisibility(View.GONE);
            } else {
                mMineAvatarView2.setVisibility(View.VISIBLE);
                mMineAvatarView2.setImageURI(videoDetail.uploaderIcon, DisplayUtils.dpToPxSafe(mMineAvatarView2.getContext(), 2.0F));
                mMineAvatarView2.setAuthIcon(null);
                updateFollow(videoDetail.followStatus);
            }
        }
        mTvName.setText(videoDetail.uploaderName);
    }

    private void updateWorkInfo() {
        if (videoDetail == null) {
            workInfoLayout.setVisibility(View.GONE);
        } else {
            workInfoLayout.setVisibility(View.VISIBLE);
            coverView.setImageURI(videoDetail.getImage_url());
            titleView.setText(videoDetail.getTitle());
            if (TextUtils.isEmpty(videoDetail.getTag())) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                // Spaces and commas both become slashes, so a tag "a b,c" shows as "a/b/c"; both
                // patterns are single literal characters in regex.
                String tag = videoDetail.getTag().replaceAll(" ", "/").replaceAll(",", "/");
                tagView.setText(tag);
            }
        }
    }
}
