/*
 * Binds ReplyItem rows of a topic comment list and hands user actions to the shared
 * CommentItemListener. onBindViewHolder fills in the avatar, name, time, like label and reply
 * text, and stores the ReplyItem as the avatar's tag, where the holder's click listeners read it
 * back. Content starts collapsed to maxLines. A tap on an ellipsized text expands it and records
 * the expansion on the ReplyItem, so later binds show it in full. Replies to a non-root comment
 * get the parent author's name, coloured with highlightColor, in front of the text.
 */
package com.iqiyi.danmaku.comment.topiccomment.viewholder;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.binders.CommentAdapterDelegateBase;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.comment.viewmodel.EmptyCommentViewModel;
import com.iqiyi.danmaku.comment.viewmodel.ReplyItem;
import com.iqiyi.danmaku.comment.viewmodel.ThreadCommentViewModel;
import com.iqiyi.danmaku.comment.CommentItemListener;
import com.iqiyi.danmaku.util.FormatUtils;
import com.iqiyi.danmaku.util.HapticUtil;
import com.iqiyi.danmaku.util.StringUtils2;
import com.iqiyi.danmaku.widget.ConstomEllipsizedTextView;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.util.List;

public class TopicCommentAdapterDelegateReply extends CommentAdapterDelegateBase {
    /**
     * ARGB colour int given to the ForegroundColorSpan over the parent author's name in
     * createReplyDisplayText.
     */
    protected int highlightColor = 0x6BFFFFFF;
    /**
     * The three margins are in dp and go through DensityUtils.dpToPx on every bind.
     */
    protected int topMargin = 5;

    protected int leftMargin = 15;
    protected int bottomMargin = 20;
    /**
     * Line limit for collapsed content; expanded replies use Integer.MAX_VALUE instead.
     */
    private int maxLines = 3;

