/*
 * Vertical LinearLayout that shows rich text in a DraweeTextView child, cuts it to a set number of
 * lines and animates the container's height when a toggle child is clicked. setText marks the view
 * for relayout, and the next onMeasure measures the text at full length, decides whether the
 * toggle is needed and records the full and collapsed heights. changeCollapsedState animates
 * between those recorded heights, and onInterceptTouchEvent keeps touches from reaching children
 * while it runs. The indicator controller learns the new state on each toggle, and the style
 * listener hears of it when the animation ends or is cancelled.
 */
package com.iqiyi.commonwidget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.iqiyi.acg.widget.rich.span.SharpHandler
import com.iqiyi.commonwidget.drawee.DraweeTextView
import com.iqiyi.dataloader.beans.community.AtInfo

class ExpandTextView @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Animation length in milliseconds; it is read from attributes as a float and converted to
         * long when the animator starts.
         */
        private const val DEFAULT_ANIM_DURATION = 150f
        const val TAG = "ExpandTextView"
        const val MAX_COLLAPSED_LINES = 4
    }

    private var mCollapsed = true

    // The height of mTvContent with all of its lines shown.
    private var mTextHeightWithMaxLines = 0
    /**
     * Container height minus text view height, taken after layout; it is subtracted from each
     * animated height to get the text's maximum height.
     */
    private var mMarginBetweenTxtAndBottom = 0
    // The height of whole view (including mTvContent and mToggleView) when collapsed.
    private var mCollapsedHeight = 0
    /**
     * Lines shown while collapsed; text with this many lines or fewer never shows the toggle.
     */
    var mMaxCollapsedLines = MAX_COLLAPSED_LINES

    // Used when setText() to update Layout.
    private var mRelayout = false

    private var mTvContent: DraweeTextView? = null
    private var mToggleView: View? = null
    private var mValueAnimator: ValueAnimator? = null
    private var mExpandableTextId = R.id.tv_content_expand_view
    private var mExpandCollapseToggleId = R.id.tv_action_expand_view
    private var mAnimationDuration = DEFAULT_ANIM_DURATION

    private var mExpandIndicatorController: ViewStateHandler? = null

    var onExpandStateChangeListener: TextStyler? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.CommonExpandTextView).run {
            mMaxCollapsedLines = getInt(R.styleable.CommonExpandTextView_maxCollapsedLines, MAX_COLLAPSED_LINES)
            mAnimationDuration = getFloat(R.styleable.CommonExpandTextView_animDuration, DEFAULT_ANIM_DURATION)
            mExpandableTextId = getResourceId(R.styleable.CommonExpandTextView_expandableTextId, R.id.tv_content_expand_view)
            mExpandCollapseToggleId = getResourceId(R.styleable.CommonExpandTextView_expandCollapseToggleId, R.id.tv_action_expand_view)
            // Built while the TypedArray is still open because it reads the indicator strings from
            // it before recycle().
            mExpandIndicatorController = setupExpandToggleController(this)
            recycle()
        }

        orientation = LinearLayout.VERTICAL
        visibility = View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViews()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        //  during animation, intercept all touch events
        if (mValueAnimator == null){
            return false
        }
        // Returning true while the animator runs keeps taps, including taps on the toggle, from
        // reaching children in mid-animation.
        return mValueAnimator!!.isRunning
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The full measurement runs only once after each setText; otherwise a normal measure keeps
        // whatever height the animation or the layout params set.
        if (!mRelayout || visibility == View.GONE || mTvContent == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        mRelayout = false

        mToggleView?.run { visibility = View.GONE }
        // Measure with the toggle hidden and no line limit to learn the true line count.
        mTvContent?.run { maxLines = Integer.MAX_VALUE }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (mTvContent?.lineCount?:0 <= mMaxCollapsedLines) {
            return
        }
        // Example: 10 lines against a limit of 4 records the height of all 10 lines here, before
        // the text is clamped.
        mTextHeightWithMaxLines = getRealTextViewHeight(mTvContent)

        mTvContent?.maxLines = mMaxCollapsedLines
        mToggleView?.visibility = View.VISIBLE

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The container and text heights are final only after layout, so the gap is computed in a
        // posted task instead of from the measured sizes.
        mTvContent?.post {
            val heightDiff = height - (mTvContent?.height?:0)
            mMarginBetweenTxtAndBottom = heightDiff
        }
        // Recorded in the collapsed setup, so collapsing later animates back to exactly this
        // height.
        mCollapsedHeight = measuredHeight
        // Expanded text keeps the toggle visible but is measured again without the line limit.
        if (!mCollapsed) {
            mTvContent?.maxLines = Integer.MAX_VALUE
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun setOrientation(orientation: Int) {
        if (LinearLayout.HORIZONTAL == orientation) {
            throw IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.")
        }
        super.setOrientation(orientation)
    }

    private fun changeCollapsedState() {
        //  only toggle while the toggle view is shown
        if (mToggleView?.visibility != View.VISIBLE) {
            return
        }

        //  stop a running animation before starting a new one
        if (mValueAnimator?.isRunning == true) {
            mValueAnimator?.cancel()
        }

        //  toggle the collapsed state when toggle button is clicked
        mCollapsed = !mCollapsed
        mExpandIndicatorController?.setState(mCollapsed)

        //  calculate the start and end bound of height animation
        val startHeight = height
        val endHeight = if (mCollapsed) {
            mCollapsedHeight
        } else {
            // Grows by the hidden part of the text: height 200, text view 120 and full text 300
            // give 200 + 300 - 120 = 380.
            height + mTextHeightWithMaxLines - (mTvContent?.height?:0)
        }

        val valueAnimator = ValueAnimator.ofInt(startHeight, endHeight)
        valueAnimator.addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {
                        //do nothing
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        onExpandStateChangeListener?.applyStyle(mTvContent,!mCollapsed)
                    }

                    override fun onAnimationCancel(animator: Animator) {
                        // A cancelled animation jumps straight to its target height, so the next
                        // toggle starts from a settled size.
                        layoutParams.height = endHeight
                        requestLayout()
                        onExpandStateChangeListener?.applyStyle(mTvContent,!mCollapsed)
                    }

                    override fun onAnimationStart(animator: Animator) {
                        //do nothing
                    }
                }
        )
        valueAnimator.addUpdateListener {
            val value = it.animatedValue
            val animHeight = (value as? Int)?:0
            layoutParams.height = animHeight
            requestLayout()
            // Capping the text's height to the animated box keeps the text from drawing past the
            // container.
            mTvContent?.maxHeight = animHeight - mMarginBetweenTxtAndBottom
        }
        valueAnimator.duration = mAnimationDuration.toLong()
        valueAnimator.start()
        mValueAnimator = valueAnimator
    }

    private fun findViews() {
        // A child of another type gives null, and measuring and toggling then treat the text as
        // absent.
        mTvContent = findViewById<View>(mExpandableTextId) as? DraweeTextView
        mToggleView = findViewById(mExpandCollapseToggleId)
        mToggleView?.run {
            setOnClickListener {
                changeCollapsedState()
            }
        }
        mExpandIndicatorController?.run {
            bindView(mToggleView)
            setState(mCollapsed)
        }
    }

    private fun getRealTextViewHeight(textView: TextView?) = if (textView == null) {
        0
    } else {
        // The top of the line after the last one is the bottom of the text, so this is the
        // laid-out text height; compound padding is added to it.
        val textHeight = textView.layout.getLineTop(textView.lineCount)
        val padding = textView.compoundPaddingTop + textView.compoundPaddingBottom
        textHeight + padding
    }

    private fun setupExpandToggleController(custom: TypedArray): ViewStateHandler {
        // These labels are used when the attributes are not set.
        val _expandString = custom.getString(R.styleable.CommonExpandTextView_expandIndicator)?:"展开"
        val _collapseString = custom.getString(R.styleable.CommonExpandTextView_collapseIndicator)?:"收起"
        return TextStateHandler(_expandString,_collapseString)
    }

    val text: CharSequence?
        get() {
            return mTvContent?.text
        }

    @JvmOverloads
    fun setText(content: CharSequence?,collapsed:Boolean = true,withAt: Boolean = true,list : List<AtInfo>? = null,
                firstClickListener: SharpHandler.ClickListener? = null, secondClickListener: SharpHandler.ClickListener? = null) {
        // Setting mRelayout makes the next onMeasure recompute the line count and heights for the
        // new content.
        mCollapsed = collapsed
        mRelayout = true

        mTvContent?.setRichTextWithAt(content, withAt, list, firstClickListener, secondClickListener)
        visibility = if (TextUtils.isEmpty(content)) {
            View.GONE
        } else View.VISIBLE

        mExpandIndicatorController?.setState(mCollapsed)

        // Stops any running animation and resets the height cap and fixed height it left, so the
        // new text is measured from wrap-content; layoutParams must already exist.
        clearAnimation()
        mValueAnimator?.cancel()
        mTvContent?.maxHeight = Integer.MAX_VALUE
        layoutParams.height= ViewGroup.LayoutParams.WRAP_CONTENT
        requestLayout()
    }

}
