/*
 * Shows an end-of-video layer with a replay button and up to four share buttons, driven by the
 * video's end layer block. bindViewData binds the shared base views and the replay button, then
 * gives each share button a platform, in the order the share helper lists them, and makes the
 * holder its click listener. A click on a button that has a platform sends a share event through
 * the card video holder's event listener. mShareView is built in initButtons, so that method has
 * to have run before bindViewData uses the list.
 */
package org.velreren.card.v3.video.layer;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.share.ShareHelper;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.VideoLayerBlock;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.layerholder.AbsCompleteViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.v3.R;

public class CompleteWithAdShareHolder extends AbsCompleteViewHolder implements View.OnClickListener {
    /**
     * Fixed number of share slots. The loop in initShareEntities walks exactly this many entries
     * of mShareView, which initButtons fills with four views.
     */
    private static final int mShareViewSize = 4;

    /**
     * Share buttons in layout order. Each holds its platform id as a String tag once bound.
     */
    private List<ButtonView> mShareView;
    ButtonView btnReplay;
    /**
     * Created on the first share click and then reused. Each later click overwrites its id, so
     * every share event carries this same object.
     */
    private ShareEntity mShareEntity = null;

    public CompleteWithAdShareHolder(Context context) {
        super(context);
    }

    @Override
    public void bindViewData(AbsBlockModel blockModel, AbsViewHolder holder, CardVideoData videoData, Card card) {
        super.bindViewData(blockModel, holder, videoData, card);

        // With no video data or no Video payload, only the base binding from super has run.
        if(videoData == null)
            return;

        Video video = (Video) videoData.data;
        if(video == null)
            return;

        VideoLayerBlock endLayerBlock = video.endLayerBlock;
        // Without an end layer block, neither the share buttons nor the replay button get bound,
        // and the share buttons get no click listener.
        if(endLayerBlock != null) {
            bindViewHolder(endLayerBlock);

            //初始化重播按钮
            bindButton(endLayerBlock.buttonItemMap, btnReplay,"replay", false);

            // Platforms are assigned before the listeners are attached, so a clicked button
            // already has its String tag.
            initShareEntities(endLayerBlock.buttonItemMap);
            if(!mShareView.isEmpty()) {
                for(View v : mShareView) {
                    v.setOnClickListener(this);
                }
            }
        }

    }

    /**
     * Pairs the i-th platform entity with the i-th share button. For example, with two platforms,
     * buttons 0 and 1 get that platform's id as tag, its icon as background and the "share" button
     * data, and buttons 2 and 3 are gone. If either list from the share helper is null or empty,
     * the method returns early and leaves every button as it was.
     */
    private void initShareEntities(LinkedHashMap<String, List<Button>> buttonItemMap) {
        final List<String> shareSequence = ShareHelper.getUsefulSharePlatforms(true, true);
        if (CollectionUtils.isNullOrEmpty(shareSequence)) return;

        final List<ShareEntity> mShareEntities = ShareHelper.Builder.buildShareModulePlatforms(shareSequence);
        if (CollectionUtils.isNullOrEmpty(mShareEntities)) return;

        final int size = CollectionUtils.size(mShareEntities);
        for (int i = 0 ; i < mShareViewSize; i++) {
            final ButtonView view = (ButtonView) mShareView.get(i);

            if (i < size) {
                final ShareEntity entity = mShareEntities.get(i);
                view.setTag(entity.getId());

                // The entity's icon name is resolved to a drawable id through the card resources
                // tool and used as the button background.
                view.setBackgroundResource(CardContext.getResourcesTool().getResourceIdForDrawable(entity.getIcon()));
                bindButton(buttonItemMap, mShareView.get(i), "share", false);
            } else {
                ViewUtils.goneView(view);
            }

        }
    }

    @Override
    protected void initImages() {

    }

    @Override
    protected void initMetas() {

    }

    @Override
    protected void initButtons() {
        // Holds the four share views plus replay, five in all, for the base class to bind.
        buttonViewList = new ArrayList<>(5);
        mShareView = new ArrayList<>(mShareViewSize);

        ButtonView pyq = (ButtonView) findViewById(R.id.share_to_paopao);
        mShareView.add(pyq);

        ButtonView a = (ButtonView) findViewById(R.id.share_to_one);
        mShareView.add(a);

        ButtonView b = (ButtonView) findViewById(R.id.share_to_two);
        mShareView.add(b);

        ButtonView c = (ButtonView) findViewById(R.id.share_to_three);
        mShareView.add(c);

        btnReplay = (ButtonView) findViewById(R.id.ad_share_replay);
        // The share views are added first and replay last, so replay sits at index 4 of
        // buttonViewList.
        buttonViewList.addAll(mShareView);
        buttonViewList.add(btnReplay);
    }

    @Override
    protected int getLayoutFileId() {
        return R.layout.video_complete_ad_share_layout;
    }

    @Override
    public int getViewType() {
        return 3;
    }
    @Override
    public void onClick(View v) {
        // Only views tagged with a String platform id start a share. The replay button gets no
        // listener here, so it never reaches this method.
        if(v.getTag() != null && v.getTag() instanceof String) {
            onClickShare((String)v.getTag(), v);
        }
    }

    /**
     * Silently does nothing unless the bound holder is a card video view holder that has both a
     * player and an event listener. The shared entity's id is still updated before the player and
     * listener checks.
     */
    private void onClickShare(String shareFlag, View v) {
        if(mViewHolder == null ||
                !(mViewHolder instanceof ICardVideoViewHolder))
            return;

        ICardVideoViewHolder cardVideoViewHolder = (ICardVideoViewHolder) mViewHolder;
        if(mShareEntity == null) {
            mShareEntity = new ShareEntity();
        }
        mShareEntity.setId(shareFlag);

        ICardVideoPlayer iCardVideoPlayer = cardVideoViewHolder.getCardVideoPlayer();
        if(iCardVideoPlayer == null)
            return;

        ICardVideoEventListener videoEventListener = cardVideoViewHolder.getVideoEventListener();
        if(videoEventListener == null)
            return;

        // The event object comes from the listener's factory for type 11745. The video data is
        // taken from the holder, not from this layer's arguments.
        int eventType = 11745;
        CardVideoEventData eventData = videoEventListener.newInstance(eventType);
        eventData.setCardVideoData(cardVideoViewHolder.getVideoData());
        //传递分享数据实体
        eventData.obj = mShareEntity;

        videoEventListener.onVideoEvent(iCardVideoPlayer.getCardVideoView(), v, eventData);
    }
}
