/*
 * Pools item views taken out of a wheel's LinearLayout for reuse. recycleItems drops the children
 * the filter rejects and files each into one of two first-in-first-out lists: trashViews for
 * positions outside the adapter range of a non-cyclic wheel, and currentViews otherwise. The
 * obtain methods later hand views back from those lists.
 */
package com.iqiyi.danmaku.redpacket.widget;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

public class WheelViewRecycler {
    private List<View> trashViews;
    private List<View> currentViews;
    private WheelView wheelView;


    public WheelViewRecycler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    /**
     * Children map to item indices counting up from firstItem. A removal shifts later children
     * left, so i advances only on a kept child. Removing the first child moves firstItem on: with
     * firstItem 5 and a filter keeping only 6 and 7, index 5 is removed and 6 is returned.
     */
    public int recycleItems(LinearLayout childLayout, int firstItem, RecycleFilter filter) {
        int index = firstItem;
        int i = 0;
        while (i < childLayout.getChildCount()) {
            if (filter.filter(index)) {
                i++;
            } else {
                recycleView(childLayout.getChildAt(i), index);
                childLayout.removeViewAt(i);
                if (i == 0) {
                    firstItem++;
                }
            }
            index++;
        }
        return firstItem;
    }

    public View obtainTrashView() {
        return pollView(trashViews);
    }

    public View obtainCurrentView() {
        return pollView(currentViews);
    }

    public void clearViews() {
        if (currentViews != null) {
            currentViews.clear();
        }
        if (trashViews != null) {
            trashViews.clear();
        }
    }

    /**
     * Creates the list on first use, which is why callers store the returned list back into the
     * field.
     */
    private List<View> appendView(View view, List<View> list) {
        if (list == null) {
            list = new LinkedList<>();
        }
        list.add(view);
        return list;
    }

    private void recycleView(View view, int index) {
        int count = wheelView.getViewAdapter().getItemsCount();
        if ((index < 0 || index >= count) && !wheelView.isCyclic()) {
            trashViews = appendView(view, trashViews);
            return;
        }
        while (index < 0) {
            index += count;
        }
        int modulo1 = index % count;
        currentViews = appendView(view, currentViews);
    }

    /**
     * Takes from the head, so views return in the order they were recycled; returns null when none
     * are pooled.
     */
    private View pollView(List<View> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        View view = list.get(0);
        list.remove(0);
        return view;
    }

}
