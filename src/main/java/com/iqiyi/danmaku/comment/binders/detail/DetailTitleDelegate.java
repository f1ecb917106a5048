/*
 * Binds the head row of the comment detail list, the BulletViewModel whose thread is being shown,
 * on top of the float-panel head binder. After the parent bind, the holder stores the comment and
 * defers drawing the title until the name view has a measured width. At that point it either shows
 * an offline label when album or episode ids are missing, or an ellipsized clickable episode name
 * followed by the formatted play time that opens a half-screen player. bindSubCommentTitle then
 * sets up the reply-section header: a fixed title for filled comments, a title plus total count
 * when replies exist, and nothing otherwise.
 */
package com.iqiyi.danmaku.comment.binders.detail;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.CommentItemListener;
import com.iqiyi.danmaku.comment.binders.floatpanel.CommentAdapterDelegateHead;
import com.iqiyi.danmaku.comment.viewmodel.BulletViewModel;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.util.FormatUtils;
import com.iqiyi.danmaku.util.RouterUtils;
import com.iqiyi.danmaku.util.DateTimeUtils;

import java.util.List;

public class DetailTitleDelegate extends CommentAdapterDelegateHead {
    public DetailTitleDelegate(Activity activity) {
        super(activity);
        // emoticonMode is a field of the parent head binder; this delegate sets it to 1 for the
        // detail head.
        emoticonMode = 1;
    }

    /**
     * Deliberately empty, so the parent does not bind user info in the detail head row.
     */
    @Override
    protected void bindUserInfo(ViewHolder viewHolder, Comment userInfo) {
    }

    @Override
    protected void onBindViewHolder(@NonNull List<CommentViewModel2> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The parent bind runs first; bindComment then queues the title render for the next layout
        // pass, and the reply header is set last.
        super.onBindViewHolder(items, position, holder, payloads);

        TitleViewHolder viewHolder = (TitleViewHolder) holder;
        BulletViewModel item = (BulletViewModel) items.get(position);
        viewHolder.bindComment(item.getComment());
        bindSubCommentTitle(item, viewHolder);
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.layout_item_detail_comment_head;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TitleViewHolder(createCommentItemView(parent, viewType), mCommentClickListener);
    }

    private void bindSubCommentTitle(BulletViewModel item, TitleViewHolder viewHolder) {
        // The filled-comment check comes first, so a filled comment always shows the filled title
        // with no count, even if it also has sub comments.
        if (item.getComment().isFilledComment()) {
            viewHolder.subCommentsLayout.setVisibility(View.VISIBLE);
            viewHolder.subCommentsTitleView.setText(R.string.danmaku_comment_float_filled_title);
            viewHolder.subCommentsCountView.setVisibility(View.GONE);
        } else {
            // A null or empty sub-comment list hides the whole header. If the list has items, the
            // count shown is the comment's total comment count, not the list size: for example
            // three loaded replies with a total of 1200 display the compact form of 1200.
            if (item.getComment().getSubComments() != null && item.getComment().getSubComments().size() > 0) {
                viewHolder.subCommentsLayout.setVisibility(View.VISIBLE);
                viewHolder.subCommentsTitleView.setText(R.string.danmaku_comment_float_title);
                viewHolder.subCommentsCountView.setVisibility(View.VISIBLE);
                viewHolder.subCommentsCountView.setText(String.format(contentFormat, FormatUtils.formatCompactCount(item.getComment().getTotalCommentsCount())));
            } else {
                viewHolder.subCommentsLayout.setVisibility(View.GONE);
            }
        }
    }

    private static class TitleViewHolder extends CommentAdapterDelegateHead.ViewHolder {
        private TextView likeCountView;
        private TextView dislikeCountView;
        private final TextView nameView;
        /**
         * Set on every bind and read later by the layout listener and the title click span, so
         * both always act on the most recently bound comment.
         */
        private Comment currentComment;

        /**
         * Measuring is needed because ellipsizeName uses the view's width. Until that width is
         * positive the listener stays registered and retries on the next layout pass. After one
         * successful render it removes itself, so later layouts don't rebuild the title.
         */
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (nameView.getMeasuredWidth() > 0) {
                    // Missing album or episode ids replace the title with an offline label in its
                    // own colour, and no click span is attached in that case.
                    if (isAlbumInfoMissing(currentComment)) {
                        nameView.setText(R.string.danmaku_comment_detail_tv_offline);
                        nameView.setTextColor(nameView.getResources().getColor(R.color.danmaku_comment_detail_tv_name_text_color));
                    } else {
                        String nameText = ellipsizeName(nameView, currentComment);
                        nameView.setText(buildClickableTitle(nameText, currentComment));
                        // LinkMovementMethod is needed for the ClickableSpan in the title to
                        // receive taps.
                        nameView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    nameView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
            }
        };
        protected LinearLayout subCommentsLayout;
        protected TextView subCommentsCountView;
        protected TextView subCommentsTitleView;

