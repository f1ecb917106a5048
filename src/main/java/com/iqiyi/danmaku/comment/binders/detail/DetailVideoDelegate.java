/*
 * Binds reply rows (ThreadCommentViewModel items) in the comment detail list on top of the
 * float-panel reply binder. The constructor overrides the parent's reply-name colour and margins,
 * user badges are suppressed, and the view holder replaces the like control with a plain count
 * text view. Its popup menu offers removal for the current user's own reply and the report entry
 * for anyone else's.
 */
package com.iqiyi.danmaku.comment.binders.detail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.CommentItemListener;
import com.iqiyi.danmaku.comment.ReportPopupWindow;
import com.iqiyi.danmaku.comment.binders.floatpanel.base.BaseAdapterDelegateReply;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.ThreadCommentViewModel;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.util.FormatUtils;

import java.util.List;

public class DetailVideoDelegate extends BaseAdapterDelegateReply {
    public DetailVideoDelegate(Activity activity) {
        super(activity);
        // These fields belong to the parent reply binder. They are set after super() so this
        // delegate's colour and margin values take the place of the parent's for every row it
        // binds.
        replyNameColor = activity.getResources().getColor(R.color.danmaku_comment_detail_reply_name_text_color_in_content);
        marginTop = 0;
        marginLeft = 10;
        marginBottom = 7;
    }

    /**
     * Deliberately empty, so no user badge is shown on detail reply rows.
     */
    @Override
    protected void updateUserBadge(ViewHolder viewHolder, Comment reply) {
    }

    @Override
    protected boolean isForViewType(@NonNull List<CommentViewModel2> items, int position) {
        // Claims a position only when the item is a ThreadCommentViewModel.
        return items.get(position) instanceof ThreadCommentViewModel;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.layout_item_detail_comment_reply;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReplyViewHolder(createCommentItemView(parent, viewType), mCommentClickListener);
    }

    private static class ReplyViewHolder extends ViewHolder {
        /**
         * Assigned in initLikeView. applyLikeCount assumes that method has already run.
         */
        private TextView likeCountView;

        public ReplyViewHolder(View containerView, CommentItemListener listener) {
            super(containerView, listener);
        }

        @Override
        public void applyLikeCount(Comment item, boolean isAnimate) {
            // A like count of zero or less shows empty text. Selection mirrors whether the current
            // user liked the reply.
            String likeCount = (item.getLikeCount() > 0) ? String.format("%s", FormatUtils.formatCompactCount(item.getLikeCount())) : "";
            likeCountView.setText(likeCount);
            likeCountView.setSelected(item.isLikeStatus());
        }

        @Override
        protected void initLikeView() {
            // The like view is found under rootView and tapping it routes to the parent's
            // onLikeClick.
            likeCountView = (TextView) rootView.findViewById(R.id.txt_like_count);
            likeCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLikeClick();
                }
            });
        }

        @Override
        protected void showPopupMenu(Context context, CommentViewModel2 commentViewModel) {
            Comment comment = commentViewModel.getComment();

            // Ownership decides both the label and the action: the current user's reply gets
            // "remove" and calls onDelete, while any other reply gets the report label and calls
            // onShare.
            int reportResId = (Comment.isOfCurUser(comment) ? R.string.danmaku_comment_detail_remove : R.string.player_danmaku_report_detail);
            ReportPopupWindow mReportPopupWindow = new ReportPopupWindow(context, reportResId);
            mReportPopupWindow.setClickListener(new ReportPopupWindow.ReportClickListener() {
                @Override
                public void onClick() {
                    if (clickListener != null) {
                        if (Comment.isOfCurUser(comment)) {
                            // getAdapterPosition is taken at tap time, so the callback receives
                            // the row's current position.
                            clickListener.onDelete(commentViewModel, getAdapterPosition());
                        } else {
                            clickListener.onShare(commentViewModel, getAdapterPosition());
                        }
                    }
                }
            });
            // The popup is anchored to the row's root view.
            mReportPopupWindow.showAtAnchor(rootView);
        }
    }

}
