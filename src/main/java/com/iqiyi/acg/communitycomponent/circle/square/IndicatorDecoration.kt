/*
 * Draws a white background band behind a RecyclerView's rows and arrow drawables over them, both
 * anchored at a fixed content offset so they scroll with the list. Callers set the drawables and
 * sizes through the setters before drawing, and every size defaults to 0. onDraw paints the band
 * under the items, then onDrawOver places the left, right, top and bottom drawables relative to
 * that same band.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

class IndicatorDecoration : RecyclerView.ItemDecoration() {

    private var leftDrawable:Drawable?=null
    private var rightDrawable:Drawable?=null
    private var topDrawable:Drawable?=null
    private var bottomDrawable:Drawable?=null

    private var top:Int = 0 //  圈子第一行与顶部的距离

    private var leftArrowHeight = 0
    private var leftArrowWidth = 0
    private var leftArrowTop = 0

    private var rightArrowWidth = 0
    private var rightArrowTop = 0


    private var bgHeight = 0
    private var arrowSize = 0

    fun setBottomDrawable(bottomDrawable: Drawable?) {
        this.bottomDrawable = bottomDrawable
    }

    fun setLeftDrawable(leftDrawable: Drawable?) {
        this.leftDrawable = leftDrawable
    }

    fun setRightDrawable(rightDrawable: Drawable?) {
        this.rightDrawable = rightDrawable
    }

    fun setTopDrawable(topDrawable: Drawable?) {
        this.topDrawable = topDrawable
    }

    fun setLeftArrowWidth(leftArrowWidth: Int) {
        this.leftArrowWidth = leftArrowWidth
    }

    fun setTop(top: Int) {
        this.top = top
    }

    fun setRightArrowWidth(rightArrowWidth: Int) {
        this.rightArrowWidth = rightArrowWidth
    }

    fun getBgHeight(): Int {
        return bgHeight
    }

    fun setRightArrowTop(rightArrowTop: Int) {
        this.rightArrowTop = rightArrowTop
    }

    override fun onDraw(c:Canvas, parent:RecyclerView, state: RecyclerView.State) {

        super.onDraw(c, parent, state)
        // save and restore keep the clip from limiting whatever is drawn after this decoration.
        c.save()
        // Turns the content position top into view coordinates; for example, top 100 with 40
        // scrolled puts the band from y 60 to 60 plus bgHeight.
        val offSet = top-parent.computeVerticalScrollOffset()
        c.clipRect(0,offSet,parent.width,offSet+bgHeight)
        c.drawColor(Color.WHITE)
        c.restore()
    }

    override fun onDrawOver(c:Canvas, parent:RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // Nothing is drawn over the rows unless both side arrows are set; the top and bottom
        // drawables are optional.
        if(leftDrawable == null || rightDrawable == null){
            return
        }
        val offSet = top-parent.computeVerticalScrollOffset()
        leftDrawable?.setBounds(0,offSet+leftArrowTop, leftArrowWidth,offSet+leftArrowTop+leftArrowHeight)
        leftDrawable?.draw(c)

        // The right arrow is drawn square, its height taken from rightArrowWidth.
        rightDrawable?.setBounds(parent.width-rightArrowWidth, offSet+rightArrowTop,parent.width,offSet+rightArrowTop+rightArrowWidth)
        rightDrawable?.draw(c)
        // The top and bottom drawables are arrowSize squares flush with the right edge, sitting
        // just above and just below the band.
        topDrawable?.setBounds(parent.width-arrowSize,offSet-arrowSize,parent.width,offSet)
        topDrawable?.draw(c)
        bottomDrawable?.setBounds(parent.width-arrowSize,offSet+bgHeight,parent.width,offSet+bgHeight+arrowSize)
        bottomDrawable?.draw(c)
    }


    fun setBgHeight(bgHeight:Int){
        this.bgHeight = bgHeight
    }

    fun setArrowSize(arrowSize:Int){
        this.arrowSize = arrowSize
    }


    fun setLeftArrowHeight(leftArrowHeight:Int){
        this.leftArrowHeight = leftArrowHeight
    }

    fun setLeftArrowTop(leftArrowTop:Int){
        this.leftArrowTop = leftArrowTop
    }

}
