/*
 * Shows an end-of-video layer built from the video's end layer block: a circle area with an icon,
 * title, description and an optional join button, a replay button, and a row of up to four share
 * buttons. Share platforms are given to the buttons once, at construction. Each bind re-decides
 * whether the join button is shown, binds the block, attaches click listeners and sends event
 * 11735 tagged "replayshare". When the item card has display_focus set to "1", the layer also asks
 * a follow-info service whether its uid is followed, updates the join button from the answer and
 * moves the circle and share rows to the right margins. A main-thread event about a followed user
 * refreshes the join button too. mBoundLayerBlock links binds to the later async answers.
 */
package org.velreren.card.v3.video.layer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.share.ShareHelper;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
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
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.video.layerholder.AbsCompleteViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.CssMarkView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.card.page.utils.FollowedUtils;
import org.velreren.card.v3.R;
import org.velreren.video.module.qypage.exbean.QYHaoFollowingUserEvent;

public class CompleteWithPaoPaoHolder extends AbsCompleteViewHolder implements View.OnClickListener {
    private static final String TAG = "CompleteWithPaoPaoHolder";
    /**
     * Key of the join button in the block's button map. It is also passed when the follow state is
     * bound.
     */
    private static final String JOINBUTTONKEY = "sub";
    private View mShareLayout;
    private RelativeLayout mPaoPaoLayout;
    private ButtonView mBtnJoin;
    private final List<View> sharePlatforms;
    private ShareEntity mShareEntity = null;
    /**
     * The end layer block of the latest successful bind, or null. An async follow answer is
     * applied only while it still matches the block the request was made for.
     */
    private VideoLayerBlock mBoundLayerBlock;

    public CompleteWithPaoPaoHolder(Context context) {
        super(context);
        this.sharePlatforms = new ArrayList<>(4);
        sharePlatforms.add(findViewById(R.id.share_to_paopao));
        sharePlatforms.add(findViewById(R.id.share_to_one));
        sharePlatforms.add(findViewById(R.id.share_to_two));
        sharePlatforms.add(findViewById(R.id.share_to_three));
        // Platforms are resolved once per holder, not per bind. If there are fewer platforms than
        // buttons, the extra buttons stay gone for the life of this holder.
        initShareEntities();
    }

    private void initShareEntities() {
        final List<String> shareSequence = ShareHelper.getUsefulSharePlatforms(true, true);
        if (CollectionUtils.isNullOrEmpty(shareSequence)) return;
        final List<ShareEntity> mShareEntities = ShareHelper.Builder.buildShareModulePlatforms(shareSequence);
        if (CollectionUtils.isNullOrEmpty(mShareEntities)) return;
        // Counts the four share views. Each one that has a matching platform entity gets that
        // platform's id as tag and its icon as background.
        final int size = CollectionUtils.size(sharePlatforms);
        if (size == 0) return;

        final int shareSize = CollectionUtils.size(mShareEntities);
        for (int i = 0; i < size; i++) {
            View view = sharePlatforms.get(i);
            if (i < shareSize) {
                ShareEntity entity = mShareEntities.get(i);
                view.setTag(entity.getId());
                view.setBackgroundResource(CardContext.getResourcesTool().getResourceIdForDrawable(entity.getIcon()));
            } else {
                ViewUtils.goneView(view);
            }
        }
    }

