/*
 * Holds one named set of style attributes covering size, text, background, border, press states
 * and flex layout, and defers the work of its StyleSetContext until a value is first read. Each
 * attribute getter calls checkContextInit. That call runs visit() on the current context once, and
 * assigning a new context clears the flag so the next read visits again. Setters for background
 * and border attributes also set hasBackground. The object observes an IStyleProvider and stamps
 * changeId on each notification. Cloning is shallow, and clone(cssName) renames the copy.
 */
package com.velreren.qyui.style

import android.os.SystemClock
import android.text.TextUtils

import androidx.annotation.Keep

import com.velreren.qyui.style.css.Align
import com.velreren.qyui.style.css.BackgroundColor
import com.velreren.qyui.style.css.BackgroundGradientColor
import com.velreren.qyui.style.css.BackgroundPressedColor
import com.velreren.qyui.style.css.BackgroundPressedRippleColor
import com.velreren.qyui.style.css.BackgroundSelectedColor
import com.velreren.qyui.style.css.BackgroundShadow
import com.velreren.qyui.style.css.BaselineShift
import com.velreren.qyui.style.css.BorderColor
import com.velreren.qyui.style.css.BorderEndColor
import com.velreren.qyui.style.css.BorderGradientAngle
import com.velreren.qyui.style.css.BorderLine
import com.velreren.qyui.style.css.BorderRadius
import com.velreren.qyui.style.css.BorderStartColor
import com.velreren.qyui.style.css.BorderWidth
import com.velreren.qyui.style.css.Color
import com.velreren.qyui.style.css.EndColor
import com.velreren.qyui.style.css.FlexAlignContentStyle
import com.velreren.qyui.style.css.FlexAlignItemStyle
import com.velreren.qyui.style.css.FlexAlignSelfStyle
import com.velreren.qyui.style.css.FlexAspectRatioStyle
import com.velreren.qyui.style.css.FlexBasisStyle
import com.velreren.qyui.style.css.FlexDirectionStyle
import com.velreren.qyui.style.css.FlexDisplayStyle
import com.velreren.qyui.style.css.FlexGrowStyle
import com.velreren.qyui.style.css.FlexJustifyContentStyle
import com.velreren.qyui.style.css.FlexMaxHeight
import com.velreren.qyui.style.css.FlexMinHeight
import com.velreren.qyui.style.css.FlexOrderStyle
import com.velreren.qyui.style.css.FlexOverFlowStyle
import com.velreren.qyui.style.css.FlexPositionBottom
import com.velreren.qyui.style.css.FlexPositionLeft
import com.velreren.qyui.style.css.FlexPositionRight
import com.velreren.qyui.style.css.FlexPositionTop
import com.velreren.qyui.style.css.FlexPositionTypeStyle
import com.velreren.qyui.style.css.FlexShrinkStyle
import com.velreren.qyui.style.css.FlexWrapStyle
import com.velreren.qyui.style.css.FontColor
import com.velreren.qyui.style.css.FontFamily
import com.velreren.qyui.style.css.FontSize
import com.velreren.qyui.style.css.FontStyle
import com.velreren.qyui.style.css.FontWeight
import com.velreren.qyui.style.css.GradientAngle
import com.velreren.qyui.style.css.GradientCenterX
import com.velreren.qyui.style.css.GradientCenterY
import com.velreren.qyui.style.css.Height
import com.velreren.qyui.style.css.ImageScaleType
import com.velreren.qyui.style.css.IncludeFontPadding
import com.velreren.qyui.style.css.InnerAlign
import com.velreren.qyui.style.css.LineBreak
import com.velreren.qyui.style.css.Margin
import com.velreren.qyui.style.css.MaxWidth
import com.velreren.qyui.style.css.MinWidth
import com.velreren.qyui.style.css.Padding
import com.velreren.qyui.style.css.PressAlpha
import com.velreren.qyui.style.css.PressBorderColor
import com.velreren.qyui.style.css.PressBorderRadius
import com.velreren.qyui.style.css.PressBorderWidth
import com.velreren.qyui.style.css.PressedColor
import com.velreren.qyui.style.css.SelectedColor
import com.velreren.qyui.style.css.ShadowPadding
import com.velreren.qyui.style.css.StartColor
import com.velreren.qyui.style.css.TextAlign
import com.velreren.qyui.style.css.TextDecoration
import com.velreren.qyui.style.css.TextGradient
import com.velreren.qyui.style.css.TextLineSpace
import com.velreren.qyui.style.css.TextLines
import com.velreren.qyui.style.css.TextMaxLines
import com.velreren.qyui.style.css.TextShadow
import com.velreren.qyui.style.css.TouchPadding
import com.velreren.qyui.style.css.VideoScaleType
import com.velreren.qyui.style.css.Width
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.theme.StyleCacheKey
import com.velreren.qyui.util.Observer

