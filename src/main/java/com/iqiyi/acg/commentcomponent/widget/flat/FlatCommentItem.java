/*
 * Shows one comment as a list row and binds a CommentDetailModel.ContentListBean into the user
 * header, background, expandable text, optional picture, a reply preview and the like state. It
 * reports each user action to a CommentActionListener, passing along the bound data and the hot
 * flag. The listener is taken from the Context when that Context implements it, or is set later.
 * setData reads the original poster's uid from that listener, so the listener must be in place
 * before setData for the poster badge and the reply prefix to come out right. collapsed and
 * childEnable are only read while binding, so their setters must also be called before setData.
 */
package com.iqiyi.acg.commentcomponent.widget.flat;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.FeedSmallUserAvatarView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.widget.CommentBgView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.commonwidget.ExpandTextView;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.commonwidget.comment.CommentContentListener;
import com.iqiyi.commonwidget.comment.CommentItemUserListener;
import com.iqiyi.commonwidget.comment.CommentItemUserView;
import com.iqiyi.commonwidget.common.EllipsisDrawableSpan;
import com.iqiyi.commonwidget.TextStyler;
import com.iqiyi.commonwidget.fresco.PictureViewKt;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.PictureBean;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedCheckTagBean;

import java.util.List;

public class FlatCommentItem extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, CommentItemUserListener, CommentContentListener {
    private CommentItemUserView userView;

    private CommentBgView bgView;
    private ExpandTextView contentText;
    private SimpleDraweeView pictureView;

    private FlatCommentReplyContainer replyContainer;

    private ImageView likeIcon;
    private TextView likeCount;

    private View dividerView;

    private CommentDetailModel.ContentListBean data;

    /**
     * Passed to every listener callback. setData overwrites the constructor value with
     * data.isHot().
     */
    private boolean hot;

    private CommentActionListener listener;
    /**
     * Called through the wrapper that initViews registers on contentText, so it can be replaced at
     * any time without registering it again.
     */
    private TextStyler expandListener;
    /**
     * Read only by hasReplies. When false, the reply preview stays hidden even if the comment has
     * children.
     */
    boolean childEnable = true;
    private LinearLayout hideCommentView;

    /**
     * Passed to contentText.setText on the next bind as its collapsed state.
     */
    private boolean collapsed = true;

    public FlatCommentItem(@NonNull Context context) {
        this(context, null);
    }

    public FlatCommentItem(@NonNull Context context, boolean hot) {
        this(context, null, 0, hot);
    }

    public FlatCommentItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlatCommentItem(@NonNull Context context, @Nullable AttributeSet attrs, boolean hot) {
        this(context, attrs, 0, hot);
    }

