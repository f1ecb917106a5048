/*
 * Extends the touch area of registered child views inside a root ViewGroup. On ACTION_DOWN,
 * getDelegateTarget recomputes each item's rectangles in root coordinates and picks the first
 * whose slop-expanded area holds the point. Later events of that gesture go to the same view,
 * moved to its center, or outside it once they leave the expanded area. Items hold their views
 * weakly and are pruned during removal scans.
 */
package org.teldetix.video.ivos.template.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Forwards touches that land in an enlarged area around registered child views
 * of the root view to those child views.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class IVOSTouchDelegate extends TouchDelegate {
    private int mSlop;
    private ViewGroup mRootView;

    private List<DelegateItem> mDelegateItems;
    private DelegateItem mCurTouchDelegateItem;
    int[] mRootLocation = new int[2];

    private boolean mDoDelegate = true;

    /**
     * Registers itself on the root at once; the empty Rect given to the base class plays no part
     * in the overridden onTouchEvent.
     */
    public IVOSTouchDelegate(ViewGroup rootView) {
        super(new Rect(), rootView);
        mSlop = ViewConfiguration.get(rootView.getContext()).getScaledTouchSlop();
        mRootView = rootView;
        mRootView.setTouchDelegate(this);
    }

    private DelegateItem getDelegateTarget(int x, int y, boolean update) {
        // A point inside the previous target's last computed hit area returns that target at once,
        // with no bounds refresh.
        if (mCurTouchDelegateItem != null && mCurTouchDelegateItem.isInHitArea(x, y)) {
            return mCurTouchDelegateItem;
        }
        if (mDelegateItems != null && !mDelegateItems.isEmpty()) {
            mRootView.getLocationInWindow(mRootLocation);
            // Items are checked in list order and the first match wins, so where expanded areas
            // overlap, the item earliest in the list takes the touch.
            for (int i = 0, count = mDelegateItems.size(); i < count; ++i) {
                DelegateItem item = mDelegateItems.get(i);
                if (update) {
                    item.updateBounds(mRootLocation, mSlop);
                }
                if (item.isInExpandedArea(x, y)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void addDelegateItem(@NonNull View view, int left/*视图坐标系对应的向外的边界扩张值,不是绝对坐标系*/, int top, int right, int bottom) {
        if (mDelegateItems == null) {
            mDelegateItems = new ArrayList<>();
        }
        // Removing first keeps one item per view and moves a re-added view to the end of the list.
        // Its rectangles are computed only at the next ACTION_DOWN.
        DelegateItem item = removeDelegateItem(view);
        if (item != null) {
            item.bounds.set(left, top, right, bottom);
        } else {
            item = new DelegateItem(view, new Rect(left, top, right, bottom));
        }
        mDelegateItems.add(item);
    }

    @Nullable
    public DelegateItem removeDelegateItem(View view) {
        if (mDelegateItems != null && !mDelegateItems.isEmpty()) {
            int i = 0;
            int count = mDelegateItems.size();
            while (i < count) {
                DelegateItem item = mDelegateItems.get(i);
                // The scan stops at the first match, so only cleared items before it are pruned.
                if (item.viewRef.get() == null) {
                    // drop items whose view has been collected
                    mDelegateItems.remove(i);
                    count--;
                    continue;
                }
                if (item.viewRef.get() == view) {
                    return mDelegateItems.remove(i);
                }
                i++;
            }
        }
        return null;
    }

    public void doDelegate(boolean doDelegate) {
        mDoDelegate = doDelegate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While delegation is off every event is declined and the current target is kept.
        if (!mDoDelegate) {
            return false;
        }
        int x = (int)event.getX();
        int y = (int)event.getY();
        boolean doTouchWithTarget = true;//触摸事件是否正的给了代理view
        boolean hitTestResult = false;
        DelegateItem item = null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN chooses a target; a DOWN outside every expanded area stores
                // null, so the rest of that gesture is not forwarded.
                item = getDelegateTarget(x, y, true);
                mCurTouchDelegateItem = item;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                item = mCurTouchDelegateItem;
                if (item != null) {
                    hitTestResult = item.isInHitArea(x, y);
                    if (!hitTestResult) {
                        if (!item.isInExpandedArea(x, y)) {
                            //down事件按下可见的区域，而up,move的时候在扩展区域外
                            doTouchWithTarget = false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                item = mCurTouchDelegateItem;
                // CANCEL is still forwarded to the old target before the state is cleared; UP
                // leaves the target set until the next DOWN replaces it.
                mCurTouchDelegateItem = null;
                break;
        }
        if (item != null) {
            View view = item.viewRef.get();
            if (doTouchWithTarget) {
                // Integer division is used, so a 101 px wide view gets x 50.0; this keeps the
                // event inside the target's own bounds.
                float centerX = view.getWidth() / 2;
                float centerY = view.getHeight() / 2;
                event.setLocation(centerX, centerY);
            } else {
                //A negative location will prevent touch in that direction.
                event.setLocation(-2*mSlop, -2*mSlop);
            }
            return view.dispatchTouchEvent(event);
        }
        return false;
    }

    public class DelegateItem {
        WeakReference<View> viewRef;
        Rect bounds;//视图坐标系中的扩大边界值
        Rect hitRect = new Rect(); // hit rect in root view coordinates
        Rect expandedRect = new Rect(); // hitRect grown by the touch slop
        int[] windowLocation = new int[2];

        DelegateItem(@NonNull View view, @NonNull Rect bounds) {
            this.bounds = bounds;
            this.viewRef = new WeakReference<>(view);
        }

        /**
         * Turns the view's size and window position into root coordinates, then grows the rect by
         * the outward bounds and by the slop. For example, a 40 by 30 view at 100,200 from the
         * root, with bounds 10 on each side and slop 8, gives hitRect 90,190 to 150,240 and
         * expandedRect 82,182 to 158,248.
         */
        void updateBounds(int[] rootLocation, int slop) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            View view = viewRef.get();
            view.getLocationInWindow(windowLocation);
            hitRect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            hitRect.offsetTo(windowLocation[0] - rootLocation[0], windowLocation[1] - rootLocation[1]);
            hitRect.left -= bounds.left;
            hitRect.right += bounds.right;
            hitRect.top -= bounds.top;
            hitRect.bottom += bounds.bottom;
            expandedRect.set(hitRect);
            expandedRect.inset(-slop, -slop);
        }

        boolean isInExpandedArea(int x, int y) {
            return viewRef != null && viewRef.get() != null && expandedRect.contains(x, y);
        }

        boolean isInHitArea(int x, int y) {
            return viewRef != null && viewRef.get() != null && hitRect.contains(x, y);
        }
    }
}