import java.io.Serializable

/**
 * Keep stops shrinking tools from removing or renaming this class. It is also Serializable, with
 * serialVersionUID pinned to 1 in the companion, and Cloneable.
 */
@Keep
open class StyleSet : Serializable, Cloneable, Observer<IStyleProvider> {
    /**
     * The getter ignores the backing field and always reads styleSetJson from the current context.
     * It yields null whenever no context has been assigned. Subclasses may override it because it
     * is open.
     */
    open var cssText: String? = null
        get() {
            return styleSetContext?.styleSetJson
        }
    /**
     * Empty by default. Only the constructors and clone(cssName) can change it, so a set built
     * with no arguments stays unnamed and is never reported as empty.
     */
    var name: String = ""
        private set

    /**
     * When this is null or empty, isFixedTheme reports false. Any non-empty text makes the set a
     * fixed-theme set.
     */
    var themeName: String? = null
        private set

    /**
     * Stays LEVEL_0 unless the four-argument constructor supplies another level; nothing else in
     * this class assigns it.
     */
    var fontLevel: CssFontSizeLevelManager.FontSizeLevel = CssFontSizeLevelManager.FontSizeLevel.LEVEL_0
        private set

    /**
     * Public and freely assignable. Nothing in this class reads or writes it after construction,
     * so its meaning comes from callers.
     */
    var styleParseInfo: StyleCacheKey? = null

    /** 仅在观察的样式提供者通知变化时更新 */
    var changeId: Long = 0L
        /**
         * Only onChange writes this, so it stays 0 until the observed provider first notifies.
         */
        private set

    /** 设置背景相关属性时置为 true，用于表示是否存在背景属性 */
    @get:JvmName("hasBackground")
    var hasBackground: Boolean = false
        /**
         * Nothing in this class ever resets it to false once a background-related setter has run.
         * A clone copies its current value.
         */
        private set

    /**
     * Defaults to true and is only stored here; callers decide what it enables.
     */
    var isOpenAttributeCache = true

    /**
     * Returns name unchanged. It is open, so subclasses can report a different CSS name.
     */
    open fun getCssName(): String = name
    //防止不必要的属性加载
    private var hasInitVisitContext = false
    /**
     * Reading this triggers checkContextInit the same way the attribute getters do, so it is never
     * read before the context has had its single visit.
     */
    var mQYCStyleSet: ThemeAttributes? = null
        get() {
            checkContextInit()
            return field
        }

    /** 初始化不访问此变量，避免无意义访问
     *  且每次更新StyleSetContext，需重置hasInitVisitContext
     */
    internal var styleSetContext: StyleSetContext? = null
        set(value) {
            // The field is stored before the flag is cleared, so the next getter visits the new
            // context. Assigning null also clears the flag. The following read then sets the flag
            // again, and the safe call does nothing.
            field = value
            hasInitVisitContext = false
        }

    /**
     * Reports 0 without a context, which isEmpty relies on.
     */
    fun getStyleCount(): Int {
        return styleSetContext?.styleCount ?: 0
    }

    fun getStyleSetMap(): Map<String, Any?>? {
        return styleSetContext?.styleSetMap
    }

    fun getTimeStamp(): Long {
        return styleSetContext?.timeStamp ?: 0
    }

