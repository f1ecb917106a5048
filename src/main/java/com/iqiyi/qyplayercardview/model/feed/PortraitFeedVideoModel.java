/*
 * Lays out a video feed item. It sizes the video container and cover as a 16:9 frame across
 * fullWidth or as a squareSize square, loads the cover, shows a duration label, and switches
 * between a play icon and an archive text by playable status. The typed bindFeedData stores the
 * holder for getViewHolder, then runs updateLayout and bindClicks, which both rely on the shared
 * hasPlayableStatus check over block and videoBlock. Last, it sends a video show pingback once per
 * videoBlock through that block's shown flag.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;
import com.iqiyi.qyplayercardview.util.CardUtils;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.statistic.PingbackSender;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedVideoModel extends AbstractFeedCardModel {

    /**
     * Pixel size used by updateLayout as the width of the 16:9 frame; squareSize is used for both
     * sides of the square frame.
     */
    private int fullWidth;
    private int squareSize;

    /**
     * block drives click events and the status check; videoBlock supplies cover, duration and
     * resolution.
     */
    private _B block;
    private _B videoBlock;
    /**
     * Holder from the latest bind, returned by getViewHolder so callers can reach the views
     * currently showing this model.
     */
    private PortraitFeedVideoModel.ViewHolder viewHolder;

    private int playerHash;

    /**
     * Finds views by resource name through the superclass findViewById(parent, name) rather than
     * by R.id constants.
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        public RelativeLayout feedVideoLayout;

        public RelativeLayout smallVideoLayout;

        public PlayerDraweView innerVideoBg;
        public ImageView innerVideoPlay;
        public TextView innerVideoDuration;
        public TextView archiveText;

        public ViewHolder(View parent, ResourcesToolForPlugin resourceTool) {
            super(parent, resourceTool);

            feedVideoLayout = (RelativeLayout) findViewById(parent, "feed_video_layout");
            smallVideoLayout = (RelativeLayout) findViewById(parent, "small_video_layout");
            innerVideoBg = (PlayerDraweView) findViewById(parent, "feed_inner_video_bg");
            innerVideoPlay = (ImageView) findViewById(parent, "feed_inner_video_play");
            innerVideoDuration = (TextView) findViewById(parent, "feed_inner_video_duration");
            archiveText = (TextView) findViewById(parent, "feed_archive_text");
        }
    }

    @Override
    public int getModelType() {
        return 278;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {

        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_feed_video_model, viewGroup, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(itemView, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependenceHandler) {
        // The cast means only holders made by onCreateViewHolder may be passed; another holder
        // type throws ClassCastException.
        bindFeedData(context, (PortraitFeedVideoModel.ViewHolder)viewHolder, resourcesToolForPlugin, dependenceHandler);
    }

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, final IDependenceHandler dependenceHandler) {
        bindFeedData(context, (PortraitFeedVideoModel.ViewHolder)viewHolder, resourcesToolForPlugin, dependenceHandler);
    }

    public void bindFeedData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, final IDependenceHandler dependenceHandler){
        super.bindFeedData(context, viewHolder, resourcesToolForPlugin, dependenceHandler);
        // Stored before layout so getViewHolder already returns this holder while the rest of the
        // bind runs.
        this.viewHolder = viewHolder;

        updateLayout(viewHolder);

        bindClicks(viewHolder);

        // The shown flag lives on videoBlock, so the show pingback is sent once per data block
        // even when the row is bound again.
        if(videoBlock!=null && videoBlock.shown==false){
			PingbackSender.sendVideoShow(videoBlock.card.id,playerHash);
            videoBlock.shown = true;
        }

    }

    /**
     * Needs a non-null block and a videoBlock that CardUtils reports as playable. For a live
     * block, status 0 or 2 counts; otherwise only 2 does. Status is parsed with a default of -1,
     * so a missing or non-numeric value never counts. E.g. a non-live block with status "0"
     * returns false.
     */
    private boolean hasPlayableStatus(){
        boolean status = false;
        if(block!=null && CardUtils.isPlayableVideo(videoBlock)){
            if(CardUtils.isLiveBlock(block)){
                if(StringUtils.toInt(block.other.get("status"),-1) == 0 || StringUtils.toInt(block.other.get("status"),-1) == 2){
                    status = true;
                }
            } else {
                if(block.other != null && StringUtils.toInt(block.other.get("status"),-1) == 2){
                    status = true;
                }
            }
        }
        return status;
    }

    private void updateLayout(ViewHolder viewHolder){
        // Without videoBlock nothing is touched, so the views keep the previous bind's sizes and
        // visibilities.
        if(videoBlock!=null){
            ViewGroup.LayoutParams layoutParams1 = viewHolder.feedVideoLayout.getLayoutParams();
            ViewGroup.LayoutParams videoBgLayoutParams = viewHolder.innerVideoBg.getLayoutParams();


            // Mode 2048 forces the wide frame even for square sources. The wide height uses
            // integer division, e.g. a fullWidth of 1080 gives 1080 * 9 / 16 = 607, not 607.5.
            if(mCardMode.hasMode(2048)||!isSquareResolution()){
                int videoHeight = fullWidth * 9 / 16;
                layoutParams1.width = fullWidth;
                layoutParams1.height = videoHeight;

                videoBgLayoutParams.width = fullWidth;
                videoBgLayoutParams.height = videoHeight;
            } else {
                // Square frame: container and cover both take squareSize for width and height.
                layoutParams1.width = squareSize;
                layoutParams1.height = squareSize;

                videoBgLayoutParams.width = squareSize;
                videoBgLayoutParams.height = squareSize;
            }

            // Setting the params back is what makes each view lay out again at its new size.
            viewHolder.feedVideoLayout.setLayoutParams(layoutParams1);
            viewHolder.innerVideoBg.setLayoutParams(videoBgLayoutParams);

            //set cover
            loadCover(viewHolder.innerVideoBg, videoBlock);

            //set duration
            if(videoBlock.other!=null&& !TextUtils.isEmpty(videoBlock.other.get("duration"))&&Long.parseLong(videoBlock.other.get("duration"))>0){
                // Shown only for a non-empty duration that parses as a positive number; a
                // non-numeric value throws NumberFormatException from parseLong.
                viewHolder.innerVideoDuration.setVisibility(View.VISIBLE);
                viewHolder.innerVideoDuration.setText(CardUtils.getVideoDurationString(Integer.parseInt(videoBlock.other.get("duration"))));
            } else {
                viewHolder.innerVideoDuration.setVisibility(View.GONE);
            }

            // Playable rows show the play icon and hide the archive text; other rows do the
            // reverse, so exactly one of the two is visible.
            if(hasPlayableStatus()){
                viewHolder.innerVideoPlay.setVisibility(View.VISIBLE);
                viewHolder.archiveText.setVisibility(View.GONE);
            } else {
                viewHolder.innerVideoPlay.setVisibility(View.GONE);
                viewHolder.archiveText.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 宽 不大于 高, 则为方图
     */
    private boolean isSquareResolution(){
        // resolution is read as width_height, and unparsable parts become 0. E.g. "720_1280"
        // counts as square (720 <= 1280) and "1920_1080" does not. A missing videoBlock, other map
        // or resolution, or fewer than two parts, all give false.
        String resolution;
        if(videoBlock!=null&&videoBlock.other!=null) {
            resolution = videoBlock.other.get("resolution");
        } else {
            return false;
        }

        if(!TextUtils.isEmpty(resolution)){
            String[] temp = resolution.split("_");
            if(temp.length>=2) {
                return StringUtils.toInt(temp[0],0)<=StringUtils.toInt(temp[1],0);
            }
            else
                return false;
        } else {
            return false;
        }
    }


    /**
     * Skips loading when the view is null or img is empty, which leaves the previous image in
     * place.
     */
    private void loadCover(PlayerDraweView imageView, _B blockItem){
        if(imageView!=null&&!TextUtils.isEmpty(blockItem.img)&& !TextUtils.isEmpty(blockItem.img)){
            imageView.setImageURI(blockItem.img);
        }
    }

    /**
     * Acts only when block and its other map exist. Playable: the root gets the block event with
     * type 2 and the video area gets the videoBlock event with type 22. Not playable: the root's
     * click is removed and the video area gets the block event with type 25. Each type tag is set
     * before its bind.
     */
    private void bindClicks(ViewHolder viewHolder){
        if(block!=null && block.other != null){
            if(hasPlayableStatus()){
                viewHolder.mRootView.setTag(CardTagKeys.TAG_CLICK_TYPE,2);
                EventData data = new EventData(this, block);
                viewHolder.bindClickData(viewHolder.mRootView,data, -1000001);

                EventData data1 = new EventData(this, videoBlock);
                viewHolder.feedVideoLayout.setTag(CardTagKeys.TAG_CLICK_TYPE,22);
                viewHolder.bindClickData(viewHolder.feedVideoLayout,data1, -1000000);
            } else {
                // Unbinding matters because a recycled root may still hold the click from an
                // earlier playable bind.
                viewHolder.unBindClickData(viewHolder.mRootView);

                viewHolder.feedVideoLayout.setTag(CardTagKeys.TAG_CLICK_TYPE,25);
                viewHolder.bindClickData(viewHolder.feedVideoLayout, new EventData(this, block), -99999);
            }
        }
    }

    /**
     * Returns the holder from the latest bind, or null before the first one.
     */
    public PortraitFeedVideoModel.ViewHolder getViewHolder(){
        return viewHolder;
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

}
