/*
 * Renders one reply to a comment as a single rich-text line in a DraweeTextView. The line holds
 * the replier's nickname, then a tag image when the replier is the author, then a reply-target
 * nickname with its own tag when there is one, then ": ", the body and a picture marker when the
 * bean has a picture. setData stores the bean and either hides the view or calls bindContent.
 * bindContent appends each piece to one SpannableStringBuilder and places every span using indices
 * taken from the builder's length as it grows. Name and @-mention taps go to the
 * CommentContentListener. Hashtag taps are routed through March requests instead.
 */
package com.iqiyi.acg.commentcomponent.widget.flat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.march.March;
import com.iqiyi.commonwidget.comment.CommentContentListener;
import com.iqiyi.commonwidget.common.EllipsisDrawableSpan;
import com.iqiyi.commonwidget.drawee.DraweeTextView;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.PictureBean;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedCheckTagBean;

import java.util.List;

public class FlatCommentReplyItem extends LinearLayout{

    private DraweeTextView contentView;

    /**
     * Bean shown by this item. The click spans built in bindContent read this field when tapped,
     * not when built.
     */
    private CommentDetailModel.ContentListBean content;
    /**
     * Receives name and @-mention taps. It is read at tap time, so it may be set before or after
     * setData. While null, those taps do nothing.
     */
    private CommentContentListener replyListener;

    public FlatCommentReplyItem(@NonNull Context context) {
        this(context, null);
    }

