/*
 * Lays out an optional icon and an optional text label side by side or stacked, creating each
 * child lazily. The constructor reads styled attributes into fields, creates the TextView only
 * when the text is non-empty and the icon only when a drawable is given, and then sets the
 * container gravity. The fields keep that configuration, so a child created later through
 * getTextView, getIconView, setText or setIcon gets the same settings. Setters update a field and
 * push the value to the child if it already exists. Child order follows the icon position code: 0
 * and 2 put the icon first, 1 and 3 put it second, with 0 and 1 horizontal and 2 and 3 vertical.
 */
package com.velreren.qyui.widget;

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
import com.velreren.qyui.component.R;
import com.velreren.qyui.view.AutoResizeImageView;
import com.velreren.qyui.view.QyUiTextView;

public class QYCCombinedTextView extends LinearLayout{
    protected boolean mIncludePad = true;
    /**
     * Passed to setShowDeed. Only the values 1 and 2 change anything, and only on an
     * AutoResizeImageView.
     */
    protected int mLeftShowDeed = 0;
    /**
     * 控制icon不同类型图片加载器
     */
    protected int mIconViewType = 0;
    /**
     * icon的宽度和高度
     */
    protected int mIconWidth = LayoutParams.WRAP_CONTENT;
    protected int mIconHeight = LayoutParams.WRAP_CONTENT;

    /**
     * Null until initIcon creates it, either at construction or through getIconView, setIcon,
     * setIconOrientation or setIconTextMargin.
     */
    protected ImageView mIconView;
    /**
     * Null until initTextView() creates it. Every setter checks for null, so values set before
     * then are only stored.
     */
    protected TextView mTextView;
    /**
     * The weight goes onto the text child's LinearLayout.LayoutParams. It is 0 when the attribute
     * is absent.
     */
    private float textWeight;
    private float iconWeight;
    /**
     * Set to true whenever the icon view is moved or replaced. Nothing in this class sets it back
     * to false.
     */
    private boolean mIsIconViewTypeChanged = false;
    /**
     * The fallback for the icon width and height attributes when they are absent.
     */
    int mDefaultSize = LayoutParams.WRAP_CONTENT;
    /**
     * icon 与　text之间的间距
     */
    protected int iconMargin = 0;
    // The drawable in ImageView
    private Drawable mIconDrawable = null;
    // TextView content
    private CharSequence text = "";
    /**
     * 0 counts as unset: initTextView skips it, while setTextColor applies any value directly.
     */
    protected int textColor = 0;
    /**
     * <p>默认为{@link android.R.attr#textSize}</p>
     */
    protected float textSize = -1f;
    protected boolean mSingleLine = false;
    /**
     * <p>默认为{@link android.R.attr#maxLines}</p>
     */
    protected int mMaxLines = -1;
    /**
     * <p>默认为{@link android.R.attr#lines}</p>
     */
    protected int mLines = -1;
    /**
     * <p>默认为{@link android.R.attr#maxLength}</p>
     */
    protected int mMaxLength = -1;
    /**
     * <p>默认为{@link android.R.attr#ellipsize}</p>
     */
    protected int mEllipsize = -1;
    /**
     * <p>默认为{@link android.R.attr#maxEms}</p>
     */
    protected int mMaxEms = -1;

    /**
     * text在Linearlayout中的gravity
     */
    protected int mTextLayoutGravity = 4;
    // icon位置：0 左，1 右，2 上，3 下
    private int mIconOrientation;

    public ViewGroup getView() {
        return this;
    }

    public QYCCombinedTextView(Context context) {
        this(context, null);
    }

