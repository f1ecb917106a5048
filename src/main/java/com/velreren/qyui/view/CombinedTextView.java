/*
 * Lays out an optional icon view and an optional text view inside this LinearLayout, creating each
 * one lazily. readAttributeSet copies XML attributes into fields that act as pending settings.
 * initTextView and initIcon build the children and apply those fields, while each setter stores
 * its value and also updates the child if it already exists. addIconView and initTextLayout keep
 * the child order and the LinearLayout orientation consistent with mIconOrientation.
 */
package com.velreren.qyui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.qyui.view.combiledtextview.R;

/**
 * 组合容器，除了图标和文本视图外其他子组件都不留支持
 * 文本视图和图标(图片)由内部的Orientation参数描述
 * <b>请不要在布局文件中直接使用setText和setIcon</b>
 * demo
 * <pre>
 * &lt;com.velreren.qyui.view.CombinedTextView
 * xmlns:android="http://schemas.android.com/apk/res/android"
 * xmlns:app="http://schemas.android.com/apk/res-auto"
 *         android:layout_width="wrap_content"
 *         android:layout_height="wrap_content"
 *         android:orientation="vertical"
 *         app:text_size="20"
 *         app:icon_width="20"
 *         app:icon_height="20"
 *         android:textAlignment="viewEnd"
 *         app:icon_text_margin="20"
 *         app:text_gravity="horizontal_center"
 *         android:layout_marginRight="20dp"
 *         app:text_lines="3"
 *         app:text_maxEms="30"/>
 * </pre>
 * <ul>
 * <li><b>text_size</b>  控制{@link #setTextSize(float)}的字体大小，等效于{@link TextView#setTextSize(int, float)}</li>
 * <li><b>(属于linearLayout)orientation</b> 其中<b>vertical</b>表示上下（文本在下），<b>horizontal</b>标识左右(文本在右)，
 * 默认是<b>horizontal</b></li>
 * <li><b>icon_width</b>  控制图标(icon)的宽度</li>
 * <li><b>icon_height</b>  控制图标(icon)的高度</li>
 * <li><b>icon_text_margin</b> 默认为0(图标和文本之间的距离)</li>
 * <li><b>text_singleLine</b>强制单行显示{@link #setSingleLine(boolean)}</li>
 * <li><b>text_maxLines</b>强制限定最多显示的行数</li>
 * <li><b>text_lines</b>强制必须显示的行数，非常规的行数设置(当文本小于设置的数值的时候显示空行来达到占据指定设置的行数)</li>
 * <li><b>text_maxEms</b>最多(横向)能显示的字符数，等价于测量出当前字符的平均宽度，对于中英文混合的时候测不准(可能少)</li>
 * <li><b>text_includeFontPadding</b>默认为true，即包含空白区的padding在</li>
 * <li><b>text_gravity</b> vertical_center,horizontal_center: 垂直居中，水平居中,当在有足够的空间的时候才有效</li>
 * <li><b>text_ellipsize</b> 等同于{@link TextView#setEllipsize(TextUtils.TruncateAt)},默认无ellipsize</li>
 * <li><b>icon</b> 设置图标</li>
 * <li><b>icon_view</b>icon的视图类型，0是动态的，1是静态的</li>
 * <li><b>icon_showDeed</b> icon图片显示形式 0-none，1-width自适应，2-height自适应</li>
 * <li><b>text_color</b> 设置文本的颜色{@link #setTextColor(int)}</li>
 * <li><b>text_weight</b>文本的布局权重{@link #setTextLayoutWeight(int)}，默认都是0</li>
 * <li><b>icon_weight</b>图标的布局权重{@link #setIconLayoutWeight(int)}</li>
 * </ul>
 */
