/*
 * RecyclerView for the half-screen detail list. It reports when the user scrolls near the end and
 * can locate the last comment on screen. A scroll listener added in the constructor calls a
 * LoadMoreListener, and setTranslationY sets the bottom padding to the translation plus a
 * placeholder height, so the padding follows the shift. It assumes a LinearLayoutManager; with any
 * other manager the casts fail.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentItem;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class CommunityHalfVideoDetailRecycler extends RecyclerView {
    private LoadMoreListener loadMoreListener;
    /**
     * Extra bottom padding in pixels, 106dp by default. A value set through
     * setBottomPlaceHolderHeight takes effect at the next setTranslationY call.
     */
    int bottomPlaceholderHeight = 0;
    public CommunityHalfVideoDetailRecycler(@NonNull Context context) {
        this(context, null);
    }
    /**
     * Returns the visible part of the last adapter item in root-view coordinates. It returns null
     * when the list is empty, when the last item is not laid out or is not a FlatCommentItem, or
     * when the item is fully clipped. Both results after the visibility check are logged as
     * warnings.
     */
    public Rect getLastViewHolderBottom() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.getLayoutManager();
        if (layoutManager != null && layoutManager.getItemCount() > 0) {
            View lastView = layoutManager.findViewByPosition(layoutManager.getItemCount() - 1);
            if (lastView instanceof FlatCommentItem) {
                Rect rect = new Rect();
                boolean visible = lastView.getGlobalVisibleRect(rect);
                if (!visible) {
                    AcgLog2.warn("CommunityRecycler", "getLastViewHolderBottom->false");
                    return null;
                }
                AcgLog2.warn("CommunityRecycler", "getLastViewHolderBottom->" + rect);
                return rect;
            }
        }
        return null;
    }

    public void setBottomPlaceHolderHeight(int bottomPlaceHolderHeight) {
        bottomPlaceholderHeight = bottomPlaceHolderHeight;
    }

    public void setOnLoadMoreCallback(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        // Padding is recomputed on every translation change. For example, translationY 200.7 with
        // a 318px placeholder gives bottom padding 518, because the float is truncated before the
        // add. Left, top and right padding are forced to 0.
        this.setPadding(0, 0, 0, (int) translationY + bottomPlaceholderHeight);
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public CommunityHalfVideoDetailRecycler(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityHalfVideoDetailRecycler(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bottomPlaceholderHeight = DisplayUtils.dpToPxSafe(context, 106);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only scrolls with dy greater than 0 on lists of at least two items are checked.
                // A last item that is not laid out makes findViewByPosition return null and ends
                // the check.
                if(dy>0) {
                    // Load more once the last item comes within 500px below the bottom edge
                    LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                    if(layoutManager!=null){
                        if(layoutManager.getItemCount() > 1) {
                            int lastIndex = layoutManager.getItemCount() - 1;
                            View lastView = layoutManager.findViewByPosition(lastIndex);
                            // Every qualifying scroll event calls onLoadMore again while the last
                            // item stays in range, so the listener has to tolerate repeated calls.
                            if (lastView == null || lastView.getTop() > getHeight() + 500) {
                                return;
                            }
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            }
        });

    }
}
