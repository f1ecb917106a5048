/*
 * Shared behaviour for user-generated-content feed cards on the home page. Each concrete card
 * supplies its card type and calls these helpers from its click handlers. The helpers either open
 * another screen, through AcgRouter or March requests built from Bundles, or report an interaction
 * to the adapter as a CardPingBackBean through mCardCallback. mContext is captured in initView
 * during construction, and each navigation helper checks it before dispatching. The more-menu flow
 * instead uses comicContext from the base card and must run inside an AppCompatActivity.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.dialog.RecommendDialogFragment;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.AcgRouter;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;

import java.util.ArrayList;

public abstract class BaseUGCCard extends ComicAbsHomeCommonCard {

    /**
     * Has no initializer, so the value assigned in initView while the base constructor runs is
     * kept after construction.
     */
    protected Context mContext;

    BaseUGCCard(int layoutId, ViewGroup parent) {
        super(layoutId, parent);
    }

    @Override
    void initView(View view){
        super.initView(view);
        // initView runs from the ComicAbsHomeCard constructor, so mContext is set as soon as the
        // card exists.
        this.mContext = view.getContext();
    }

    /**
     * This value is written into the card-type field of every pingback built in this class.
     */
    abstract String getCardType();

    /**
     * Opens the recommend dialog anchored near anchorView. When the user picks an option, the card
     * asks the adapter to remove its own item at position, then reports a feed_dislike_click
     * pingback carrying the chosen dislike id. Does nothing when the block data or comicContext is
     * null.
     */
    void doMoreClick(final CHCardBean.PageBodyBean.BlockDataBean blockDataBean, View anchorView, boolean isCommunity) {
        if (blockDataBean != null && comicContext != null) {
            // The cast requires comicContext to be an AppCompatActivity, so the parent passed to
            // the constructor must belong to one.
            FragmentManager fm = ((AppCompatActivity) comicContext).getSupportFragmentManager();
            if (fm == null) {
                return;
            }
            int[] location = getLocation(anchorView);
            RecommendDialogFragment.showRecommendDialog(fm, blockDataBean, location,
                    (isRecommend, dislikeId) -> {
                        if (mCardCallback != null) {
                            // Removal happens before the pingback is sent, and both use the
                            // position stored by the latest resetData.
                            mCardCallback.removeItem(position);
                            CardPingBackBean.Builder builder = new CardPingBackBean.Builder()
                                    .setPosition(position)
                                    .setBusiness(blockDataBean.business)
                                    .setDisplayOrder(blockDataBean.displayOrder)
                                    .setSourceType(blockDataBean.sourceType)
                                    .setCardShowTime(blockDataBean.cardShowTime)
                                    .setCurrentEpisodeId(blockDataBean.currentEpisodeId)
                                    .setCardType(getCardType())
                                    .setAction(PingbackParams.CLICK_ACTION)
                                    .setEventId("feed_dislike_click")
                                    .setDislikeID(dislikeId)
                                    .setRequestNum(blockDataBean.requestNum)
                                    .setId(blockDataBean.id)
                                    .setCpack(blockDataBean.cpack);
                            // Here only community cards add the album id and community type,
                            // whereas getPingback always sets the album id.
                            if (isCommunity) {
                                builder.setAlbumId(blockDataBean.albumId);
                                builder.setCommunityType(blockDataBean.communityType);
                            }
                            CardPingBackBean dataBean = builder.create();
                            if (mCardCallback != null && dataBean != null) {
                                mCardCallback.onPingbackCard(dataBean);
                            }
                        }

                    });
        }
    }

    /**
     * A logged-in user's like request is forwarded with ext and quoteFeedId, followed by a click
     * pingback whose interact type is cl_like when isActionLike is true and like otherwise. A
     * logged-out user is sent to login, and nothing is reported.
     */
    void doLikeClick(CHCardBean.PageBodyBean.BlockDataBean blockDataBean, long id, boolean isActionLike, String ext,
                     long quoteFeedId, boolean isCommunity) {
        if (UserInfoModule.isLogin()) {
            if (mCardCallback != null) {
                mCardCallback.onFeedLikeActionRequest(isActionLike, ext, quoteFeedId);
            }
            CardPingBackBean bean = isActionLike ?
                    getPingback(blockDataBean, null, null, "cl_like", isCommunity) :
                    getPingback(blockDataBean, null, null, "like", isCommunity);
            if (mCardCallback != null) {
                mCardCallback.onPingbackCard(bean);
            }
        } else {
            if (mContext != null) {
                UserInfoModule.login(mContext);
            }
        }
    }

    /**
     * The topic id is passed as a string under topic_detail; without a context nothing happens.
     */
    void toTopicPage(long topicId) {
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", String.valueOf(topicId));
        if (mContext != null) {
            AcgRouter.tryRoute(mContext, "topic_detail", bundle);
        }
    }

    /**
     * Requires a non-empty id and a non-null mBlockDataBean, which is read without a check. Builds
     * a FeedModel carrying the block's video info and the numeric feed id, then asks the video
     * component to play it.
     */
    void toVideoPage(int originFrom, String id, CHCardBean.PageBodyBean.BlockDataBean mBlockDataBean) {
        if (!TextUtils.isEmpty(id) && mContext != null) {
            FeedModel feedModel = new FeedModel();
            VideoInfoBean videoInfoBean = mBlockDataBean.videoInfo;
            if (videoInfoBean != null) {
                feedModel.setVideoInfo(videoInfoBean);
            }
            // A non-numeric id such as abc only logs the parse error; playback is still requested
            // without the feed id being set.
            try {
                feedModel.setFeedid(Long.parseLong(id));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("FEED_CONTENT", feedModel);
            bundle.putInt("ORIGIN_FROM", originFrom);

            March.RequestBuilder builder = March.obtain("COMIC_VIDEO_COMPONENT",
                    mContext, "ACTION_PLAY");
            builder.setParams(bundle);
            builder.build().run();

        }
    }

    /**
     * itemId is the index of the picture to open first. mBlockDataBean and its contents must be
     * non-null, because the list is copied into a new ArrayList before the context check.
     */
    void toPictureBrowser(CHCardBean.PageBodyBean.BlockDataBean mBlockDataBean, int itemId) {
        Bundle bundle = new Bundle();
        bundle.putInt("COMIC_PHOTO_CONTENT_POSITION", itemId);
        bundle.putString("COMIC_PHOTO_CONTENT_FEED_ID", mBlockDataBean.id);
        bundle.putBoolean("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);

        bundle.putInt("CONTENT_TOTAL", mBlockDataBean.imgTotal);
        bundle.putParcelableArrayList("COMIC_PHOTO_CONTENT_LIST",
                new ArrayList<>(mBlockDataBean.contents));

        if (mContext != null) {
            March.RequestBuilder builder = March.obtain("COMIC_PHOTO_BROWSER_COMPONENT",
                    mContext, "ACTION_START_PHOTO_BROWSER");
            builder.setParams(bundle);
            builder.build().run();
        }
    }

    void toFeedDetail(String feedId, boolean autoScroll2CommentArea) {
        if (!TextUtils.isEmpty(feedId) && mContext != null) {
            Bundle bundle = new Bundle();
            bundle.putString("FEED_ID", feedId);
            // Scrolling to the comment area is always requested; autoScroll2CommentArea only
            // controls AUTO_REPLY.
            bundle.putBoolean("FEED_SCROLL_COMMENT", true);
            bundle.putBoolean("AUTO_REPLY", autoScroll2CommentArea);
            March.RequestBuilder builder = March.obtain("COMIC_COMMENT_DETAIL",
                    mContext, "ACTION_FEED_DETAIL");
            builder.setParams(bundle);
            builder.build().run();
        }
    }

    /**
     * Builds a feed_card_click pingback for this card. eventType becomes the enter type, id is
     * converted with String.valueOf, and the album id is always included, while community type is
     * added only for community cards. blockDataBean must be non-null.
     */
    CardPingBackBean getPingback(CHCardBean.PageBodyBean.BlockDataBean blockDataBean, String eventType, String contentType,
                                 String interactType, boolean isCommunity) {
        CardPingBackBean.Builder builder = new CardPingBackBean.Builder()
                .setPosition(position)
                .setBusiness(blockDataBean.business)
                .setDisplayOrder(blockDataBean.displayOrder)
                .setSourceType(blockDataBean.sourceType)
                .setCardShowTime(blockDataBean.cardShowTime)
                .setCurrentEpisodeId(blockDataBean.currentEpisodeId)
                .setCardType(getCardType())
                .setAction(PingbackParams.CLICK_ACTION)
                .setEventId("feed_card_click")
                .setEnterType(eventType)
                .setId(String.valueOf(blockDataBean.id))
                .setRequestNum(blockDataBean.requestNum)
                .setContentType(contentType)
                .setCpack(blockDataBean.cpack)
                .setAlbumId(blockDataBean.albumId)
                .setInteractType(interactType);
        if (isCommunity) {
            builder.setCommunityType(blockDataBean.communityType);
        }
        return builder.create();
    }

    /**
     * Computes the dialog anchor: x is the view's right edge pulled in by 8dp, and y is the view's
     * top minus the status bar height. For a view at screen position (100, 500), 200px wide, with
     * 8dp as 24px and a 72px status bar, the result is (276, 428).
     */
    private int[] getLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        location[0] += view.getWidth() - DensityUtil.dip2px(comicContext, 8.0F);
        int status_bar_height = 0;
        //获取status_bar_height资源的ID
        int resourceId = view.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform dimension is not found, the id is 0 and no offset is subtracted.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            status_bar_height = view.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        location[1] -= status_bar_height;
        return location;
    }
}
