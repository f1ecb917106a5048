/*
 * A bottom bar for a picture viewer. It shows the feed's title text with @-mentions and # tags,
 * the author's avatar and name, a follow button, comment and like counts, and a danmu comment
 * strip. setData stores the FeedModel and fills each part in turn. Clicks on like, reply, detail,
 * name and avatar go through onClick to the ClickListener, while the follow button and the
 * highlighted text have their own handlers. All handlers share the feed field. The context field,
 * set in the constructor before inflation, is used for resources, animation and routing.
 */
package com.iqiyi.commonwidget.community;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.TitleUserAvatarView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.widget.rich.highlight.HighlightResult;
import com.iqiyi.acg.widget.rich.span.SharpHandler;
import com.iqiyi.commonwidget.FeedHighLightAtSharpTextView;
import com.iqiyi.commonwidget.danmucomment.DanmuCommentContainer;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedCheckTagBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.LikeMaterialBean;
import com.iqiyi.dataloader.providers.CommunityProviderDelegate;

import java.util.List;

public class CommunityUserBottomBar extends FrameLayout implements View.OnClickListener {
    /**
     * The current feed; each click handler returns early or skips its work while this is null.
     */
    private FeedModel feed;
    private ClickListener clickListener;
    private TextView replyCountView;
    private TextView likeCountView;
    private SimpleDraweeView likeIcon;
    private SimpleDraweeView disLikeIcon;
    private View replyAction;
    private View likeAction;
    private View detailAction;
    private FeedHighLightAtSharpTextView titleView;
    private TextView nameView;
    private TitleUserAvatarView avatarView;
    private View followAction;
    private TextView followText;
    private ImageView sendProgress;
    private Animation rotateAnimation;
    private DanmuCommentContainer danmuContainer;
    private FeedUserBean userInfo;
    /**
     * Checked by showLikedIcon; while true, the liked icon stays hidden.
     */
    private boolean locked = false;
    private Context context;

    public CommunityUserBottomBar(@NonNull Context context) {
        this(context, null);
    }

    public CommunityUserBottomBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public interface ClickListener {
        void onFeedLikeClick(@NonNull String feedId, @NonNull String uid, boolean isLiked);

        void onFeedCommentClick(@NonNull String feedId, long commentCount);

        void onFeedDetailClick(@NonNull String feedId);

        void onUserClick(@NonNull String uid);

        void onUserFollowClick(@NonNull String uid);
    }

    /**
     * Loads the rotation once and reuses it; the linear interpolator keeps the spinner turning at
     * a steady speed.
     */
    private void initRotateAnimation() {
        if (rotateAnimation != null)
            return;
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
    }

    /**
     * Updates the model first, then the images and count text through setLiked and setLikeCount,
     * then visibility through applyLikeState. applyLikeState is what shows the liked icon, since
     * setLiked only hides the unliked one in that case.
     */
    private void updateLikeState(boolean liked,long count) {
        if (feed == null) {
            return;
        }
        feed.setLiked(liked);
        feed.setLikeCount(count);
        setLiked(liked);
        setLikeCount(count);
        applyLikeState(feed.isLiked());
    }

