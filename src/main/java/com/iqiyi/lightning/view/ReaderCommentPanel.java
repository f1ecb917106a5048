package com.iqiyi.lightning.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.lightning.R;

/**
 * The row above a chapter's comments: collect the book and like the chapter. A click reports the
 * state before it; the reader answers with the new state.
 */
public class ReaderCommentPanel {
    public interface CollectListener {
        void onCollectClick(boolean isCollect);
    }

    public interface LikeListener {
        void onLikeClick(boolean isLike);
    }

    private final LinearLayout view;
    private final TextView collectView;
    private final TextView likeView;
    private boolean collected;
    private boolean liked;
    private long likeCount;
    private CollectListener collectListener;
    private LikeListener likeListener;

    public ReaderCommentPanel(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.light_reader_catalog_padding);
        view.setPadding(padding, padding, padding, padding);
        collectView = addButton(context);
        likeView = addButton(context);
        collectView.setOnClickListener(v -> {
            if (collectListener != null) {
                collectListener.onCollectClick(collected);
            }
        });
        likeView.setOnClickListener(v -> {
            if (likeListener != null) {
                likeListener.onLikeClick(liked);
            }
        });
        updateState(false);
        showLike();
    }

    private TextView addButton(Context context) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        view.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public View getView() {
        return view;
    }

    public void updateState(boolean isCollected) {
        collected = isCollected;
        collectView.setText(isCollected ? R.string.light_reader_panel_collected : R.string.light_reader_panel_collect);
        collectView.setCompoundDrawablesWithIntrinsicBounds(0,
                isCollected ? R.drawable.reader_end_collect_h : R.drawable.reader_end_collect_n, 0, 0);
    }

    /** The chapter's like state and count, as the server gives them. */
    public void updateState(boolean isLiked, long count) {
        liked = isLiked;
        likeCount = count;
        showLike();
    }

    /** The user's own like or unlike; changed moves the count by one. */
    public void updateState(boolean isLiked, boolean changed) {
        if (changed && liked != isLiked) {
            likeCount = Math.max(0, likeCount + (isLiked ? 1 : -1));
        }
        liked = isLiked;
        showLike();
    }

    private void showLike() {
        likeView.setText(view.getResources().getString(
                liked ? R.string.light_reader_panel_liked : R.string.light_reader_panel_like, likeCount));
    }

    public void setCollectListener(CollectListener listener) {
        collectListener = listener;
    }

    public void setLikeListener(LikeListener listener) {
        likeListener = listener;
    }
}
