package org.velreren.basecore.sdlui.extensions

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import java.util.concurrent.atomic.AtomicInteger
import org.velreren.basecore.widget.flowlayout.TagFlowLayout

/**
 * 自定义ID范围：0x00FFFFFF 至 0x00000001。
 */
private const val aaptIdsStart = 0x00FFFFFF

/**
 *        Main thread 与 非Main 分别用一个变量来设置生成ID
 */
private var mainThreadLastGeneratedId = aaptIdsStart - 1

/**
 * Counter for non-main threads on old SDKs; starts at 1 and wraps back to 1 after aaptIdsStart.
 */
private val nextGeneratedId = AtomicInteger(1)

/**
 * assign a newly generated ID to this view and return it
 */
fun View.assignAndGetGeneratedId(): Int
= generateViewId().also {
            id = it
            // Turns off state saving for this view, whose ID is generated at run time.
            isSaveEnabled = false
        }

/**
 * Like `View.generateViewId`, but IDs on the main thread are taken from a separate descending counter.
 */
fun generateViewId(): Int {
    // Only this branch touches the counter, so it needs no lock. It counts down from 0x00FFFFFE,
    // and after returning 1 it restarts: 3, 2, 1, 0x00FFFFFE.
    return if (mainThread == currentThread) { //If Main Thread than we alloc our ID from here.
        val oldId = mainThreadLastGeneratedId
        mainThreadLastGeneratedId = (if (oldId == 1) aaptIdsStart else oldId) - 1
        oldId
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        View.generateViewId()
    } else generatedViewIdCompat()
}

private fun generatedViewIdCompat() = run {
    var result: Int
    do {
        result = nextGeneratedId.get()
        // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
        var newValue = result + 1
        if (newValue > aaptIdsStart) newValue = 1
    } while (!nextGeneratedId.compareAndSet(result, newValue))
    result
}

/**
 * 为每个组件生产且仅生产一个独立的Id
 */
inline fun View.getExistingOrNewId(): Int
= if (id == View.NO_ID) assignAndGetGeneratedId() else id

/**
 * new a LayoutParams by base layoutParams
 *
 * @see generateDefaultLayoutParams default layout params
 */
inline fun View.newDefaultLayoutParams(root:View?,width: Int, height: Int){
    // Params match root's type so that root accepts them; a null root gives plain
    // ViewGroup.LayoutParams.
    layoutParams = root?.generateDefaultLayoutParams(width, height) ?: ViewGroup.LayoutParams(width, height)
}

fun View?.generateDefaultLayoutParams( width: Int, height: Int): ViewGroup.LayoutParams? =
        when {
            this is RecyclerView -> RecyclerView.LayoutParams(width, height)
            this is AbsListView -> AbsListView.LayoutParams(width, height)
            this is RelativeLayout -> RelativeLayout.LayoutParams(width, height)
            this is ConstraintLayout -> ConstraintLayout.LayoutParams(width, height)
            this is LinearLayout -> LinearLayout.LayoutParams(width, height)
            this is FrameLayout -> FrameLayout.LayoutParams(width, height)
            // The width and height arguments are ignored for ViewPager and TagFlowLayout.
            this is ViewPager -> ViewPager.LayoutParams()
            this is TagFlowLayout -> ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
            else -> ViewGroup.LayoutParams(width, height)
        }