    @Override
    public void bindViewData(AbsBlockModel blockModel, AbsViewHolder holder, CardVideoData videoData, Card card) {
        super.bindViewData(blockModel, holder, videoData, card);
        // Cleared first so that an answer still pending from an earlier bind is dropped, even when
        // this bind returns early.
        mBoundLayerBlock = null;
        if (videoData == null) return;
        Video video = (Video) videoData.data;
        if (video == null) return;
        VideoLayerBlock endLayerBlock = video.endLayerBlock;
        if (endLayerBlock == null) return;
        mBoundLayerBlock = endLayerBlock;
        // The join button is first taken out of the bound list and hidden. It is put back at index
        // 0, ahead of replay, only when the block has a "sub" button, so a block without one
        // leaves it hidden and unbound.
        buttonViewList.remove(mBtnJoin);
        mBtnJoin.setVisibility(View.GONE);
        // getChildAt returns null for an index of -1 on an empty layout, so the instanceof test is
        // false and nothing is removed. At most one trailing CssMarkView is removed per bind.
        if (mPaoPaoLayout.getChildAt(mPaoPaoLayout.getChildCount() - 1) instanceof CssMarkView) {
            mPaoPaoLayout.removeViewAt(mPaoPaoLayout.getChildCount() - 1);
        }
        if (endLayerBlock.buttonItemMap != null
                && endLayerBlock.buttonItemMap.get(JOINBUTTONKEY) != null) {
            mBtnJoin.setVisibility(View.VISIBLE);
            buttonViewList.add(0, mBtnJoin);
        }
        bindViewHolder(endLayerBlock);
        // Listeners are set on all four share views, but onClick only acts on views that have a
        // String tag.
        if (!sharePlatforms.isEmpty()) {
            for (View view : sharePlatforms) {
                view.setOnClickListener(this);
            }
        }
        if (mViewHolder != null && mViewHolder instanceof ICardVideoViewHolder) {
            ICardVideoViewHolder cardVideoViewHolder = (ICardVideoViewHolder) mViewHolder;
            ICardVideoPlayer iCardVideoPlayer = cardVideoViewHolder.getCardVideoPlayer();
            ICardVideoEventListener videoEventListener = cardVideoViewHolder.getVideoEventListener();
            if (videoEventListener != null && iCardVideoPlayer != null) {
                // Sent on each successful bind, with a null clicked view and the "block" parameter
                // set to "replayshare".
                int eventType = 11735;
                CardVideoEventData eventData = videoEventListener.newInstance(eventType);
                eventData.setCardVideoData(cardVideoViewHolder.getVideoData());
                eventData.addParams("block", "replayshare");
                videoEventListener.onVideoEvent(iCardVideoPlayer.getCardVideoView(),
                        null, eventData);
            }
        }
        if (video.item == null || video.item.card == null) {
            return;
        }
        Card itemCard = video.item.card;
        // A missing kvPair gives an empty string, which fails the "1" check and ends the bind.
        // Follow status and the margin changes only apply when display_focus is exactly "1".
        String displayFocus = itemCard.kvPair != null ?
                itemCard.kvPair.get("display_focus") : "";
        if (!"1".equals(displayFocus)) {
            return;
        }
        String uid = itemCard.kvPair != null ? itemCard.kvPair.get("uid") : "";
        // An empty or null uid makes the check return without a request.
        checkCircleStauts(uid, endLayerBlock, mBtnJoin);
        // Top margins in dp: 26 for the circle row and 17 for the share row when the card has a
        // block of type 296, otherwise 31 and 27.
        if (hasBlock296(itemCard)) {
            changePaoPaoLayoutMarginTop(26);
            changeShareLayoutMarginTop(17);
        } else {
            changePaoPaoLayoutMarginTop(31);
            changeShareLayoutMarginTop(27);
        }
    }

