/*
 * Base class for one parsed css attribute. The constructor keeps the name and the raw text, and,
 * when the text is non-empty, it passes a trimmed, lower-cased copy to the subclass's parse and
 * stores the result. Equality and hashing use only the css name and the parsed attribute, so raw
 * texts that parse to the same value compare equal.
 */
package org.velreren.basecard.v3.style.attribute;

import java.io.Serializable;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.style.ICss;
import org.velreren.basecore.utils.StringUtils;

/**
 * 抽象样式类，各个细化的样式继承此类，主要结构是 (cssName,cssText)
 */
public abstract class AbsStyle<T> implements Serializable, ICss {

    /**
     * 样式的名称
     */
    protected String mCssName;

    /**
     * 样式的原始文本值
     */
    protected String mCssValueText;

    /**
     * 经过解析处理到的实体值，相对于{@link #mCssValueText}
     */
    protected T mAttribute;

    /**
     * 构造时，解析css string 得到具体的Style
     * <p/>
     * {@link #mCssValueText}
     *
     * @param cssName      css名称
     * @param cssValueText css文本值
     */
    public AbsStyle(String cssName, String cssValueText) {
        // In debug builds, empty text fails fast. In other builds construction continues with a
        // null attribute, so valid() returns false.
        if (StringUtils.isEmpty(cssValueText) && CardContext.isDebug()) {
            throw new java.lang.NullPointerException("cssValueText is null");
        }
        this.mCssName = cssName;
        this.mCssValueText = cssValueText;
        if (!StringUtils.isEmpty(this.mCssValueText)) {
            // For example, " Center " reaches parse as "center". parse is called from this
            // constructor, so it runs before any subclass field initializers.
            mAttribute = parse(mCssValueText.trim().toLowerCase());
        }
    }


    /**
     * 解析css文本值得到属性
     *
     * @param cssValueText 去除首尾空白并转为小写的css文本值
     * @return 解析结果，无法解析时为null
     */
    protected abstract T parse(String cssValueText);

    /**
     * 当缓存时，遇到覆盖时，会调用此更新
     * <p/>
     * 默认不做处理
     */
    public void update(String cssName, String cssValueText) {
        
    }

    @Override
    public String getCssName() {
        return mCssName;
    }

    /**
     * 获取实例的属性值
     *
     * @return null如果无法构造出有效值
     */
    public T getAttribute() {
        return mAttribute;
    }

    /**
     * parse后的值是否不为null
     *
     * @return true if the expression was a valid and available expression
     */
    public boolean valid() {
        return mAttribute != null;
    }

    /**
     * 根据mCssName 和 mAttribute是否equals判断是否相等
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AbsStyle<?> absStyle = (AbsStyle<?>) o;

        // True only when the classes match, the names are equal, and the attributes are both null
        // or equal. For example, names "a" and "a" with raw texts "LEFT" and "left" are equal. The
        // raw text is ignored.
        return !(
                (!mCssName.equals(absStyle.mCssName))
                        || (mAttribute != null ? !mAttribute.equals(absStyle.mAttribute)
                                : absStyle.mAttribute != null)
        );
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so two equal styles always produce the same hash.
        int result = mCssName.hashCode();
        result = 31 * result + (mAttribute != null ? mAttribute.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AbsStyle{" +
                "mCssName='" + mCssName + '\'' +
                ", mAttribute=" + mAttribute +
                ", mCssValueText='" + mCssValueText + '\'' +
                '}';
    }
}