        public TitleViewHolder(View containerView, CommentItemListener listener) {
            super(containerView, listener);

            nameView = (TextView) containerView.findViewById(R.id.txt_tv_name);
            subCommentsLayout = (LinearLayout) containerView.findViewById(R.id.ll_subcomments);
            subCommentsCountView = (TextView) containerView.findViewById(R.id.txt_subcomments_count);
            subCommentsTitleView = (TextView) containerView.findViewById(R.id.txt_subcomments_title);
        }

        /**
         * Empty override, so the parent's report click is not wired on the detail head.
         */
        @Override
        protected void initReportClick() {
            // 取消举报
        }

        @Override
        public void initLikeDislike() {
            // These views are looked up from rootView here, so setLikeCount and updateDislikeCount
            // assume this method has already run.
            likeCountView = (TextView) rootView.findViewById(R.id.txt_like_count);
            dislikeCountView = (TextView) rootView.findViewById(R.id.txt_diss_count);
            likeCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLikeClick();
                }
            });

            dislikeCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDislikeClick();
                }
            });
        }

        void bindComment(Comment comment) {
            this.currentComment = comment;
            // The listener is added on every bind and removes itself once it has rendered, so each
            // bind triggers exactly one title render after the next layout with a non-zero width.
            nameView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        private boolean isAlbumInfoMissing(Comment comment) {
            // Any one of these counts as missing: a null comment, null album info, an empty album
            // id, null episode info, or an episode id of 0.
            return null == comment ||
                    null == comment.getAlbumInfo() || TextUtils.isEmpty(comment.getAlbumInfo().getAlbumId()) ||
                    null == comment.getTvInfo() || comment.getTvInfo().getTvId() == 0L;
        }

        @Override
        public void setLikeCount(Comment item, boolean isAnimate) {
            // Zero or negative counts show empty text. The selected flag reflects the user's own
            // like.
            String likeCount = (item.getLikeCount() > 0) ? String.format("%s", FormatUtils.formatCompactCount(item.getLikeCount())) : "";
            likeCountView.setText(likeCount);
            likeCountView.setSelected(item.isLikeStatus());
        }

        @Override
        public void updateDislikeCount(Comment item) {
            // Same rule as likes: a dislike count of zero or less shows nothing, and selection
            // follows the user's dislike status.
            String dissCount = (item.getDissCount() > 0) ? String.format("%s", FormatUtils.formatCompactCount(item.getDissCount())) : "";
            dislikeCountView.setText(dissCount);
            dislikeCountView.setSelected(item.isDissStatus());
        }

        private SpannableString buildClickableTitle(String tvName, Comment comment) {
            // The text is the already-ellipsized name followed directly by the play-time string.
            // Only the name part, [0, name length), gets the span, so the time suffix is not
            // clickable.
            SpannableString spannableString = new SpannableString(tvName + formatPlayTime(comment.getPlayTime()));

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // 跳转播放页面
                    if (null != currentComment && null != currentComment.getAlbumInfo()) {
                        RouterUtils.startHalfScreenPlayer(itemView.getContext(), currentComment.getAlbumInfo().getAlbumId(),
                                currentComment.getTvId(), currentComment.getPlayTime());
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(itemView.getResources().getColor(R.color.danmaku_detail_head_tv_name_text_color));
                    // The span uses its own link colour and drops the default underline.
                    ds.setUnderlineText(false);
                }
            }, 0, tvName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            return spannableString;
        }

        private String ellipsizeName(TextView textView, Comment item) {
            TextPaint textPaint = textView.getPaint();
            // Room for the name is the view's measured width minus the width of the play-time
            // suffix in the same paint. For example, a 300 px view with a 60 px suffix leaves the
            // name 240 px before it is cut with a trailing ellipsis.
            float maxWidth = textView.getMeasuredWidth() - textPaint.measureText(formatPlayTime(item.getPlayTime()));
            String ellipsizeName = TextUtils.ellipsize(item.getTvName(), textPaint, maxWidth, TextUtils.TruncateAt.END).toString();
            return ellipsizeName;
        }

        private String formatPlayTime(long playTime) {
            // The same string is used for measuring in ellipsizeName and for display in
            // buildClickableTitle. Any change to it must apply to both, or the name will be cut to
            // the wrong width.
            return DateTimeUtils.formatDuration(playTime, playTime);
        }
    }

}
