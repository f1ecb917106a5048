/*
 * Routes SeparatorItem rows of the topic comment list to the topic_count_layout row, inflated
 * through the base class's createCommentItemView, and keeps a reference to its count TextView in
 * the ViewHolder.
 */
package com.iqiyi.danmaku.comment.topiccomment.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.binders.CommentAdapterDelegateBase;
import com.iqiyi.danmaku.comment.CommentItemListener;
import com.iqiyi.danmaku.comment.topiccomment.item.SeparatorItem;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;

import java.util.List;

public class TopicCommentCountAdapterDelegate extends CommentAdapterDelegateBase {
    public TopicCommentCountAdapterDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<CommentViewModel2> items, int position) {
        // Claims SeparatorItem positions. The other topic delegates claim ReplyItem,
        // PlaceholderItem and HeaderItem, so each item type goes to one delegate.
        return items.get(position) instanceof SeparatorItem;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.topic_count_layout;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Gets the row view from the base class, which inflates it from getLayoutRes.
        return new TopicCommentCountAdapterDelegate.ViewHolder(createCommentItemView(parent, viewType), mCommentClickListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<CommentViewModel2> items, int position,
                                    @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {

    }

    /**
     * Keeps only the count TextView from the inflated row.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView countView;

        public ViewHolder(View itemView, CommentItemListener listener) {
            super(itemView);
            countView = (TextView) itemView.findViewById(R.id.topic_comments_count);
        }
    }
}