    /**
     * True only when the set has a name and its context counts no styles. For example,
     * StyleSet("a") with no context gives count 0 and returns true, while StyleSet() returns false
     * because its name is empty.
     */
    fun isEmpty(): Boolean {
        return name.isNotEmpty() && getStyleCount() == 0
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. So StyleSet("a", null) and StyleSet("a",
     * "") are not fixed, while StyleSet("a", "dark") is.
     */
    fun isFixedTheme(): Boolean {
        return !TextUtils.isEmpty(themeName)
    }
    
    /**
     * The flag is set before visit() runs, so any getter reached while visit is still running
     * returns at once instead of calling visit again. If no context exists yet, the flag is still
     * set. A context added later must go through the styleSetContext setter, which clears the
     * flag.
     */
    private fun checkContextInit() {
        if (hasInitVisitContext) {
            return
        }
        hasInitVisitContext = true
        styleSetContext?.visit()
    }

    /***************************************** Css Style View START  ********************************************/

    var id = 0
        get() {
            // Every getter from here to the end of this section first calls checkContextInit. The
            // first read of any one of them performs the single visit for the current context, and
            // later reads return the stored field directly. None of the setters call it.
            checkContextInit()
            return field
        }
    var version = 0
        get() {
            checkContextInit()
            return field
        }
    var width: Width? = null
        get() {
            checkContextInit()
            return field
        }
    var height: Height? = null
        get() {
            checkContextInit()
            return field
        }
    var shadowPadding: ShadowPadding? = null
        get() {
            checkContextInit()
            return field
        }
    var borderWidth: BorderWidth? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            // Any assignment marks the set as having a background, including an assignment of
            // null, because the flag is set regardless of the value.
            hasBackground = true
            field = value
        }
    var borderColor: BorderColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            // Border colour counts as background, just as border width does.
            hasBackground = true
            field = value
        }
    var touchPadding: TouchPadding? = null
        get() {
            checkContextInit()
            return field
        }
    var minWidth: MinWidth? = null
        get() {
            checkContextInit()
            return field
        }
    var maxWidth: MaxWidth? = null
        get() {
            checkContextInit()
            return field
        }
    var lineBreak: LineBreak? = null
        get() {
            checkContextInit()
            return field
        }
    var textDecoration: TextDecoration? = null
        get() {
            checkContextInit()
            return field
        }
    var textLines: TextLines? = null
        get() {
            checkContextInit()
            return field
        }
    var fontWeight: FontWeight? = null
        get() {
            checkContextInit()
            return field
        }
    var fontSize: FontSize? = null
        get() {
            checkContextInit()
            return field
        }
    var fontFamily: FontFamily? = null
        get() {
            checkContextInit()
            return field
        }
    /**
     * Unlike the border colour and width setters, this one leaves hasBackground untouched.
     */
    var borderGradientAngle: BorderGradientAngle? = null
        get() {
            checkContextInit()
            return field
        }
    var margin: Margin? = null
        get() {
            checkContextInit()
            return field
        }
    var backgroundColor: BackgroundColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            // The background colour, pressed, ripple, selected and shadow setters all follow the
            // same pattern: they set hasBackground before storing the value.
            hasBackground = true
            field = value
        }
    var backgroundPressedColor: BackgroundPressedColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    var backgroundPressedRippleColor: BackgroundPressedRippleColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    var backgroundSelectedColor: BackgroundSelectedColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    var backgroundShadow: BackgroundShadow? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    var align: Align? = null
        get() {
            checkContextInit()
            return field
        }
    var fontStyle: FontStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var padding: Padding? = null
        get() {
            checkContextInit()
            return field
        }
    var imageScaleType: ImageScaleType? = null
        get() {
            checkContextInit()
            return field
        }
    var textAlign: TextAlign? = null
        get() {
            checkContextInit()
            return field
        }
    var textShadow: TextShadow? = null
        get() {
            checkContextInit()
            return field
        }
    var textMaxLines: TextMaxLines? = null
        get() {
            checkContextInit()
            return field
        }
    var textGradient: TextGradient? = null
        get() {
            checkContextInit()
            return field
        }
    var pressedColor: PressedColor? = null
        get() {
            checkContextInit()
            return field
        }
    var color: Color? = null
        get() {
            checkContextInit()
            return field
        }
    var selectedColor: SelectedColor? = null
        get() {
            checkContextInit()
            return field
        }
    var textLineSpace: TextLineSpace? = null
        get() {
            checkContextInit()
            return field
        }
    var innerAlign: InnerAlign? = null
        get() {
            checkContextInit()
            return field
        }
    var videoScaleType: VideoScaleType? = null
        get() {
            checkContextInit()
            return field
        }
    /**
     * The gradient centre and angle setters do not set hasBackground. Only the start, end and
     * gradient colour setters below do.
     */
    var gradientCenterX: GradientCenterX? = null
        get() {
            checkContextInit()
            return field
        }
    var gradientCenterY: GradientCenterY? = null
        get() {
            checkContextInit()
            return field
        }
    var pressAlpha: PressAlpha? = null
        get() {
            checkContextInit()
            return field
        }
    var gradientAngle: GradientAngle? = null
        get() {
            checkContextInit()
            return field
        }
    var fontColor: FontColor? = null
        get() {
            checkContextInit()
            return field
        }
    var baselineShift: BaselineShift? = null
        get() {
            checkContextInit()
            return field
        }
    var borderLine: BorderLine? = null
        get() {
            checkContextInit()
            return field
        }
        /**
         * Only code inside StyleSet can assign borderLine. It has no custom setter, so it never
         * changes hasBackground.
         */
        private set
    var pressBorderRadius: PressBorderRadius? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            // The press-state border radius, colour and width setters count as background
            // attributes, as the normal border ones do.
            hasBackground = true
            field = value
        }
    var pressBorderColor: PressBorderColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    var pressBorderWidth: PressBorderWidth? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    var borderRadius: BorderRadius? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    /**
     * The start and end colour setters mark a background, while the plain colour, pressedColor and
     * selectedColor above do not.
     */
    var endColor: EndColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    var startColor: StartColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }

    /**
     * A background gradient marks the set as having a background, as do the border start and end
     * colours that follow.
     */
    var backgroundGradient: BackgroundGradientColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    var borderStartColor: BorderStartColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    var borderEndColor: BorderEndColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    var includeFontPadding: IncludeFontPadding? = null
        get() {
            checkContextInit()
            return field
        }
    /**
     * None of the flex layout attributes affect hasBackground. Each one only defers to
     * checkContextInit on read.
     */
    var flexAlignContent: FlexAlignContentStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexAlignItem: FlexAlignItemStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexAlignSelf: FlexAlignSelfStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexAspectRatioStyle: FlexAspectRatioStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexBasisStyle: FlexBasisStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexDirectionStyle: FlexDirectionStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexDisplayStyle: FlexDisplayStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexGrowStyle: FlexGrowStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexJustifyContentStyle: FlexJustifyContentStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexMaxHeight: FlexMaxHeight? = null
        get() {
            checkContextInit()
            return field
        }

    var flexMinHeight: FlexMinHeight? = null
        get() {
            checkContextInit()
            return field
        }

    var flexOrderStyle: FlexOrderStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexOverFlowStyle: FlexOverFlowStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexPositionType: FlexPositionTypeStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexPositionBottom: FlexPositionBottom? = null
        get() {
            checkContextInit()
            return field
        }

    var flexPositionLeft: FlexPositionLeft? = null
        get() {
            checkContextInit()
            return field
        }

    var flexPositionRight: FlexPositionRight? = null
        get() {
            checkContextInit()
            return field
        }

    var flexPositionTop: FlexPositionTop? = null
        get() {
            checkContextInit()
            return field
        }

    var flexShrinkStyle: FlexShrinkStyle? = null
        get() {
            checkContextInit()
            return field
        }

    var flexWrapStyle: FlexWrapStyle? = null
        get() {
            checkContextInit()
            return field
        }
    /************************************** Css Style View END  *******************************************/
    override fun onChange(t: IStyleProvider) {
        // Stores the milliseconds since boot from SystemClock.uptimeMillis, not wall-clock time.
        // The provider argument is not used. The context and the visit flag are left as they are,
        // so no attributes are reloaded here.
        changeId = SystemClock.uptimeMillis()
    }

    /**
     * Leaves name empty, themeName null and fontLevel at LEVEL_0.
     */
    constructor() {

    }

    /**
     * This is the only constructor that the other named constructors delegate to.
     */
    constructor(name: String) {
        this.name = name
    }

    /**
     * themeName is applied after the delegated constructor has set name.
     */
    constructor(name: String, themeName: String?) : this(name) {
        this.themeName = themeName
        this.name = name
    }

    /**
     * This is the only constructor that sets fontLevel. The others keep LEVEL_0.
     */
    constructor(name: String, themeName: String?, fontLevel: CssFontSizeLevelManager.FontSizeLevel) : this(name) {
        this.themeName = themeName
        this.name = name
        this.fontLevel = fontLevel
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): StyleSet {
        // Object.clone copies each field by reference. The copy shares styleSetContext and every
        // attribute object with the original. It also inherits hasInitVisitContext, so a clone of
        // a set that has already been visited will not visit again on read.
        return super.clone() as StyleSet
    }

    /**
     * 复制并指定名字
     */
    @Throws(CloneNotSupportedException::class)
    fun clone(cssName: String): StyleSet {
        // Only the name differs on the copy. The theme, font level, context, change stamp and
        // attribute objects are shared or carried over from this set.
        val styleSet = clone()
        styleSet.name = cssName
        return styleSet
    }

    companion object {

        /**
         * A fixed serialVersionUID keeps serialized forms readable as long as the serialized
         * fields stay compatible.
         */
        private const val serialVersionUID = 1L
    }

    fun checkInit() {
        // Lets callers force the one-time context visit without reading any attribute. It does
        // nothing if a visit has already happened for the current context.
        checkContextInit()
    }
}
