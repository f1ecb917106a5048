/*
 * Provides an end-of-video layer with a replay button and up to four share buttons. The
 * constructor collects four share views and fills them in order with the available share
 * platforms, tagging each with the platform id and hiding the unused ones. bindViewData binds the
 * end layer block, registers this class as the click listener on the share views, sends event
 * 11735 tagged with block "replayshare", and moves the share row depending on whether the card
 * contains a block of type 296. A click on a tagged view sends event 11745 carrying a ShareEntity
 * with that id. mShareRootLayout is captured when the layout is inflated.
 */
package org.velreren.card.v3.video.layer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.share.ShareHelper;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.utils.ViewUtils;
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
import org.velreren.card.v3.R;

public class CompleteShareHolder extends AbsCompleteViewHolder implements View.OnClickListener {

    /**
     * Created on the first share click and reused afterwards; only its id changes between clicks.
     */
    private ShareEntity mShareEntity = null;
    private LinearLayout mShareRootLayout;

    /**
     * Four slots in fixed order; the platforms are assigned to them in this same order.
     */
    private final List<View> sharePlatforms = new ArrayList<>(4);

    public CompleteShareHolder(Context context) {
        super(context);
        sharePlatforms.add(findViewById(R.id.share_to_paopao));
        sharePlatforms.add(findViewById(R.id.share_to_one));
        sharePlatforms.add(findViewById(R.id.share_to_two));
        sharePlatforms.add(findViewById(R.id.share_to_three));

        initShareEntities();
    }

    private void initShareEntities() {
        // If either list is missing or empty, the method returns early, leaving all four views
        // visible without a tag, so onClick ignores them.
        List<String> platforms = ShareHelper.getUsefulSharePlatforms(true, true);
        if (CollectionUtils.isNullOrEmpty(platforms)) {
            return;
        }
        List<ShareEntity> shareEntities = ShareHelper.Builder.buildShareModulePlatforms(platforms);
        if (CollectionUtils.isNullOrEmpty(shareEntities)) {
            return;
        }

        int shareEntitiesSize = CollectionUtils.size(sharePlatforms);
        if (shareEntitiesSize == 0) {
            return;
        }
        int shareIconCount = CollectionUtils.size(shareEntities);
        // For example, with 2 platforms, slots 0 and 1 get an id tag and an icon, and slots 2 and
        // 3 are hidden.
        for (int i = 0; i < shareEntitiesSize; i++) {
            View shareView = sharePlatforms.get(i);
            if (i < shareIconCount) {
                ShareEntity shareIconModel = shareEntities.get(i);
                shareView.setTag(shareIconModel.getId());
                // The platform's icon name is resolved to a drawable resource id through the card
                // resources tool.
                shareView.setBackgroundResource(CardContext.getResourcesTool().getResourceIdForDrawable(shareIconModel.getIcon()));
            } else {
                ViewUtils.goneView(shareView);
            }
        }
    }

    @Override
    public void bindViewData(AbsBlockModel model, AbsViewHolder viewHolder, CardVideoData data, Card card) {
        super.bindViewData(model, viewHolder, data, card);
        // Missing data, video or end layer block stops binding before the click listeners and the
        // event are set up.
        if (data == null) {
            return;
        }

        Video video = (Video) data.data;
        if (video == null) {
            return;
        }

        VideoLayerBlock videoLayerBlock = video.endLayerBlock;
        if (videoLayerBlock == null) {
            return;
        }
        bindViewHolder(videoLayerBlock);

        if (!sharePlatforms.isEmpty()) {
            for(View shareView:sharePlatforms){
                shareView.setOnClickListener(this);
            }
        }

        if (mViewHolder != null && mViewHolder instanceof ICardVideoViewHolder) {
            ICardVideoViewHolder icardvideoViewHolder = ((ICardVideoViewHolder) mViewHolder);
            ICardVideoPlayer cardVideoPlayer = icardvideoViewHolder.getCardVideoPlayer();
            ICardVideoEventListener  mICardVideoEventListener=	icardvideoViewHolder.getVideoEventListener();

            if(mICardVideoEventListener!=null&&cardVideoPlayer!=null){
                // Sends event 11735 tagged with block "replayshare", with no source view, each
                // time the layer is bound.
                CardVideoEventData cardVideoEventData=mICardVideoEventListener.newInstance(11735);
                cardVideoEventData.setCardVideoData(icardvideoViewHolder.getVideoData());
                cardVideoEventData.addParams("block","replayshare");
                mICardVideoEventListener.onVideoEvent(cardVideoPlayer.getCardVideoView(),null,cardVideoEventData);

            }
        }

        // Where the share row sits depends on the card that owns the video.
        refreshShareRootLayout(video.item.card);
    }