public class CombinedTextView extends LinearLayout {
    private static final String TAG = "CombinedTextView";
    protected TextView mTextView;
    protected ImageView mIconView;
    private float textWeight;
    private float iconWeight;
    // 图标位置：0-图标在左，1-图标在右，2-图标在上，3-图标在下
    private int mIconOrientation;
    /**
     * readAttributeSet uses the current value as the attribute default, and initTextView only
     * calls setIncludeFontPadding when it is false.
     */
    protected boolean mIncludePad = true;
    protected int mLeftShowDeed = AutoResizeImageView.WAP_IMAGE_WIDTH_HEIGHT;
    /**
     * 默认动态图标
     */
    protected int mIconViewType = 0;
    private boolean mIsIconViewTypeChanged = false;
    /**
     * Must stay declared before mIconWidth and mIconHeight, because field initializers run in
     * textual order and those two copy its value.
     */
    int mDefaultSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mIconWidth = mDefaultSize;
    private int mIconHeight = mDefaultSize;
    private int iconMargin = 0;
    private Drawable mIconDrawable = null;
    private CharSequence text = "";
    /**
     * Sentinels mean not set, and initTextView skips them: textColor 0, textSize -1, and -1 for
     * the line, length and ems limits. A text color of exactly 0 is therefore never applied from
     * the stored value.
     */
    protected int textColor = 0;
    protected float textSize = -1;
    protected boolean mSingleLine = false;
    protected int mMaxLines = -1;
    protected int mLines = -1;
    protected int mMaxLength = -1;
    // maxEms是根据字体字符平均宽度算出来的,对于中英文的知对来说不是准确的(可能数量会比预想的少 )
    protected int mEllipsize = -1;
    protected int mMaxEms = -1;
    /**
     * Gravity code decoded by mapGravity; the default 4 becomes Gravity.CENTER_VERTICAL, applied
     * to this container and to the text view.
     */
    protected int mTextLayoutGravity = 4;

    public CombinedTextView(Context context) {
        this(context, null);
    }