    public TopicCommentAdapterDelegateReply(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<CommentViewModel2> items, int position) {
        // Claims only ReplyItem positions, which is what makes the unchecked cast in
        // onBindViewHolder hold.
        return items.get(position) instanceof ReplyItem;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.layout_item_topic_comment_reply;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createCommentItemView(parent, viewType), mCommentClickListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<CommentViewModel2> items, final int position, @NonNull final RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {

        final ViewHolder holder = (ViewHolder) viewHolder;
        final ReplyItem commentReplyItem = (ReplyItem) items.get(position);

        // Set first on every bind so the holder's click listeners always act on this position's
        // item, even after the holder is recycled.
        holder.avatar.setTag(commentReplyItem);
        holder.avatar.setImageURI(commentReplyItem.getComment().getUserInfo().getUserIcon());
        holder.nickname.setText(commentReplyItem.getComment().getUserInfo().getUserName());

        // A fake comment shows a fixed string instead of a relative time.
        if (commentReplyItem.getComment().isFakeComment()) {
            holder.createTime.setText(R.string.danmaku_comment_fake_display);
        } else {
            holder.createTime.setText(FormatUtils.formatTimeAgo(commentReplyItem.getComment().getCreateTime()));
        }
        holder.bindLikeCount(commentReplyItem.getComment());

        // Built once and captured by the click listener below, so expanding shows exactly the same
        // text, prefix included.
        final CharSequence text = createReplyDisplayText(holder, commentReplyItem);

        // A non-null value means the user has already expanded this reply, so it is shown in full
        // and the ellipsis check is skipped.
        if (commentReplyItem.getExpandedLines() != null) {
            holder.content.setMaxLines(Integer.MAX_VALUE);
            holder.content.setClickable(false);
        } else {
            holder.content.setMaxLines(maxLines);

            // The listener runs after measurement. Only then is it known whether the text was cut,
            // so only then is the content made clickable.
            holder.content.setOnMeasureListhener(new ConstomEllipsizedTextView.MeasureListener() {

                @Override
                public void onMeasured() {

                    if (holder.content.isHasEndEllipsis()) {
                        holder.content.setClickable(true);

                        // 内容被省略时点击展开全文，否则按整条点击处理
                        holder.content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Checked again at tap time: the first tap clears the ellipsis and
                                // expands, and any later tap falls through to
                                // itemView.performClick, which reaches onReply.
                                if (holder.content.isHasEndEllipsis()) {

                                    holder.content.setHasEndEllipsis(false);
                                    holder.content.setMaxLines(Integer.MAX_VALUE);
                                    holder.content.setText(text);

                                    // Stored on the model, so when this row is rebound it takes
                                    // the expanded branch above instead of collapsing again.
                                    commentReplyItem.setExpandedLines(Integer.valueOf(Integer.MAX_VALUE));
                                } else {
                                    holder.itemView.performClick();
                                }
                            }
                        });
                    } else {
                        holder.content.setClickable(false);
                    }
                }
            });
        }
        // Set after the line limit and measure listener, so the measure pass that follows sees the
        // current settings.
        holder.content.setText(text);

        // 最后一项或下一项为列表项/底部项时，底部间距加在容器上；否则加在内容上
        if (position == items.size() - 1 || items.get(position + 1) instanceof ThreadCommentViewModel
                || items.get(position + 1) instanceof EmptyCommentViewModel) {
            ((LinearLayout.LayoutParams) holder.container.getLayoutParams()).setMargins(0, 0, 0, DensityUtils.dpToPx(bottomMargin));
            ((ViewGroup.MarginLayoutParams) holder.content.getLayoutParams()).setMargins(DensityUtils.dpToPx(leftMargin), DensityUtils.dpToPx(topMargin), 0, 0);
            // The size check comes first in the condition, so items.get(position + 1) is never
            // read past the end. Both branches rewrite all margins, so a recycled holder never
            // keeps another row's spacing. requestLayout is needed because editing LayoutParams in
            // place does not trigger layout by itself. With bottomMargin 20, a last row gets 20dp
            // below its container, and a row followed by another reply gets 20dp below its content
            // instead.
            holder.container.requestLayout();
            holder.content.requestLayout();
        } else {
            ((LinearLayout.LayoutParams) holder.container.getLayoutParams()).setMargins(0, 0, 0, 0);
            ((ViewGroup.MarginLayoutParams) holder.content.getLayoutParams()).setMargins(DensityUtils.dpToPx(leftMargin), DensityUtils.dpToPx(topMargin), 0, DensityUtils.dpToPx(bottomMargin));
            holder.container.requestLayout();
            holder.content.requestLayout();
        }

        // 向外部触发事件
        mCommentClickListener.onReplyShow(commentReplyItem);
    }

    /**
     * Root replies return the raw content. Otherwise the result is a SpannableString of the
     * content. When the parent author's name is available, it is replaced by
     * R.string.danmaku_reply_content filled with the truncated name and the content.
     */
    protected CharSequence createReplyDisplayText(ViewHolder holder, ReplyItem commentReplyItem) {
        CharSequence text;
        if (commentReplyItem.isReplyToRoot()) {
            text = commentReplyItem.getComment().getContent();
        } else {
            text = new SpannableString(commentReplyItem.getComment().getContent());
            Comment parentComment = commentReplyItem.getComment().getParentComment();
            if (parentComment != null && parentComment.getUserInfo() != null) {
                String startName = parentComment.getUserInfo().getUserName();
                if (!TextUtils.isEmpty(startName)) {
                    startName = StringUtils2.truncate(startName, 12);
                    String origin = commentReplyItem.getComment().getContent();
                    // full display
                    String fullText = String.format(holder.content.getContext().getString(R.string.danmaku_reply_content), startName, origin);
                    SpannableString span = new SpannableString(fullText);

                    // Assumes the format string puts the name right after two leading characters.
                    // For a five-character name the span covers indices 2 to 7, and spanEnd uses
                    // the truncated length.
                    int spanStart = 2;
                    int spanEnd = startName.length() + 2;
                    span.setSpan(new ForegroundColorSpan(highlightColor), spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    text = span;
                }
            }
        }
        return text;
    }

    /**
     * Caches the row's views and turns row taps and like taps into listener calls. The listener
     * reads the ReplyItem from the avatar tag at click time.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        protected SimpleDraweeView avatar;
        protected TextView nickname, likeCount, createTime;
        protected ConstomEllipsizedTextView content;
        protected LinearLayout container;

        protected View itemView;
        protected CommentItemListener listener;

        public ViewHolder(View itemView, CommentItemListener listener) {
            super(itemView);
            this.itemView = itemView;
            this.listener = listener;
            // Registered before the views are looked up. This is safe because avatar is read only
            // when a click happens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder.this.listener.onReply((ReplyItem) avatar.getTag(), getAdapterPosition());
                }
            });

            avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            nickname = (TextView) itemView.findViewById(R.id.txt_nickname);
            createTime = (TextView) itemView.findViewById(R.id.txt_createtime);
            likeCount = (TextView) itemView.findViewById(R.id.txt_like_count);
            container = (LinearLayout) itemView.findViewById(R.id.ll_txt_container);
            content = (ConstomEllipsizedTextView) itemView.findViewById(R.id.txt_content);

            // Vibrates, then asks onItemToggle. Only when it returns true are the count and status
            // flipped locally and the label redrawn. For example, 3 likes and not liked becomes 4
            // likes and liked.
            likeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HapticUtil.vibrate(v.getContext());

                    ReplyItem commentReplyItem = (ReplyItem) avatar.getTag();
                    if (ViewHolder.this.listener.onItemToggle((ReplyItem) avatar.getTag(), getAdapterPosition(), true)) {
                        Comment data = commentReplyItem.getComment();
                        if (data.isLikeStatus()) {
                            data.setLikeCount(data.getLikeCount() - 1);
                            data.setLikeStatus(false);
                        } else {
                            data.setLikeCount(data.getLikeCount() + 1);
                            data.setLikeStatus(true);
                        }
                        bindLikeCount(commentReplyItem.getComment());
                    }
                }
            });
        }

        /**
         * A positive count shows the compact count before the label, while zero or less shows the
         * label alone. The selected state mirrors the like status so the view can style it.
         */
        public void bindLikeCount(Comment data) {
            String likeString;
            if (data.getLikeCount() > 0) {
                likeString = String.format("%s 赞", FormatUtils.formatCompactCount(data.getLikeCount()));
            } else {
                likeString = "赞";
            }
            likeCount.setText(likeString);
            likeCount.setSelected(data.isLikeStatus());
        }
    }
}
