package org.velreren.basecore.widget.ptr.util;

import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Positions and counts of a RecyclerView's items whatever its layout manager, and item clicks.
 * A position that cannot be told is RecyclerView.NO_POSITION.
 */
public class RecyclerViewUtils {

    public interface OnItemClickListener {
        void onItemClicked(View itemView, int position);
    }

    public static int getTotalItemCount(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return 0;
        }
        return recyclerView.getAdapter().getItemCount();
    }

    public static int getVisibleItemCount(RecyclerView recyclerView) {
        return recyclerView == null || recyclerView.getLayoutManager() == null
                ? 0 : recyclerView.getLayoutManager().getChildCount();
    }

    public static int getFirstVisiblePosition(RecyclerView recyclerView) {
        return position(recyclerView, true, false);
    }

    public static int getFirstCompletelyVisiblePosition(RecyclerView recyclerView) {
        return position(recyclerView, true, true);
    }

    public static int getLastVisiblePosition(RecyclerView recyclerView) {
        return position(recyclerView, false, false);
    }

    public static int getLastCompletelyVisiblePosition(RecyclerView recyclerView) {
        return position(recyclerView, false, true);
    }

    private static int position(RecyclerView recyclerView, boolean first, boolean completely) {
        RecyclerView.LayoutManager manager = recyclerView == null ? null : recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            LinearLayoutManager linear = (LinearLayoutManager) manager;
            if (first) {
                return completely ? linear.findFirstCompletelyVisibleItemPosition() : linear.findFirstVisibleItemPosition();
            }
            return completely ? linear.findLastCompletelyVisibleItemPosition() : linear.findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) manager;
            int[] spans;
            if (first) {
                spans = completely ? staggered.findFirstCompletelyVisibleItemPositions(null)
                        : staggered.findFirstVisibleItemPositions(null);
            } else {
                spans = completely ? staggered.findLastCompletelyVisibleItemPositions(null)
                        : staggered.findLastVisibleItemPositions(null);
            }
            int result = RecyclerView.NO_POSITION;
            for (int p : spans) {
                if (p == RecyclerView.NO_POSITION) {
                    continue;
                }
                if (result == RecyclerView.NO_POSITION || (first ? p < result : p > result)) {
                    result = p;
                }
            }
            return result;
        }
        return RecyclerView.NO_POSITION;
    }

    /** Same as {@link #setOnItemClickListener} (the publish pages' name). */
    public static void attachItemClick(RecyclerView recyclerView, OnItemClickListener listener) {
        setOnItemClickListener(recyclerView, listener);
    }

    /**
     * Calls the listener with the adapter position of an item that is tapped.
     */
    public static void setOnItemClickListener(RecyclerView recyclerView, OnItemClickListener listener) {
        if (recyclerView == null || listener == null) {
            return;
        }
        final GestureDetector detector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child == null) {
                            return false;
                        }
                        int position = recyclerView.getChildAdapterPosition(child);
                        if (position == RecyclerView.NO_POSITION) {
                            return false;
                        }
                        listener.onItemClicked(child, position);
                        return true;
                    }
                }, new Handler(Looper.getMainLooper())); // (the main thread's: a March component may build the view on its pool)
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                detector.onTouchEvent(e);
                return false;
            }
        });
    }
}
