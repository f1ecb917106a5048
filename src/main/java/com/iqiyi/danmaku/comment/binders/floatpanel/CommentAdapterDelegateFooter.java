/*
 * Renders EmptyCommentViewModel entries as a fixed footer row inflated from
 * layout_item_comment_footer. Nothing from the model is bound, so every such entry looks the same.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.binders.CommentAdapterDelegateBase;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.comment.viewmodel.EmptyCommentViewModel;

import java.util.List;

public class CommentAdapterDelegateFooter extends CommentAdapterDelegateBase {

    public CommentAdapterDelegateFooter(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<CommentViewModel2> list, int position) {
        // This is a runtime type check, so any subclass of EmptyCommentViewModel also lands here.
        return list.get(position) instanceof EmptyCommentViewModel;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.layout_item_comment_footer;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item view comes from createCommentItemView in CommentAdapterDelegateBase, and the
        // holder only keeps a reference to it.
        return new FooterViewHolder2(createCommentItemView(parent, viewType));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<CommentViewModel2> list, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        FooterViewHolder2 holder = (FooterViewHolder2) viewHolder;
    }

    /**
     * The holder has no behaviour of its own. It just stores the inflated root view.
     */
    private static class FooterViewHolder2 extends RecyclerView.ViewHolder {

        private View rootView;

        public FooterViewHolder2(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }
}
