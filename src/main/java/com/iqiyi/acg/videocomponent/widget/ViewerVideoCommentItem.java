/*
 * Renders one top-level comment: it inflates a fixed layout into this frame, binds a
 * CommentDetailModel.ContentListBean through setData, and forwards taps and long presses to a
 * CommentActionCallback. The callback comes from the hosting Context when that Context implements
 * the interface, or from setIVerticalVideoCommentItem later, and every forwarding call is skipped
 * while it is null. setData passes the bean to small setters for avatar, name, level, badges, like
 * state and time. It also builds rich text whose @mention and #topic taps resolve against that
 * same bean, and hands the bean to a ViewerVideoCommentReplyContainer for nested replies. The
 * isHighlighted flag travels with the events that forward it.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.FeedSmallUserAvatarView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.CommentActionCallback;
import com.iqiyi.acg.widget.rich.highlight.HighlightResult;
import com.iqiyi.acg.widget.rich.span.SharpHandler;
import com.iqiyi.commonwidget.drawee.DraweeTextView;
import com.iqiyi.commonwidget.feed.FeedTextUtils;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedCheckTagBean;

import java.util.List;

public class ViewerVideoCommentItem extends FrameLayout implements View.OnClickListener {
    private TextView userNameView;
    private TextView postTimeView;
    private TextView likeCountView;
    FeedSmallUserAvatarView avatarView;
    ImageView levelView;
    ImageView memberView;
    ImageView likeIconView;
    ImageView lzView;
    private DraweeTextView contentView;
    private View itemView;
    private View likeLayout;
    private CommentActionCallback itemListener;
    private ViewerVideoCommentReplyContainer replyContainer;
    /**
     * Last bean accepted by setData; the click handlers and getDialogContent read it, so anything
     * they send reflects the most recent bind.
     */
    private CommentDetailModel.ContentListBean commentData;
    /**
     * Changed only by setData(data, isHl); the one-argument setData keeps whatever value was set
     * before.
     */
    boolean isHighlighted;

    public ViewerVideoCommentItem(@NonNull Context context) {
        this(context, false);
    }

    public ViewerVideoCommentItem(@NonNull Context context, @Nullable AttributeSet attrs, boolean isHighlighted) {
        this(context, attrs, 0, isHighlighted);
    }


    public ViewerVideoCommentItem(@NonNull Context context, boolean isHighlighted) {
        this(context, null, isHighlighted);
    }

    /**
     * The callback is wired before inflation, and inflate with this frame as root returns the
     * frame itself, so itemView and this are the same view.
     */
    public ViewerVideoCommentItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, boolean isHighlighted) {
        super(context, attrs, defStyleAttr);
        if (context != null && (context instanceof CommentActionCallback)) {
            setIVerticalVideoCommentItem(((CommentActionCallback) context));
        }
        itemView = inflate(context, R.layout.viewer_video_comment_item, this);
        initViews();
    }

    private void initViews() {
        userNameView = (TextView) itemView.findViewById(R.id.tv_feed_user_name);
        postTimeView = (TextView) itemView.findViewById(R.id.tv_feed_post_time);
        likeCountView = (TextView) itemView.findViewById(R.id.comment_like_count);
        likeLayout = itemView.findViewById(R.id.comment_like_layout);
        avatarView = (FeedSmallUserAvatarView) itemView.findViewById(R.id.feed_avatar_view);
        levelView = (ImageView) itemView.findViewById(R.id.iv_feed_user_level);
        memberView = (ImageView) itemView.findViewById(R.id.iv_feed_user_member);
        likeIconView = (ImageView) itemView.findViewById(R.id.iv_comment_like_icon);
        // Looked up on the frame rather than itemView, which is the same object, so the result is
        // identical.
        lzView = (ImageView) findViewById(R.id.iv_feed_user_lz);
        contentView = (DraweeTextView) itemView.findViewById(R.id.content);
        replyContainer = (ViewerVideoCommentReplyContainer) itemView.findViewById(R.id.commentReplyContainer);

        userNameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        postTimeView.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        // The frame's own click lands in onClick's last branch, because it matches none of the
        // child views compared there.
        setOnClickListener(this);
        // A long press sends the comment with its "name:content" text to sendReply and returns
        // true to consume the event, so no click follows it.
        setOnLongClickListener(v -> {
            if (itemListener != null) {
                itemListener.sendReply(commentData, getDialogContent(), isHighlighted);
            }
            return true;
        });
    }

    /**
     * Example: nickname "A" and content "hi" give "A:hi"; with no user info only "hi" is returned;
     * if both are missing the result is "".
     */
    private String getDialogContent() {
        String name = "";
        if (commentData != null
                && commentData.getUserInfo() != null
                && !TextUtils.isEmpty(commentData.getUserInfo().getNickName())) {
            name = commentData.getUserInfo().getNickName() + ":";
        }
        if (commentData != null && !TextUtils.isEmpty(commentData.getContent())) {
            name += commentData.getContent();
        }
        return name;
    }

    public void setIVerticalVideoCommentItem(CommentActionCallback call) {
        itemListener = call;
    }

    @Override
    public void onClick(View v) {
        if (v == userNameView
                || v == avatarView
                || v == postTimeView) {
            if (itemListener != null) {
                itemListener.setCommentLiked(commentData, isHighlighted);
            }
        } else if (v == likeLayout) {
            if (itemListener != null) {
                itemListener.onCommentClick(commentData);
                // isLike is read after the callback returns, so the icon shows whatever value the
                // callback left in the bean; 1 means liked, and any other value means unliked.
                updateLikeState(commentData.getIsLike() == 1);
            }
        } else {
            if (itemListener != null) {
                itemListener.setCommentDisliked(commentData, isHighlighted);
            }
        }
    }

    public void setAvatar(String url) {
        avatarView.setImageURI(url);
    }

    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            userNameView.setText(name);
        }
    }

    public void setTime(long time) {
        // The relative text is computed against the clock at bind time and is not refreshed
        // afterwards.
        String relativeTime = FeedTextUtils.formatRelativeTime(time, System.currentTimeMillis());
        postTimeView.setText(relativeTime);
    }

    /**
     * Levels 0 to 15 inclusive are shown, and setImageLevel picks the matching drawable level; for
     * example, -1 or 16 hides the icon.
     */
    public void setLevel(int level) {
        if (level < 0 || level > 15) {
            levelView.setVisibility(GONE);
        } else {
            levelView.setVisibility(VISIBLE);
            levelView.setImageLevel(level);
        }
    }

    public void setIconTalent(String talentIcon) {
        avatarView.setTalentIcon(talentIcon);
    }

    public void setIconFrame(String color) {
        avatarView.setIconFrameUrl(color);
    }

    @SuppressLint("ResourceType")
    public void setMember(boolean isVip) {
        // The member badge is hidden on every call; VIP status only switches the name colour.
        memberView.setVisibility(GONE);
        if (isVip) {
            userNameView.setTextColor(getResources().getColor(com.iqiyi.acg.publicresources.R.color.community_item_user_vip_name));
        } else {
            userNameView.setTextColor(getResources().getColor(com.iqiyi.acg.publicresources.R.color.color_999999));
        }
    }

    public void setLz(boolean isLz) {
        lzView.setVisibility(isLz ? VISIBLE : GONE);
    }

    /**
     * Both the icon and the count text get the selected state. A count of zero or less shows the
     * fixed literal label; for example, 12 goes through formatCountShort instead.
     */
    public void setCommentLikeStateAndCount(boolean hasLiked, long count) {
        likeIconView.setSelected(hasLiked);
        likeCountView.setSelected(hasLiked);
        String cntStr = "赞";
        if (count > 0) {
            cntStr = CountFormatUtils.formatCountShort(count);
        }
        likeCountView.setText(cntStr);
    }

    /**
     * Only the icon changes here; the count text and its selected state keep their last values.
     */
    public void showLiked() {
        likeIconView.setSelected(true);
    }

    public void showUnliked() {
        likeIconView.setSelected(false);
    }

    /**
     * The flag is stored before binding, so it changes even when data is null and the inner
     * setData returns early.
     */
    public void setData(CommentDetailModel.ContentListBean data, boolean isHl) {
        isHighlighted = isHl;
        setData(data);
    }

    public void setData(CommentDetailModel.ContentListBean data) {
        // A null bean leaves the previous comment fully displayed.
        if (data == null) {
            return;
        }
        // The old avatar URL is captured before commentData is replaced, so the avatar reloads
        // only when the author's icon URL differs from the previous bind.
        String oldIcon = null;
        if ((commentData != null) && (commentData.getUserInfo() != null)) {
            oldIcon = commentData.getUserInfo().getIcon();
        }
        commentData = data;
        // This visibility can be overridden below, because replyContainer.setData sets its own
        // visibility when it is called.
        replyContainer.setVisibility((data.getChildrenList()!=null&& data.getChildrenList().hasChildComment())? VISIBLE:GONE);
        if (data.getUserInfo() != null) {
            if (!TextUtils.equals(data.getUserInfo().getIcon(), oldIcon)) {
                setAvatar(data.getUserInfo().getIcon());
            }
            setName(data.getUserInfo().getNickName());
            setLevel(data.getUserInfo().getUserLevel());
            setIconTalent(data.getUserInfo().getAuthType());
            setIconFrame(data.getUserInfo().getIconFrameUrl());
            setMember(data.getUserInfo().isMonthlyMember());
            // The author badge is updated only when the Context implements the callback; otherwise
            // it keeps its previous state.
            if (getContext() instanceof CommentActionCallback) {
                String lzUid = ((CommentActionCallback) getContext()).getLzUserId();
                setLz(TextUtils.equals(lzUid, data.getUserInfo().getUid()));
            }
        }
        // isLike equal to 1 counts as liked.
        setCommentLikeStateAndCount(data.getIsLike() == 1, data.getLikes());
        setTime(data.getCtime());

        contentView.setRichTextWithAt(data.getContent(),
                true,
                data.getAtInfos(),
                new SharpHandler.ClickListener() { //点击@
                    @Override
                    public void onSharpClick(HighlightResult result) {
                        // The captured data is used rather than commentData, so a listener built
                        // during an earlier bind resolves against the bean it was created with.
                        AtInfo atInfo = findAtInfo(result.getContent(), data.getAtInfos());
                        if (atInfo != null && itemListener != null) {
                            itemListener.onUserClick(atInfo.uid);
                        }
                    }
                }, new SharpHandler.ClickListener() {   //点击#话题
                    @Override
                    public void onSharpClick(HighlightResult result) {
                        if (result == null || result.getContent() == null) {
                            return;
                        }

                        // Only one leading '#' and one trailing space are removed; for example,
                        // "#Cats " becomes "Cats", while "#" becomes empty and the tap is ignored.
                        String tagTitle = result.getContent().toString();
                        if (!TextUtils.isEmpty(tagTitle)) {
                            if (tagTitle.startsWith("#")) {
                                tagTitle = tagTitle.substring(1);
                            }
                            if (tagTitle.endsWith(" ")) {
                                tagTitle = tagTitle.substring(0, tagTitle.length() - 1);
                            }
                            if (TextUtils.isEmpty(tagTitle)) {
                                return;
                            }

                            // Asks the search component whether the title is a known tag. A
                            // non-empty tag id opens the tag detail page; any other result,
                            // including null, starts a search for the title instead.
                            FeedCheckTagBean feedCheckTagBean = (FeedCheckTagBean) March.newRequest("AcgSearchComponent", AppGlobals.appContext,
                                    "ACTION_CHECK_TAG")
                                    .extra("TAG_TITLE", tagTitle)
                                    .build()
                                    .execute()
                                    .getMarchResult()
                                    .getResult();
                            if (feedCheckTagBean != null
                                    && !TextUtils.isEmpty(feedCheckTagBean.getTagId())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("feed_tag_id", feedCheckTagBean.getTagId());
                                bundle.putInt("tag_type", feedCheckTagBean.getTagType());
                                March.newRequest("COMMUNITY_COMPONENT", AppGlobals.appContext, "show_feed_tag_detail_page")
                                        .setParams(bundle)
                                        .build()
                                        .send();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("search_type", 5);
                                bundle.putString("entrance_rpage", "");
                                bundle.putInt("hot_search_type", 4);
                                bundle.putBoolean("immediate_search", true);
                                bundle.putBoolean("mix_search_order_community_first", true);
                                bundle.putString("TAG_TITLE", tagTitle);
                                March.newRequest("AcgSearchComponent", AppGlobals.appContext,
                                        "ACTION_SEARCH_COMMON")
                                        .setParams(bundle)
                                        .build()
                                        .send();
                            }
                        }
                    }
                });
        // When the children or their content list are missing, the container is not rebound, and
        // only the visibility set above changes.
        if (data.getChildrenList() != null && data.getChildrenList().getContentList()!=null){
            replyContainer.setData(data);
        }
    }

    /**
     * 查找当前at名字对应的详情
     */
    private AtInfo findAtInfo(CharSequence content, List<AtInfo> infos) {
        // Returns the first entry in list order whose fullEquals matches the tapped text, skipping
        // null entries; it returns null when the list is null or nothing matches.
        if (infos == null) {
            return null;
        }
        for (int i = 0; i < infos.size(); i++) {
            AtInfo info = infos.get(i);
            if (info != null && info.fullEquals(content)) {
                return info;
            }
        }
        return null;
    }

    public void updateLikeState(boolean isLiked) {
        if (isLiked) {
            showLiked();
        } else {
            showUnliked();
        }
    }

}