    public CombinedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Moves the icon to index 0 for left or top and to index 1 for right or bottom, setting the
     * LinearLayout orientation to match. Any other value changes nothing, and each move flags the
     * icon change.
     */
    private void addIconView(ImageView imageView, int iconOrientation) {
        int indexOfChild = indexOfChild(imageView);
        switch (iconOrientation) {
            case 0:
                setOrientation(LinearLayout.HORIZONTAL);
                if (indexOfChild != 0) {
                    removeView(imageView);
                    addView(imageView, 0);
                    setIconViewTypeChanged(true);
                }
                break;
            case 2:
                setOrientation(LinearLayout.VERTICAL);
                if (indexOfChild != 0) {
                    removeView(imageView);
                    addView(imageView, 0);
                    setIconViewTypeChanged(true);
                }
                break;
            case 3:
                setOrientation(LinearLayout.VERTICAL);
                // With a text view present the icon is removed and re-added at 1. Example: icon 0,
                // text 1; removing the icon leaves the text at 0, and re-adding at 1 puts the icon
                // after it. Without a text view, a detached icon is added at 0 and an attached one
                // stays.
                if (indexOfChild != 1) {
                    if (mTextView != null) {
                        removeView(imageView);
                        addView(imageView, 1);
                        setIconViewTypeChanged(true);
                    } else if (indexOfChild == -1) {
                        addView(imageView, 0);
                    }
                }
                break;
            case 1:
                setOrientation(LinearLayout.HORIZONTAL);
                // Same placement rule as the bottom case, but in a horizontal row.
                if (indexOfChild != 1) {
                    if (mTextView != null) {
                        removeView(imageView);
                        addView(imageView, 1);
                        setIconViewTypeChanged(true);
                    } else if (indexOfChild == -1) {
                        addView(imageView, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decodes 2 center, 3 horizontal center, 4 vertical center, 5 left and 6 right; any other code
     * gives Gravity.NO_GRAVITY.
     */
    private int mapGravity(int gravity) {
        int txGravity = Gravity.NO_GRAVITY;
        switch (gravity) {
            case 3:
                txGravity = Gravity.CENTER_HORIZONTAL;
                break;
            case 4:
                txGravity = Gravity.CENTER_VERTICAL;
                break;
            case 6:
                txGravity = Gravity.RIGHT;
                break;
            case 2:
                txGravity = Gravity.CENTER;
                break;
            case 5:
                txGravity = Gravity.LEFT;
                break;
            default:
                break;
        }
        return txGravity;
    }

    protected void initGravity() {
        int txGravity = mapGravity(mTextLayoutGravity);
        // Sets gravity on this container only; the text view's own gravity is set in
        // initTextView(TextView).
        setGravity(txGravity);
    }

    /**
     * Puts the text first when there is no icon or the icon goes after it (1 or 3); otherwise just
     * after an icon at index 0.
     */
    private void initTextLayout(@NonNull TextView textView) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.weight = textWeight;
        if (mIconView == null) {
            addView(textView, 0, param);
        } else {
            switch (mIconOrientation) {
                case 1:
                case 3:
                    addView(textView, 0, param);
                    break;
                default:
                    if (indexOfChild(mIconView) == 0) {
                        addView(textView, 1, param);
                    } else {
                        addView(textView, 0, param);
                    }
                    break;
            }
        }
    }

    private void initTextView() {
        // Creates, inserts and configures the text view once; later calls leave it untouched.
        if (mTextView == null) {
            mTextView = onCreateTextView();
            initTextLayout(mTextView);
            initTextView(mTextView);
        }
    }

    /**
     * Puts the gap on the icon side facing the text; for example, 0 (icon left) gets a right
     * margin. A zero margin leaves params untouched, so callers clear old margins first.
     */
    private void setIconMargin(LinearLayout.LayoutParams param) {
        if (iconMargin != 0 && param != null) {
            switch (mIconOrientation) {
                case 0:
                    param.rightMargin = iconMargin;
                    break;
                case 1:
                    param.leftMargin = iconMargin;
                    break;
                case 2:
                    param.bottomMargin = iconMargin;
                    break;
                case 3:
                    param.topMargin = iconMargin;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * True when the current icon view's type disagrees with isLottieIcon(); since that returns
     * false here, only an existing LottieAnimationView forces a rebuild.
     */
    private boolean shouldRecreateIconView() {
        if (isLottieIcon() && !(mIconView instanceof LottieAnimationView)) {
            return true;
        }
        return !isLottieIcon() && mIconView instanceof LottieAnimationView;
    }

    public boolean isLottieIcon() {
        return false;
    }

    public ViewGroup getView() {
        return this;
    }

    public int getEllipsize() {
        return mEllipsize;
    }

    /**
     * Creates and attaches the icon view on first use, even when no drawable has been set.
     */
    public ImageView getIconView() {
        initIcon();
        return mIconView;
    }

    public int getMaxEms() {
        return mMaxEms;
    }

    /**
     * 获取文本占用的布局权重
     */
    public float getTextLayoutWeight() {
        return textWeight;
    }

    /**
     * Creates and attaches the text view on first use, even when the text is empty.
     */
    public TextView getTextView() {
        initTextView();
        return mTextView;
    }

    /**
     * 隐藏图标(icon view)
     */
    public void hideIcon() {

        // Acts only on an existing, not yet gone icon; a child that was never created stays
        // absent.
        if (mIconView != null && mIconView.getVisibility() != GONE) {
            mIconView.setVisibility(GONE);
        }
    }

    /**
     * 隐藏文本
     */
    public void hideTextView() {

        if (mTextView != null && mTextView.getVisibility() != GONE) {
            mTextView.setVisibility(GONE);
        }
    }

    /**
     * 初始化图标组件
     */
    public void initIcon() {
        // Rebuilds when there is no icon or its type no longer matches isLottieIcon(); the old
        // view is detached first and the change flagged.
        if (mIconView == null || shouldRecreateIconView()) {
            if (mIconView != null) {
                removeView(mIconView);
                setIconViewTypeChanged(true);
            }
            mIconView = onCreateIconView();
            mIconView.setImageDrawable(mIconDrawable);
            setShowDeed(mLeftShowDeed, mIconView);
            // Width and height stay WRAP_CONTENT unless icon_width or icon_height set them.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(mIconWidth, mIconHeight);
            param.weight = iconWeight;
            setIconMargin(param);
            // On an AutoResizeImageView this re-derives its mode from the width and height,
            // replacing the showDeed set above. For example, a 20px width with WRAP_CONTENT height
            // ends in WAP_IMAGE_HEIGHT.
            mIconView.setLayoutParams(param);
            addIconView(mIconView, mIconOrientation);
        }
    }

    /**
     * Only children with content are built: the text view for non-empty text, the icon when a
     * drawable was given. A view with neither has no children until a setter or getter creates
     * them.
     */
    protected void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CombinedTextView);
            try {
                readAttributeSet(arr);
            } finally {
                if (arr != null) {
                    arr.recycle();
                }
            }
        }
        if (!TextUtils.isEmpty(text)) {
            initTextView();
        }
        if (mIconDrawable != null) {
            initIcon();
        }
        initGravity();
    }

    /**
     * Set true whenever the icon is moved or replaced; only setIconViewTypeChanged clears it.
     */
    public boolean isIconViewTypeChanged() {
        return mIsIconViewTypeChanged;
    }

    /**
     * 图标View是否在显示状态
     *
     * @return true 当前是显示状态 否则false
     */
    public boolean isIconViewVisible() {
        return mIconView != null && mIconView.getVisibility() == View.VISIBLE;
    }

    /**
     * 文本View是否在显示状态
     *
     * @return true 当前是显示状态 否则false
     */
    public boolean isTextVisible() {
        return mTextView != null && mTextView.getVisibility() == View.VISIBLE;
    }

    /**
     * icon_view 1 gives a plain ImageView; any other value gives an AutoResizeImageView with the
     * stored icon mode.
     */
    protected ImageView onCreateIconView() {
        if (mIconViewType == 1) {
            return new ImageView(getContext());
        } else {
            AutoResizeImageView autoResizeImageView = new AutoResizeImageView(getContext());
            setShowDeed(mLeftShowDeed, autoResizeImageView);
            return autoResizeImageView;
        }
    }

    protected TextView onCreateTextView() {
        return new QyUiTextView(getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void readAttributeSet(TypedArray arr) {
        if (arr == null) {
            return;
        }
        textColor = arr.getColor(R.styleable.CombinedTextView_text_color, 0);
        // Read as a pixel dimension and later applied with COMPLEX_UNIT_PX.
        textSize = arr.getDimensionPixelSize(R.styleable.CombinedTextView_text_size, -1);
        textWeight = arr.getFloat(R.styleable.CombinedTextView_text_weight, 0);
        iconWeight = arr.getFloat(R.styleable.CombinedTextView_icon_weight, 0);
        // The LinearLayout constructor has already applied android:orientation, so this maps the
        // XML orientation to icon left or icon top.
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            mIconOrientation = 0;
        } else if (getOrientation() == LinearLayout.VERTICAL) {
            mIconOrientation = 2;
        }
        mIconDrawable = arr.getDrawable(R.styleable.CombinedTextView_icon);
        mIconWidth = arr.getDimensionPixelSize(R.styleable.CombinedTextView_icon_width, mDefaultSize);
        mIconHeight = arr.getDimensionPixelSize(R.styleable.CombinedTextView_icon_height, mDefaultSize);
        mIconViewType = arr.getInteger(R.styleable.CombinedTextView_icon_view, 0);
        iconMargin = arr.getDimensionPixelSize(R.styleable.CombinedTextView_icon_text_margin, 0);
        // Null when the attribute is absent; initView and initTextView test it with
        // TextUtils.isEmpty, which accepts null.
        text = arr.getString(R.styleable.CombinedTextView_text);
        mSingleLine = arr.getBoolean(R.styleable.CombinedTextView_text_singleLine, false);
        mIncludePad = arr.getBoolean(R.styleable.CombinedTextView_text_includeFontPadding, mIncludePad);
        mMaxLines = arr.getInteger(R.styleable.CombinedTextView_text_maxLines, -1);
        mLines = arr.getInteger(R.styleable.CombinedTextView_text_lines, -1);
        mMaxLength = arr.getInteger(R.styleable.CombinedTextView_text_maxLength, -1);
        mMaxEms = arr.getInteger(R.styleable.CombinedTextView_text_maxEms, -1);
        // An absent attribute gives -1, which marks no explicit ellipsize.
        mEllipsize = arr.getInteger(R.styleable.CombinedTextView_text_ellipsize, -1);
        mTextLayoutGravity = arr.getInteger(R.styleable.CombinedTextView_text_gravity, 4);
        // Only WAP_IMAGE_WIDTH and WAP_IMAGE_HEIGHT take effect once setShowDeed(int, ImageView)
        // forwards this value.
        mLeftShowDeed = arr.getInteger(R.styleable.CombinedTextView_icon_showDeed, AutoResizeImageView.WAP_IMAGE_WIDTH_HEIGHT);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * 设置文本的ellipsize
     *
     * @param ellipsize 1-start，2-middle，3-end，4-marquee
     */
    public void setEllipsize(int ellipsize) {
        // Stored even without a text view, so initTextView can apply it later; a code outside 1 to
        // 4 leaves the current ellipsize in place.
        mEllipsize = ellipsize;
        if (mTextView != null) {
            setTextEllipsize(ellipsize);
        }
    }

    /**
     * Always creates the icon view, even for a null drawable; initIcon already applies
     * mIconDrawable, so the second call updates an icon that existed before.
     */
    public void setIcon(Drawable icon) {
        mIconDrawable = icon;
        initIcon();
        if (mIconView != null) {
            mIconView.setImageDrawable(icon);
        }
    }

    public void setIconHeight(int height) {
        mIconHeight = height;
        // Writes into the existing params without calling setLayoutParams, so an
        // AutoResizeImageView icon keeps its current mode; the size is used when layout next runs.
        if (mIconView != null) {
            mIconView.getLayoutParams().height = height;
        }
    }

    /**
     * 设置图标占用的布局权重
     */
    public void setIconLayoutWeight(int weight) {
        // The int weight is compared with the stored float, and an unchanged value does nothing.
        if (Float.compare(iconWeight, weight) != 0) {
            iconWeight = weight;
            if (mIconView != null) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
                if (param == null) {
                    param = generateDefaultLayoutParams();
                }
                param.weight = weight;
                mIconView.setLayoutParams(param);
            }
        }
    }

    public void setIconOrientation(int orientation) {
        if (orientation != mIconOrientation) {
            // getIconView may first create the icon placed for the old side, and addIconView then
            // moves it. mIconOrientation is assigned before the margin step because setIconMargin
            // reads it. Example: from 0 to 1 with a 10px margin, the right margin is cleared and a
            // 10px left margin set.
            addIconView(getIconView(), orientation);
            mIconOrientation = orientation;
            if (iconMargin != 0) {
                LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
                iconParams.setMargins(0, 0, 0, 0);
                setIconMargin(iconParams);
                mIconView.setLayoutParams(iconParams);
            }
        }
    }

    public void setIconTextMargin(int margin) {
        // Creates the icon if needed, clears all four margins and reapplies the new one, so a
        // margin of 0 removes the gap.
        if (iconMargin != margin) {
            iconMargin = margin;
            initIcon();
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
            iconParams.setMargins(0, 0, 0, 0);
            setIconMargin(iconParams);
            mIconView.setLayoutParams(iconParams);
        }
    }

    /**
     * 标记图标视图是否发生了变化
     */
    public void setIconViewTypeChanged(boolean isTypeChanged) {
        mIsIconViewTypeChanged = isTypeChanged;
    }

    public void setIconWidth(int width) {
        mIconWidth = width;
        if (mIconView != null) {
            mIconView.getLayoutParams().width = width;
        }
    }

    public void setIncludeFontPadding(boolean isIncluded) {
        mIncludePad = isIncluded;
        if (mTextView != null) {
            mTextView.setIncludeFontPadding(isIncluded);
        }
    }

    public void setMaxEms(int maxEms) {
        mMaxEms = maxEms;
        // A negative value is stored but not applied, so an existing text view keeps its previous
        // limit.
        if (mTextView != null && maxEms >= 0) {
            mTextView.setMaxEms(maxEms);
        }

    }

    public void setMaxLines(int maxLines) {
        // Values of 0 or less are ignored and not stored, unlike setMaxEms.
        if (maxLines > 0 && mMaxLines != maxLines) {
            mMaxLines = maxLines;
            if (mTextView != null) {
                mTextView.setMaxLines(maxLines);
            }
        }
    }

    /**
     * 针对AutoResizeImageView设置显示方式
     *
     * @param showDeed {@link com.velreren.qyui.view.AutoResizeImageView.ShowDeed}
     * @param imageView imageView
     */
    protected void setShowDeed(int showDeed, ImageView imageView) {
        // Only the explicit width or height modes are forwarded; WAP_IMAGE_WIDTH_HEIGHT,
        // DISABLE_WAP_IMAGE and plain ImageViews are left unchanged.
        if (imageView instanceof AutoResizeImageView) {
            switch (showDeed) {
                case AutoResizeImageView.WAP_IMAGE_WIDTH:
                    ((AutoResizeImageView) imageView).setShowDeed(AutoResizeImageView.WAP_IMAGE_WIDTH);
                    break;
                case AutoResizeImageView.WAP_IMAGE_HEIGHT:
                    ((AutoResizeImageView) imageView).setShowDeed(AutoResizeImageView.WAP_IMAGE_HEIGHT);
                    break;
                default:
                    break;
            }
        }
    }

    public void setSingleLine(boolean isSingle) {
        mSingleLine = isSingle;
        if (mTextView != null) {
            mTextView.setSingleLine(isSingle);
        }
    }

    public void setText(CharSequence text) {
        this.text = text;
        // Any non-null value, even an empty one, creates the text view, whereas initView needs
        // non-empty text; null only clears an existing view.
        if (text != null) {
            initTextView();
        }
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    public void setTextColor(int color) {
        textColor = color;
        if (mTextView != null) {
            mTextView.setTextColor(color);
        }
    }

    void setTextEllipsize(int ellipsize) {
        setTextEllipsize(mTextView, ellipsize);
    }

    /**
     * 设置文本显示的重力情况
     */
    public void setTextLayoutGravity(int gravity) {
        // Reapplies container gravity even when the code is unchanged; an existing text view keeps
        // the gravity it got in initTextView.
        if (gravity != mTextLayoutGravity) {
            mTextLayoutGravity = gravity;
        }
        initGravity();
    }

    /**
     * 设置文本占用的布局权重
     */
    public void setTextLayoutWeight(int weight) {
        if (Float.compare(textWeight, weight) != 0) {
            textWeight = weight;
            if (mTextView != null) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
                if (param == null) {
                    param = generateDefaultLayoutParams();
                }
                param.weight = weight;
                mTextView.setLayoutParams(param);
            }
        }
    }

    public void setTextSize(float size) {
        // The size is stored, so a text view created later uses it as well.
        textSize = size;
        if (mTextView != null) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Unknown codes, including the -1 sentinel, leave the view's ellipsize unchanged.
     */
    void setTextEllipsize(@NonNull TextView textView, int ellipsize) {
        switch (ellipsize) {
            case 2:
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                break;
            case 4:
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                break;
            case 3:
                textView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case 1:
                textView.setEllipsize(TextUtils.TruncateAt.START);
                break;
            default:
                break;
        }
    }

    /**
     * Copies each stored setting that is past its not-set sentinel onto a newly created text view.
     * It ends by giving the view the same gravity code as the container.
     */
    protected void initTextView(@NonNull TextView textView) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (mSingleLine) {
            textView.setSingleLine();
        }
        if (!mIncludePad) {
            textView.setIncludeFontPadding(false);
        }
        if (mLines > 0) {
            textView.setLines(mLines);
        }
        if (mMaxLines > 0) {
            textView.setMaxLines(mMaxLines);
        }
        if (mMaxLength >= 0) {
            // Replaces the view's filter array with a single length limit, and later setText calls
            // pass through it; 0 is accepted.
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        }
        if (mMaxEms >= 0) {
            textView.setMaxEms(mMaxEms);
        }
        // Applies only while mEllipsize is still negative, as when no ellipsize attribute was given
        // or setEllipsize was given a negative value. The value is stored, so it also holds
        // afterwards.
        if (mSingleLine && textView.getKeyListener() == null && mEllipsize < 0) {
            // 单行且不可编辑时默认在末尾省略
            mEllipsize = 3;
        }
        setTextEllipsize(textView, mEllipsize);
        int gravity = mapGravity(mTextLayoutGravity);
        textView.setGravity(gravity);
    }
}
