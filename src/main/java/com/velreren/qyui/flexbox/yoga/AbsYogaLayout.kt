package com.velreren.qyui.flexbox.yoga

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.facebook.yoga.YogaMeasureFunction
import com.facebook.yoga.YogaMeasureMode
import com.facebook.yoga.YogaMeasureOutput
import com.facebook.yoga.YogaNode
import com.facebook.yoga.YogaNodeFactory
import com.facebook.yoga.YogaUnit
import java.util.IdentityHashMap

/**
 * A layout whose children are placed by flexbox rules through yoga nodes: the style renderers set
 * the flex properties on the nodes, this layout measures and places the children from what yoga
 * computes. A child that provides its own node (a nested yoga layout) joins the tree with it;
 * other children get a leaf node that measures the view.
 *
 * Where yoga's native library cannot be loaded, the layout has no node and stacks its children at
 * its padding, as a FrameLayout does.
 */
abstract class AbsYogaLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), YogaNodeProvider {

    private val node: YogaNode? = createNode()
    private val childNodes = IdentityHashMap<View, YogaNode>()

    override fun getYogaNode(): YogaNode? = node

    override fun addView(child: View, index: Int, params: LayoutParams?) {
        super.addView(child, index, params)
        val parentNode = node ?: return
        val childNode = (child as? YogaNodeProvider)?.getYogaNode() ?: createNode()?.also {
            it.setMeasureFunction(ViewMeasureFunction(child))
        } ?: return
        childNode.owner?.removeChildAt(childNode.owner!!.indexOf(childNode))
        val position = if (index < 0 || index > parentNode.childCount) parentNode.childCount else index
        parentNode.addChildAt(childNode, position)
        childNodes[child] = childNode
    }

    override fun removeViewAt(index: Int) {
        getChildAt(index)?.let { detachNode(it) }
        super.removeViewAt(index)
    }

    override fun removeView(view: View?) {
        view?.let { detachNode(it) }
        super.removeView(view)
    }

    override fun removeAllViews() {
        for (i in 0 until childCount) {
            detachNode(getChildAt(i))
        }
        super.removeAllViews()
    }

    private fun detachNode(child: View) {
        val childNode = childNodes.remove(child) ?: return
        val parentNode = node ?: return
        val i = parentNode.indexOf(childNode)
        if (i >= 0) parentNode.removeChildAt(i)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val root = node
        if (root == null) {
            measureStacked(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // A nested yoga layout is measured with its parent's tree; only the root calculates.
        if (parent !is AbsYogaLayout) {
            applySpec(root, widthMeasureSpec, heightMeasureSpec)
            childNodes.forEach { (view, childNode) -> if (view !is AbsYogaLayout) childNode.dirty() }
            root.calculateLayout(MeasureSpec.getSize(widthMeasureSpec).toFloat(), MeasureSpec.getSize(heightMeasureSpec).toFloat())
        }
        setMeasuredDimension(root.layoutWidth.toInt(), root.layoutHeight.toInt())
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (node == null) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.layout(paddingLeft, paddingTop, paddingLeft + child.measuredWidth, paddingTop + child.measuredHeight)
            }
            return
        }
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childNode = childNodes[child] ?: continue
            val w = childNode.layoutWidth.toInt()
            val h = childNode.layoutHeight.toInt()
            if (child.visibility == GONE) continue
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
            val x = childNode.layoutX.toInt()
            val y = childNode.layoutY.toInt()
            child.layout(x, y, x + w, y + h)
        }
    }

    private fun measureStacked(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var maxW = 0
        var maxH = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            maxW = maxOf(maxW, child.measuredWidth)
            maxH = maxOf(maxH, child.measuredHeight)
        }
        setMeasuredDimension(
            resolveSize(maxW + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(maxH + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    private fun applySpec(root: YogaNode, widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        val h = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        when (MeasureSpec.getMode(widthMeasureSpec)) {
            MeasureSpec.EXACTLY -> root.setWidth(w)
            MeasureSpec.AT_MOST -> if (root.width.unit == YogaUnit.UNDEFINED || root.width.unit == YogaUnit.AUTO) root.setMaxWidth(w)
        }
        when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.EXACTLY -> root.setHeight(h)
            MeasureSpec.AT_MOST -> if (root.height.unit == YogaUnit.UNDEFINED || root.height.unit == YogaUnit.AUTO) root.setMaxHeight(h)
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams

    /**
     * Measures a leaf view in the room yoga offers.
     */
    private class ViewMeasureFunction(private val view: View) : YogaMeasureFunction {
        override fun measure(node: YogaNode, width: Float, widthMode: YogaMeasureMode, height: Float, heightMode: YogaMeasureMode): Long {
            view.measure(toSpec(width, widthMode), toSpec(height, heightMode))
            return YogaMeasureOutput.make(view.measuredWidth, view.measuredHeight)
        }

        private fun toSpec(size: Float, mode: YogaMeasureMode): Int = when (mode) {
            YogaMeasureMode.EXACTLY -> MeasureSpec.makeMeasureSpec(size.toInt(), MeasureSpec.EXACTLY)
            YogaMeasureMode.AT_MOST -> MeasureSpec.makeMeasureSpec(size.toInt(), MeasureSpec.AT_MOST)
            else -> MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }
    }

    companion object {
        private fun createNode(): YogaNode? = try {
            YogaNodeFactory.create()
        } catch (e: Throwable) {
            null
        }
    }
}
