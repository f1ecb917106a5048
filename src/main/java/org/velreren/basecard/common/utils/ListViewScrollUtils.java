/*
 * Scrolls a ListView smoothly so a given row ends up at a chosen distance from the list top.
 * Overloads that take a row View look up its parent and act only when that parent is a ListView.
 * The item-tracking methods compute an offset from the row's current top or bottom and pass it on.
 * A negative position throws in debug builds and is otherwise ignored.
 */
package org.velreren.basecard.common.utils;

import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import org.velreren.basecard.common.statics.CardContext;

public class ListViewScrollUtils {
    /**
     * Aligns the row's top with the list top.
     */
    public static void smoothScrollToPositionFromTop(View view, int position) {
        smoothScrollToPositionFromTop(view, position, 0);
    }

    /**
     * Listview滚动卡片到指定卡片标题距顶部高度，如果卡片标题距离顶部高度小于目标高度则不移动卡片
     *
     * @param listView
     * @param position   卡片所在的位置
     * @param paddingTop 标题的高度
     * @param toY        卡片标题相对于ListView顶部的移动位置比例，0及以下为顶部对齐，1为底部对齐，1以上作为像素偏移量，其余按比例计算
     */
    public static void smoothScrollTopByRate(ListView listView, int position, int paddingTop, float toY) {
        // Stays 0 when the row is not among the visible children, so toY and paddingTop are then
        // ignored and the row is aligned to the top.
        int offset = 0;
        // Index of the row among the visible child views, not an adapter position.
        int firstVisiblePosition = position - listView.getFirstVisiblePosition();
        if (firstVisiblePosition >= 0 && firstVisiblePosition < listView.getChildCount()) {
            View view = listView.getChildAt(firstVisiblePosition);
            // A non-positive paddingTop falls back to the row's measured height.
            if (paddingTop <= 0) {
                paddingTop = view.getMeasuredHeight();
            }
            if (toY <= 0) {
                offset = 0;
            } else if (toY == 1f) {
                offset = listView.getHeight() - paddingTop;
            } else if (toY > 1f) {
                offset = (int) toY;
            } else {
                // For example, a height of 1000, toY of 0.3 and paddingTop of 100 give 300 - 50 =
                // 250. paddingTop / 2 uses integer division.
                offset = (int) (listView.getHeight() * toY - paddingTop / 2);
            }
            // A row already nearer the top than the target offset is left where it is.
            if (view != null && view.getTop() < offset) {
                return;
            }
        }
        listView.smoothScrollToPositionFromTop(position, offset);
    }

    public static void trackMaskMotionScroll(View itemView, int position) {
        try {
            // Any failure here, such as a parent that is not a View, is caught and logged instead
            // of thrown.
            View listView = (View) itemView.getParent();
            int listViewHeight = listView.getMeasuredHeight();
            // A row cut off at the top is aligned to the top. A row running past the bottom has
            // its top moved to half the list height. A fully visible row does not scroll.
            if (itemView.getTop() < 0) {
                smoothScrollToPositionFromTop(itemView, position);
            } else if (itemView.getBottom() > listViewHeight) {
                smoothScrollToPositionFromTop(itemView, position, listViewHeight / 2);
            }
        } catch (Exception e) {
            CardLog.e("ListViewScrollUtils", e);
        }
    }

    /**
     * 向上滑动时，将该卡片滑动到距顶部 itemView.getTop() + dy 的位置
     *
     * @param itemView 卡片View
     * @param position 卡片位置
     * @param dy       小于0则认为是向上滑动
     */
    public static void trackMotionScroll(View itemView, int position, int dy) {
        int itemViewTop = itemView.getTop();
        if (dy < 0) {
            // For example, a top of 200 and a dy of -50 move the row's top to 150.
            smoothScrollToPositionFromTop(itemView, position, itemViewTop + dy);
        }
    }

    public static void smoothScrollToPositionFromTop(View itemView, int position, int offset) {
        ViewParent viewParent = itemView.getParent();
        if (viewParent instanceof ListView) {
            if (position < 0) {
                // Fails loudly only in debug builds; other builds skip the scroll without notice.
                if (CardContext.isDebug()) {
                    throw new IllegalStateException("ListView scroll position can not be < 0");
                }
                return;
            }
            ((ListView) viewParent).smoothScrollToPositionFromTop(position, offset);
        }
    }

    /**
     * Directly call the ListView's smoothScrollToPositionFromTop.
     */
    public static void smoothScrollToPositionFromTop(ListView listView, int position, int offset, int duration) {
        if (listView == null) {
            return;
        }
        // The duration is in milliseconds, as the ListView method takes it.
        listView.smoothScrollToPositionFromTop(position, offset, duration);
    }
}