    public FlatCommentReplyItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlatCommentReplyItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and
        // findViewById in bindViews can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_comment_reply_item, this, true);
        bindViews();
    }

    private void bindViews() {
        contentView = findViewById(R.id.tv_content);
    }

    /**
     * The item is shown only when both the bean and its user info exist. bindContent depends on
     * that check, because it reads the nickname without testing getUserInfo again. commentHostId
     * decides whether a reply target is printed, and authorId decides which names get the tag
     * image.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setData(CommentDetailModel.ContentListBean content, String commentHostId, String authorId) {
        this.content = content;
        if(content != null && content.getUserInfo() != null) {
            setVisibility(View.VISIBLE);
            bindContent(commentHostId, authorId);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * end0 tracks the end of the current clickable name run. Example: the author with nickname
     * "Ann" gives end0 = 3 and an underline on 0–3. Two label characters then land at 3–5 under
     * the tag drawable, end0 becomes 5, and the click span covers 0–5, so tapping the tag counts
     * as tapping the name.
     */
    private void bindContent(String commentHostId, String authorId) {
        boolean isAuthor = false;
        if(content.getUserInfo() != null && TextUtils.equals(content.getUserInfo().getUid(), authorId)) {
            isAuthor = true;
        }

        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        contentBuilder.append(nullToEmpty(content.getUserInfo().getNickName()));
        int end0 = contentBuilder.length();
        // This underline-and-colour span is the only visible styling on names, because
        // NoUnderlineClickableSpan draws nothing of its own.
        UnderlineSpan underlineSpan1 = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_ff8a61ff));
            }
        };
        contentBuilder.setSpan(underlineSpan1, 0, end0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (isAuthor) {
            // The two appended characters serve as the placeholder that the EllipsisDrawableSpan
            // draws the tag image over. end0 grows by their length so the click span includes
            // them.
            contentBuilder.append("楼主");
            end0 += 2;
            EllipsisDrawableSpan drawableSpan1 = new EllipsisDrawableSpan(getContext(), R.drawable.tag_landlord);
            contentBuilder.setSpan(drawableSpan1, end0 - 2, end0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ClickableSpan clickableSpan0 = new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                notifyUserClick(content.getUserInfo().getUid());
            }
        };
        // INCLUSIVE_EXCLUSIVE keeps the span from growing when text is appended at its end, and
        // appending at the end is the only way this builder grows.
        contentBuilder.setSpan(clickableSpan0, 0, end0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // A target is printed only when one exists and it differs from commentHostId. So a reply
        // aimed at the comment's host shows the replier alone.
        if(content.getToUserInfo() != null && !TextUtils.equals(content.getToUserInfo().getUid(), commentHostId)) {
            contentBuilder.append(" 回复 ");
            // start is taken after the separator, so only the target name and its tag become
            // underlined and clickable.
            int start = contentBuilder.length();
            String userName = nullToEmpty(content.getToUserInfo().getNickName());
            contentBuilder.append(userName);
            UnderlineSpan underlineSpan = new UnderlineSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.color_ff8a61ff));
                }
            };
            contentBuilder.setSpan(underlineSpan, start, start + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // end0 is moved to the end of the target name before the optional tag extends it,
            // following the same steps as the replier block.
            end0 = start + userName.length();
            boolean isToAuthor = false;
            if (content.getToUserInfo() != null && TextUtils.equals(content.getToUserInfo().getUid(), authorId)) {
                isToAuthor = true;
            }

            if (isToAuthor) {
                contentBuilder.append("楼主");
                end0 += 2;
                EllipsisDrawableSpan drawableSpan = new EllipsisDrawableSpan(getContext(), R.drawable.tag_landlord);
                contentBuilder.setSpan(drawableSpan, end0 - 2, end0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            ClickableSpan clickableSpan = new NoUnderlineClickableSpan() {
                @Override
                public void onClick(View widget) {
                    notifyUserClick(content.getToUserInfo().getUid());
                }
            };
            contentBuilder.setSpan(clickableSpan, start, end0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        contentBuilder.append(": ");
        // A null or empty body adds nothing, leaving the line ending in ": ".
        if(!TextUtils.isEmpty(content.getContent())) {
            contentBuilder.append(content.getContent());
        }
        if (hasPicture()) {
            int start = contentBuilder.length();
            // Two spaces are appended, but the picture-icon span covers only the first. The second
            // stays a plain gap before the coloured label.
            contentBuilder.append("  ");
            EllipsisDrawableSpan drawableSpan = new EllipsisDrawableSpan(getContext(), R.drawable.comment_ic_pic_reply);
            contentBuilder.setSpan(drawableSpan, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = contentBuilder.length();
            contentBuilder.append("查看图片");
            ForegroundColorSpan foregroundColorSpan =
                    new ForegroundColorSpan(Color.parseColor("#8A61FF"));
            // start + 4 spans exactly the four characters of the label just appended.
            contentBuilder.setSpan(foregroundColorSpan, start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The first callback maps a tapped @-mention back to its AtInfo through findAtInfo and
        // reports that uid. Nothing happens when there is no listener or no match. The second
        // callback handles a highlighted hashtag.
        contentView.setRichTextWithAt(contentBuilder, true, content.getAtInfos(),
                spannable -> {
                    if (replyListener != null) {
                        AtInfo at = findAtInfo(spannable.getContent(), content.getAtInfos());
                        if (at != null) {
                            replyListener.onCommentTagLongClick(at.uid);
                        }
                    }
                }, highlightResult -> {
                    if (highlightResult == null || highlightResult.getContent() == null) {
                        return;
                    }
                    String title = highlightResult.getContent().toString();
                    if (TextUtils.isEmpty(title)) {
                        return;
                    }
                    // strip the leading '#' and one trailing space from the tag text
                    if (title.startsWith("#")) {
                        title = title.substring(1);
                    }
                    if (title.endsWith(" ")) {
                        title = title.substring(0, title.length() - 1);
                    }
                    if (TextUtils.isEmpty(title)) {
                        return;
                    }
                    // execute() returns the tag check's result directly. A result carrying a tag
                    // id opens that tag's detail page. Otherwise a search for the title is
                    // launched with the bundle below.
                    FeedCheckTagBean bean = (FeedCheckTagBean) March.newRequest("AcgSearchComponent",
                            getContext(), "ACTION_CHECK_TAG")
                            .extra("TAG_TITLE", title)
                            .build().execute().getMarchResult().getResult();
                    if (bean != null && !TextUtils.isEmpty(bean.getTagId())) {
                        March.newRequest("COMMUNITY_COMPONENT",
                                getContext(), "show_feed_tag_detail_page")
                                .extra("feed_tag_id", bean.getTagId())
                                .extra("tag_type", bean.getTagType())
                                .build().run();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("search_type", 5);
                        bundle.putString("entrance_rpage", "");
                        bundle.putInt("hot_search_type", 4);
                        bundle.putBoolean("immediate_search", true);
                        bundle.putBoolean("mix_search_order_community_first", true);
                        bundle.putString("TAG_TITLE", title);
                        March.newRequest("AcgSearchComponent",
                                getContext(), "ACTION_SEARCH_COMMON")
                                .setParams(bundle).build().run();
                    }
                });

    }

    private void notifyUserClick(String uid) {
        if (replyListener != null) {
            replyListener.onCommentTagClick(uid);
        }
    }

    /**
     * A picture counts when url is non-empty, falling back to smallUrl when url is empty. A bean
     * with neither gets no picture marker.
     */
    private boolean hasPicture() {
        if (content != null && content.picture != null) {
            String url = content.picture.getUrl();
            if (TextUtils.isEmpty(url)) {
                url = content.picture.getSmallUrl();
            }

            return !TextUtils.isEmpty(url);
        }
        return false;
    }


    public void setReplyContainerListener(CommentContentListener listener) {
        this.replyListener = listener;
    }

    /**
     * A click span that only switches the underline off and skips ClickableSpan's default draw
     * state. As a result the link colour is not applied, and the spans set in bindContent decide
     * the look. onClick is empty, so each subclass supplies the action.
     */
    public static class NoUnderlineClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

        }
    }

    /**
     * Returns the first non-null AtInfo whose fullEquals accepts the tapped text. It returns null
     * for a null or empty list, or when nothing matches.
     */
    private AtInfo findAtInfo(CharSequence atCs, List<AtInfo> atInfos) {
        if (atInfos == null || atInfos.isEmpty()) {
            return null;
        }

        for (AtInfo info : atInfos) {
            if (info != null && info.fullEquals(atCs)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Treats null and "" alike, so append and the length arithmetic always get a real string.
     */
    private String nullToEmpty(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
