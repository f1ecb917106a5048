/*
 * Renders reply rows (ReplyCommentItem) in the same comment list. On bind, the item is stored as
 * the root view's tag; bindReplyContent then builds the text and like count, bindReplyState
 * applies fake-comment state, and updateReplyMargins sets spacing from the item that follows.
 * These steps must run in this order, because bindReplyContent makes the like view visible and
 * bindReplyState may hide it again. Click and long-click handlers are attached on every bind
 * through setInteractive rather than once in the constructor, so fake comments get none. A like
 * tap is applied locally only after the listener accepts it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.CommentActionPopup;
import com.iqiyi.danmaku.comment.CommentClickListener;
import com.iqiyi.danmaku.comment.binders.CommentAdapterDelegateBase;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.CommentFooterItem;
import com.iqiyi.danmaku.comment.viewmodel.CommentItem;
import com.iqiyi.danmaku.comment.viewmodel.DanmakuCommentItem;
import com.iqiyi.danmaku.comment.viewmodel.ReplyCommentItem;
import com.iqiyi.danmaku.util.TextUtil;
import com.iqiyi.danmaku.widget.CommentLikeView;
import com.velreren.baselib.utils.display.DisplayUtil;

import java.util.List;

public class CommentAdapterDelegateDanmakuReply extends CommentAdapterDelegateBase {

    public CommentAdapterDelegateDanmakuReply(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<CommentItem> items, int position) {
        // Only ReplyCommentItem rows are claimed by this delegate.
        return items.get(position) instanceof ReplyCommentItem;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.layout_item_comment_danmaku_reply;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createCommentItemView(parent, viewType), mCommentClickListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<CommentItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ViewHolder h = (ViewHolder) holder;
        ReplyCommentItem replyCommentItem = (ReplyCommentItem) items.get(position);
        // Handlers read this tag at tap time, so it must be current before any listener can fire.
        h.rootView.setTag(replyCommentItem);
        bindReplyContent(replyCommentItem, h);
        // Must run after bindReplyContent; in the reverse order, the like view would end up
        // visible on fake comments.
        bindReplyState(replyCommentItem, h);
        updateReplyMargins(items, position, h);
    }

    private void bindReplyContent(ReplyCommentItem item, ViewHolder h) {
        int defaultNameColor = 0x52ffffff;
        String nickname = item.getComment().getUserInfo() != null ? item.getComment().getUserInfo().getUserName() : "";
        String name = TextUtil.ellipsize(nickname, 12) + "：";
        String rawText = name + item.getComment().getContent();
        SpannableString str = new SpannableString(rawText);
        str.setSpan(new ForegroundColorSpan(defaultNameColor), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        h.contentText.setText(str);
        h.contentText.setTextColor(Color.WHITE);

        h.setLikeVisibility(View.VISIBLE);
        h.bindLike(item.getComment(), false);
    }

    private void bindReplyState(ReplyCommentItem replyCommentItem, ViewHolder h) {
        // A fake comment shows its marker text and removes the like view from layout (GONE); a
        // real one hides the marker with INVISIBLE, so the marker still keeps its space.
        if (replyCommentItem.getComment().isFakeComment()) {
            h.fakeText.setVisibility(View.VISIBLE);
            h.likeView.setVisibility(View.GONE);
        } else {
            h.fakeText.setVisibility(View.INVISIBLE);
            h.likeView.setVisibility(View.VISIBLE);
        }
        // Passes true for fake comments, which strips the row's click and long-click handlers.
        h.setInteractive(replyCommentItem.getComment().isFakeComment());
    }

    private void updateReplyMargins(@NonNull List<CommentItem> items, int position, ViewHolder h) {
        // Replies followed by another reply sit flush; the last one before a comment or footer gets extra spacing
        if (position != items.size() - 1 && !(items.get(position + 1) instanceof DanmakuCommentItem) && !(items.get(position + 1) instanceof CommentFooterItem)) {
            // Flush case: the root gets no bottom margin, and the content container gets 15/3/0/10
            // dp; for example, with items [Danmaku, Reply, Reply, Footer], position 1 lands here.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) h.rootView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams contentTextParams = (LinearLayout.LayoutParams) h.contentContainer.getLayoutParams();
            contentTextParams.setMargins(DisplayUtil.dipToPx(15.0F), DisplayUtil.dipToPx(3.0F), 0, DisplayUtil.dipToPx(10.0F));
            // Both branches write all four margins and re-apply the params, so a recycled row
            // cannot keep the spacing from its previous case.
            h.rootView.setLayoutParams(params);
            h.contentContainer.setLayoutParams(contentTextParams);
        } else {
            // Covers the last position (checked first, so position + 1 is never read past the end)
            // and a reply followed by a comment or footer; for example, position 2 above gets an
            // 11 dp bottom gap.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) h.rootView.getLayoutParams();
            params.setMargins(0, 0, 0, DisplayUtil.dipToPx(11.0F));
            LinearLayout.LayoutParams contentTextParams = (LinearLayout.LayoutParams) h.contentContainer.getLayoutParams();
            contentTextParams.setMargins(DisplayUtil.dipToPx(15.0F), DisplayUtil.dipToPx(3.0F), 0, DisplayUtil.dipToPx(3.0F));
            h.rootView.setLayoutParams(params);
            h.contentContainer.setLayoutParams(contentTextParams);
        }
    }

    /**
     * Unlike the top-level row's holder, this one sets up only the like handler in its
     * constructor; row taps are wired per bind.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        protected View rootView;
        protected TextView fakeText;
        protected CommentClickListener clickListener;
        protected LinearLayout contentContainer;

        protected TextView contentText;
        private CommentLikeView likeView;

        public ViewHolder(View itemView, CommentClickListener clickListener) {
            super(itemView);
            rootView = itemView;
            this.clickListener = clickListener;

            fakeText = itemView.findViewById(R.id.txt_fake);
            contentContainer = itemView.findViewById(R.id.ll_container);
            contentText = itemView.findViewById(R.id.txt_content);
            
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

        /**
         * The tag is read without a null check; it relies on onBindViewHolder having set it first.
         * A successful like flips the status and moves the count by one, then redraws with
         * animation.
         */
        protected void onLikeClicked() {
            ReplyCommentItem item = (ReplyCommentItem) rootView.getTag();
            if (clickListener.onLikeClick((ReplyCommentItem) rootView.getTag(), getAdapterPosition())) {
                Comment comment = item.getComment();
                if (comment.isLikeStatus()) {
                    comment.setLikeCount(comment.getLikeCount() - 1);
                    comment.setLikeStatus(false);
                } else {
                    comment.setLikeCount(comment.getLikeCount() + 1);
                    comment.setLikeStatus(true);
                }
                bindLike(item.getComment(), true);
            }
        }

        public void bindLike(Comment model, boolean animation) {
            likeView.setLikeCount(model, animation);
        }

        public void setLikeVisibility(int visibility) {
            likeView.setVisibility(visibility);
        }


        /**
         * Creates new listener instances on every bind for real comments and clears them for fake
         * ones, so a holder recycled from a real reply cannot stay tappable when it shows a fake
         * one.
         */
        protected void setInteractive(boolean fakeComment) {
            if (fakeComment) {
                rootView.setOnClickListener(null);
                rootView.setOnLongClickListener(null);
            } else {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onCommentClick((ReplyCommentItem) rootView.getTag(), getAdapterPosition());
                    }
                });

                rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPopupMenu(v.getContext(), (ReplyCommentItem) rootView.getTag());
                        return true;
                    }
                });
            }
        }

        /**
         * The action passes on the item captured at long-press time, and sends nothing when no
         * listener is set.
         */
        protected void showPopupMenu(Context context, ReplyCommentItem item) {
            CommentActionPopup popup = new CommentActionPopup(context);
            popup.setActionListener(new CommentActionPopup.ActionListener() {
                @Override
                public void onClick() {
                    if (clickListener != null) {
                        clickListener.onPopupActionClick(item, getAdapterPosition());
                    }
                }
            });
            popup.show(rootView);
        }
    }
}