    private void bindViews() {
        replyCountView = this.findViewById(com.iqiyi.commonwidget.R.id.reply_count);
        likeCountView = this.findViewById(com.iqiyi.commonwidget.R.id.like_count);
        replyAction = findViewById(com.iqiyi.commonwidget.R.id.reply_action);
        likeAction = findViewById(com.iqiyi.commonwidget.R.id.like_action);
        likeIcon = findViewById(com.iqiyi.commonwidget.R.id.like_ic);
        disLikeIcon = findViewById(com.iqiyi.commonwidget.R.id.dis_like_ic);
        detailAction = findViewById(com.iqiyi.commonwidget.R.id.detail);
        likeAction.setOnClickListener(this);
        replyAction.setOnClickListener(this);
        detailAction.setOnClickListener(this);
        titleView = findViewById(com.iqiyi.commonwidget.R.id.title);
        nameView = findViewById(com.iqiyi.commonwidget.R.id.title_name);
        sendProgress = findViewById(com.iqiyi.commonwidget.R.id.send_progress);
        avatarView = findViewById(com.iqiyi.commonwidget.R.id.avatar_icon_view);
        followAction = findViewById(com.iqiyi.commonwidget.R.id.action_fllow);
        followText = findViewById(com.iqiyi.commonwidget.R.id.action_txt);
        // Hidden until setAttentionState decides from the feed's follow state.
        followAction.setVisibility(GONE);
        followAction.setOnClickListener(v -> {
            // A logged-out tap opens login and stops there; the follow request is not sent.
            if(!UserInfoModule.isLogin()){
                UserInfoModule.login(getContext());
                return;
            }
            if (feed != null && clickListener != null) {
                // Switches the button to its in-progress look, a spinning progress icon with no
                // text, before the listener is told.
                setAttentionState(false, FeedTypeConstants.TYPE_VIDEO);
                clickListener.onUserFollowClick(feed.getUid() + "");
            }
        });

        nameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        danmuContainer = findViewById(com.iqiyi.commonwidget.R.id.danmu_container);
        danmuContainer.setPingbackParams("picviewer","2300101");
    }

    private void showLikedIcon(){
        if(locked){
            return;
        }
        disLikeIcon.setVisibility(INVISIBLE);
        likeIcon.setVisibility(VISIBLE);
    }

    /**
     * Zero shows the text label; other values use the short count format.
     */
    private void setLikeCount(long count) {
        if (likeCountView != null) {
            likeCountView.setText(count == 0 ? "赞" : (CountFormatUtils.formatCountShort(count) + ""));
        }
    }

    private void setLiked(boolean liked) {
        // Needs a non-null feed; updateLikeState, its only caller, checks this first. Like artwork
        // is looked up by the feed's topic id.
        LikeMaterialBean material = CommunityProviderDelegate.getInstance(context).getLikeMaterial(feed.getTopicId() + "");
        if (liked) {
            disLikeIcon.setVisibility(View.INVISIBLE);
            likeCountView.setSelected(true);
        } else {
            likeIcon.setVisibility(View.INVISIBLE);
            disLikeIcon.setVisibility(View.VISIBLE);
            likeCountView.setSelected(false);
        }
        if (material != null) {
            likeIcon.setImageURI(material.getAfterPic());
            disLikeIcon.setImageURI(material.getWhitePic());
        }
    }

    private void showUnlikedIcon(){
        likeIcon.setVisibility(INVISIBLE);
        disLikeIcon.setVisibility(VISIBLE);
    }

    private void applyLikeState(boolean liked){
        if(liked){
            showLikedIcon();
        }else{
            showUnlikedIcon();
        }
    }

    public long getLikeCount(){
        return feed == null ? 0 : feed.getLikeCount();
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }
        if (feed == null) {
            return;
        }