    public FlatCommentItem(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, false);
    }

    public FlatCommentItem(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr, boolean hot) {
        super(context, attrs, defStyleAttr);
        this.hot = hot;

        // If the host Context implements CommentActionListener, it becomes the default listener,
        // and setOnFlatCommentItemListener can replace it.
        if (context instanceof CommentActionListener) {
            setOnFlatCommentItemListener((CommentActionListener) context);
        }

        // Inflating with this as the root attaches the layout's children to this LinearLayout. It
        // must run before initViews, because every findViewById there depends on it.
        LinearLayout.inflate(context, R.layout.view_flat_comment_detail_item, this);
        initViews();

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    private void initViews() {
        userView = findViewById(R.id.comment_user_view);
        userView.setOnCommentItemUserListener(this);

        hideCommentView = findViewById(R.id.ll_hide_comment);
        hideCommentView.setOnClickListener(this);

        bgView = findViewById(R.id.cbv_comment);

        contentText = findViewById(R.id.comment_content);
        // A fixed wrapper that forwards to whatever expandListener holds when the expand state
        // changes.
        contentText.setOnExpandStateChangeListener(new TextStyler() {
            @Override
            public void applyStyle(@Nullable TextView textView, boolean isExpand) {
                if (expandListener != null) {
                    expandListener.applyStyle(textView, isExpand);
                }
            }
        });
        pictureView = findViewById(R.id.iv_picture_comment);
        pictureView.setOnClickListener(this);

        replyContainer = findViewById(R.id.commentReplyContainer);
        // Clicks inside the reply preview come back through this item's CommentContentListener
        // methods (onCommentContentClick and the tag methods).
        replyContainer.setReplyContainerListener(this);

        findViewById(R.id.reply_action).setOnClickListener(this);
        findViewById(R.id.fablous_action).setOnClickListener(this);
        likeIcon = findViewById(R.id.like_ic);
        likeCount = findViewById(R.id.like_count);

        dividerView = findViewById(R.id.view_divider_comment_item);
    }

    public void setChildEnable(boolean childEnable) {
        this.childEnable = childEnable;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public void setMaxCollapsedLines(int maxCollapsedLines) {
        // Values below 4 are ignored. For example, 3 leaves the previous collapsed line limit
        // unchanged.
        if (contentText != null && maxCollapsedLines >= 4) {
            contentText.setMMaxCollapsedLines(maxCollapsedLines);
        }
    }

    public void setOnFlatCommentItemListener(CommentActionListener listener) {
        this.listener = listener;
    }

    public void setOnExpandStateChangeListener(TextStyler listener) {
        this.expandListener = listener;
    }

    public void setData(CommentDetailModel.ContentListBean data) {
        setData(data, false);
    }

    /**
     * A null data returns at once and keeps the previous binding. With bindAt true the text is
     * bound as is by bindContent; with false, setContent may add a clickable "reply to" prefix
     * first.
     */
    public void setData(CommentDetailModel.ContentListBean data, boolean bindAt) {
        if (data == null) {
            return;
        }

        this.data = data;
        hot = data.isHot();

        // With no listener this stays empty, so setLz is true only when the user's uid is also
        // empty.
        String lzUid = "";
        if (listener != null) {
            lzUid = listener.getLzUserId();
        }

        // The order matters: the user header and background go first, and then the text, picture,
        // replies and like state.
        setUserData(lzUid);
        bindCommentBg();
        if (bindAt) {
            bindContent();
        } else {
            setContent(lzUid);
        }
        bindPicture();
        bindReplies();
        bindLike();
    }

    public void hideDivider() {
        dividerView.setVisibility(View.GONE);
    }

    private void setUserData(String lzUid) {
        // Without user info these header setters are skipped, so avatar, name and badges keep
        // whatever values the view already held.
        if (data.getUserInfo() != null) {
            userView.setAvatar(data.getUserInfo().getIcon());
            userView.setName(data.getUserInfo().getNickName());
            userView.setLevel(data.getUserInfo().getUserLevel());
            userView.setIconTalent(data.getUserInfo().getAuthType());
            //添加头像框和会员标识
            userView.setIconFrameUrl(data.getUserInfo().getIconFrameUrl());
            userView.setMember(data.getUserInfo().isMonthlyMember());
            userView.setLz(TextUtils.equals(lzUid, data.getUserInfo().getUid()));
        }

        // Time and location are set whether or not user info exists.
        userView.setTime(data.getCtime());
        userView.setLocation(data.getLocation());
    }

    private void bindCommentBg() {
        // Shown only when user info exists; it is the bean that setCommentBgBean receives.
        if (data != null && data.getUserInfo() != null) {
            bgView.setVisibility(View.VISIBLE);
            bgView.setCommentBgBean(data.getUserInfo());
        } else {
            bgView.setVisibility(View.GONE);
        }
    }

    private void bindContent() {
        if (TextUtils.isEmpty(data.getContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(data.getContent());

            // The same click handlers are used in setContent. The @ handler maps a clicked span
            // back to its AtInfo, and the topic handler opens the tag page or a search.
            contentText.setText(builder,
                    collapsed, true, data.getAtInfos(),
                    atInfo -> {
                        // Matches the clicked span's text against the comment's AtInfo list with
                        // fullEquals. No match means the click is dropped.
                        AtInfo info = findAtInfo(atInfo.getContent(), data.getAtInfos());

                        if (info != null && listener != null) {
                            listener.onCommentAtClick(info.uid);
                        }
                    },
                    topicInfo -> {
                        if (topicInfo != null && topicInfo.getContent() != null) {
                            String tag = topicInfo.getContent().toString();
                            if (!TextUtils.isEmpty(tag)) {
                                // Strips one leading '#' and one trailing space, so "#cats "
                                // becomes "cats". Only a single character is removed at each end.
                                if(tag.startsWith("#")){
                                    tag = tag.substring(1);
                                }
                                if(tag.endsWith(" ")){
                                    tag = tag.substring(0,tag.length()-1);
                                }
                                if (!TextUtils.isEmpty(tag)) {
                                    // Asks the search component whether the tag exists. The value
                                    // returned by getResult is cast directly to FeedCheckTagBean.
                                    FeedCheckTagBean feedCheckTagBean = (FeedCheckTagBean) March.newRequest("AcgSearchComponent", getContext(), "ACTION_CHECK_TAG")
                                            .extra("TAG_TITLE", tag)
                                            .build().getResult();
                                    // A bean with a non-empty tag id opens the tag detail page. A
                                    // null bean or an empty id falls through to a plain search for
                                    // the tag text.
                                    if (feedCheckTagBean != null && !TextUtils.isEmpty(feedCheckTagBean.getTagId())) {
                                        March.newRequest("COMMUNITY_COMPONENT", AppGlobals.appContext, "show_feed_tag_detail_page")
                                                .extra("feed_tag_id", feedCheckTagBean.getTagId())
                                                .extra("tag_type", feedCheckTagBean.getTagType())
                                                .build().run();
                                    } else {
                                        March.newRequest("AcgSearchComponent", AppGlobals.appContext, "ACTION_SEARCH_COMMON")
                                                .extra("search_type",  5)
                                                .extra("entrance_rpage", "")
                                                .extra("hot_search_type", 4)
                                                .extra("immediate_search", true)
                                                .extra("mix_search_order_community_first", true)
                                                .extra("TAG_TITLE", tag)
                                                .build().run();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    private void bindPicture() {
        // With no picture the view is hidden here. With a picture, PictureViewKt.bindPicture takes
        // over the view.
        if (data != null && data.picture != null) {
            PictureViewKt.bindPicture(pictureView, data.picture);
        } else {
            pictureView.setVisibility(View.GONE);
        }
    }

    private void bindReplies() {
        if (hasReplies()) {
            replyContainer.setVisibility(View.VISIBLE);
            replyContainer.setData(data);
        } else {
            replyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * True only when children are enabled and the child list exists and holds at least one entry.
     */
    private boolean hasReplies() {
        return childEnable && data.getChildrenList() != null
                && data.getChildrenList().getContentList() != null
                && data.getChildrenList().getContentList().size() > 0;
    }

    /**
     * Builds the "nick:content" text passed to click callbacks. For nickname "A" and content "hi"
     * it returns "A:hi". A missing nickname yields just the content, and if both are missing it
     * returns "".
     */
    private String getDialogContent() {
        StringBuilder builder = new StringBuilder();
        if (data != null && data.getUserInfo() != null
                && !TextUtils.isEmpty(data.getUserInfo().getNickName())) {
            builder.append(data.getUserInfo().getNickName());
            builder.append(":");
        }

        if (data != null && !TextUtils.isEmpty(data.getContent())) {
            builder.append(data.getContent());
        }
        return builder.toString();
    }

    private void bindLike() {
        // The icon's drawable level follows getIsLike, and the count text is enabled only when
        // getIsLike is exactly 1.
        likeIcon.setImageLevel(data.getIsLike());
        // A zero or negative count shows a fixed label instead of a number. Positive counts go
        // through formatCountShort.
        if (data.getLikes() <= 0) {
            likeCount.setText("点赞");
        } else {
            likeCount.setText(CountFormatUtils.formatCountShort(data.getLikes()));
        }
        likeCount.setEnabled(data.getIsLike() == 1);
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            // The item's own long press is reported like an empty-area long press, with the dialog
            // text built at that moment.
            listener.onCommentEmptyLongClick(data, getDialogContent(), hot);
        }
        // Returning true consumes the long press, so no click is delivered when the finger lifts.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the like button, the picture (no action), and the hide button
        // have their own branches. Every other registered view, including the item itself and
        // reply_action, counts as an empty click.
        int id = v.getId();
        if (id == R.id.fablous_action) {
            onLikeClick();
        } else if (id == R.id.iv_picture_comment) {
            // picture clicks are not handled here
        } else if (id == R.id.ll_hide_comment){
            if (listener != null) {
                listener.onHideCommentReply(data.getId());
            }
        } else {
            if (listener != null) {
                listener.onCommentEmptyClick(data, getDialogContent(), hot);
            }
        }
    }

    /**
     * Callback from the user header or the reply preview. It is reported the same way as a click
     * on the item itself.
     */
    @Override
    public void onEmptyClick() {
        if (listener != null) {
            listener.onCommentEmptyClick(data, getDialogContent(), hot);
        }
    }

    @Override
    public void onEmptyLongClick() {
        if (listener != null) {
            listener.onCommentEmptyLongClick(data, getDialogContent(), hot);
        }
    }

    @Override
    public void onUserClick(View v) {
        if (listener != null) {
            // The last argument is true only when the click came from the avatar view, so the host
            // can tell an avatar tap from a name tap.
            listener.onCommentUserClickWithHint(data, data.getUid(), hot, false, v instanceof FeedSmallUserAvatarView);
        }
    }

    @Override
    public void onCommentContentClick(CommentDetailModel.ContentListBean content) {
        if (listener != null) {
            listener.onCommentReplyContainerClick(data, hot);
        }
    }

    @Override
    public void onCommentTagClick(String tag) {
        if (listener != null) {
            // The tag string is passed in the user-id position, with the final flag set to true.
            listener.onCommentUserClick(data, tag, hot, true);
        }
    }

    @Override
    public void onCommentTagLongClick(String tag) {
        if (listener != null) {
            listener.onCommentAtClick(tag);
        }
    }

    /**
     * Prefixes "回复 <nick>: " when the comment has a target user whose uid differs from the
     * original poster's. For nickname "Bob", start is 3 and end is 6, so the clickable span covers
     * only "Bob". An empty nickname is replaced with a fixed fallback name.
     */
    private void setContent(String lzUserId) {
        if (TextUtils.isEmpty(data.getContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if(data.getToUserInfo()!=null&&!TextUtils.equals(lzUserId,data.getToUserInfo().getUid())) {
                builder.append("回复 ");
                int start = builder.length();
                builder.append((data.getToUserInfo() != null && !TextUtils.isEmpty(data.getToUserInfo().getNickName()))
                        ? data.getToUserInfo().getNickName() : "未知用户");
                int end = builder.length();
                if (data.getToUserInfo() != null && TextUtils.equals(lzUserId, data.getToUserInfo().getUid())) {
                    builder.append("楼主");
                    builder.setSpan(new EllipsisDrawableSpan(getContext(), R.drawable.tag_landlord),end,end+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    end = builder.length();
                }
                builder.append(": ");
                // INCLUSIVE_EXCLUSIVE spans the nickname, and the span draws it in violet with no
                // underline. A click reports the target user's uid as a user click.
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (listener != null) {
                            if(data.getToUserInfo() != null){
                                listener.onCommentUserClick(data, data.getToUserInfo().getUid(), hot, false);
                            }
                        }

                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.color_violet));
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // The comment body follows the prefix, so @ and topic spans handled by setText sit
            // after it.
            builder.append(data.getContent());
            contentText.setText(builder,
                    collapsed, true, data.getAtInfos(),
                    atInfo -> {
                        AtInfo info = findAtInfo(atInfo.getContent(), data.getAtInfos());

                        if (info != null && listener != null) {
                            listener.onCommentAtClick(info.uid);
                        }
                    },
                    topicInfo -> {
                        if (topicInfo != null && topicInfo.getContent() != null) {
                            String tag = topicInfo.getContent().toString();
                            if (!TextUtils.isEmpty(tag)) {
                                if(tag.startsWith("#")){
                                    tag = tag.substring(1);
                                }
                                if(tag.endsWith(" ")){
                                    tag = tag.substring(0,tag.length()-1);
                                }
                                if (!TextUtils.isEmpty(tag)) {
                                    FeedCheckTagBean feedCheckTagBean = (FeedCheckTagBean) March.newRequest("AcgSearchComponent", getContext(), "ACTION_CHECK_TAG")
                                            .extra("TAG_TITLE", tag)
                                            .build().getResult();
                                    if (feedCheckTagBean != null && !TextUtils.isEmpty(feedCheckTagBean.getTagId())) {
                                        // Same navigation as in bindContent, but the arguments are
                                        // passed as a Bundle through setParams, with the same keys
                                        // and values.
                                        Bundle b = new Bundle();
                                        b.putString("feed_tag_id", feedCheckTagBean.getTagId());
                                        b.putInt("tag_type", feedCheckTagBean.getTagType());
                                        March.newRequest("COMMUNITY_COMPONENT", AppGlobals.appContext, "show_feed_tag_detail_page")
                                                .setParams(b)
                                                .build().run();
                                    } else {
                                        Bundle b = new Bundle();
                                        b.putInt("search_type",  5);
                                        b.putString("entrance_rpage", "");
                                        b.putInt("hot_search_type", 4);
                                        b.putBoolean("immediate_search", true);
                                        b.putBoolean("mix_search_order_community_first", true);
                                        b.putString("TAG_TITLE", tag);
                                        March.newRequest("AcgSearchComponent", AppGlobals.appContext, "ACTION_SEARCH_COMMON")
                                                .setParams(b)
                                                .build().run();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Returns the first non-null AtInfo whose fullEquals matches the name, or null when the list
     * is null or nothing matches.
     */
    private AtInfo findAtInfo(CharSequence atName, List<AtInfo> atInfos) {
        if (atInfos == null) {
            return null;
        }

        AtInfo target = null;
        for (int i = 0; i < atInfos.size(); i++) {
            AtInfo atInfo = atInfos.get(i);
            if (atInfo != null && atInfo.fullEquals(atName)) {
                target = atInfo;
                break;
            }
        }
        return target;
    }

    /**
     * Public, so callers outside this view can also report a like. The like button reaches it
     * through onClick.
     */
    public void onLikeClick() {
        if (listener != null) {
            listener.onCommentLikeClick(data, hot);
        }
    }

    public void setHideCommentVisible(boolean hideCommentVisible){
        hideCommentView.setVisibility(hideCommentVisible ? VISIBLE:GONE);
    }

}
