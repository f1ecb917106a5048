/*
 * Implements a button view with three kinds (filled, text-only and icon-only), three variants,
 * four sizes and two shapes, and takes its text, icon and background colors from design tokens.
 * Configuration comes from XML attributes, from bindStyle's string attributes or from the setQy*
 * setters. Each of these writes the integer and boolean fields, and most then recompute the
 * affected colors through initBaseColor and sizes through initSize before pushing them onto the
 * view. Colors are resolved against one mode: STATIC when mStatic is set, otherwise the mode
 * derived from mMode. Touch events toggle mQyBtnPress, which draws a press overlay on filled
 * buttons and recolors text and icon on the others. Icon-only buttons may widen their hit area
 * through a touch delegate kept on the parent.
 */
package com.velreren.qyui.component

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.graphics.ColorUtils
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import com.velreren.qyui.component.attr.ComponentAttributes
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.font.FontUtils
import com.velreren.qyui.component.token.UIColor
import com.velreren.qyui.component.token.UIGradient
import com.velreren.qyui.component.token.UIToken
import com.velreren.qyui.style.component.IQYControlButton
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.BitmapProcessor
import com.velreren.qyui.utils.ImageLoader2
import com.velreren.qyui.utils.QYCBitmapUtils
import com.velreren.qyui.utils.QYCTouchDelegate
import com.velreren.qyui.utils.RoundCornerHelper
import com.velreren.qyui.widget.QYCCombinedTextView
import org.velreren.basecore.imageloader.ImageLoader

/**
 * The JvmOverloads constructor provides the (Context, AttributeSet) form used when the view is
 * inflated from XML. The init block reads attributes before building the view, so the fields hold
 * the XML values by the time onInitView runs.
 */
