/*
 * Represents one CSS property: its name, its raw value text and the typed value parsed from that
 * text during construction. Subclasses supply parse. A value starting with $ is treated as a
 * reference and resolved by parseRef, first through the provider's theme token provider and
 * otherwise by copying the parsed value of the style the provider returns. As an observer of
 * IStyleProvider, onChange swaps in the new provider and re-resolves reference values. Equality
 * and hashing use only the name and the parsed value.
 */
package com.velreren.qyui.style

import android.text.TextUtils
import androidx.annotation.Keep
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.theme.token.UniversalToken
import com.velreren.qyui.util.Observer
import java.io.Serializable

/**
 * 对一个属性的所有描述.以及属性解析过程,和属性值的缓存;
 */
abstract class AbsStyle<T>(
        /**
         * css 属性名,eg:font-size
         */
        var mCssPropertyName: String,
        /**
         * css 属性值文本,eg:$H5
         */
        private var mCssPropertyValueText: String,
        /**
         * 样式提供者,用于解析引用,可为空
         */
        private var mStyleProvider: IStyleProvider?
) : Serializable, Observer<IStyleProvider> {

    private val fontSize: String = "font-size"

    private val exceptionLabel: String
        get() = "name:" + mCssPropertyName + " cannot get value:" + mCssPropertyValueText + " from provider:" + mStyleProvider

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes keeps styles of different subclasses unequal, even when they
        // share a name and a value.
        if (other == null || javaClass != other.javaClass) return false

        val style = other as AbsStyle<*>

        if (mCssPropertyName != style.mCssPropertyName) return false
        return attributeInternal == style.attributeInternal
    }

    open fun getAbsStyleByRef(refAttribute: String): AbsStyle<*>? = mStyleProvider?.getStyle(refAttribute.trim())

    var tag: Any? = null

    open fun parseRef(valueName: String): T? = parseRef(valueName, mStyleProvider)

    /**
     * This must stay declared before the init block: property initializers and init run in source
     * order, so moving it below would reset the parsed value to null.
     */
    private var attributeInternal: T? = null

    /**
     * 最终样式属性值,可能是
     *
     * -最终值,eg:32px
     * -引用,eg:$H1,通过此属性获取到其他另一个样式属性
     * -复合值,eg:$H1+16px
     */
    var attribute: T
        get() = attributeInternal!!
        /**
         * The getter throws when nothing was parsed, for example for empty value text or a parse
         * that returned null, so check valid() first.
         */
        private set(value) {
            attributeInternal = value
        }

    /**
     * Runs from the base constructor, so subclass parse implementations execute before the
     * subclass's own properties are initialized.
     */
    init {
        initStyle()
    }

    open fun getCssName(): String {
        return mCssPropertyName
    }

    override fun hashCode(): Int {
        var result = mCssPropertyName.hashCode()
        result = 31 * result + attributeInternal.hashCode()
        return result
    }

    /**
     * 初始化规则属性值,把css属性值解析到目标属性值
     * eg:32px - >32
     */
    open fun initStyle() {
        if (!TextUtils.isEmpty(mCssPropertyValueText)) {
            // The prefix test uses the untrimmed text, so " $H1" is parsed literally instead of
            // being resolved; a reference is passed on untrimmed and is trimmed only in
            // getAbsStyleByRef.
            if (isRef(mCssPropertyValueText)) {
                attributeInternal = parseRef(mCssPropertyValueText)
            } else {
                attributeInternal = parse(mCssPropertyValueText.trim())
            }
        }
    }

    /**
     * 是否为引用css
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun isRefCss(): Boolean {
        if (TextUtils.isEmpty(mCssPropertyValueText)) {
            return false
        }
        return isRef(mCssPropertyValueText)
    }

    override fun toString(): String {
        return "AbsStyle{" +
                "name='" + mCssPropertyName + '\''.toString() +
                ", mAttribute=" + attributeInternal +
                ", mCssValueText='" + mCssPropertyValueText + '\''.toString() +
                '}'.toString()
    }

    /**
     * 解析为目标对象
     *
     * @param cssValueText 将要解析的值
     * @return 解析出来的目标值
     */
    protected abstract fun parse(cssValueText: String): T?

    /**
     * 判断属性值是否有效
     */
    open fun valid(): Boolean {
        return attributeInternal != null
    }


    override fun onChange(obj: IStyleProvider) {
        // 样式提供者变化后,重新解析引用类型的属性值
        this.mStyleProvider = obj
        // Only values that start with $ are re-resolved; text such as 32px+$H1 keeps its earlier
        // parse.
        if (isRef(mCssPropertyValueText)) {
            attributeInternal = parseRef(mCssPropertyValueText, obj)
        }
    }

    @Suppress("UNCHECKED_CAST")
    open fun parseRef(valueName: String, styleProvider: IStyleProvider?): T? {
        // The full reference text, $ included, is the lookup key for the theme token and also for
        // getAbsStyleByRef.
        val themeToken =
                styleProvider?.getThemeTokenProvider()?.getUniversalToken(UniversalToken.TokenInfo(null, valueName, null, mStyleProvider?.name))
        val value: T?
        value = if (!themeToken.isNullOrEmpty()) {
            parse(themeToken)
        } else {
            // Unchecked cast: a referenced style of another value type fails only where the value
            // is used. A referenced style with no value yields null.
            getAbsStyleByRef(valueName)?.attributeInternal as T?
        }
        return value
    }


    /**
     * 样式解析异常
     */
    @Keep
    class StyleParserException(message: String?) : IllegalArgumentException(message)

    companion object {

        private const val TAG = "AbsStyle"
        private const val REF_PREFIX = "$"

        /**
         * 是否为引用或者部分引用类型
         */
        fun isRefOrContainsRef(cssValueText: String): Boolean {
            if (isRef(cssValueText)) {
                return true
            }
            // A $ anywhere in the text counts, as in $H1+16px or 16px+$H1.
            if (cssValueText.contains(REF_PREFIX)) {
                return true
            }
            return false
        }

        /**
         * A value that refers to the theme, wholly or in part, changes with the theme.
         */
        fun isThemeDependent(cssValueText: String): Boolean {
            return isRefOrContainsRef(cssValueText)
        }

        /**
         * 是否为引用style
         * 是=真
         * 不是=假
         */
        fun isRef(cssValueText: String): Boolean {
            return cssValueText.startsWith(REF_PREFIX)
        }
    }
}
