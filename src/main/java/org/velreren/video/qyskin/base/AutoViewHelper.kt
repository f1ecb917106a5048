/*
 * Computes enlarged view sizes from the app's font-size setting and turns them into exact measure
 * specs for the layout wrappers' onMeasure. Companion extensions scale a size by fixed steps or by
 * a factor per FontSizeType before converting it to pixels. An instance keeps the sizes read from
 * QYAutoSizeView attributes in initAttributeSet, which also stores the Context used for scaling,
 * so it must run before the first onMeasure. onMeasure picks a height and a width from those
 * fields, lets an updateWidth value override the width, and forces each positive result as
 * EXACTLY.
 */
package org.velreren.video.qyskin.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DimenRes
import com.velreren.baselib.utils.ui.DensityUtils
import kotlin.jvm.JvmOverloads
import kotlin.math.roundToInt
import org.velreren.context.QyContext
import org.velreren.context.elder.ElderUtils
import org.velreren.context.font.FontUtils
import org.velreren.video.qyskin.R

/**
 * Helper class for view, provide auto-resize when font size change, and it is recommended to use this helper when there are many hard-code sizes )
 *
 * 使用方法:
 * 自定义view过程中, 完全引入AutoViewHelper对象
 * 1. 内部注册重写onMeasure, 在onMeasure方法中进行自动size调整
 *              autoViewHelper?.onMeasure()
 * 2. 需要手动指定宽度时, 调用updateWidth方法更新宽度
 */
class AutoViewHelper @JvmOverloads constructor(val parent: View? = null) {
    companion object {

        @JvmStatic
        fun adjustSizeByLevel(defaultInPx: Int): Int {
            // Adds a fixed dp step converted to pixels: LARGE adds 2dp, EXTRALARGE 4dp, ELDER 6dp,
            // and STANDARD adds nothing; the when has no else branch, so these four are all
            // FontSizeType values.
            return when (FontUtils.getFontType()) {
                FontUtils.FontSizeType.EXTRALARGE -> defaultInPx + DensityUtils.dpToPx(QyContext.getAppContext(), 4F)
                FontUtils.FontSizeType.LARGE -> defaultInPx + DensityUtils.dpToPx(QyContext.getAppContext(), 2F)
                FontUtils.FontSizeType.ELDER -> defaultInPx + DensityUtils.dpToPx(QyContext.getAppContext(), 6F)
                FontUtils.FontSizeType.STANDARD -> defaultInPx
            }
        }

        @JvmStatic
        fun pxToDp(px: Int): Float {
            // Halves the value, e.g. 24 becomes 12f; the level methods pass the result to dpToPx.
            return px / 2.0F
        }

        /**
         * 适老化转化, size重要程度==1
         *
         * 先按字体档位加大px, 再转换为dp计算实际像素
         */
        @JvmStatic
        fun Context.pxWithLevel1(px: Int): Int {
            // Example: 24 under EXTRALARGE becomes 32, is halved to 16f and is converted as 16dp;
            // STANDARD keeps 24, so 12dp.
            var px2 = px
            when (FontUtils.getFontType()) {
                FontUtils.FontSizeType.ELDER -> px2 +=  12
                FontUtils.FontSizeType.EXTRALARGE -> px2 +=  8
                FontUtils.FontSizeType.LARGE -> px2 +=  4
                else -> {
                }
            }
            return DensityUtils.dpToPx(this, pxToDp(px2))
        }

        /**
         * 适老化转化, size重要程度==2
         *
         * 先按字体档位比例放大px, 再转换为dp计算实际像素
         */
        @JvmStatic
        fun Context.pxWithLevel2(px: Int): Int {
            // Scales by a factor instead of adding steps: 20 under ELDER gives 28 after rounding,
            // which is converted as 14dp.
            val factor = when (FontUtils.getFontType()) {
                FontUtils.FontSizeType.ELDER -> 1.4f
                FontUtils.FontSizeType.EXTRALARGE -> 1.2f
                FontUtils.FontSizeType.LARGE -> 1.1f
                else -> 1.0f
            }
            return DensityUtils.dpToPx(this, pxToDp((px * factor).roundToInt()))
        }

        /**
         * 适老化转化, size重要程度==1
         */
        @JvmStatic
        fun Context.dimenWithLevel1(@DimenRes dimenRes: Int): Float {
            // getDimension already returns device pixels, so only the 2dp step is converted;
            // STANDARD and ELDER both take the else branch and get the resource size unchanged.
            val basePx = resources.getDimension(dimenRes)
            val baseStepPx = DensityUtils.dpToPx(this, 2F)
            when (FontUtils.getFontType()) {
                FontUtils.FontSizeType.EXTRALARGE -> return basePx + (baseStepPx * 2).toFloat()
                FontUtils.FontSizeType.LARGE -> return basePx + baseStepPx.toFloat()
                else -> return  basePx
            }
        }


        /**
         * 适老化转化, size重要程度==1
         */
        @JvmStatic
        fun Context.dpWithLevel1(dp: Float): Int {
            // Same steps as adjustSizeByLevel but starting from dp: 10dp under LARGE gives
            // dpToPx(10) plus dpToPx(2).
            val basePx = DensityUtils.dpToPx(this, dp)
            val baseStepPx = DensityUtils.dpToPx(this, 2F)
            when (FontUtils.getFontType()) {
                FontUtils.FontSizeType.EXTRALARGE -> return basePx + baseStepPx * 2
                FontUtils.FontSizeType.LARGE -> return basePx + baseStepPx
                FontUtils.FontSizeType.ELDER -> return basePx + baseStepPx * 3
                else -> return basePx
            }
        }
    }