    private void refreshShareRootLayout(Card card) {
        // Null when infiniteLayoutFile found no share_root view; the layout is then left as is.
        if (mShareRootLayout == null) {
            return;
        }

        ViewGroup.LayoutParams lp = mShareRootLayout.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            // With a type-296 block, the row has no top margin and is fully centered; otherwise it
            // gets a 60 dp top margin and is centered horizontally only.
            if (hasBlock296(card)) {
                ((LinearLayout.LayoutParams) lp).topMargin = 0;
                mShareRootLayout.setGravity(Gravity.CENTER);
            } else {
                ((LinearLayout.LayoutParams) lp).topMargin = ScreenUtils.dipToPx(60);
                mShareRootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    /**
     * Scans the blocks and returns true at the first type-296 match; a null or empty block list
     * gives false.
     */
    private boolean hasBlock296(Card card) {
        if (card == null || card.blockList == null || card.blockList.isEmpty()) {
            return false;
        }

        Iterator<Block> iterator = card.blockList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().block_type == 296) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected View infiniteLayoutFile(Context context, int layoutFileId) {
        View completeRefreshLayer = super.infiniteLayoutFile(context, layoutFileId);
        if (completeRefreshLayer != null) {
            // Captures the share row so that refreshShareRootLayout can adjust its margin and
            // gravity later.
            mShareRootLayout = (LinearLayout) completeRefreshLayer.findViewById(R.id.share_root);
        }
        return completeRefreshLayer;
    }

    /**
     * This layer binds no images or metas.
     */
    @Override
    protected void initImages() {

    }

    @Override
    protected void initMetas() {

    }

    @Override
    protected void initButtons() {
        // Only the replay button goes through the shared button binding; the share views are
        // handled by onClick.
        buttonViewList = new ArrayList<ButtonView>(2);
        ButtonView replayBtn = (ButtonView) findViewById(R.id.replay);
        buttonViewList.add(replayBtn);
    }

    @Override
    protected int getLayoutFileId() {
        return R.layout.video_complete_share_holder;
    }

    @Override
    public int getViewType() {
        // Returns 4, matching case 4 in CardCompleteHolderFactory.
        return 4;
    }

    @Override
    public void onClick(View v) {
        // Only views carrying a String tag trigger a share; views without a tag are ignored.
        if(v.getTag()!=null&&v.getTag() instanceof String){
            String shareId= (String) v.getTag();
            onClickShare(shareId,v);
        }
    }

    private void onClickShare(String shareId,View v) {
        // Nothing happens unless the owning view holder is an ICardVideoViewHolder.
        if (mViewHolder != null && mViewHolder instanceof ICardVideoViewHolder) {
            ICardVideoViewHolder icardvideoViewHolder = ((ICardVideoViewHolder) mViewHolder);
            if(mShareEntity == null){
                mShareEntity=new ShareEntity();
            }
            mShareEntity.setId(shareId);

            ICardVideoPlayer cardVideoPlayer = icardvideoViewHolder.getCardVideoPlayer();
            ICardVideoEventListener  mICardVideoEventListener=	icardvideoViewHolder.getVideoEventListener();

            if(mICardVideoEventListener!=null&&cardVideoPlayer!=null){
                // Sends event 11745 with the ShareEntity in obj and the clicked view as the
                // source.
                CardVideoEventData cardVideoEventData=mICardVideoEventListener.newInstance(11745);
                cardVideoEventData.setCardVideoData(icardvideoViewHolder.getVideoData());
                cardVideoEventData.obj=mShareEntity;
                mICardVideoEventListener.onVideoEvent(cardVideoPlayer.getCardVideoView(),v,cardVideoEventData);
            }
        }
    }


}
