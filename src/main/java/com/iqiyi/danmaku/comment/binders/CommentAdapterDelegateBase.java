/*
 * Base for the comment list delegates over a List of CommentViewModel2. Each subclass maps a type
 * to a layout through getLayoutRes, and createCommentItemView inflates that layout with the
 * inflater taken from the Activity at construction. Item actions go to mCommentClickListener,
 * which starts as a do-nothing listener and is replaced through setCommentClickListener; the
 * delegate managers call it on all their delegates at once.
 */
package com.iqiyi.danmaku.comment.binders;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.iqiyi.danmaku.comment.absbinder.AdapterDelegate;
import com.iqiyi.danmaku.comment.CommentItemListener;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;

import java.util.List;

/**
 * 基类Adapter delegate
 */
public abstract class CommentAdapterDelegateBase extends AdapterDelegate<List<CommentViewModel2>> {
    /**
     * Starts non-null so a delegate always has a listener to call until setCommentClickListener
     * replaces it; every void callback in this default does nothing.
     */
    protected CommentItemListener mCommentClickListener = new CommentItemListener() {
        @Override
        public void onUserClick(CommentViewModel2 item, int position) {

        }

        @Override
        public void onItemClickMedal(CommentViewModel2 item, int position) {

        }

        @Override
        public void onItemClick(CommentViewModel2 item, int position) {

        }

        @Override
        public void onShare(CommentViewModel2 item, int position) {

        }

        @Override
        public void onReply(CommentViewModel2 item, int position) {

        }

        @Override
        public void onLike(CommentViewModel2 item, int position) {

        }

        @Override
        public void onReport(CommentViewModel2 item, int position) {

        }

        @Override
        public void onDelete(CommentViewModel2 item, int position) {

        }

        @Override
        public void onItemAction(CommentViewModel2 item, int position) {

        }

        @Override
        public void onTextAction(String action) {

        }

        @Override
        public void onTagAction(String action) {

        }

        // Both toggle callbacks answer true here, while the two long-click callbacks and isEnabled
        // below answer false; these are the only results a delegate gets before a real listener is
        // set.
        @Override
        public boolean onItemToggle(CommentViewModel2 item, int position, boolean toTop) {
            return true;
        }

        @Override
        public boolean onItemExpandToggle(CommentViewModel2 item, int position, boolean expand) {
            return true;
        }

        @Override
        public void onIconToggle(CommentViewModel2 item, int position) {

        }

        @Override
        public void onExpandToggle(CommentViewModel2 item, int position) {

        }

        @Override
        public boolean onItemLongClick(CommentViewModel2 item, int position, boolean fromContent) {
            return false;
        }

        @Override
        public boolean onUserLongClick(CommentViewModel2 item, int position, boolean fromContent) {
            return false;
        }

        @Override
        public void onUserAction(String key, String action) {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onRetry() {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public boolean isEnabled() {
            return false;
        }
    };
    private LayoutInflater mLayoutInflater;

    /**
     * The inflater is read once here, so a delegate stays tied to the Activity it was built with.
     */
    public CommentAdapterDelegateBase(Activity activity) {
        mLayoutInflater = activity.getLayoutInflater();
    }

    /**
     * Subclasses map the type to a layout resource; createCommentItemView passes the type it
     * receives straight through.
     */
    @LayoutRes
    protected abstract int getLayoutRes(int type);

    /**
     * attachToRoot is false because RecyclerView adds the item view to the parent itself; passing
     * parent still lets the inflater build the root's layout params from it.
     */
    protected View createCommentItemView(ViewGroup parent, int type) {
        return mLayoutInflater.inflate(getLayoutRes(type), parent, false);
    }

    /**
     * Replaces the default listener; both delegate managers call this on every delegate they
     * register.
     */
    public void setCommentClickListener(CommentItemListener listener) {
        mCommentClickListener = listener;
    }
}
