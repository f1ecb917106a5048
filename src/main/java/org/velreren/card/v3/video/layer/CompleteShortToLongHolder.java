/*
 * Provides an end-of-video layer with a poster image, one meta, two icon buttons and a replay
 * button. bindViewData binds the end layer block and then sends event 11735 tagged with block
 * "finish_return_video". Unlike the share holder, it reads the player and the listener from the
 * viewHolder argument instead of mViewHolder. The views are collected by the init methods into the
 * lists that bindViewHolder works with.
 */
package org.velreren.card.v3.video.layer;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.VideoLayerBlock;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.layerholder.AbsCompleteViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class CompleteShortToLongHolder extends AbsCompleteViewHolder {

    /**
     * 重播按钮视图
     */
    private ButtonView mReplayBtn;

    public CompleteShortToLongHolder(Context context) {
        super(context);
    }

    @Override
    public void bindViewData(AbsBlockModel model, AbsViewHolder viewHolder, CardVideoData data, Card card) {
        super.bindViewData(model, viewHolder, data, card);
        // Missing data, video or end layer block returns before binding and before the event is
        // sent.
        if(data==null){
            return;
        }

        Video video  = (Video) data.data;
        if(video==null){
            return;
        }

        VideoLayerBlock videoLayerBlock=video.endLayerBlock;
        if(videoLayerBlock == null){
            return;
        }

        bindViewHolder(videoLayerBlock);

        // The event is sent only when the holder passed in is an ICardVideoViewHolder and both its
        // player and its listener are present.
        if(viewHolder!=null&&viewHolder instanceof ICardVideoViewHolder){
            ICardVideoViewHolder icardvideoViewHolder = (ICardVideoViewHolder) viewHolder;
            ICardVideoPlayer cardVideoPlayer = icardvideoViewHolder.getCardVideoPlayer();
            ICardVideoEventListener  mICardVideoEventListener=	icardvideoViewHolder.getVideoEventListener();
            if(mICardVideoEventListener!=null&&cardVideoPlayer!=null){
                CardVideoEventData cardVideoEventData=mICardVideoEventListener.newInstance(11735);
                cardVideoEventData.setCardVideoData(icardvideoViewHolder.getVideoData());
                cardVideoEventData.addParams("block","finish_return_video");
                mICardVideoEventListener.onVideoEvent(cardVideoPlayer.getCardVideoView(),null,cardVideoEventData);
            }
        }
    }

    @Override
    protected void initImages() {
        // A single poster image is bound.
        imageViewList = new ArrayList<>();
        //海报图
        imageViewList.add((ImageView) findViewById(R.id.poster_img));
    }

    @Override
    protected void initMetas() {
        metaViewList = new ArrayList<>();
        metaViewList.add((MetaView) findViewById(R.id.meta1));
    }

    @Override
    protected void initButtons() {
        // The button list order is icon1, icon2, then replay; mReplayBtn is also kept as a field.
        buttonViewList = new ArrayList<>();
        buttonViewList.add((ButtonView)findViewById(R.id.icon1));
        buttonViewList.add((ButtonView)findViewById(R.id.icon2));
        mReplayBtn = (ButtonView)findViewById(R.id.replay);
        buttonViewList.add(mReplayBtn);

    }

    @Override
    protected int getLayoutFileId() {
        return R.layout.video_complete_short_to_long;
    }

    @Override
    public int getViewType() {
        // Returns 6, matching case 6 in CardCompleteHolderFactory.
        return 6;
    }

}
