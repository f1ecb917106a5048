/*
 * Binds a recommended-video card from the first block item: poster, title, counts, click areas,
 * and an inline video player hosted by the view holder. initEventData builds an optional comment
 * event and initEventExtra builds the rseat bundles. bindViewData reads both, so they must have
 * run before it wires the play-count, share, up, delete and comment areas. Video data is created
 * on the first obtainVideoData call and reused, and the holder passes it to the player during
 * binding. The holder hides the title while a video warns, plays or errors, and shows it again
 * when playback finishes, is interrupted or is shared.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.video.policy.RecommendVideoPolicy;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.video.CardV2VideoData;
import org.velreren.basecore.card.view.AbstractCardItemVideo;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class RecommendVideoCardModel extends AbstractCardItemVideo<RecommendVideoCardModel.ViewHolder> {

    /**
     * Set only when the first block's extra_events has a "comment" entry. When it is present,
     * bindViewData uses it for the comment area instead of the first block's generic click data.
     */
    EventData commentEvent;
    Bundle commentBundle;
    Bundle upBundle;
    Bundle playBundle;
    Bundle fullBundle;
    Bundle deleteBundle;

    public RecommendVideoCardModel(CardStatistics statistics, List<_B> blockItems, CardModelHolder cardModelHolder) {
        super(statistics, blockItems, cardModelHolder);
    }

    @Override
    protected void initEventData() {
        super.initEventData();
        // Needs at least one block. With an empty list or no "comment" entry, commentEvent stays
        // null and the comment area falls back to getClickData(0).
        if (CollectionUtils.equalOrMoreThanSize(mBList, 1)) {
            _B blockItem = mBList.get(0);
            if (!CollectionUtils.isNullOrEmpty(blockItem.extra_events)) {
                EVENT mEvent = blockItem.extra_events.get("comment");
                if (mEvent != null) {
                    commentEvent = new EventData(this, blockItem);
                    commentEvent.event = mEvent;
                }
            }
        }
    }

    @Override
    protected void initEventExtra() {
        super.initEventExtra();
        // Each bundle tags one click area with an rseat value. playBundle serves both the
        // play-count area and the custom play click, and commentBundle serves both comment paths.
        playBundle = new Bundle();
        playBundle.putString("rseat", "play");
        commentBundle = new Bundle();
        commentBundle.putString("rseat", "comment");
        upBundle = new Bundle();
        upBundle.putString("rseat", "favor");
        fullBundle = new Bundle();
        fullBundle.putString("rseat", "fullscreen");
        deleteBundle = new Bundle();
        deleteBundle.putString("rseat", "delete");
    }

    @Override
    public int getModelType() {
        return 202;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_recommend_video");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependence);
        boolean isValid = false;
        _B blockItem = mBList.get(0);
        if (blockItem != null && blockItem.meta != null) {
            isValid = true;
            viewHolder.b = blockItem;
        }
        // Without a block or its meta, everything after super's binding is skipped.
        if (!isValid) {
            return;
        }
        TextView[] textHolders = new TextView[]{viewHolder.videoTitle};

        viewHolder.posterLayout.setVisibility(View.VISIBLE);
        setPoster(blockItem, viewHolder.posterView);
        setMeta(blockItem, resourceToolForPlugin, textHolders);
        setMarks(this, viewHolder, blockItem, viewHolder.posterLayout, viewHolder.posterView, resourceToolForPlugin, dependence);

        viewHolder.btnPlay.setVisibility(View.VISIBLE);

        // The first meta entry is treated as the title, and an empty text skips setVideoTitle.
        if (!blockItem.meta.isEmpty()) {
            TEXT videoTitle = blockItem.meta.get(0);
            if (!TextUtils.isEmpty(videoTitle.text)) {
                viewHolder.setVideoTitle(videoTitle.text);
            }
        }

        // These are default labels from string resources. The comment label may be replaced by the
        // server count below, and the up label by updateUpState.
        viewHolder.shareCount.setText(resourceToolForPlugin.getResourceIdForString("recomment_video_share"));
        viewHolder.commentCount.setText(resourceToolForPlugin.getResourceIdForString("recomment_video_comment"));
        viewHolder.upCount.setText(resourceToolForPlugin.getResourceIdForString("recomment_video_up"));
        // Hidden on every bind and shown only when other has a non-empty "vv", so a reused holder
        // never keeps an earlier item's play count visible.
        viewHolder.playCount.setVisibility(View.GONE);

        viewHolder.iconUp.setBackgroundResource(resourceToolForPlugin.getResourceIdForDrawable("ic_up"));

        if (!CollectionUtils.isNullOrEmpty(blockItem.other)) {
            String vv = blockItem.other.get("vv");
            if (!TextUtils.isEmpty(vv)) {
                viewHolder.playCount.setText(vv);
                viewHolder.playCount.setVisibility(View.VISIBLE);
            }
            String comment = blockItem.other.get("comment");
            // The comment count is compared after trimming, so " 0 " trims to "0" and keeps the
            // default label.
            if (!TextUtils.isEmpty(comment) && !"0".equals(comment.trim())) {
                viewHolder.commentCount.setText(comment);
            }
        }
        viewHolder.updateUpState(blockItem);

        // Reset to empty strings when the click event or its data is missing, so the holder never
        // keeps ids from an earlier item.
        String album_id = "";
        String tv_id = "";
        if (blockItem.click_event != null && blockItem.click_event.data != null) {
            album_id = blockItem.click_event.data.album_id;
            tv_id = blockItem.click_event.data.tv_id;
        }
        viewHolder.albumId = album_id;
        viewHolder.tvId = tv_id;

        // mVideoData is filled by obtainVideoData, and until then the player gets no data from
        // this bind.
        if (mVideoData != null) {
            viewHolder.bindVideoData(mVideoData);
        }

        // Hidden on every bind and shown only when the card page's kvpairs.show_old_data is
        // exactly "1".
        viewHolder.btnDelete.setVisibility(View.GONE);
        if (blockItem.card != null && blockItem.card.page != null && blockItem.card.page.kvpairs != null) {
            if ("1".equals(blockItem.card.page.kvpairs.show_old_data)) {
                viewHolder.btnDelete.setVisibility(View.VISIBLE);
            }
        }

        // The up area is anchored either left of the delete area or to the parent's right edge.
        // The other rule is cleared with 0 because these layout params survive rebinds, and a
        // stale rule would keep the old placement.
        RelativeLayout.LayoutParams iconUpLayout = (RelativeLayout.LayoutParams) viewHolder.btnUp.getLayoutParams();
        if (viewHolder.btnDelete.getVisibility() == View.VISIBLE) {
            iconUpLayout.addRule(RelativeLayout.LEFT_OF, viewHolder.btnDelete.getId());
            iconUpLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        } else {
            iconUpLayout.addRule(RelativeLayout.LEFT_OF, 0);
            iconUpLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        //绑定播放事件
        bindPlayButton(viewHolder, viewHolder.btnPlay);

        //绑定"播放量的点击事件"
        viewHolder.bindClickData(viewHolder.btnPlayCount, getClickData(0), 46, playBundle);
        //绑定分享点击事件
        viewHolder.bindClickData(viewHolder.btnShare, getClickData(0), 31);
        //绑定"顶"点击事件
        viewHolder.bindClickData(viewHolder.btnUp, getClickData(0), 27, upBundle);
        //绑定删除按钮点击事件
        viewHolder.bindClickData(viewHolder.btnDelete, getClickData(0), 48, deleteBundle);
        //评论按钮点击事件
        if (commentEvent == null) {
            // Without a comment event, the comment area uses the first block's click data with its
            // own id; otherwise it fires the comment event with the same bundle.
            viewHolder.bindClickData(viewHolder.btnComment, getClickData(0), 47, commentBundle);
        } else {
            viewHolder.bindClickData(viewHolder.btnComment, commentEvent, commentBundle);
        }
    }



    /**
     * This override and the next two supply the base class's play hooks: the first block's click
     * data, a click id and playBundle.
     */
    @Override
    protected EventData getPlayClickData() {
        return getClickData(0);
    }

    @Override
    protected int getCustomPlayClickId() {
        return 43;
    }

    @Override
    protected Bundle getCustomPlayClickBundle() {
        return playBundle;
    }

    @Override
    protected CardV2VideoData obtainVideoData(_B blockItem) {
        // Created on the first call and reused afterwards, so a later call with a different block
        // still returns data built from the first block.
        if (mVideoData==null){
            mVideoData = new CardV2VideoData(blockItem, new RecommendVideoPolicy(blockItem), getModelType());
        }
        return mVideoData;
    }


    /**
     * Holds the title, count labels and click areas, and reacts to player callbacks by hiding the
     * title while video is shown and restoring it afterwards.
     */
    public static class ViewHolder extends AbstractCardItemVideo.ViewHolder {
        public TextView videoTitle;
        public TextView playCount;
        public TextView commentCount;
        public TextView shareCount;
        public TextView upCount;

        public View iconPlay;
        public View iconComment;
        public View iconShare;
        public View iconUp;

        public View btnPlayCount;
        public View btnComment;
        public View btnShare;
        public View btnUp;
        public View btnDelete;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            videoTitle =(TextView) findViewById("video_title");
            playCount = (TextView) findViewById("video_play_count");
            commentCount = (TextView) findViewById("video_comment_count");
            shareCount = (TextView) findViewById("video_share_count");
            upCount = (TextView) findViewById("video_up_count");

            // The icon fields hold the btn_* views, while the btn fields hold the *_layout
            // containers that receive clicks.
            iconPlay = (View) findViewById("btn_play_count");
            iconComment = (View) findViewById("btn_video_comment");
            iconShare = (View) findViewById("btn_video_share");
            iconUp = (View) findViewById("btn_video_up");

            btnPlayCount = (View) findViewById("play_layout");
            btnComment = (View) findViewById("comment_layout");
            btnShare = (View) findViewById("share_layout");
            btnUp = (View) findViewById("up_layout");
            btnDelete = (View) findViewById("remove_layout");
        }

        @Override
        protected String getVideoPlayerLayoutId() {
            // Resource name of the container that hosts the inline player.
            return "subscribe_video_container";
        }

        @Override
        protected void onWarnBeforePlay(CardVideoPlayerAction action) {
            super.onWarnBeforePlay(action);
            goneView(videoTitle);
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean error) {
            super.onFinished(action, error);
            visibileView(videoTitle);
        }

        /**
         * Does not call super, so this overload neither runs the base handling nor restores the
         * title.
         */
        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean error, CardVideoWindowMode royalWindow) {
            //do nothing
        }

        @Override
        public void onInterrupted(boolean interrupted) {
            super.onInterrupted(interrupted);
            visibileView(videoTitle);
        }

        @Override
        protected void onPlayerShared(CardVideoPlayerAction action) {
            super.onPlayerShared(action);
            visibileView(videoTitle);
        }

        @Override
        protected void onPreparing() {
            super.onPreparing();
        }

        @Override
        protected void onPlaying() {
            super.onPlaying();
            goneView(videoTitle);
        }

        @Override
        protected void onError(CardVideoPlayerAction action) {
            super.onError(action);
            goneView(videoTitle);
        }

        @Override
        public int getVideoViewType() {
            return 17;
        }

        /**
         * Shows the server's up count unless it is empty or exactly "0", with no trimming here. It
         * then picks the pressed icon when local_data's "up" is "1", and the plain icon otherwise.
         */
        public void updateUpState(_B blockItem){
            if(blockItem.other!=null){
                String up_count = blockItem.other.get("up");
                if(!TextUtils.isEmpty(up_count) && !"0".equals(up_count)){
                    upCount.setText(up_count);
                }
            }
            String isUpd = "";
            if(!CollectionUtils.isNullOrEmpty(blockItem.local_data)){
                // The stored value is cast to String, so a non-String value throws
                // ClassCastException.
                isUpd = (String) blockItem.local_data.get("up");
            }

            if("1".equals(isUpd)){
                iconUp.setBackgroundResource(mResourcesTool.getResourceIdForDrawable("ic_up_pressed"));
            }else{
                iconUp.setBackgroundResource(mResourcesTool.getResourceIdForDrawable("ic_up"));
            }
        }

    }
}
