/*
 * Base for home-feed cards that show user posts: on bind it sets the item's bottom margin from the
 * tab of the first block, and it offers helpers that subclasses call from their click handlers.
 * The helpers open a dislike dialog that removes the card and reports a pingback, open the photo
 * browser with the post's data packed into a Bundle, and handle a like tap by sending the request
 * and a pingback through the shared listener, or by starting login first. Every pingback here is a
 * CardPingBackBean built from the block data plus this card's view type.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.dialog.RecommendDialogFragment;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.comichome.utils.HomeOperationManager;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.ArrayList;

public abstract class AbsUGCCard extends AbsCommonCard {

    AbsUGCCard(@LayoutRes int resourceId, ViewGroup parent) {
        super(resourceId, parent);
    }

    @Override
    void setupViews(View v) {
        super.setupViews(v);
    }

    /**
     * Writes getBottomMargin into the item's RecyclerView layout params, so the margin follows the
     * data bound each time rather than only the value computed when the views were set up.
     */
    private void isClickThrottled() {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        lp.bottomMargin = getBottomMargin();
        itemView.setLayoutParams(lp);
    }

    @Override
    void bindBody() {
        isClickThrottled();
    }

    @Override
    int getBottomMargin() {
        int bottomMargin = 0;
        if (cardBody != null && cardBody.bodyData != null && !cardBody.bodyData.isEmpty() && cardBody.bodyData.get(0) != null
                && cardBody.bodyData.get(0).blockData != null) {
            if (HomeOperationManager.getInstance().isTypeOneAt(cardBody.bodyData.get(0).blockData.tabIndex)) {
                bottomMargin = 0;
            } else {
                bottomMargin = 18;
            }
        }
        return DisplayUtils.dpToPxSafe(context, bottomMargin);
    }

    /* 弹出不感兴趣对话框；反馈后移除该卡片并上报 pingback */
    void showDislikeDialog(CHCardBean.PageBodyBean.BlockDataBean blockData, View clickV, boolean isCommunity) {
        // The context must be an AppCompatActivity, because the dialog is shown through its
        // support fragment manager. A null block or a null context returns before anything is
        // shown.
        if (blockData == null || context == null) {
            return;
        }

        AppCompatActivity activity = (AppCompatActivity) context;
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }

        // The dialog is anchored at the right-hand location computed from the tapped view. On
        // feedback the card asks the listener to drop it, then sends a feed_dislike_click pingback
        // carrying the dislike id and reason. Nothing happens when no listener is set.
        RecommendDialogFragment.showRecommendDialog(fm, blockData, RecommendDialogFragment.getRightAnchorLocation(clickV), new RecommendDialogFragment.FeedbackListener() {
            @Override
            public void onFeedback(boolean isSuccess, String dislikeID, String dislikeReason) {
                if (listener != null) {
                    // The adapter position is read when the feedback arrives, so it reflects
                    // moves since the bind.
                    listener.removeItem(getAdapterPosition());
                    CardPingBackBean pb = new CardPingBackBean(blockData)
                            .setCardType(getCardType())
                            .setAction(RPageRegistry.clickType)
                            .setEventId("feed_dislike_click")
                            .setDislikeID(dislikeID)
                            .setRecommendRseat("dislike")
                            .setDislikeReason(dislikeReason);
                    // Community type is added only for community cards, the same rule
                    // buildPingback uses.
                    if (isCommunity) {
                        pb.setCommunityType(blockData.communityType);
                    }

                    if (listener != null && pb != null) {
                        listener.onPingbackCard(pb);
                    }
                }
            }
        });
    }

    /**
     *进入图片浏览
     * <p>
     * 这里的FeedModel只负责数据传输
     *
     * @param position  当前图片在帖子中的角标
     */
    void openPhotoBrowser(CHCardBean.PageBodyBean.BlockDataBean blockData, int position) {
        if (blockData == null) {
            return;
        }

        // The model only carries the post's like, comment, follow, user and text fields to the
        // browser. blockData.id must be a decimal long, because parseLong throws otherwise before
        // anything is launched.
        FeedModel model = new FeedModel();
        model.setFeedid(Long.parseLong(blockData.id));
        model.setLiked(blockData.liked);
        model.setLikeCount(blockData.likeCount);
        model.setCommentCount(blockData.commentCount);
        model.setFollowed(blockData.followed);
        model.setUser(blockData.user);
        model.setTitle(blockData.title);
        model.setDescription(blockData.description);
        if (blockData.user != null) {
            // This is set only when a user is attached; the numeric uid becomes a string by
            // concatenation.
            model.setUid(blockData.user.uid + "");
        }

        Bundle bundle = new Bundle();
        bundle.putInt("COMIC_PHOTO_CONTENT_POSITION", position);
        bundle.putString("COMIC_PHOTO_CONTENT_FEED_ID", blockData.id);
        bundle.putBoolean("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);
        bundle.putInt("CONTENT_TOTAL", blockData.imgTotal);
        bundle.putSerializable("COMIC_PHOTO_CONTENT_FEED_MODEL", model);

        // The image list is copied into a new ArrayList because putParcelableArrayList takes an
        // ArrayList, so contents must not be null.
        bundle.putParcelableArrayList("COMIC_PHOTO_CONTENT_LIST", new ArrayList<>(blockData.contents));

        // The Bundle is built even without a context, but the photo browser component is started
        // through March only when a context exists.
        if (context != null) {
            March.newRequest("COMIC_PHOTO_BROWSER_COMPONENT", context, "ACTION_START_PHOTO_BROWSER")
                    .setParams(bundle)
                    .build()
                    .run();
        }
    }

    /**
     * When logged in, the listener gets the like request first and then a pingback whose interact
     * type is cl_like for a like and like otherwise. When logged out, only the login flow starts,
     * so no request or pingback is sent.
     */
    void onLikeClick(CHCardBean.PageBodyBean.BlockDataBean blockData, long feedId, boolean isLike, String recommendType, String isRecommend, boolean isCommunity) {
        if (UserInfoModule.isLogin()) {
            if (listener != null) {
                listener.onFeedLikeActionRequest(isLike, recommendType, isRecommend);
            }

            CardPingBackBean pb = null;
            if (isLike) {
                pb = buildPingback(blockData, null, null, "cl_like", isCommunity, "");
            } else {
                pb = buildPingback(blockData, null, null, "like", isCommunity, "");
            }

            if (listener != null) {
                listener.onPingbackCard(pb);
            }
        } else {
            if (context != null) {
                UserInfoModule.login(context);
            }
        }
    }

    /**
     * Builds a feed_card_click pingback. Enter type, content type and interact type pass through
     * as given, possibly null, and recommendTyp becomes the recommend rseat. Community type is
     * copied from the block only when isCommunity is true.
     */
    CardPingBackBean buildPingback(CHCardBean.PageBodyBean.BlockDataBean blockData, String enterType, String contentType, String interactType, boolean isCommunity, String recommendTyp) {
        CardPingBackBean pb = new CardPingBackBean(blockData)
                .setCardType(getCardType())
                .setAction(RPageRegistry.clickType)
                .setEventId("feed_card_click")
                .setEnterType(enterType)
                .setContentType(contentType)
                .setRecommendRseat(recommendTyp)
                .setInteractType(interactType);
        if (isCommunity) {
            pb.setCommunityType(blockData.communityType);
        }
        return pb;
    }

}
