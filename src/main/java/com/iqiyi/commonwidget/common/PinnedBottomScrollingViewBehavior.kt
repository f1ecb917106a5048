/*
 * Lays out a scrolling view below an AppBarLayout and sets its bottom padding whenever the app bar
 * moves and after each layout. The padding equals totalScrollRange plus the behavior's top offset,
 * which is zero when expanded and negative while collapsing. With a range of 200 and an offset of
 * -50, the padding is 150, and it reaches 0 when fully collapsed.
 */
package com.iqiyi.commonwidget.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

/**
 * 直接在 Behavior 内根据依赖 AppBarLayout 的滚动范围动态 setPadding 底部。
 */
class PinnedBottomScrollingViewBehavior constructor(
    context: Context,
    attrs: AttributeSet
) : AppBarLayout.ScrollingViewBehavior(context, attrs) {

    private fun applyBottomPadding(child: View, dependency: View): Boolean {
        val dependencyBehavior = (dependency.layoutParams as? CoordinatorLayout.LayoutParams)
            ?.behavior as? AppBarLayout.Behavior
        val topOffset = dependencyBehavior?.topAndBottomOffset ?: 0
        // A dependency that is not an AppBarLayout contributes no scroll range.
        val scrollRange = (dependency as? AppBarLayout)?.totalScrollRange ?: 0

        // 底部内边距 = 可滚动范围 + 折叠产生的负偏移
        val bottomPadding = scrollRange + topOffset
        child.setPadding(
            child.paddingLeft,
            child.paddingTop,
            child.paddingRight,
            bottomPadding
        )
        // Both callers ignore this result; it reports whether the dependency carried an
        // AppBarLayout.Behavior.
        return dependencyBehavior != null
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        applyBottomPadding(child, dependency)
        return super.onDependentViewChanged(parent, child, dependency)
    }

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: View,
        layoutDirection: Int
    ): Boolean {
        val handled = super.onLayoutChild(parent, child, layoutDirection)
        // 布局后按首个依赖同步一次底部内边距
        parent.getDependencies(child).firstOrNull()?.let { dependency ->
            applyBottomPadding(child, dependency)
        }
        return handled
    }
}