    /**
     * Changes the top margin only when the layout uses RelativeLayout params, converting dp to
     * pixels. Nothing here requests a new layout pass.
     */
    private void changePaoPaoLayoutMarginTop(int top) {
        if (mPaoPaoLayout != null) {
            ViewGroup.LayoutParams layoutParams = mPaoPaoLayout.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                params.topMargin = ScreenUtils.dipToPx(top);
            }
        }
    }

    private void changeShareLayoutMarginTop(int top) {
        if (mShareLayout != null) {
            ViewGroup.LayoutParams layoutParams = mShareLayout.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                params.topMargin = ScreenUtils.dipToPx(top);
            }
        }
    }
    /**
     * True as soon as any block in the card has block_type 296. A null card or an empty block list
     * gives false.
     */
    private boolean hasBlock296(Card card) {
        if (card != null && card.blockList != null && !card.blockList.isEmpty()) {
            for (Block block : card.blockList) {
                if (block.block_type == 296) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends the uid as the "uids" query parameter and reads data.<uid>.has_followed from the JSON
     * reply. A follow flag that is missing reads as false. An empty result, a missing data object
     * or a missing user entry leaves the button as it is, and bad JSON is only logged.
     */
    private void checkCircleStauts(final String uid, final VideoLayerBlock layerBlock, final ButtonView join) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("uids", uid);
        String url = StringUtils.appendParam("http://api.example/mixer_hot/3.0/follow_info", map);
        CardHttpRequest.getHttpClient()
                .sendRequest(mRootView.getContext(), url, String.class, new IQueryCallBack<String>() {
                    @Override
                    public void onResult(Exception exception, String result) {
                        // Compares by identity with the block of the current bind, so an answer
                        // that comes back after the holder has been rebound, or after a bind with
                        // no block, is ignored.
                        if (layerBlock != mBoundLayerBlock) {
                            return;
                        }
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject object = new JSONObject(result).optJSONObject("data");
                                if (object != null) {
                                    JSONObject userInfoObj = object.optJSONObject(uid);
                                    if (userInfoObj != null) {
                                        boolean hasFollowed = userInfoObj.optBoolean("has_followed");
                                        FollowedUtils.bindFollowButton(mBlockModel,
                                                layerBlock, mViewHolder, CardHelper.getInstance(),
                                                join, JOINBUTTONKEY, hasFollowed, uid);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            CardLog.e(TAG, e);
                        }
                    }
                }, 49);
    }

    /**
     * Runs on the main thread. It applies the followed state and uid from the event to the join
     * button, using the layer block kept by the base class, and only once a block model, layer
     * block and view holder are all present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCardMessageEvent(QYHaoFollowingUserEvent event) {
        if (event == null || mBlockModel == null || mLayerBlock == null || mViewHolder == null) {
            return;
        }
        FollowedUtils.bindFollowButton(mBlockModel,
                mLayerBlock, mViewHolder, CardHelper.getInstance(),
                mBtnJoin, JOINBUTTONKEY, event.isFollowed, String.valueOf(event.uid));
    }

    @Override
    protected View infiniteLayoutFile(Context context, int layoutFileId) {
        // Caches the circle and share row containers from the inflated view so the margin helpers
        // can change their layout params.
        View view = super.infiniteLayoutFile(context, layoutFileId);
        if (view != null) {
            mPaoPaoLayout = (RelativeLayout) view.findViewById(R.id.paopaolayout);
            mShareLayout = view.findViewById(R.id.sharelinelayout);
        }
        return view;
    }

    @Override
    protected void initImages() {
        imageViewList = new ArrayList<>(1);
        ImageView iconImage = (ImageView) findViewById(R.id.user_icon);
        imageViewList.add(iconImage);
    }

    @Override
    protected void initMetas() {
        metaViewList = new ArrayList<>(2);

        MetaView metaTitle = (MetaView) findViewById(R.id.circle_title);
        MetaView metaDesc = (MetaView) findViewById(R.id.circle_desc);

        metaViewList.add(metaTitle);
        metaViewList.add(metaDesc);
    }

    @Override
    protected void initButtons() {
        // The join button is listed first. bindViewData later removes it and re-adds it depending
        // on the block.
        buttonViewList = new ArrayList<>(2);
        mBtnJoin = (ButtonView) findViewById(R.id.circle_btn);
        ButtonView btnReplay = (ButtonView) findViewById(R.id.replay);
        buttonViewList.add(mBtnJoin);
        buttonViewList.add(btnReplay);
    }

    @Override
    protected int getLayoutFileId() {
        return R.layout.video_complete_paopao_holder;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof String) {
            onClickShare((String) v.getTag(), v);
        }
    }

    /**
     * Does nothing unless the bound holder is a card video view holder with a player and an event
     * listener. The reused share entity gets the clicked platform id and is sent as the obj of
     * event 11745, along with the holder's video data.
     */
    private void onClickShare(String shareFlag, View v) {
        if (mViewHolder == null ||
                !(mViewHolder instanceof ICardVideoViewHolder))
            return;
        ICardVideoViewHolder cardVideoViewHolder = (ICardVideoViewHolder) mViewHolder;
        if (mShareEntity == null) {
            mShareEntity = new ShareEntity();
        }
        mShareEntity.setId(shareFlag);
        ICardVideoPlayer iCardVideoPlayer = cardVideoViewHolder.getCardVideoPlayer();
        if (iCardVideoPlayer == null)
            return;
        ICardVideoEventListener videoEventListener = cardVideoViewHolder.getVideoEventListener();
        if (videoEventListener == null)
            return;
        int eventType = 11745;
        CardVideoEventData eventData = videoEventListener.newInstance(eventType);
        eventData.setCardVideoData(cardVideoViewHolder.getVideoData());

        //传递分享数据实体
        eventData.obj = mShareEntity;
        videoEventListener.onVideoEvent(iCardVideoPlayer.getCardVideoView(), v, eventData);
    }
}
