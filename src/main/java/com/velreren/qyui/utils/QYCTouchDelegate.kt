/*
 * Routes touches on a root view group to registered child views whose hit areas are widened by
 * per-view padding and the system touch slop. The constructor installs the delegate on the root,
 * and addDelegateItem and removeDelegateItem keep a list of DelegateItem entries that hold weak
 * view references. On ACTION_DOWN, getDelegateTarget refreshes each entry's bounds relative to the
 * root and picks the first hit, which mCurTouchDelegateItem keeps for later events of the gesture.
 * onTouchEvent then moves each event to the target's centre, or to a point outside it, and
 * dispatches it to that view.
 */
package com.velreren.qyui.utils

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

import androidx.annotation.RestrictTo

import java.lang.ref.WeakReference

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal class QYCTouchDelegate(
    viewGroup: ViewGroup
) :
    TouchDelegate(Rect(), viewGroup) {
    private val mSlop: Int
    private val mRootView: ViewGroup
    private var mDelegateItems: MutableList<DelegateItem>? = null
    private var mRootLocation: IntArray = IntArray(2)
    /**
     * When false, onTouchEvent returns false at once and no event reaches a delegated view.
     */
    private var mDoDelegate = true
    private var mCurTouchDelegateItem: DelegateItem? = null

    init {
        mSlop = ViewConfiguration.get(viewGroup.context).scaledTouchSlop
        mRootView = viewGroup
        mRootView.touchDelegate = this
    }

    private fun getDelegateTarget(x: Int, y: Int, updateIfNeed: Boolean): DelegateItem? {
        // A remembered target still wins while the point lies in its padded view bounds, and then
        // no entry's bounds are refreshed.
        if (mCurTouchDelegateItem != null && mCurTouchDelegateItem?.containsInViewBounds(x, y) == true) {
            return mCurTouchDelegateItem
        }

        if (mDelegateItems.isNullOrEmpty()) {
            return null
        }

        mRootView.getLocationInWindow(mRootLocation)

        // The first entry that matches wins, so where widened areas overlap, the entry added
        // earlier takes the touch.
        mDelegateItems?.forEach { item ->
            if (updateIfNeed) {
                // Example: root at window (100,200), view at (150,300) and 40x40, padding 10, slop
                // 8 gives viewBounds (40,90,100,150) and touchBounds (32,82,108,158).
                item.updateBounds(mRootLocation, mSlop)
            }
            if (item.containsInTouchBounds(x, y)) {
                return item
            }
        }
        return null
    }

    fun addDelegateItem(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        if (mDelegateItems == null) {
            mDelegateItems = arrayListOf()
        }
        mDelegateItems?.add(
            removeDelegateItem(view)?.apply { padding[left, top, right] = bottom }
                ?: DelegateItem(view, android.graphics.Rect(left, top, right, bottom))
        )
    }

    fun doDelegate(doDelegate: Boolean) {
        mDoDelegate = doDelegate
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!mDoDelegate) {
            return false
        }

        val x = event.x.toInt()
        val y = event.y.toInt()

        var delegateItem: DelegateItem? = null
        var isInTouchBounds = true

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Only ACTION_DOWN refreshes bounds and picks a new target; later events reuse it.
                delegateItem = getDelegateTarget(x, y, true)
                mCurTouchDelegateItem = delegateItem
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                delegateItem = mCurTouchDelegateItem
                delegateItem?.let {
                    if (!it.containsInTouchBounds(x, y)) {
                        isInTouchBounds = false
                    }
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                delegateItem = mCurTouchDelegateItem
                mCurTouchDelegateItem = null
            }
        }

        val view = delegateItem?.viewRef?.get()
        val handled: Boolean = if (view != null) {
            if (isInTouchBounds) {
                // Inside the widened area the target gets its own centre, so it treats the touch
                // as inside itself.
                event.setLocation((view.width / 2).toFloat(), (view.height / 2).toFloat())
            } else {
                // Outside the area the point goes to two slops beyond the view's top-left corner,
                // so the target sees the pointer outside its bounds.
                event.setLocation(-(mSlop * 2).toFloat(), -(mSlop * 2).toFloat())
            }
            view.dispatchTouchEvent(event)
        } else {
            // Any other action, or a collected view, leaves the event unhandled.
            false
        }

        return handled
    }

    /**
     * While scanning, this also drops entries whose view has been collected, but only those before
     * the first match.
     */
    fun removeDelegateItem(view: View): DelegateItem? {
        var count = mDelegateItems?.size ?: 0
        var i = 0
        while (i < count) {
            val item: DelegateItem? = mDelegateItems?.get(i)
            if (item?.viewRef?.get() == null) {
                // the view has been collected, drop its stale entry
                mDelegateItems?.removeAt(i)
                count--
                continue
            }
            if (item?.viewRef?.get() == view) {
                return mDelegateItems?.removeAt(i)
            }
            i++
        }
        return null
    }

    inner class DelegateItem constructor(
        view: View,
        appendRect: Rect
    ) {
        val padding: Rect = appendRect
        val viewBounds: Rect = Rect()
        val touchBounds: Rect = Rect()
        val location: IntArray = IntArray(2)

        val viewRef: WeakReference<View>?

        init {
            viewRef = WeakReference(view)
        }

        fun updateBounds(rootLocation: IntArray, gap: Int) {
            val view = viewRef?.get() ?: return
            view.getLocationInWindow(location)

            val left = view.left
            val top = view.top
            val right = view.right
            val bottom = view.bottom

            viewBounds[left, top, right] = bottom
            viewBounds.offsetTo(
                (location[0] - rootLocation[0]),
                (location[1] - rootLocation[1])
            )

            viewBounds.left -= padding.left
            viewBounds.right += padding.right
            viewBounds.top -= padding.top
            viewBounds.bottom += padding.bottom

            touchBounds.set(viewBounds)
            // Negative insets grow the padded view bounds by gap on every side.
            touchBounds.inset(-gap, -gap)
        }

        fun containsInTouchBounds(x: Int, y: Int): Boolean {
            viewRef?.get() ?: return false
            return touchBounds.contains(x, y)
        }

        fun containsInViewBounds(x: Int, y: Int): Boolean {
            viewRef?.get() ?: return false
            return viewBounds.contains(x, y)
        }
    }
}
