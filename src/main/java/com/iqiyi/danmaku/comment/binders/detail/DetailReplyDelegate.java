/*
 * Binds the empty-state row of the comment detail list to ModeViewModel items. The row has no
 * per-item data: its view holder picks a day or night illustration from the app's night-mode flag
 * when the view is created, and binding afterwards changes nothing. Because the image is chosen
 * once per holder, a recycled holder keeps the image of the theme active when it was first
 * inflated.
 */
package com.iqiyi.danmaku.comment.binders.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.binders.CommentAdapterDelegateBase;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.comment.viewmodel.ModeViewModel;
import com.iqiyi.danmaku.util.ViewUtils;

import java.util.List;

import org.velreren.context.theme.ThemeUtils;

public class DetailReplyDelegate extends CommentAdapterDelegateBase {
    public DetailReplyDelegate(Activity activity) {
        super(activity);
    }

    /**
     * Claims a position only when its view model is a ModeViewModel, so other row types fall
     * through to the other binders.
     */
    @Override
    protected boolean isForViewType(@NonNull List<CommentViewModel2> items, int position) {
        return items.get(position) instanceof ModeViewModel;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.layout_item_detail_comment_empty;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EmptyViewHolder(createCommentItemView(parent, viewType));
    }

    /**
     * Intentionally empty: everything the row shows is set up in the EmptyViewHolder constructor.
     */
    @Override
    protected void onBindViewHolder(@NonNull List<CommentViewModel2> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View containerView) {
            super(containerView);

            ImageView emptyView = containerView.findViewById(R.id.sdv_empty);

            // The night-mode check is read from the view's own context at inflation time; it picks
            // between two bundled image names.
            boolean isDarkMode = ThemeUtils.isAppNightMode(containerView.getContext());
            ViewUtils.loadLocalImage(emptyView, isDarkMode ? "danmaku_comment_detail_empty_dark_mode.png" : "danmaku_comment_detail_empty.png");
        }
    }
}