class QYControlButton@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)  : QYCCombinedTextView(
    context, attrs
), IQYControlButton {
    // property
    // 按钮类型:填充、文字、图标 (0, 1, 2)
    @QYCButtonType
    private var mType = 0
    // 0 primary, 1 secondary, 2 tertiary
    @QYCButtonVariant
    private var mVariant = 0
    // 0 方形, 1 圆角
    @QYCButtonDrawable
    private var mShape = 1
    // 0 small, 1 medium, 2 large, 3 xlarge
    @QYCButtonSize
    private var mSizes = 1
    /**
     * Set from the qyBtnIcon attribute and also forced to true whenever an icon drawable or URL is
     * supplied. onInitView hides the icon view only when this flag is false and neither source is
     * set.
     */
    private var mHasIcon = false;
    // 0 左, 1 右
    @QYCIconPosition
    private var mIconPosition = 0;
    /**
     * Rendered only as reduced alpha, in updateDisableState.
     */
    private var mDisabled = false
    /**
     * Icon sources. When both are set, loadIcon() uses the drawable first.
     */
    private var mQyBtnIconRes: Drawable? = null
    private var mQyBtnIconUrl: String? = null
    //是否已完成
    private var mCompleted = false
    //是否按下
    private var mQyBtnPress = false
    //是否静态
    private var mStatic = false
    // 0 light, 1 dark, 2 默认
    private var mMode = 2



// backgroundColor
private var mBgColor: Any? = UIToken.getGradientBrand()
// pressColor
private var mPressColor = UIToken.getFeedbackPress()
// text color for all type
private var mTextColor: UIColor = UIToken.getTextAnti()
// icon color
private var mIconColor: Any = UIToken.getIconAnti()



    /**
     * Sizing values in the same units. initSize overwrites all of them for the current type, size
     * and icon position, so these initializers only matter before the first initSize call.
     */
    private var mIconSize = Sizing.obtain(UIToken.getWidthIconM()).getSize()
    private var mIconPadding = Sizing.obtain("4px").getSize()

    private var mBtnMinHeight = Sizing.obtain("64px").getSize()
    private var mBtnMinW = Sizing.obtain("168px").getSize()
    private var mBtnPaddingLR = Sizing.obtain("24px").getSize()
    private var mBtnTextSize = FontUtils.getFontSize(10, 0)
    private var mBtnRadius = 0f

    // internals
    private var mForeground: Drawable? = null
    /**
     * Created lazily by the mM* getters below and reused after that.
     */
    private var mImagePostProcessor: BitmapProcessor? = null
    private var mBgDrawable: GradientDrawable? = null
    private var mImageShapeHelper: RoundCornerHelper? = null
    /**
     * Reused for every call to getTouchDelegateRect, so callers must copy its values rather than
     * keep the instance.
     */
    private val mTouchRect: Rect = Rect()
    /**
     * Stays null until onAttachedToWindow finds a parent that needs a delegate. Until then
     * updateTouchDelegate has no effect.
     */
    private var mQYCTouchDelegate: QYCTouchDelegate? = null

    /**
     * readAttributeSet already calls onInitView when attrs is non-null, so an inflated button is
     * built twice, and the second pass uses the same fields. Without attrs, only this call builds
     * the view, using the default field values.
     */
    init {
        readAttributeSet(context, attrs)
        onInitView()
    }


    /**
     * Pressed text buttons (type 1) blend the press color over the text color, so the icon matches
     * the text. Pressed icon buttons (type 2) use the raw press color. Every other case uses
     * mIconColor when it is a UIColor and 0 (transparent) otherwise. A UIGradient icon color never
     * reaches this path because renderIconView clears the filter for gradients instead.
     */
    private fun getIconColor(mode: QYCTextMode): Int {
        return if(mType == 1 && mQyBtnPress){
            // compositeColors lays the first color over the second. A translucent press color
            // therefore darkens or lightens the text color instead of replacing it.
            ColorUtils.compositeColors(mPressColor.resolve(mode), mTextColor.resolve(mode))
        }else if(mType == 2 && mQyBtnPress){
            mPressColor.resolve(mode)
        }else{

        if(mIconColor is UIColor){
            (mIconColor as UIColor).resolve(mode)
        }else{
            0
        }
        }
    }


    /**
     * Only one GradientDrawable is ever made, so each getQyBgDrawable call changes and returns
     * that same instance.
     */
    private val mMBgDrawable: GradientDrawable?
        get() {
            if (mBgDrawable == null) {
                mBgDrawable = GradientDrawable()
            }
            return mBgDrawable
        }

    /**
     * The processor reads mIconColor and the mode when it runs, not when it is created. A later
     * change of color or mode therefore affects the next load, not images already processed. It
     * returns null when the icon color is not a gradient.
     */
    private val mMImagePostProcessor: BitmapProcessor?
        get() {
            if (mImagePostProcessor == null) {
               mImagePostProcessor = object: BitmapProcessor {
                    override fun process(sourceBitmap: Bitmap): Bitmap? {
                        return if (mIconColor is UIGradient) {
                            QYCBitmapUtils.processImageGradientHint(sourceBitmap, mIconColor as UIGradient, if (mStatic) QYCTextMode.STATIC else QYCTextMode.fromValue(mMode))
                        } else {
                            null
                        }
                    }
                }
            }
            return mImagePostProcessor
        }



    private val mMImageShapeHelper: RoundCornerHelper?
        get() {
            if (mImageShapeHelper == null) {
                mImageShapeHelper = RoundCornerHelper()
            }
            return mImageShapeHelper
        }

    /**
     * Turns a background token into the shared drawable. A UIGradient keeps its own orientation
     * and stops. A UIColor becomes a two-stop gradient of the same color. Any other value,
     * including the null set for text and icon types, returns null, which clears the view's
     * background.
     */
    private fun getQyBgDrawable(color: Any?, radius: Float,mode:QYCTextMode): Drawable? {
        if(color is UIGradient){//渐变色

        mMBgDrawable?.let {
            it.orientation = color.getOrientation()
            // Each gradient stop is resolved separately against the same mode, so light, dark and
            // static variants of a gradient follow the button's mode.
            it.colors = color.getColors().map {
            it.resolve(mode)}.toIntArray()
            it.cornerRadius = radius
            }
            return mMBgDrawable
        } else if(color is UIColor) {//纯色

            mMBgDrawable?.let {
                it.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                val solidColor = color.resolve(mode)
                // GradientDrawable takes a color array, so a solid fill is written as two
                // identical stops.
                it.colors = intArrayOf(solidColor, solidColor)
                it.cornerRadius = radius
            }
            return mMBgDrawable
        }else{
            return null
        }
    }

    /**
     * Radius for shape 1 (rounded) grows with size: small gives 8px, medium 10px, large and xlarge
     * 12px, and any other size falls back to 10px. Shape 0 and any other shape value give 0.
     */
    private fun getQyRadius(btnSize: Int, shape:Int): Float {
        return if (shape == 1) {
            when (btnSize) {
                0 -> Sizing.obtain("8px").getSize()
                1 -> Sizing.obtain("10px").getSize()
                2,3 -> Sizing.obtain("12px").getSize()
                else -> Sizing.obtain("10px").getSize()
            }
        } else {
            0F
        }
    }

    private fun getTextColor(mode: QYCTextMode): Int {
        // Only text buttons (type 1) change text color on press. Fill buttons are darkened by the
        // overlay in onDraw instead, and icon buttons hide their text.
        return if(mType == 1 && mQyBtnPress){
            ColorUtils.compositeColors(mPressColor.resolve(mode), mTextColor.resolve(mode))
        }else{
            mTextColor.resolve(mode)
        }
    }

    /**
     * Only icon buttons (type 2) get an enlarged hit area. The same delta is applied to every
     * side: the Sizing value of 60px minus the button's minimum height. With the 24px (small) or
     * 36px (other sizes) minimum height, the delta is positive. If the delta is zero or negative,
     * the method returns null and no delegate is registered.
     */
    private fun getTouchDelegateRect(): Rect? {
        if (mType == 2) {
            val minHitSize = Sizing.obtain("60px").getSize()
            // The Float difference is truncated toward zero by toInt(). A fractional delta below 1
            // therefore becomes 0 and yields no rectangle.
            val deltaH = (minHitSize - mBtnMinHeight).toInt()

            if (deltaH > 0) {
                mTouchRect.left = deltaH
                mTouchRect.top = deltaH
                mTouchRect.right = deltaH
                mTouchRect.bottom = deltaH

                return mTouchRect
            }
        }
        return null
    }

    /**
     *
     *  初始化Btn Type与对应的Variant下的 icon/text/bg color
     */
    private fun initBaseColor(type:Int = 0,variant:Int = 0,completed:Boolean=false){
        // Picks background, text and icon tokens for each type and variant. Only fill (0) and icon
        // (2) types have a completed look; text buttons ignore the completed flag. A type or
        // variant outside 0..2 matches no branch and leaves the previous colors in place.
        when (type) {
            0->{
                if(completed) {
                    mBgColor = UIToken.getOpaqueFillWeak()
                    mTextColor = UIToken.getTextSecondary()
                    mIconColor = UIToken.getIconSecondary()
                }else{
                    when (variant) {
                        0 -> {
                            mBgColor = UIToken.getGradientBrand()
                            mTextColor = UIToken.getTextAnti()
                            mIconColor = UIToken.getIconAnti()
                        }

                        1 -> {
                            mBgColor = UIToken.getBrand1()
                            mTextColor = UIToken.getBrand3()
                            mIconColor = UIToken.getBrand2()
                        }

                        2 -> {
                            mBgColor = UIToken.getOpaqueFillWeak()
                            mTextColor = UIToken.getTextPrimary()
                            mIconColor = UIToken.getIconPrimary()
                        }
                    }
                }
            }
            1->{
                when (variant){
                    0 ->{
                        // Text buttons set mBgColor to null so getQyBgDrawable returns null and
                        // the view draws no background.
                        mBgColor = null
                        mTextColor = UIToken.getBrand3()
                        mIconColor = UIToken.getBrand2()
                    }
                    1 ->{
                        mBgColor = null
                        mTextColor = UIToken.getTextPrimary()
                        mIconColor = UIToken.getIconPrimary()
                    }
                    2 ->{
                        mBgColor = null
                        mTextColor = UIToken.getTextSecondary()
                        mIconColor = UIToken.getIconSecondary()
                    }
                }
            }
            2->{
                if(completed) {
                    mBgColor = null
                    mTextColor = UIToken.getTextSecondary()
                    // Completed icon buttons use a gradient icon color. isPostProcessImage then
                    // routes URL icons through the bitmap processor instead of a color filter.
                    mIconColor = UIToken.getGradientBrand()
                }else{
                    when (variant) {
                        0 -> {
                            mBgColor = null
                            mTextColor = UIToken.getBrand3()
                            mIconColor = UIToken.getIconPrimary()
                        }

                        1 -> {
                            mBgColor = null
                            mTextColor = UIToken.getTextPrimary()
                            mIconColor = UIToken.getIconSecondary()
                        }

                        2 -> {
                            mBgColor = null
                            mTextColor = UIToken.getTextSecondary()
                            mIconColor = UIToken.getIconTertiary()
                        }
                    }
                }
            }
        }
    }
    /**
     *  初始化Btn Type为fill时，对应的Size时 icon、text、btn的大小
     */
    private fun initFillStyleSize(size: Int,iconPositionType:Int) {
        // Fill buttons keep a 4px gap between icon and text. iconMargin mirrors it for the base
        // view.
        mIconPadding = Sizing.obtain("4px").getSize()
        iconMargin= mIconPadding.toInt()

        // Sizes 1 and 2 pick the M icon when the icon is on the left (position 0) and the XS icon
        // otherwise. Small always uses XS and xlarge always uses M. An unknown size keeps whatever
        // the previous call left.
        when (size) {
            0-> {
                mIconSize = Sizing.obtain(UIToken.getWidthIconXs()).getSize()
                mBtnMinHeight = Sizing.obtain("48px").getSize()
                mBtnPaddingLR = Sizing.obtain("20px").getSize()
                mBtnMinW=Sizing.obtain("144px").getSize()
                mBtnTextSize = FontUtils.getFontSize(9, 0, false)
                mBtnRadius = Sizing.obtain("8px").getSize()
            }
            1->{
                mIconSize = Sizing.obtain(if(iconPositionType == 0) UIToken.getWidthIconM() else UIToken.getWidthIconXs()).getSize()
                mBtnMinHeight = Sizing.obtain("64px").getSize()
                mBtnPaddingLR = Sizing.obtain("24px").getSize()
                mBtnMinW=Sizing.obtain("168px").getSize()
                mBtnTextSize = FontUtils.getFontSize(10, 0, false)
                mBtnRadius = Sizing.obtain("10px").getSize()
            }
            2->{
                mIconSize = Sizing.obtain(if(iconPositionType == 0) UIToken.getWidthIconM()  else UIToken.getWidthIconXs()).getSize()
                mBtnMinHeight = Sizing.obtain("72px").getSize()
                mBtnPaddingLR = Sizing.obtain("24px").getSize()
                mBtnMinW=Sizing.obtain("168px").getSize()
                mBtnTextSize = FontUtils.getFontSize(10, 0, false)
                mBtnRadius = Sizing.obtain("12px").getSize()
            }
            3->{
                mIconSize = Sizing.obtain( UIToken.getWidthIconM()).getSize()
                mBtnMinHeight = Sizing.obtain("84px").getSize()
                mBtnPaddingLR = Sizing.obtain("24px").getSize()
                mBtnMinW=Sizing.obtain("184px").getSize()
                mBtnTextSize = FontUtils.getFontSize(11, 0, false)
                mBtnRadius = Sizing.obtain("12px").getSize()
            }
        }
    }
    /**
     *  对icon的大小、margin设置
     */
    private fun initIconMarginAndSize(mQYCButtonSize: Int, iconPositionType: Int) {
        // Does nothing until the base view has created mIconView. initSize runs first so the
        // width, height and padding used below match the current type, size and position.
        mIconView?.let {
            initSize(mType,mQYCButtonSize,iconPositionType)
            val width = mIconSize.toInt();
            val height = mIconSize.toInt();

            var lp = mIconView?.layoutParams;
            var hasChanged = false;
            // Layout params are replaced only when size or the gap on the text-facing side
            // differs. An unchanged icon therefore does not trigger another layout request through
            // setLayoutParams.
            if (lp == null || lp.width != width || lp.height != height || (lp is MarginLayoutParams && ((iconPositionType == 0 && lp.rightMargin != mIconPadding.toInt()) || (iconPositionType == 1 && lp.leftMargin != mIconPadding.toInt())))) {
                hasChanged = true;
            }
            if (hasChanged) {
                if (lp == null) {
                    // LinearLayout.LayoutParams extends MarginLayoutParams, so a freshly created
                    // lp always takes the margin branch below.
                    lp = LinearLayout.LayoutParams(width, height)
                }
                lp.height = height;
                lp.width = width;
                if (lp is MarginLayoutParams) {
                    // The gap goes on the side facing the text. A left icon (0) gets a right
                    // margin and a right icon (1) gets a left margin, and the opposite margin is
                    // reset to 0. Other position values leave the margins untouched.
                    when(iconPositionType){
                        0 ->{
                            lp.rightMargin = mIconPadding.toInt();
                            lp.leftMargin = 0;
                        }
                        1 ->{
                            lp.rightMargin = 0;
                            lp.leftMargin = mIconPadding.toInt();
                        }
                    }
                }
                it.setLayoutParams(lp);
            }
        }

    }

    /**
     *  初始化Btn Type为icon时，对应的Size时 icon、text、btn的大小
     */
    private fun initIconStyleSize(size: Int,iconPositionType:Int) {
        // Icon-only buttons have no gap, text, padding, radius or minimum width. Size 0 gives an
        // XS icon with a 24px minimum height, and every other size gives an M icon with 36px.
        mIconPadding = 0f
        iconMargin = 0
        if(size == 0){
            mIconSize = Sizing.obtain(UIToken.getWidthIconXs()).getSize()
            mBtnMinHeight=Sizing.obtain("24px").getSize()
            mBtnTextSize=0f
            mBtnPaddingLR=0f
            mBtnRadius=0F
            mBtnMinW  = 0F
        }else{
            mIconSize = Sizing.obtain(UIToken.getWidthIconM()).getSize()
            mBtnMinHeight=Sizing.obtain("36px").getSize()
            mBtnTextSize=0f
            mBtnPaddingLR=0f
            mBtnRadius=0F
            mBtnMinW  = 0F
        }
    }




    private fun initSize(type: Int,size: Int,iconPositionType:Int){
        when (type) {
            0 -> { initFillStyleSize(size,iconPositionType) }

            1 -> { initTextStyleSize(size,iconPositionType) }

            2 -> { initIconStyleSize(size,iconPositionType)}
        }
        // Copies the chosen icon size into the base view's icon width and height so both always
        // match mIconSize.
        mIconWidth= mIconSize.toInt()
        mIconHeight= mIconSize.toInt()
    }
    /**
     *  初始化Btn Type为text时，对应的Size时 icon、text、btn的大小
     */
    private fun initTextStyleSize(size: Int,iconPositionType:Int) {
        // Text buttons have no padding, radius or minimum width. Large and xlarge also drop the
        // minimum height to 0, so their height comes from the text and icon alone.
        mIconPadding = Sizing.obtain("4px").getSize()
        iconMargin = mIconPadding.toInt()
        when (size) {
            0->
            {
                mIconSize = Sizing.obtain(UIToken.getWidthIconXs()).getSize()
                mBtnMinHeight = Sizing.obtain("26px").getSize()
                mBtnTextSize = FontUtils.getFontSize(9, 0, false)
                mBtnPaddingLR=0F
                mBtnRadius = 0F
                mBtnMinW  = 0F
            }
            1->{
                mIconSize = Sizing.obtain(if(iconPositionType == 0)UIToken.getWidthIconM() else UIToken.getWidthIconXs()).getSize()
                mBtnMinHeight = Sizing.obtain("36px").getSize()
                mBtnTextSize = FontUtils.getFontSize(10, 0, false)
                mBtnPaddingLR=0F
                mBtnRadius = 0F
                mBtnMinW  = 0F
            }
            2->{
                mIconSize = Sizing.obtain(if(iconPositionType == 0)UIToken.getWidthIconM() else UIToken.getWidthIconXs()).getSize()
                mBtnMinHeight = 0F
                mBtnTextSize = FontUtils.getFontSize(10, 0, false)
                mBtnPaddingLR=0F
                mBtnRadius = 0F
                mBtnMinW  = 0F
            }
            3->{
                mIconSize = Sizing.obtain(UIToken.getWidthIconM()).getSize()
                mBtnMinHeight = 0F
                mBtnTextSize = FontUtils.getFontSize(11, 0, false)
                mBtnPaddingLR=0F
                mBtnRadius = 0F
                mBtnMinW  = 0F
            }
        }
    }



    /**
     * A gradient cannot be applied with a single-color filter. For gradient icon colors the image
     * is recolored by the bitmap processor, and the view's color filter is cleared.
     */
    private fun isPostProcessImage(): Boolean {
        return mIconColor is UIGradient
    }


    /**
     * A drawable set through the attribute or setter takes priority. The URL is loaded only when
     * no drawable is set.
     */
    private fun loadIcon() {
        val iconRes = mQyBtnIconRes
        if (iconRes != null) {
            super.setIcon(iconRes);
        } else if (mQyBtnIconUrl != null) {
            loadIcon(mQyBtnIconUrl)
        }
    }

    /**
     * Applies every field to the view in a fixed order. Colors and sizes are computed first
     * because the background, padding, text size, icon size and margins read the fields they set.
     * It is called from construction and from bindStyle, so it must stay repeatable on an existing
     * view.
     */
    private fun onInitView() {

        gravity = Gravity.CENTER
        // Keeps the view on a hardware layer. onAttachedToWindow and onDetachedFromWindow also let
        // the shape helper enable and disable a hardware layer.
        setLayerType(LAYER_TYPE_HARDWARE, null)
        val mode: QYCTextMode = if (mStatic) QYCTextMode.STATIC else QYCTextMode.fromValue(mMode)
        initBaseColor(mType,mVariant,mCompleted)
        initSize(mType,mSizes,mIconPosition)
        background=getQyBgDrawable(mBgColor,getQyRadius(mSizes,mShape),mode)
        updateDisableState(mDisabled)
        textView?.setTextColor(getTextColor(mode))
        textView?.let { it.typeface = FontUtils.loadTypeface(it.context,1) }
        // Text is kept to a single line and truncated with an ending ellipsis when it does not
        // fit.
        textView?.lines = 1
        textView?.ellipsize = TextUtils.TruncateAt.END
        minimumHeight = mBtnMinHeight.toInt()
        minimumWidth=mBtnMinW.toInt()
        setPadding(mBtnPaddingLR.toInt(),0,mBtnPaddingLR.toInt(),0)
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBtnTextSize);
        updateBgShape(mShape,mSizes)
        setIconHeight(mIconSize.toInt())
        setIconWidth(mIconSize.toInt())
        // Icon position 0 selects HORIZONTAL and position 1 selects VERTICAL.
        iconOrientation = if(mIconPosition == 0) HORIZONTAL  else  VERTICAL
        initIcon();
        initIconMarginAndSize(mSizes,mIconPosition)
        renderIconView(mode)

        // When an icon is configured through any source, mHasIcon is forced to true so later color
        // updates also re-render the icon.
        if (!mHasIcon && mQyBtnIconRes == null && mQyBtnIconUrl == null) {
            hideIcon();
        }else {
            mHasIcon = true;
            loadIcon()
        }
        // Icon-only buttons hide their text view after everything else is set up, so the text size
        // and color settings above still apply to the hidden view.
        if(mType == 2){
            hideTextView()
        }
        // At construction mQYCTouchDelegate is still null, so this only registers the rectangle
        // when bindStyle rebuilds an attached button.
        updateTouchDelegate(getTouchDelegateRect())

    }
    /**
     * 按下状态变化后刷新文字和图标颜色
     */
    private fun postUpdateState() {
        // Fill buttons show press state only through the overlay in onDraw, so a redraw is enough.
        if(mType == 0){
            invalidate()
            return
        }
        val mode: QYCTextMode= if (mStatic) QYCTextMode.STATIC else QYCTextMode.fromValue(mMode)
        // Both branches recolor text and icon, and getTextColor and getIconColor pick the pressed
        // or normal colors themselves. updatePressColor skips the icon when textView is null.
        if (mQyBtnPress){
            updatePressColor(mode)
        }else{
            textView?.setTextColor(getTextColor(mode))
            renderIconView(mode);
        }
    }


    private fun readAttributeSet(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            // Attributes missing from the XML keep the current field values, except qyBtnIcon and
            // qyBtnDisabled, which default to false. Icon drawable and URL default to null.
            val typedArray: TypedArray =context.obtainStyledAttributes(attrs,R.styleable.QYControlButton)
            try {
            mType =  typedArray.getInt(R.styleable.QYControlButton_qyBtnType, mType)
            mVariant =  typedArray.getInt(R.styleable.QYControlButton_qyBtnVariant, mVariant)
            mShape =  typedArray.getInt(R.styleable.QYControlButton_qyBtnShape, mShape)
            mSizes =  typedArray.getInt(R.styleable.QYControlButton_qyBtnSize, mSizes)
            mHasIcon =  typedArray.getBoolean(R.styleable.QYControlButton_qyBtnIcon, false)
            mDisabled =  typedArray.getBoolean(R.styleable.QYControlButton_qyBtnDisabled, false)
            mIconPosition = typedArray.getInt(R.styleable.QYControlButton_qyBtnIconPosition,mIconPosition)
            mQyBtnIconRes=typedArray.getDrawable(R.styleable.QYControlButton_qyBtnIconRes);
            mQyBtnIconUrl=typedArray.getString(R.styleable.QYControlButton_qyBtnIconUrl);
            mCompleted =typedArray.getBoolean(R.styleable.QYControlButton_qyBtnCompleted,mCompleted);
            mQyBtnPress=typedArray.getBoolean( R.styleable.QYControlButton_qyBtnPress,mQyBtnPress);
            mStatic=typedArray.getBoolean( R.styleable.QYControlButton_qyBtnStatic,mStatic);
            mMode=typedArray.getInt( R.styleable.QYControlButton_qyBtnMode,mMode);
            // Builds the view while the TypedArray is still open. The finally block recycles the
            // array even if building throws.
            onInitView()
            } finally {
                typedArray.recycle()
            }
        }
    }

    private fun renderIconView(mode: QYCTextMode) {
        mIconView?.let {
            if (!isPostProcessImage()) {
                // SRC_IN keeps the icon's alpha and replaces its color, so any single-color icon
                // image takes the token color.
                it.setColorFilter(getIconColor(mode), PorterDuff.Mode.SRC_IN)
            } else {
                it.clearColorFilter()
            }
        }
    }

    private fun setIsPressed(pressed: Boolean) {
        // Repeated DOWN or UP events with the same state do no work.
        if (mQyBtnPress != pressed) {
            mQyBtnPress = pressed
            postUpdateState()
        }
    }

    /**
     * 更新下背景圆角
     */
    private fun updateBgShape(shape:Int,size:Int) {
        // The helper is attached to this view and reset to radius 0. Only rounded (shape 1) fill
        // (type 0) buttons then get the size-based radius, for example 12px for large. All four
        // corners of the shape model use that one radius.
        mMImageShapeHelper?.setCircle(true)
        mMImageShapeHelper?.attachView(this)
        mMImageShapeHelper?.setCornerRadius(0f)
        if (1 == shape && mType== 0) {
            mMImageShapeHelper?.setCornerRadius(getQyRadius(size, shape))
        }
        val cornerSize = AbsoluteCornerSize(mMImageShapeHelper?.getCornerRadius() ?: 0F)
        mMImageShapeHelper?.setShapeModel(ShapeAppearanceModel.Builder()
        .setTopLeftCorner(RoundedCornerTreatment())
        .setTopLeftCornerSize(cornerSize)
        .setTopRightCorner(RoundedCornerTreatment())
        .setTopRightCornerSize(cornerSize)
        .setBottomLeftCorner(RoundedCornerTreatment())
        .setBottomLeftCornerSize(cornerSize)
        .setBottomRightCorner(RoundedCornerTreatment())
        .setBottomRightCornerSize(cornerSize) .build())
    }


    private fun updateDisableState(disable: Boolean) {

        // Only alpha changes here: 0.6 when disabled and 1.0 otherwise.
        alpha = if (disable) 0.6f else 1.0f
    }

    private fun updatePressColor(mode: QYCTextMode) {
        textView?.let {
            it.setTextColor(getTextColor(mode));
            renderIconView(mode);
        }
    }

    /**
     * 更新除了size之外的color
     */
    private fun updateSomeViewColor() {
            // Recomputes the mode because mMode and mStatic may have changed. The background is
            // rebuilt with the current shape and size radius.
            val mode: QYCTextMode = if (mStatic) QYCTextMode.STATIC else QYCTextMode.fromValue(mMode)
            background = getQyBgDrawable(mBgColor, getQyRadius(mSizes, mShape),mode)
            textView?.setTextColor(getTextColor(mode))

            // The icon is re-initialized and re-tinted only when an icon is in use. Hidden icons
            // are left as they are.
            if (mHasIcon) {
                initIcon()
                renderIconView(mode);
            }
    }

    /**
     * 更新除了color之外的size
     */
    private fun updateSomeViewSize(){
        // Repeats the size steps of onInitView, so it should be kept in step with them. The fields
        // must already have been refreshed by initSize.
        minimumHeight = mBtnMinHeight.toInt()

        minimumWidth=mBtnMinW.toInt()
        setPadding(mBtnPaddingLR.toInt(),0,mBtnPaddingLR.toInt(),0)
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBtnTextSize);
        updateBgShape(mShape,mSizes)
        setIconHeight(mIconSize.toInt())
        setIconWidth(mIconSize.toInt())
        initIcon()
        initIconMarginAndSize(mSizes,mIconPosition)
    }

    private fun updateTouchDelegate(delegateRect: Rect?){
        if(delegateRect == null){
            return
        }

        // The rectangle is added only after onAttachedToWindow has installed a delegate. Each call
        // adds one item to the delegate with the same deltas on all four sides.
        if(mQYCTouchDelegate != null){
            mQYCTouchDelegate?.addDelegateItem(this, delegateRect.left, delegateRect.top, delegateRect.right, delegateRect.bottom)
        }
    }
    override fun bindStyle(attributes: ComponentAttributes?) {
        if (attributes != null) {

            // Attribute strings map to the same integers as the XML enums. Unknown or missing
            // values fall back to fill, primary, rounded, medium, left and the default mode.
            mType = when(attributes.getType()?.getQycAttribute()){
                "fill" ->{0}
                "text" ->{1}
                "icon" ->{2}
                else -> 0
            }

            mVariant = when(attributes.getVariant()?.getQycAttribute()){
                "primary" ->{0}
                "secondary" ->{1}
                "tertiary" ->{2}
                else -> 0
            }

            mShape = when(attributes.getShape()?.getQycAttribute()){
                "square" ->{0}
                else ->{1}
            }

            mSizes = when(attributes.getSizes()?.getQycAttribute() ){
                "small" ->{0}
                "medium"->{1}
                "large"->{2}
                "xlarge"->{3}
                else ->{1}
            }
            // Kotlin's toBoolean is true only for the text "true", ignoring case. Any other or
            // missing value gives false.
            mHasIcon = attributes.getIcon()?.getQycAttribute()?.toBoolean() ?: false

            mDisabled = attributes.getDisabled()?.getQycAttribute()?.toBoolean()?:false

            mIconPosition = when(attributes.getIconPosition()?.getQycAttribute() ){
                "left"->{0}
                "right"->{1}
                else ->0
            }
            mCompleted = attributes.getCompleted()?.getQycAttribute()?.toBoolean()?:false
            mStatic = attributes.getStaticFlag()?.getQycAttribute()?.toBoolean()?:false

            mMode = when(attributes.getMode()?.getQycAttribute()){
                "light"->{0}
                "dark"->{1}
                else->{2}
            }
            //restore Setting
            onInitView()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The helper gets the hardware layer while attached and gives it back in
        // onDetachedFromWindow.
        this.mMImageShapeHelper?.enableHardwareLayer(this)
        val mParent = parent

        if(mParent == null ){
            return
        }else if(mParent is ViewGroup && getTouchDelegateRect() != null){
            val parent:ViewGroup = mParent
            val existingDelegate = parent.touchDelegate
            mQYCTouchDelegate = if (existingDelegate is QYCTouchDelegate) existingDelegate else QYCTouchDelegate(parent)
            parent.touchDelegate = mQYCTouchDelegate
            updateTouchDelegate(getTouchDelegateRect())
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mMImageShapeHelper?.disableHardwareLayer(this)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The press overlay is drawn only for fill buttons. It is a transparent drawable tinted
        // with the press color using SRC_OVER, covering the whole view after its content has been
        // drawn.
        if (mQyBtnPress && canvas != null && mType==0) {
            if (mForeground == null) {
                mForeground = ColorDrawable(Color.TRANSPARENT)
            }
            if (mForeground != null) {
                val mode: QYCTextMode = if (mStatic) QYCTextMode.STATIC else QYCTextMode.fromValue(mMode)
                mForeground?.setColorFilter(mPressColor.resolve(mode), PorterDuff.Mode.SRC_OVER)
                mForeground?.setBounds(0, 0, width, height)
                mForeground?.draw(canvas)
            }
        }
        if (canvas != null) {
            // The shape helper draws last on every frame, after content and any press overlay.
            mMImageShapeHelper?.draw(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val lp = layoutParams
        // An explicit layout width replaces the size-based minimum before measuring; MATCH_PARENT
        // (-1) or WRAP_CONTENT (-2) keeps the size-based minimum.
        if (lp != null) {
            // For example, a layout width of 300 sets the minimum width to 300.
            val minW = if (lp.width >= 0) lp.width else mBtnMinW.toInt()
            if (minW != minimumWidth) {
                minimumWidth = minW
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }


    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // Passes the new size to the helper so its shape tracks the view's bounds.
        mMImageShapeHelper?.layout(width, height, oldWidth, oldHeight)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Press state is tracked only for enabled, clickable buttons with a click listener. The
        // event still goes to super in every case, so click handling is unchanged. A finger moving
        // off the view does not clear the press; only UP or CANCEL does.
        if (isEnabled() && isClickable() && hasOnClickListeners()) {
            val action: Int? = event?.action
            if (action == MotionEvent.ACTION_DOWN) {
                setIsPressed(true)
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                setIsPressed(false)
            }
        }
        return super.onTouchEvent(event)
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // Horizontal padding always comes from mBtnPaddingLR, and only top and bottom are taken
        // from the caller. To change side padding, update mBtnPaddingLR and then call setPadding.
        super.setPadding(mBtnPaddingLR.toInt(), top, mBtnPaddingLR.toInt(), bottom)
    }

    /**
     * Returns this button as the ViewGroup for IQYControlButton.
     */
    override fun getView(): ViewGroup {
        return this
    }



   fun setQyBtnIconRes(icon: Drawable?) {
        // A null drawable only hides the icon view. The stored drawable and mHasIcon keep their
        // values, so a later onInitView would show and load the old drawable again.
        if(icon!= null){
            this.mQyBtnIconRes = icon;
            this.mHasIcon = true;
            showIcon();
            initIcon();
            mQyBtnIconRes?.let {
                super.setIcon(it)
            }
        } else {
            hideIcon();
        }
    }

    fun setQyBtnIconUrl(iconUrl: String?) {
        // A null or empty URL hides the icon. Otherwise the URL is stored and loaded; a drawable
        // set earlier is still kept and wins in loadIcon().
        if(!TextUtils.isEmpty(iconUrl)){
            this.mQyBtnIconUrl= iconUrl;
            mHasIcon = true
            showIcon()
            initIcon()
            loadIcon(mQyBtnIconUrl);
        } else {
            hideIcon();
        }
    }

    fun setQyCompleted(complete: Boolean) {
        // Completion changes only colors, so sizes and shape are left as they are.
        if( mCompleted != complete){
            mCompleted = complete;
            initBaseColor(mType,mVariant,complete);
            updateSomeViewColor();
        }
    }

    fun setQyDisabled(disable:Boolean) {
        if(mDisabled != disable){
            mDisabled = disable;
            updateDisableState(disable);
        }
    }

    /**
     * Only shows or hides the icon view. No drawable or URL is loaded here, so showing relies on
     * an icon set earlier.
     */
    fun setQyIcon(hasIcon: Boolean) {
        if(mHasIcon != hasIcon){
            mHasIcon=hasIcon
            if (!hasIcon) {
                hideIcon();
            }else {
                showIcon();
                initIcon();
            }
        }
    }

    fun setQyIconPosition(iconPos: Int) {
        if(mIconPosition != iconPos){
            mIconPosition=iconPos
            // Position changes the icon size for medium and large buttons, so sizes are recomputed
            // before the icon view's size, orientation and margins are reset.
            initSize(mType,mSizes, iconPos);
            setIconHeight(mIconSize.toInt())
            setIconWidth(mIconSize.toInt())
            iconOrientation = if(mIconPosition == 0) HORIZONTAL  else  VERTICAL
            initIcon();
            initIconMarginAndSize(mSizes, mIconPosition);
        }
    }

    fun setQyMode(mode: Int) {
        // While mStatic is true the resolved mode stays STATIC, so a new mMode only shows after
        // static is turned off.
        if(mMode != mode){
            mMode=mode
            updateSomeViewColor()
        }
    }

    fun setQyShape(shape: Int) {
        // Only the shape helper's corners change here. The background drawable picks up the new
        // radius the next time updateSomeViewColor or onInitView runs.
        if(mShape != shape){
            mShape=shape
            updateBgShape(shape,mSizes)
        }
    }

    fun setQyStatic(mStatic:Boolean) {
        if(this.mStatic != mStatic){
            this.mStatic=mStatic
            updateSomeViewColor()
        }
    }


    /**
     * Type affects sizes, colors, visible parts and hit area, so all are recomputed in order:
     * sizes, then colors, then applying both. The text view is not hidden or shown here the way
     * onInitView does for icon buttons.
     */
    fun setQyType(type: Int) {
        if(mType != type){

            mType=type
            initSize(mType,mSizes,mIconPosition)
            initBaseColor(mType,mVariant,mCompleted)
            updateSomeViewSize()
            updateSomeViewColor()
            updateTouchDelegate(getTouchDelegateRect())
        }
    }


    /**
     * Variant affects only colors, so sizes are left alone.
     */
    fun setQyVariant(variant: Int) {
        if(mVariant != variant){
            mVariant=variant
            initBaseColor(mType,mVariant,mCompleted)
            updateSomeViewColor()
       }
    }

    /**
     * Size affects dimensions and the fill radius. Colors are not recomputed, so the background
     * drawable keeps its previous radius until the next color update.
     */
    fun setSizes(size: Int) {
        if(mSizes != size){
            mSizes=size
            initSize(mType,size, mIconPosition)
            updateSomeViewSize()
        }
    }



    /**
     * Runs only when both the URL and mIconView are non-null. Strings that do not start with
     * "http" (which covers https) become a URI with the res scheme and the string as its path.
     */
    private fun loadIcon(iconUrl: String?) {
        iconUrl?.run {
            mIconView?.let {
                var url = iconUrl

                if (!url.startsWith("http")) {
                    val builder: Uri.Builder = Uri.Builder()
                    builder.scheme("res").path(url)
                    url = builder.build().toString()
                }

                // Gradient icon colors are loaded through ImageLoader2 with the shared processor.
                // Other images get the URL as the view's tag before ImageLoader.loadImage is given
                // the view.
                if (isPostProcessImage()) {
                    ImageLoader2.load(it, url, mMImagePostProcessor)
                } else {
                    it.setTag(url)
                    ImageLoader.loadImage(it)
                }
            }

        }
    }


}
