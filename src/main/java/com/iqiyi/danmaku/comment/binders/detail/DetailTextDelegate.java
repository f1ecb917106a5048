/*
 * Binds sub-comment rows (DefaultExpandStateViewModel items) in the comment detail list on top of
 * the float-panel sub-comment binder. The parent bind runs first, then the content text is
 * recoloured according to the comment's deleted flag. The view holder swaps in a plain like-count
 * text view and a long-press menu that offers removal for the current user's own comment and the
 * report entry for anyone else's.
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
import com.iqiyi.danmaku.comment.binders.floatpanel.base.BaseAdapterDelegateSub;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.DefaultExpandStateViewModel;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.util.FormatUtils;

import java.util.List;

public class DetailTextDelegate extends BaseAdapterDelegateSub {
    public DetailTextDelegate(Activity activity) {
        super(activity);
    }

    /**
     * Claims a position only for DefaultExpandStateViewModel items; the cast in onBindViewHolder
     * relies on this check.
     */
    @Override
    protected boolean isForViewType(@NonNull List<CommentViewModel2> items, int position) {
        return items.get(position) instanceof DefaultExpandStateViewModel;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.layout_item_detail_comment_sub;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextViewHolder(createCommentItemView(parent, viewType), mCommentClickListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<CommentViewModel2> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The parent bind must run first; the deleted colour set below then overrides the content
        // colour it leaves behind.
        super.onBindViewHolder(items, position, holder, payloads);

        TextViewHolder viewHolder = (TextViewHolder) holder;
        Comment comment = ((DefaultExpandStateViewModel) items.get(position)).getComment();
        viewHolder.applyDeletedStyle(comment.isDeleted());
    }

    /**
     * Deliberately empty, so the parent's comment styling is skipped and the deleted-state colour
     * from applyDeletedStyle is the only content styling applied here.
     */
    @Override
    protected void applyCommentStyle(ViewHolder viewHolder, Comment item) {
    }

    private static class TextViewHolder extends BaseAdapterDelegateSub.ViewHolder {
        /**
         * Stays null until bindLikeClick runs, so updateLikeCount and setLikeVisibility depend on
         * that call having happened first.
         */
        private TextView likeCountView;

        TextViewHolder(View containerView, CommentItemListener listener) {
            super(containerView, listener);
        }

        @Override
        public void updateLikeCount(Comment item, boolean isAnimate) {
            // A count of zero or less shows empty text rather than "0"; positive counts go through
            // the compact formatter.
            String likeCount = (item.getLikeCount() > 0) ? String.format("%s", FormatUtils.formatCompactCount(item.getLikeCount())) : "";
            likeCountView.setText(likeCount);
            // The selected state mirrors whether the current user has liked the comment, letting
            // the layout show a liked look through its state drawables.
            likeCountView.setSelected(item.isLikeStatus());
        }

        @Override
        protected void bindLikeClick() {
            // The view is looked up here rather than in the constructor because this override is
            // where the parent wires the like control.
            likeCountView = (TextView) containerView.findViewById(R.id.txt_like_count);
            likeCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLike();
                }
            });
        }

        @Override
        public void setLikeVisibility(int visible) {
            likeCountView.setVisibility(visible);
        }

        public void applyDeletedStyle(boolean isDeletedLevel1) {
            // Despite its name, textColorId holds a resolved colour value from getColor, not a
            // resource id, which is why it can go straight into setTextColor.
            final int textColorId = itemView.getResources().getColor(isDeletedLevel1 ? R.color.danmaku_comment_detail_sub_reply_content_text_color_delete : R.color.danmaku_comment_detail_sub_reply_content_text_color);
            contentView.setTextColor(textColorId);
        }

        @Override
        protected void showLongPressMenu(Context context, CommentViewModel2 commentViewModel) {
            final Comment comment = commentViewModel.getComment();

            // Ownership picks the menu label: "remove" for the current user's own comment, the
            // report label otherwise. The click handler repeats the same check to choose the
            // action.
            int reportResId = (Comment.isOfCurUser(comment) ? R.string.danmaku_comment_detail_remove : R.string.player_danmaku_report_detail);
            ReportPopupWindow mReportPopupWindow = new ReportPopupWindow(context, reportResId);
            mReportPopupWindow.setClickListener(new ReportPopupWindow.ReportClickListener() {
                @Override
                public void onClick() {
                    if (listener != null) {
                        if (Comment.isOfCurUser(comment)) {
                            // getAdapterPosition is read when the menu item is tapped, not when
                            // the menu was opened, so it reflects the row's position at that
                            // moment.
                            listener.onDelete(commentViewModel, getAdapterPosition());
                        } else {
                            // Comments by other users go to the listener's onShare callback from
                            // this menu.
                            listener.onShare(commentViewModel, getAdapterPosition());
                        }
                    }
                }
            });
            mReportPopupWindow.showAtAnchor(containerView);
        }
    }
}
