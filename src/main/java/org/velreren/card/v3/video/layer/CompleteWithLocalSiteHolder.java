/*
 * Fills an end-of-video layer that has three image slots, three text slots and a replay button,
 * using the blocks of the card passed in. It merges the image and meta lists of every block in the
 * card's block list into one synthetic VideoLayerBlock. It gives the j-th image and meta the
 * actions of block j, and takes the button map from the first block of the card's bottom banner.
 * That block is bound through the base class. The card's statistics are then attached to the
 * video's own end layer block, and event 11735 is sent with no clicked view.
 */
package org.velreren.card.v3.video.layer;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.VideoLayerBlock;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.layerholder.AbsCompleteViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.R;

public class CompleteWithLocalSiteHolder extends AbsCompleteViewHolder {
    ButtonView btnReplay;

    public CompleteWithLocalSiteHolder(Context context) {
        super(context);
    }

    @Override
    public void bindViewData(AbsBlockModel blockModel, AbsViewHolder holder, CardVideoData videoData, Card card) {
        super.bindViewData(blockModel, holder, videoData, card);

        // A card with an empty or missing block list leaves only the base binding from super.
        if(videoData == null || card == null || card.blockList == null ||
                (card.blockList.size() <= 0))
            return;

        int size = card.blockList.size();

        List<Block> rightBlocks = card.blockList;
        // The button source is the bottom banner, not the right-side blocks. The banner must have
        // at least one block for the get(0) below.
        List<Block> bottomBlocks = card.bottomBanner.blockList;

        VideoLayerBlock layerBlock = new VideoLayerBlock();
        // Block 0's lists are copied, and each later block's items are inserted at index i.
        // With one image per block: [A], then [A,B], then [A,B,C].
        layerBlock.imageItemList = new ArrayList<>(rightBlocks.get(0).imageItemList);
        layerBlock.metaItemList = new ArrayList<>(rightBlocks.get(0).metaItemList);
        for (int i = 1; i < size; i++) {
            layerBlock.imageItemList.addAll(i, rightBlocks.get(i).imageItemList);
            layerBlock.metaItemList.addAll(i, rightBlocks.get(i).metaItemList);
        }

        // Gives item j the actions of block j for j below the block count. That lines up with the
        // blocks only when each block supplied one item. Each merged list must hold at least as
        // many items as there are blocks.
        for (int j = 0; j < size; j++) {
            layerBlock.imageItemList.get(j).actions = rightBlocks.get(j).actions;
            layerBlock.metaItemList.get(j).actions = rightBlocks.get(j).actions;
        }

        layerBlock.buttonItemMap = bottomBlocks.get(0).buttonItemMap;
        if(layerBlock == null)
            return;

        // Binds the merged images and metas into the three image and three meta views created in
        // initImages and initMetas.
        bindViewHolder(layerBlock);
        //初始化重播按钮
        bindButton(layerBlock.buttonItemMap, btnReplay,"replay", false);

        //right block的PV上报
        Video video = (Video) videoData.data;
        if(video == null || card.cardStatistics == null)
            return;
        // The statistics go on the end layer block stored in the video, not on the synthetic block
        // that was just bound.
        video.endLayerBlock.mEndLayerStatistics = card.cardStatistics;

        if(mViewHolder == null ||
                !(mViewHolder instanceof ICardVideoViewHolder))
            return;

        ICardVideoViewHolder cardVideoViewHolder = (ICardVideoViewHolder) mViewHolder;
        ICardVideoPlayer iCardVideoPlayer = cardVideoViewHolder.getCardVideoPlayer();
        if(iCardVideoPlayer == null)
            return;

        ICardVideoEventListener videoEventListener = cardVideoViewHolder.getVideoEventListener();
        if(videoEventListener == null)
            return;

        // Sent after binding, with a null clicked view because nothing was tapped. The event is
        // skipped if the holder is not a card video view holder or lacks a player or event
        // listener.
        int eventType = 11735;
        CardVideoEventData eventData = videoEventListener.newInstance(eventType);
        eventData.setCardVideoData(videoData);
        videoEventListener.onVideoEvent(iCardVideoPlayer.getCardVideoView(),
                null, eventData);
    }

    @Override
    protected void initImages() {
        // Three slots. The merged image list is bound into them in order.
        imageViewList = new ArrayList<>(3);
        ImageView image1 = (ImageView) findViewById(R.id.local_site_img1);
        imageViewList.add(image1);

        ImageView image2 = (ImageView) findViewById(R.id.local_site_img2);
        imageViewList.add(image2);

        ImageView image3 = (ImageView) findViewById(R.id.local_site_img3);
        imageViewList.add(image3);
    }

    @Override
    protected void initMetas() {
        metaViewList = new ArrayList<>(3);

        MetaView meta1 = (MetaView) findViewById(R.id.local_site_meta1);
        metaViewList.add(meta1);

        MetaView meta2 = (MetaView) findViewById(R.id.local_site_meta2);
        metaViewList.add(meta2);

        MetaView meta3 = (MetaView) findViewById(R.id.local_site_meta3);
        metaViewList.add(meta3);
    }

    @Override
    protected void initButtons() {
        // Only the replay button, so the bottom banner's button map drives just this one view.
        buttonViewList = new ArrayList<>(1);

        btnReplay = (ButtonView) findViewById(R.id.replay);

        buttonViewList.add(btnReplay);
    }

    @Override
    protected int getLayoutFileId() {
        return R.layout.video_complete_ad_local_site_layout;
    }

    @Override
    public int getViewType() {
        return 5;
    }
}