        if (v == likeAction) {
            // Toggles locally: liked with 5 becomes unliked with 4, and unliked with 5 becomes
            // liked with 6. Math.max keeps a liked count of 0 at 0. The listener then gets the new
            // state.
            updateLikeState(!feed.isLiked(),
                    feed.isLiked() ? Math.max(feed.getLikeCount() - 1, 0) : feed.getLikeCount() + 1);
            clickListener.onFeedLikeClick(feed.feedId + "", feed.uid, feed.isLiked());
        } else if (v == replyAction) {
            clickListener.onFeedCommentClick(feed.feedId + "", feed.getCommentCount());
        } else if (v == detailAction) {
            clickListener.onFeedDetailClick(feed.feedId + "");
        } else if (v == nameView || v == avatarView) {
            if (feed != null && clickListener != null) {
                clickListener.onUserClick(feed.getUid() + "");
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Stores the follow flag and state on the feed, then maps the state to the button. TYPE_NONE
     * shows the button with its follow text, TYPE_VIDEO shows it with a spinning progress icon and
     * no text, and TYPE_PICTEXT hides it. Other values leave the views unchanged. If any of the
     * three views is missing, the method returns before touching the feed.
     */
    public void setAttentionState(boolean isFollow, int followState) {
        if (null == followAction || null == sendProgress || null == followText)
            return;
        if (null != feed) {
            feed.setFollowed(isFollow);
            feed.setFollowState(followState);
        }

        // The override to TYPE_PICTEXT only affects the display; the feed has already stored the
        // state passed in.
        if (null != feed && null != feed.getUser() && feed.getUser().getUid() == UserInfoModule.getUid()) {
            //自己的帖子判定为已关注，隐藏关注按钮
            followState = FeedTypeConstants.TYPE_PICTEXT;
        }

        if (followState == FeedTypeConstants.TYPE_NONE) {
            followAction.setVisibility(VISIBLE);
            sendProgress.setVisibility(GONE);
            // clearAnimation stops a spinner started by an earlier TYPE_VIDEO call.
            sendProgress.clearAnimation();
            followText.setText("关注");
            return;
        }
        if (followState == FeedTypeConstants.TYPE_VIDEO) {
            followAction.setVisibility(VISIBLE);
            sendProgress.setVisibility(VISIBLE);
            initRotateAnimation();
            sendProgress.setAnimation(rotateAnimation);
            sendProgress.startAnimation(rotateAnimation);
            followText.setText("");
            return;
        }
        if (followState == FeedTypeConstants.TYPE_PICTEXT) {
            followAction.setVisibility(GONE);
            sendProgress.setVisibility(GONE);
            sendProgress.clearAnimation();
            followText.setText("关注");
            return;
        }
    }

    public void setBottomBarClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setCommentCount(long count) {
        if (replyCountView != null) {
            replyCountView.setText(count == 0 ? "评论" : CountFormatUtils.formatCountShort(count));
        }
    }

    /**
     * Fills the parts in this order: comment count and like state, title text, user data, follow
     * state, then the danmu container. A null feed returns early without clearing any view.
     */
    public void setData(FeedModel feedInfo) {
        this.feed = feedInfo;
        if (feed == null) {
            return;
        }
        setCommentCount(feed.getCommentCount());
        updateLikeState(feed.isLiked(),feed.getLikeCount());
        setTitleTxt(feed.getTitle(), feed.getDescription());
        setUserData(feed.getUser());
        setAttentionState(feed.isFollowed(), feed.followState);
        danmuContainer.setDatas(feed);
    }

    /**
     * Needs a non-null feed because it reads the feed's @-mention list; setData calls it only
     * after checking.
     */
    public void setTitleTxt(String title, String content) {
        if (title == null) {
            title = "";
        }
        if (content == null) {
            content = "";
        }
        final List<AtInfo> atInfos = feed.getAtInfos();
        // Null parts become empty strings first. Title and content are joined with a newline
        // between them, and only the title gets the 16 dp size, so title "Hi" and content "there"
        // get the size span over characters 0..2.
        SpannableString displayTxt = new SpannableString(title + "\n" + content);
        displayTxt.setSpan(new AbsoluteSizeSpan(16, true), 0, title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(displayTxt);
        // Two click handlers are passed. The first resolves the clicked text to an AtInfo and
        // opens that user's page; the second treats the clicked text as a topic tag.
        titleView.highlightWithIndex(-1, Color.parseColor("#6F93BD"),
                Color.parseColor("#6F93BD"), new SharpHandler.ClickListener() {
                    @Override
                    public void onSharpClick(HighlightResult result) {
                        AtInfo atInfo = findAtInfo(result.getContent(), atInfos);
                        if (atInfo != null) {
                            openUserCenter(atInfo.uid);
                        }
                    }
                }, new SharpHandler.ClickListener() {
                    @Override
                    public void onSharpClick(HighlightResult result) {
                        if (result != null && result.getContent() != null) {
                            String tagName = result.getContent().toString();
                            if (!TextUtils.isEmpty(tagName)) {
                                // Trims the tag to its bare name, so "#cosplay " becomes
                                // "cosplay". Only one leading # and one trailing space are
                                // removed, and a name left empty is dropped.
                                if (tagName.startsWith("#")) {
                                    tagName = tagName.substring(1);
                                }
                                if (tagName.endsWith(" ")) {
                                    tagName = tagName.substring(0, tagName.length() - 1);
                                }
                                if (TextUtils.isEmpty(tagName))
                                    return;
                                // Asks the search component synchronously whether the tag exists.
                                // A result with a tag id opens the tag detail page; anything else
                                // opens a search for the tag name.
                                FeedCheckTagBean feedTagBean = (FeedCheckTagBean) March.newRequest("AcgSearchComponent", getContext(),
                                        "ACTION_CHECK_TAG")
                                        .extra("TAG_TITLE", tagName).build().executeAndGet();
                                if (feedTagBean != null && !TextUtils.isEmpty(feedTagBean.getTagId())) {
                                    March.newRequest("COMMUNITY_COMPONENT", getContext(),
                                            "show_feed_tag_detail_page")
                                            .extra("feed_tag_id", feedTagBean.getTagId())
                                            .extra("tag_type", feedTagBean.getTagType())
                                            .build().run();
                                } else {
                                    March.newRequest("AcgSearchComponent", getContext(), "ACTION_SEARCH_COMMON")
                                            .extra("search_type",5)
                                            .extra("entrance_rpage", "")
                                            .extra("hot_search_type",4)
                                            .extra("immediate_search", true)
                                            .extra("mix_search_order_community_first", true)
                                            .extra("TAG_TITLE", tagName)
                                            .build().run();
                                }
                            }
                        }
                    }
                }, null);
        // The highlight list is the user names of the feed's @-mentions, which the mention handler
        // later matches against through findAtInfo.
        List<String> highlights = CollectionUtils.transform(atInfos, new CollectionUtils.Exchanger<AtInfo, String>() {
            @Override
            public String exchange(AtInfo obj) {
                return obj.userName;
            }
        });
        titleView.updateHighlightList(highlights);
    }

    /**
     * A linear scan that returns the first non-null entry whose fullEquals accepts the clicked
     * text, or null when there is no list or no match.
     */
    private AtInfo findAtInfo(CharSequence userName, List<AtInfo> atInfos) {
        if (atInfos == null)
            return null;
        for (int i = 0; i < atInfos.size(); ++i) {
            AtInfo atInfo = atInfos.get(i);
            if (atInfo != null && atInfo.fullEquals(userName))
                return atInfo;
        }
        return null;
    }

    private void openUserCenter(String uid) {
        // An empty uid shows a user-not-found toast instead of routing.
        if (TextUtils.isEmpty(uid)) {
            ToastHelper.showToast(getContext(), "用户不存在");
            return;
        }
        Bundle param = new Bundle();
        param.putString("user_id", uid);
        // The uid goes to the personal_center route under the user_id key.
        Router.route(context, "personal_center", param);
    }

    public void setUserData(FeedUserBean userBean) {
        userInfo = userBean;
        if (userInfo == null) {
            return;
        }
        // The avatar, badge and frame are updated together, and only when an icon URL is present;
        // otherwise the previous avatar stays.
        if (avatarView != null && !TextUtils.isEmpty(userInfo.getIcon())) {
            avatarView.setImageURI(userInfo.getIcon());
            // The badge shows when bit value 2 of the user type is set: type 3 gives true and type
            // 4 gives false.
            avatarView.setTalentIcon((userInfo.getType() & 2) > 0);
            avatarView.setIconFrame(userInfo.getIconFrameUrl());
        }

        // An empty nickname leaves the previous name in place, while the color below is still
        // reset from the VIP flag.
        if (nameView != null && !TextUtils.isEmpty(userInfo.getNickName())) {
            nameView.setText(userInfo.getNickName());
        }

        if (nameView != null) {
            if (userInfo.isVip()) {
                nameView.setTextColor(context.getResources().getColor(com.iqiyi.commonwidget.R.color.community_item_user_vip_name));
            } else {
                nameView.setTextColor(context.getResources().getColor(com.iqiyi.commonwidget.R.color.white));
            }
        }
    }

    private void postInflate(){

    }

    public CommunityUserBottomBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before inflation and binding so each later method that reads context finds it
        // set.
        this.context = context;
        inflate(context, com.iqiyi.commonwidget.R.layout.community_user_bottom_bar_layout, this);
        bindViews();
        postInflate();
    }
}