    /**
     * Set by initAttributeSet; while it is null, providerContext falls back to the application
     * context.
     */
    private var mContext:Context? = null

    /** auto mode, 0: 根据字体大小动态改变宽高, 1: 不做调整 */
    var mAutoMode = 1

    /** 标准模式下, 宽高共用的默认大小 */
    var mAutoSizeInPx = -1
    /** 标准模式下, 默认的高度大小 */
    var mAutoHeightInPx = -1
    /** 标准模式下,高度大小 */
    var mAutoHeightInPx2 = -1
    /** 标准模式下, 默认的宽度大小 */
    var mAutoWidthInPx = -1
    /** 标准模式下, 宽度大小 */
    var mAutoWidthInPx2 = -1

    /** 适老化模式下, 默认的高度大小 */
    var mAutoHeightElderInPx = -1

    /** 适老化模式下, 默认的宽度大小 */
    var mAutoWidthElderInPx = -1

    /** 自动适老化调整级别, 0: 不做调整, 1: 按标准值进行加大通用调整 -> 标记文字重要程度, 1:内容性重要,一般为文字size; 2:内容性次要, 一般为图片size */
    var mAutoLevel = 0
    /** 自动适老化调整级别2, 数值默认为1 */
    var mAutoLevel2 = 1

    /**
     * Width set by updateWidth; any value of 0 or less lets onMeasure compute the width itself.
     */
    private var mFixW = -1

    private fun providerContext(): Context {
        return mContext ?: QyContext.getAppContext()
    }

    /**
     * Level 1 adds fixed steps, level 2 scales by a factor, and any other level returns the raw
     * value.
     */
    private fun getAutoSize(defaultInPx: Int): Int {
        if (mAutoLevel == 1) {
            return providerContext().pxWithLevel1(defaultInPx)
        } else if (mAutoLevel == 2) {
            return providerContext().pxWithLevel2(defaultInPx)
        } else {
            return defaultInPx
        }
    }

    /**
     * Priority order: the elder height comes first, but only in elder mode, and it is converted
     * without font-level scaling and with the application context. Then come mAutoHeightInPx2,
     * mAutoHeightInPx and mAutoSizeInPx, each through getAutoSize. The result is -1 when none of
     * them is positive.
     */
    fun getAutoSizeHeight(): Int {
        if (ElderUtils.isElderMode() && mAutoHeightElderInPx > 0) {
            return DensityUtils.dpToPx(QyContext.getAppContext(), pxToDp(mAutoHeightElderInPx))
        } else if (mAutoHeightInPx2 > 0) {
            return getAutoSize(mAutoHeightInPx2)
        } else if (mAutoHeightInPx > 0){
            return getAutoSize(mAutoHeightInPx)
        } else if(mAutoSizeInPx > 0){
            return getAutoSize(mAutoSizeInPx)
        } else{
            return -1
        }
    }

    /**
     * Mirrors getAutoSizeHeight for the width fields, so the shared mAutoSizeInPx fills any axis
     * that has no size of its own.
     */
    fun getAutoSizeWidth(): Int {
        if (ElderUtils.isElderMode() && mAutoWidthElderInPx > 0) {
            return DensityUtils.dpToPx(QyContext.getAppContext(), pxToDp(mAutoWidthElderInPx))
        } else if (mAutoWidthInPx2 > 0) {
            return getAutoSize(mAutoWidthInPx2)
        } else if (mAutoWidthInPx > 0){
            return getAutoSize(mAutoWidthInPx)
        } else if(mAutoSizeInPx > 0){
            return getAutoSize(mAutoSizeInPx)
        } else{
            return -1
        }
    }

