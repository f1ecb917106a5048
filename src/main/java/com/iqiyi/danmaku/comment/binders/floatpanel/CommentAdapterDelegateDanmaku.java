/*
 * Renders one top-level danmaku comment row in a RecyclerView comment list. The delegate takes
 * DanmakuCommentItem positions, builds the row through the base class's createCommentItemView, and
 * on bind stores the item as the root view's tag. The holder's click, long-click and like handlers
 * read that tag back when the user acts, so the tag is the shared state that links data to
 * actions. A null tag or a deleted comment turns click and long-click into no-ops. A like is
 * applied locally only after the listener accepts it.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.CommentActionPopup;
import com.iqiyi.danmaku.comment.CommentClickListener;
import com.iqiyi.danmaku.comment.binders.CommentAdapterDelegateBase;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.CommentItem;
import com.iqiyi.danmaku.comment.viewmodel.CommentSectionItem;
import com.iqiyi.danmaku.comment.viewmodel.DanmakuCommentItem;
import com.iqiyi.danmaku.util.TextUtil;
import com.iqiyi.danmaku.widget.CommentLikeView;

import java.util.List;

public class CommentAdapterDelegateDanmaku extends CommentAdapterDelegateBase {

    public CommentAdapterDelegateDanmaku(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<CommentItem> items, int position) {
        // Only DanmakuCommentItem rows are claimed by this delegate.
        return items.get(position) instanceof DanmakuCommentItem;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.layout_item_comment_danmaku;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder keeps the listener reference it is handed here, so reassigning
        // mCommentClickListener later does not reach holders that already exist.
        return new ViewHolder(createCommentItemView(parent, viewType), mCommentClickListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<CommentItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ViewHolder h = (ViewHolder) holder;
        DanmakuCommentItem danmakuCommentItem = (DanmakuCommentItem) items.get(position);
        // An item without a comment gets an empty, untagged row, because the deleted check and the
        // text building below both dereference it.
        if (danmakuCommentItem.getComment() == null) {
            h.rootView.setTag(null);
            h.contentText.setText("");
            h.setLikeVisibility(View.INVISIBLE);
            updateDividerVisibility(items, position, h);
            return;
        }
        // The tag is set before either branch runs, so a recycled holder's handlers see the
        // current item rather than the one it showed before.
        h.rootView.setTag(danmakuCommentItem);
        if (danmakuCommentItem.getComment().isDeleted()) {
            showDeleted(h);
        } else {
            bindComment(danmakuCommentItem, h);
        }
        updateDividerVisibility(items, position, h);
    }

    /**
     * Hides the divider when the row directly follows a CommentSectionItem; for example, position
     * 3 with a section item at 2 gets no divider, while position 0 fails the position >= 1 test
     * and keeps it.
     */
    private void updateDividerVisibility(@NonNull List<CommentItem> items, int position, ViewHolder h) {
        if (items.size() >= position && position >= 1 && items.get(position - 1) instanceof CommentSectionItem) {
            h.divider.setVisibility(View.GONE);
        } else {
            h.divider.setVisibility(View.VISIBLE);
        }
    }

    private void showDeleted(ViewHolder h) {
        h.contentText.setText(R.string.danmaku_comment_deleted);
        // The dimmed colour (alpha 0x6B on white) stays on the shared TextView, so bindComment has
        // to reset it to white when the holder is reused for a live comment.
        h.contentText.setTextColor(0x6BFFFFFF);
        h.setLikeVisibility(View.INVISIBLE);
    }

    private void bindComment(DanmakuCommentItem danmakuCommentItem, ViewHolder h) {
        // White at alpha 0x52, used only for the nickname prefix.
        int defaultNameColor = 0x52ffffff;
        // Missing user info gives an empty nickname, which leaves only the "：" prefix.
        String nickname = danmakuCommentItem.getComment().getUserInfo() != null ? danmakuCommentItem.getComment().getUserInfo().getUserName() : "";
        // The nickname goes through TextUtil.ellipsize with 12 and then gets a full-width colon;
        // for example, "Alice" becomes "Alice：", and the span below covers those 6 characters.
        String name = TextUtil.ellipsize(nickname, 12) + "：";
        String rawText = name + danmakuCommentItem.getComment().getContent();
        SpannableString str = new SpannableString(rawText);
        // The span covers [0, name.length()), so only the prefix is dimmed and the content takes
        // the view-wide white set next.
        str.setSpan(new ForegroundColorSpan(defaultNameColor), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        h.contentText.setText(str);
        h.contentText.setTextColor(Color.WHITE);

        h.setLikeVisibility(View.VISIBLE);
        // No animation on bind; animation is used only when the user taps like.
        h.bindLike(danmakuCommentItem.getComment(), false);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        protected View rootView;
        protected TextView contentText;
        protected View divider;
        protected CommentClickListener clickListener;
        protected CommentLikeView likeView;

        public ViewHolder(View itemView, CommentClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;

            rootView = itemView;
            contentText = itemView.findViewById(R.id.txt_content);
            divider = itemView.findViewById(R.id.view_divider);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null tag (an item with no comment) or a deleted comment makes the tap do
                    // nothing.
                    if (rootView.getTag() == null || ((DanmakuCommentItem) rootView.getTag()).getComment().isDeleted()) {
                        return;
                    }
                    ViewHolder.this.clickListener.onCommentClick((DanmakuCommentItem) rootView.getTag(), getAdapterPosition());
                }
            });

            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (rootView.getTag() == null || ((DanmakuCommentItem) rootView.getTag()).getComment().isDeleted()) {
                        // Returning false leaves the long press unconsumed when there is nothing
                        // to act on.
                        return false;
                    }
                    showPopupMenu(v.getContext(), (DanmakuCommentItem) rootView.getTag());
                    return true;
                }
            });
            bindLikeClick();
        }

        protected void bindLikeClick() {
            likeView = itemView.findViewById(R.id.like_container);
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLikeClicked();
                }
            });
        }

        protected void onLikeClicked() {
            DanmakuCommentItem commentViewModel = (DanmakuCommentItem) rootView.getTag();
            // The listener's boolean decides whether the local toggle happens; for example, a
            // liked comment with count 5 becomes unliked with count 4 and is then redrawn with
            // animation.
            if (clickListener.onLikeClick(commentViewModel, getAdapterPosition())) {
                CommentItem commentItem = ((DanmakuCommentItem) rootView.getTag());
                Comment comment = commentItem.getComment();
                if (comment.isLikeStatus()) {
                    comment.setLikeCount(comment.getLikeCount() - 1);
                    comment.setLikeStatus(false);
                } else {
                    comment.setLikeCount(comment.getLikeCount() + 1);
                    comment.setLikeStatus(true);
                }
                bindLike(commentItem.getComment(), true);
            }
        }

        public void setLikeVisibility(int visibility) {
            likeView.setVisibility(visibility);
        }

        public void bindLike(Comment model, boolean animation) {
            likeView.setLikeCount(model, animation);
        }

        /**
         * The popup's action passes on the item captured at long-press time, together with the
         * holder's adapter position at the moment the action is tapped.
         */
        protected void showPopupMenu(Context context, DanmakuCommentItem commentItem) {
            CommentActionPopup popup = new CommentActionPopup(context);
            popup.setActionListener(new CommentActionPopup.ActionListener() {
                @Override
                public void onClick() {
                    if (clickListener != null) {
                        clickListener.onPopupActionClick(commentItem, getAdapterPosition());
                    }
                }
            });
            popup.show(rootView);
        }
    }
}
