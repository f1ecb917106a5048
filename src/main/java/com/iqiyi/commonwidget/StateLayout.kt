/*
 * Switches a FrameLayout between loading, empty, error, network-error and content states by
 * showing at most one state view over its other children. Each state's view is either supplied by
 * the caller or inflated on first show from a layout id read from XML attributes, then cached in
 * one of two SparseArrays keyed by state: one for the light theme and one for the dark theme
 * chosen by isDark. showStateView hides every cached view in both arrays, then reveals or inflates
 * the view for the requested state. Content is shown by revealing no state view.
 */
package com.iqiyi.commonwidget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class StateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * State keys, used both as SparseArray indices and as values of mCurrentState; STATE_CONTENT
     * has no default layout, so showing it inflates nothing.
     */
    companion object {
        const val STATE_LOADING = 0
        const val STATE_EMPTY = 1
        const val STATE_ERROR = 2
        const val STATE_NET_ERROR = 3
        const val STATE_CONTENT = 4

        /**
         * Returns a new Holder around the given view and does not touch any StateLayout.
         */
        @JvmStatic
        fun wrap(view: View): Holder = Holder(view)
    }

    /**
     * Light-theme state views keyed by state constant, filled by the set*View and addStateView
     * calls or by showStateView after it inflates a default.
     */
    private val viewArray by lazy {
        SparseArray<View>()
    }

    /**
     * Dark-theme counterpart of viewArray; showStateView reads it only while isDark is true, but
     * hideAllStateView hides its views either way.
     */
    private val darkViewArray by lazy {
        SparseArray<View>()
    }

    /**
     * -1 matches no state constant, so the first showStateView call with any constant gets past
     * the early return.
     */
    private var mCurrentState = -1

    //************************浅色主题 属性***********************
    private lateinit var stateBackground: Drawable

    @LayoutRes
    private var loadingLayoutId: Int = 0

    @LayoutRes
    private var emptyLayoutId: Int = 0

    @LayoutRes
    private var errorLayoutId: Int = 0

    @LayoutRes
    private var netErrorLayoutId: Int = 0

    //************************深色主题 属性***********************
    private lateinit var darkStateBackground: Drawable

    @LayoutRes
    private var darkLoadingLayoutId: Int = 0

    @LayoutRes
    private var darkEmptyLayoutId: Int = 0

    @LayoutRes
    private var darkErrorLayoutId: Int = 0

    @LayoutRes
    private var darkNetErrorLayoutId: Int = 0

    /**
     * These are read only when a default empty or error layout is inflated, so assigning them
     * after that view exists does not reach it; errorRetry serves both the error and the
     * network-error layouts.
     */
    var emptyRetry: OnClickListener? = null
    var errorRetry: OnClickListener? = null

    //是否深色主题
    var isDark: Boolean = false

    /**
     * Reads the optional XML attributes once; each unset layout attribute falls back to a library
     * default layout, and the backgrounds fall back to plain white or black color drawables.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StateLayout)
        try {
            stateBackground = typedArray.getDrawable(R.styleable.StateLayout_state_background)
                ?: ColorDrawable(ContextCompat.getColor(context, R.color.white))
            loadingLayoutId = typedArray.getResourceId(
                R.styleable.StateLayout_load_layout, R.layout.state_layout_loading
            )
            emptyLayoutId = typedArray.getResourceId(
                R.styleable.StateLayout_empty_layout, R.layout.state_layout_empty
            )
            errorLayoutId = typedArray.getResourceId(
                R.styleable.StateLayout_error_layout, R.layout.state_layout_error
            )
            netErrorLayoutId = typedArray.getResourceId(R.styleable.StateLayout_net_error_layout,
                R.layout.state_layout_net_error)

            darkStateBackground = typedArray.getDrawable(R.styleable.StateLayout_state_background_dark)
                ?: ColorDrawable(ContextCompat.getColor(context, R.color.black))
            darkLoadingLayoutId = typedArray.getResourceId(
                R.styleable.StateLayout_load_layout_dark, R.layout.state_layout_loading_dark
            )
            darkEmptyLayoutId = typedArray.getResourceId(
                R.styleable.StateLayout_empty_layout_dark, R.layout.state_layout_empty_dark
            )
            darkErrorLayoutId = typedArray.getResourceId(
                R.styleable.StateLayout_error_layout_dark, R.layout.state_layout_error_dark
            )
            darkNetErrorLayoutId = typedArray.getResourceId(R.styleable.StateLayout_net_error_layout_dark,
                R.layout.state_layout_net_error_dark)
        } finally {
            // recycle sits in finally so the TypedArray is returned even if a lookup throws.
            typedArray.recycle()
        }
    }

    /**
     * for view state
     * @param state Int
     * @param view View?
     */
    fun addStateView(state: Int, view: View?, isDark:Boolean = false) {
        // A null view is ignored and leaves any stored view for that state in place; a non-null
        // view replaces the stored entry and is attached as a child only when its state is next
        // shown.
        if(isDark){
            view?.let { darkViewArray.put(state, it) }
        } else {
            view?.let { viewArray.put(state, it) }
        }

    }

    /**
     * 判断当前页面是否为空布局
     * @return true 当前是空布局 false 不是
     */
    fun isEmpty(): Boolean {
        return mCurrentState == STATE_EMPTY
    }

    fun isError(): Boolean {
        // Network errors count as errors here, while isEmpty checks only STATE_EMPTY.
        return mCurrentState == STATE_ERROR || mCurrentState == STATE_NET_ERROR
    }

    /**
     * 设置自定义空布局
     * @param view 空布局view
     */
    @JvmOverloads
    fun setEmptyView(view: View, isDark:Boolean = false) {
        // The stored view gets no background or layout params from this class; when shown it is
        // added with its own params, or FrameLayout defaults if it has none.
        if(isDark){
            darkViewArray.put(STATE_EMPTY, view)
        } else {
            viewArray.put(STATE_EMPTY, view)
        }
    }

    /**
     * 设置自定义错误布局
     * @param view 错误布局view
     */
    @JvmOverloads
    fun setErrorView(view: View, isDark:Boolean = false) {
        if(isDark){
            darkViewArray.put(STATE_ERROR, view)
        } else {
            viewArray.put(STATE_ERROR, view)
        }
    }

    /**
     * 设置自定义加载中布局
     * @param view loading布局view
     */
    @JvmOverloads
    fun setLoadingView(view: View, isDark:Boolean = false) {
        if(isDark){
            darkViewArray.put(STATE_LOADING, view)
        } else {
            viewArray.put(STATE_LOADING, view)
        }
    }

    @JvmOverloads
    fun setNetErrorView(view: View, isDark:Boolean = false) {
        if(isDark){
            darkViewArray.put(STATE_NET_ERROR, view)
        } else {
            viewArray.put(STATE_NET_ERROR, view)
        }
    }

    @JvmOverloads
    fun showContent() {
        // By default no view is stored for STATE_CONTENT, so this hides all state views and leaves
        // the layout's other children, the content, as they were.
        showStateView(STATE_CONTENT)
    }

    @JvmOverloads
    fun showEmpty() {
        showStateView(STATE_EMPTY)
    }

    @JvmOverloads
    fun showError() {
        showStateView(STATE_ERROR)
    }

    @JvmOverloads
    fun showLoading() {
        showStateView(STATE_LOADING)
    }

    /**
     * Both theme arrays are walked, so views cached under the other theme are hidden too after
     * isDark changes.
     */
    private fun hideAllStateView() {
        for (i in 0 until viewArray.size()) {
            viewArray.valueAt(i)?.visibility = View.GONE
        }
        for (i in 0 until darkViewArray.size()) {
            darkViewArray.valueAt(i)?.visibility = View.GONE
        }
    }

    /**
     * 展示页面状态
     * for exist view will show immediately.
     * for new state view will inflate a default view and add to StateLayout.
     */
    fun showStateView(state: Int) {
        // Showing the current state again is a no-op; the check compares only the state and
        // ignores isDark.
        if (mCurrentState == state) {
            return
        }

        // Set before inflation so the put at the end of either branch stores the new view under
        // this state.
        mCurrentState = state

        hideAllStateView()
        // The theme is chosen on each call; views cached under the other theme stay as hidden
        // children and are not removed.
        if(isDark) {
            // A cached view is made visible and, if it came from a setter and was never attached,
            // added here.
            darkViewArray.get(state)?.let {
                it.visibility = View.VISIBLE
                // if view is not added to StateLayout, then add it.
                if (indexOfChild(it) <= -1) {
                    addView(it)
                }
            } ?: run {
                // With no cached view, inflate the dark default for the state, passing this as
                // parent only for layout params with attachToRoot false, so the addView below
                // attaches it exactly once.
                val v = when (state) {
                    STATE_LOADING -> {
                        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                            .inflate(darkLoadingLayoutId, this, false)
                    }
                    STATE_EMPTY -> {
                        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                            .inflate(darkEmptyLayoutId, this, false).also {
                                // setOnClickListener returns Unit, so the elvis branch runs only
                                // when the layout lacks state_empty_retry, making the whole
                                // inflated view the retry target.
                                it.findViewById<View?>(R.id.state_empty_retry)?.setOnClickListener(emptyRetry)
                                    ?: it.setOnClickListener(emptyRetry)
                            }
                    }
                    STATE_ERROR -> {
                        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                            .inflate(darkErrorLayoutId, this, false).also {
                                it.findViewById<View?>(R.id.state_error_retry)?.setOnClickListener(errorRetry)
                                    ?: it.setOnClickListener(errorRetry)
                            }
                    }
                    STATE_NET_ERROR ->{
                        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                            .inflate(darkNetErrorLayoutId, this, false).also {
                                // The network-error layout reuses the state_error_retry id and the
                                // errorRetry listener.
                                it.findViewById<View?>(R.id.state_error_retry)?.setOnClickListener(errorRetry)
                                    ?: it.setOnClickListener(errorRetry)
                            }
                    }
                    else -> {
                        // STATE_CONTENT and any unknown value inflate nothing, so nothing is added
                        // or cached.
                        null
                    }
                }
                // Only defaults inflated here get the theme background and a centered MATCH_PARENT
                // frame; caller-supplied views keep their own.
                v?.let {
                    it.background = darkStateBackground
                    it.visibility = View.VISIBLE
                    addView(it,
                        LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                            .apply { gravity = Gravity.CENTER })
                    // Caching lets the next show of this state under the dark theme reuse this
                    // view instead of inflating again.
                    darkViewArray.put(mCurrentState, v)
                }
            }
        } else {
            viewArray.get(state)?.let {
                it.visibility = View.VISIBLE
                // if view is not added to StateLayout, then add it.
                if (indexOfChild(it) <= -1) {
                    addView(it)
                }
            } ?: run {
                // Same flow as the dark branch, using the light layout ids and background; for
                // example, a first showEmpty inflates emptyLayoutId, wires emptyRetry and stores
                // the view at key 1, and a later showLoading hides it and inflates the loading
                // layout.
                val v = when (state) {
                    STATE_LOADING -> {
                        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                            .inflate(loadingLayoutId, this, false)
                    }
                    STATE_EMPTY -> {
                        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                            .inflate(emptyLayoutId, this, false).also {
                                it.findViewById<View?>(R.id.state_empty_retry)?.setOnClickListener(emptyRetry)
                                    ?: it.setOnClickListener(emptyRetry)
                            }
                    }
                    STATE_ERROR -> {
                        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                            .inflate(errorLayoutId, this, false).also {
                                it.findViewById<View?>(R.id.state_error_retry)?.setOnClickListener(errorRetry)
                                    ?: it.setOnClickListener(errorRetry)
                            }
                    }
                    STATE_NET_ERROR -> {
                        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                            .inflate(netErrorLayoutId, this, false).also {
                                it.findViewById<View?>(R.id.state_error_retry)?.setOnClickListener(errorRetry)
                                    ?: it.setOnClickListener(errorRetry)
                            }
                    }
                    else -> {
                        null
                    }
                }
                v?.let {
                    it.background = stateBackground
                    it.visibility = View.VISIBLE
                    addView(it,
                        LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                            .apply { gravity = Gravity.CENTER })
                    // Stored under mCurrentState, which equals state here, so a showEmpty after
                    // showLoading reuses this view.
                    viewArray.put(mCurrentState, v)
                }
            }
        }
    }

    /**
     * Created by wrap around a possibly null view; as a data class, its equality and toString
     * cover only targetView, the constructor property.
     */
    data class Holder(private var targetView: View?) {

        private val viewArray = SparseArray<View>()

        private val darkViewArray = SparseArray<View>()
    }
}