    fun initAttributeSet(context: Context?, attrs: AttributeSet? = null) {
        context?.let {
            // Values are read with getInt, so the attributes are plain numbers later passed
            // through pxToDp and the level methods, not dimensions. Missing attributes keep their
            // defaults, and mode 1 with level 0 leaves auto sizing off.
            val a = context.obtainStyledAttributes(attrs, R.styleable.QYAutoSizeView)
            a?.let {
                mAutoMode = it.getInt(R.styleable.QYAutoSizeView_qyAutoMode, 1)
                mAutoSizeInPx = it.getInt(R.styleable.QYAutoSizeView_qyAutoSize, -1)
                mAutoHeightInPx = it.getInt(R.styleable.QYAutoSizeView_qyAutoHeight, -1)
                mAutoWidthInPx = it.getInt(R.styleable.QYAutoSizeView_qyAutoWidth, -1)
                mAutoLevel = it.getInt(R.styleable.QYAutoSizeView_qyAutoLevel, 0)
                mAutoLevel2 = it.getInt(R.styleable.QYAutoSizeView_qyAutoLevel2, 1)
                mAutoHeightInPx2 = it.getInt(R.styleable.QYAutoSizeView_qyAutoHeight2, -1)
                mAutoWidthInPx2 = it.getInt(R.styleable.QYAutoSizeView_qyAutoWidth2, -1)
                mAutoHeightElderInPx = it.getInt(R.styleable.QYAutoSizeView_qyAutoElderHeight, -1)
                mAutoWidthElderInPx = it.getInt(R.styleable.QYAutoSizeView_qyAutoElderWidth, -1)
                a.recycle()
            }
        }
        // Assigned even when null, so a later call with null makes scaling use the application
        // context again.
        mContext = context
    }

    /**
     * Returns the specs as [width, height]; they stay unchanged unless supportAutoSize passes.
     */
    fun onMeasure(mWidthMeasureSpec: Int, mHeightMeasureSpec: Int): IntArray {

        var autoHeight = -1
        var autoWidth = -1
        var widthMeasureSpec = mWidthMeasureSpec
        var heightMeasureSpec = mHeightMeasureSpec
        if (supportAutoSize()) {
            // These mode checks have empty branches, so the incoming mode does not change the
            // result; even an EXACTLY spec from the layout is replaced below.
            when (View.MeasureSpec.getMode(widthMeasureSpec)) {
                View.MeasureSpec.EXACTLY -> {} // 用户设置width后进入, 如40dp, match etc.
                View.MeasureSpec.AT_MOST -> {} // xml wrap_content, 给定宽度, 根据child的布局参数合适的宽度 // auto
                View.MeasureSpec.UNSPECIFIED -> {} // xml 未对width进行合适的指定(adapterview),一般在无限滚动中, 用户给定大小 //auto
            }

            when (View.MeasureSpec.getMode(heightMeasureSpec)) {
                View.MeasureSpec.EXACTLY -> {} // 无处理
                View.MeasureSpec.AT_MOST -> {} // xml wrap_content, 给定宽度, 根据child的布局参数合适的宽度 // auto
                View.MeasureSpec.UNSPECIFIED -> {} // xml 未对width进行合适的指定(adapterview),一般在无限滚动中, 用户给定大小 //auto
            }
            autoHeight = getAutoSizeHeight()
            autoWidth = if (mFixW > 0) { // 手动指定宽度的话, 优先使用外部传递的宽度
                mFixW
            } else {
                getAutoSizeWidth()
            }
            // Each axis with a positive size is forced to EXACTLY. For example, height 80 with
            // width -1 replaces only the height spec and passes the width spec through.
            if (autoHeight > 0 || autoWidth > 0) {
                var height = -1
                var width = -1
                when {
                    autoHeight > 0 && autoWidth > 0 -> {
                        height = autoHeight
                        width = autoWidth
                    }
                    autoHeight > 0 -> {
                        height = autoHeight
                    }
                    autoWidth > 0 -> {
                        width = autoWidth
                    }
                }
                if (width > 0) {
                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                }

                if (height > 0) {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                }
            }
        }
        return intArrayOf(widthMeasureSpec, heightMeasureSpec)
    }


    /**
     * Requires mode 0, a positive mAutoSizeInPx, mAutoHeightInPx or mAutoWidthInPx, and a nonzero
     * level; the second sizes or the elder sizes alone do not enable it.
     */
    fun supportAutoSize(): Boolean {
        return mAutoMode == 0 && (mAutoSizeInPx > 0 || mAutoHeightInPx > 0 || mAutoWidthInPx > 0) && mAutoLevel != 0
    }

    /**
     * Takes effect at the next onMeasure; this method does not request a layout itself.
     */
    fun updateWidth(width: Int) {
        mFixW = width
    }
}