    public QYCCombinedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. initView runs after super, so getOrientation in
     * readAttributeSet already reflects the layout's orientation attribute.
     */
    public QYCCombinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Attributes are read before any child is created, so the new children pick them up. The text
     * view is created before the icon, so addIconView can place the icon relative to it.
     */
    protected void initView(Context context, AttributeSet attrs) {
        TypedArray ta = null;
        if (attrs != null) {
            ta = context.obtainStyledAttributes(attrs, R.styleable.QYCCombinedTextView);
        }
        // The finally block recycles the TypedArray even if reading an attribute throws.
        try {
            if (ta != null) {
                readAttributeSet(ta);
            }
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        // With null or empty text, no TextView exists after construction.
        if (!TextUtils.isEmpty(text)) {
            initTextView();
        }
        if (mIconDrawable != null) {
            initIcon();
        }
        initGravity();
    }

    /**
     * The default code 4 maps to Gravity.CENTER_VERTICAL.
     */
    private void initGravity() {
        //默认Gravity 左中
        setGravity(mapGravity(mTextLayoutGravity));
    }

    /**
     * Absent attributes fall back to -1 or 0. Later code treats these as not set and skips them.
     */
    protected void readAttributeSet(TypedArray arr) {
        if (arr == null) {
            return;
        }
        // css : text
        textColor = arr.getColor(R.styleable.QYCCombinedTextView_qytext_color, 0);
        // Stays -1 when absent. initTextView applies the size only when it is positive.
        textSize = arr.getDimensionPixelSize(R.styleable.QYCCombinedTextView_qytext_size, -1);
        textWeight = arr.getFloat(R.styleable.QYCCombinedTextView_qytext_weight, 0);
        iconWeight = arr.getFloat(R.styleable.QYCCombinedTextView_qyicon_weight, 0);
        //icon位置
        if (this.getOrientation() == QYCCombinedTextView.HORIZONTAL) {
            // Without attributes, the icon position stays 0, which means left. A vertical layout
            // starts with the icon on top (2).
            mIconOrientation = 0;
        } else if (this.getOrientation() == QYCCombinedTextView.VERTICAL) {
            mIconOrientation = 2;
        }
        mIconDrawable = arr.getDrawable(R.styleable.QYCCombinedTextView_qyicon);
        mIconWidth = arr.getDimensionPixelSize(R.styleable.QYCCombinedTextView_qyicon_width, mDefaultSize);
        mIconHeight = arr.getDimensionPixelSize(R.styleable.QYCCombinedTextView_qyicon_height, mDefaultSize);
        mIconViewType = arr.getInteger(R.styleable.QYCCombinedTextView_qyicon_view, 0);
        iconMargin = arr.getDimensionPixelSize(R.styleable.QYCCombinedTextView_qyicon_text_margin, 0);
        // getString returns null when the attribute is absent. TextUtils.isEmpty treats null as
        // empty.
        text = arr.getString(R.styleable.QYCCombinedTextView_qytext);
        mSingleLine = arr.getBoolean(R.styleable.QYCCombinedTextView_qytext_singleLine, false);
        // Uses the current field, true, as the default, so only an explicit false changes it.
        mIncludePad = arr.getBoolean(R.styleable.QYCCombinedTextView_qytext_includeFontPadding, mIncludePad);
        mMaxLines = arr.getInteger(R.styleable.QYCCombinedTextView_qytext_maxLines, -1);
        mLines = arr.getInteger(R.styleable.QYCCombinedTextView_qytext_lines, -1);
        mMaxLength = arr.getInteger(R.styleable.QYCCombinedTextView_qytext_maxLength, -1);
        mMaxEms = arr.getInteger(R.styleable.QYCCombinedTextView_qytext_maxEms, -1);
        // The default here is -1, which marks no explicit ellipsize.
        mEllipsize = arr.getInteger(R.styleable.QYCCombinedTextView_qytext_ellipsize, -1);
        mTextLayoutGravity = arr.getInteger(R.styleable.QYCCombinedTextView_qytext_gravity, 4);
        mLeftShowDeed = arr.getInteger(R.styleable.QYCCombinedTextView_qyicon_showDeed, 0);
    }

    /**
     * Applies each stored value only when it differs from its sentinel. For example, mMaxLength 0
     * still installs a LengthFilter(0) because the check is >= 0, while mLines 0 is skipped.
     */
    protected void initTextView(@NonNull TextView textView) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        // 是要根据css设置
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
            // Replaces every filter already on the text view with this single length filter.
            textView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mMaxLength)});
        }
        if (mMaxEms >= 0){
            textView.setMaxEms(mMaxEms);
        }
        // A single-line, non-editable text with no explicit ellipsize gets code 3. For example,
        // singleLine true with no ellipsize attribute gives TruncateAt.END, and getEllipsize then
        // returns 3 because the field itself is changed.
        if (mSingleLine && textView.getKeyListener() == null && mEllipsize < 0) {
            mEllipsize = 3;
        }
        setTextEllipsize(textView, mEllipsize);
        // The text view uses the same gravity code as the container.
        textView.setGravity(mapGravity(mTextLayoutGravity));
    }

    /**
     * Subclasses can override this to supply a different TextView. initTextView then sets its
     * layout and attributes.
     */
    protected TextView onCreateTextView(){
        return new QyUiTextView(getContext());
    }

    /**
     * Always false here. shouldRecreateIconView compares it with the actual type of the icon view.
     */
    public boolean isLottieIcon() {
        return false;
    }

    /**
     * Type 1 gives a plain ImageView. Any other type gives an AutoResizeImageView with the
     * show-deed value applied.
     */
    protected ImageView onCreateIconView() {
        if (mIconViewType == 1) {
            return new ImageView(getContext());
        }
        AutoResizeImageView view = new AutoResizeImageView(getContext());
        setShowDeed(mLeftShowDeed, view);
        return view;
    }

    /**
     * Values other than 1 and 2, and views that are not AutoResizeImageView, are left unchanged.
     */
    protected void setShowDeed(int type, ImageView view) {
        if (view instanceof AutoResizeImageView) {
            switch (type) {
                case 1:
                    ((AutoResizeImageView) view).setShowDeed(1);
                    break;
                case 2:
                    ((AutoResizeImageView) view).setShowDeed(2);
                    break;
            }
        }
    }

    /**
     * Sets the orientation and moves the icon to index 0 or 1. Example: position 1, text at index
     * 0, new icon at index -1; removeView does nothing, addView puts it at 1, giving text then
     * icon.
     */
    private void addIconView(ImageView iconView, int position) {
        int index = this.indexOfChild(iconView);
        switch (position) {
            case 0:
                setOrientation(LinearLayout.HORIZONTAL);
                if (index != 0) {
                    this.removeView(iconView);
                    this.addView(iconView, 0);
                    setIconViewTypeChanged(true);
                }
                break;
            case 1:
                setOrientation(LinearLayout.HORIZONTAL);
                if (index != 1) {
                    if (mTextView != null) {
                        this.removeView(iconView);
                        this.addView(iconView, 1);
                        setIconViewTypeChanged(true);
                    } else if (index == -1) {
                        // Without a text view, index 1 may not exist yet, so the icon goes to 0. A
                        // text view added later goes to index 0 for positions 1 and 3, which
                        // pushes the icon to 1.
                        this.addView(iconView, 0);
                    }
                }
                break;
            case 2:
                setOrientation(LinearLayout.VERTICAL);
                if (index != 0) {
                    this.removeView(iconView);
                    this.addView(iconView, 0);
                    setIconViewTypeChanged(true);
                }
                break;
            case 3:
                setOrientation(LinearLayout.VERTICAL);
                if (index != 1) {
                    if (mTextView != null) {
                        this.removeView(iconView);
                        this.addView(iconView, 1);
                        setIconViewTypeChanged(true);
                    } else if (index == -1) {
                        this.addView(iconView, 0);
                    }
                }
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * Codes 1 to 4 map to START, MIDDLE, END and MARQUEE. Any other code, such as -1, leaves the
     * current ellipsize unchanged.
     */
    void setTextEllipsize(@NonNull TextView textView, final int ellipsize) {
        switch (ellipsize) {
            case 1:
                textView.setEllipsize(TextUtils.TruncateAt.START);
                break;
            case 2:
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                break;
            case 3:
                textView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case 4:
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                break;
            default:
                //nothing
                break;
        }
    }

    /**
     * Works on mTextView directly, so the caller must make sure it exists. setEllipsize checks
     * this.
     */
    void setTextEllipsize(final int ellipsize) {
        setTextEllipsize(mTextView, ellipsize);
    }

    /**
     * gravity ： 2：center
     *            3：center_horizontal
     *            4：center_vertical (默认)
     *            5：left
     *            6：right
     *
     */
    public void setTextLayoutGravity(int gravity) {
        // initGravity runs even when the code is unchanged.
        if (gravity != mTextLayoutGravity) {
            mTextLayoutGravity = gravity;
        }
        initGravity();
    }

    /**
     * 映射Gravity
     *
     * @param gravity
     *            parameter explain
     *            gravity ： 2：center
     *                       3：center_horizontal
     *                       4：center_vertical (默认)
     *                       5：left
     *                       6：right
     * @return Gravity
     */
    private int mapGravity(int gravity) {
        // Any code outside 2 to 6 gives Gravity.NO_GRAVITY.
        switch (gravity) {
            case 2:
                return Gravity.CENTER;
            case 3:
                return Gravity.CENTER_HORIZONTAL;
            case 4:
                return Gravity.CENTER_VERTICAL;
            case 5:
                return Gravity.LEFT;
            case 6:
                return Gravity.RIGHT;
            default:
                return Gravity.NO_GRAVITY;
        }
    }

    /**
     * Creates the icon when there is none, or rebuilds it when its Lottie type disagrees with
     * isLottieIcon. Otherwise it does nothing, so stored size, margin and weight are applied only
     * at creation. It creates the view even when mIconDrawable is null.
     */
    public void initIcon() {
        if (mIconView == null || shouldRecreateIconView()) {
            // The old view is removed first, so only one icon child ever exists.
            if (mIconView != null) {
                this.removeView(mIconView);
                setIconViewTypeChanged(true);
            }

            mIconView = onCreateIconView();
            // set drawable
            mIconView.setImageDrawable(mIconDrawable);
            // Applied again because a subclass's onCreateIconView may return an
            // AutoResizeImageView that has not had it set.
            setShowDeed(mLeftShowDeed, mIconView);

            // New params take the stored width, height, weight and margin.
            ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(mIconWidth, mIconHeight);
            if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) lp).weight = iconWeight;
            }
            setIconMargin((LinearLayout.LayoutParams) lp);
            mIconView.setLayoutParams(lp);

            addIconView(mIconView, mIconOrientation);
        }
    }

    /**
     * Puts the margin on the side that faces the text. With iconMargin 8, position 0 sets
     * rightMargin 8, 1 sets leftMargin, 2 sets bottomMargin and 3 sets topMargin. A zero margin
     * leaves lp untouched, so callers clear the margins first.
     */
    private void setIconMargin(LinearLayout.LayoutParams lp) {
        if (iconMargin != 0 && lp != null) {
            switch (mIconOrientation) {
                case 0:
                    lp.rightMargin = iconMargin;
                    break;
                case 1:
                    lp.leftMargin = iconMargin;
                    break;
                case 3:
                    lp.topMargin = iconMargin;
                    break;
                case 2:
                    lp.bottomMargin = iconMargin;
                    break;
                default:
            }
        }
    }

    /**
     * True when exactly one of these holds: isLottieIcon says Lottie, or the current view is a
     * LottieAnimationView.
     */
    private boolean shouldRecreateIconView() {
        return isLottieIcon() && !(mIconView instanceof LottieAnimationView)
                || !isLottieIcon() && mIconView instanceof LottieAnimationView;
    }

    /**
     * The text wraps its content and carries textWeight. For positions 1 and 3 it goes to index 0,
     * so the icon follows it. Otherwise it goes after an icon sitting at index 0.
     */
    private void initTextLayout(@NonNull TextView textView) {
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tvParams.weight = textWeight;
        if (mIconView == null) {
            this.addView(textView, 0, tvParams);
        } else {
            switch (mIconOrientation) {
                case 1:
                case 3:
                    this.addView(textView, 0, tvParams);
                    break;
                default:
                    if (this.indexOfChild(mIconView) == 0) {
                        this.addView(textView, 1, tvParams);
                    } else {
                        this.addView(textView, 0, tvParams);
                    }
            }
        }
    }

    /**
     * Creates the view only once. Later calls do nothing, so stored values are not re-applied.
     */
    private void initTextView() {
        if (mTextView == null) {
            mTextView = onCreateTextView();
            initTextLayout(mTextView);
            initTextView(mTextView);
        }
    }

    /**
     * Calling this adds a TextView even when no text was ever set.
     */
    public TextView getTextView() {
        initTextView();
        return mTextView;
    }

    /**
     * GONE removes the text from layout, and isTextVisible then returns false.
     */
    public void hideTextView(){
        if ((mTextView != null) && (mTextView.getVisibility() != View.GONE)) {
            mTextView.setVisibility(View.GONE);
        }
    }

    public boolean isTextVisible() {
        return mTextView != null && mTextView.getVisibility() == View.VISIBLE;
    }

    /**
     * Creates an icon view even when no drawable has been set.
     */
    public ImageView getIconView() {
        initIcon();
        return mIconView;
    }

    public void showIcon() {
        if (mIconView != null && mIconView.getVisibility() != View.VISIBLE) {
            mIconView.setVisibility(View.VISIBLE);
        }
    }

    public void hideIcon() {
        if (mIconView != null && mIconView.getVisibility() != View.GONE) {
            mIconView.setVisibility(View.GONE);
        }
    }

    public boolean isIconViewVisible() {
        return mIconView != null && mIconView.getVisibility() == View.VISIBLE;
    }

    /****
     * get  and set
     *********************************************************************************************/

    /**
     * Set if the text includes extra top and bottom padding.
     *
     * @see android.R.attr#includeFontPadding
     */
    public void setIncludeFontPadding(boolean include) {
        mIncludePad = include;
        if (mTextView != null) {
            mTextView.setIncludeFontPadding(mIncludePad);
        }
    }

    /**
     * initIcon only sets the drawable when it creates a view, so this sets it again on an existing
     * one. A null drawable still causes an icon view to be created.
     */
    public void setIcon(Drawable drawable) {
        mIconDrawable = drawable;
        initIcon();
        if (mIconView != null) {
            mIconView.setImageDrawable(drawable);
        }
    }
    
    /**
     * Null text does not create a view, but empty non-null text does. An existing view gets the
     * new value either way.
     */
    public void setText(CharSequence charSequence) {
        text = charSequence;
        if (charSequence != null) {
            initTextView();
        }
        if (mTextView != null) {
            mTextView.setText(charSequence);
        }
    }

    public void setTextColor(int color) {
        textColor = color;
        if (mTextView != null) {
            mTextView.setTextColor(color);
        }
    }

    // 设置Icon图标大小
    public void setIconWidth(int width) {
        // Changes the existing LayoutParams in place and does not itself request a layout.
        mIconWidth = width;
        if (mIconView != null) {
            mIconView.getLayoutParams().width = width;
        }
    }

    public void setIconHeight(int height) {
        mIconHeight = height;
        if (mIconView != null) {
            mIconView.getLayoutParams().height = height;
        }
    }

    // 设置Icon图标位置
    public void setIconOrientation(int orientation) {
        // getIconView creates an icon if there is none, so the position is honoured even without a
        // drawable. Margins are cleared and set for the new side: from 0 to 1 with margin 8,
        // rightMargin becomes 0 and leftMargin becomes 8.
        if (orientation != mIconOrientation) {
            addIconView(getIconView(), orientation);//避免无图标此值无效
            mIconOrientation = orientation;
            if (iconMargin != 0) {
                LinearLayout.LayoutParams iconLp = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
                iconLp.leftMargin = iconLp.topMargin = iconLp.rightMargin = iconLp.bottomMargin = 0;
                setIconMargin(iconLp);
                mIconView.setLayoutParams(iconLp);
            }
        }
    }

    public void setTextLayoutWeight(int weight) {
        // The int weight is compared with the stored float. An unchanged weight does nothing.
        if (Float.compare(textWeight, weight) != 0) {
            textWeight = weight;
            if (mTextView != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
                // Falls back to the container's default LinearLayout params when the child has
                // none yet.
                if (params == null) {
                    params = generateDefaultLayoutParams();
                }
                params.weight = weight;
                mTextView.setLayoutParams(params);
            }
        }
    }

    /**
     * Same as setTextLayoutWeight, but for the icon child.
     */
    public void setIconLayoutWeight(int weight) {
        if (Float.compare(iconWeight, weight) != 0) {
            iconWeight = weight;
            if (mIconView != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
                if (params == null) {
                    params = generateDefaultLayoutParams();
                }
                params.weight = weight;
                mIconView.setLayoutParams(params);
            }
        }
    }

    /**
     * Pixels. The size is stored, so a text view created later uses it as well.
     */
    public void setTextSize(float textSize) {
        // The value is in pixels, the same unit as the qytext_size attribute.
        this.textSize = textSize;
        if (mTextView != null) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * Creates an icon view if there is none, then rebuilds its margins for the current icon
     * position.
     */
    public void setIconTextMargin(int margin) {
        if (iconMargin != margin) {
            iconMargin = margin;
            initIcon();
            LinearLayout.LayoutParams iconLp = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
            iconLp.leftMargin = iconLp.topMargin = iconLp.rightMargin = iconLp.bottomMargin = 0;
            setIconMargin(iconLp);
            mIconView.setLayoutParams(iconLp);
        }
    }

    /**
     * Unlike initTextView, this does not switch the ellipsize to END.
     */
    public void setSingleLine(boolean single) {
        mSingleLine = single;
        if (mTextView != null) {
            mTextView.setSingleLine(single);
        }
    }

    public void setMaxEms(int maxEms){
        mMaxEms = maxEms;
        // A negative value is stored but not applied to an existing view.
        if (mTextView != null && maxEms >= 0){
            mTextView.setMaxEms(maxEms);
        }
    }

    public void setMaxLines(int maxLines) {
        // Values of 0 or less are neither stored nor applied.
        if (maxLines > 0 && mMaxLines != maxLines) {
            mMaxLines = maxLines;
            if (mTextView != null) {
                mTextView.setMaxLines(maxLines);
            }
        }
    }

    public boolean isIconViewTypeChanged() {
        return mIsIconViewTypeChanged;
    }

    public void setIconViewTypeChanged(boolean IconViewTypeChanged) {
        mIsIconViewTypeChanged = IconViewTypeChanged;
    }

    public float getTextLayoutWeight() {
        return textWeight;
    }

    public int getMaxEms(){
        return mMaxEms;
    }

    /**
     * Any code is stored. -1 or an unknown code leaves the text view's current ellipsize in place.
     */
    public void setEllipsize(int ellipsize) {
        mEllipsize = ellipsize;
        if (mTextView != null) {
            setTextEllipsize(mEllipsize);
        }
    }

    public int getEllipsize() {
        return mEllipsize;
    }
}
