/*
 * Extends an external combined icon-and-text view with this module's attribute parsing, copy
 * support and first/second icon accessors. Every constructor funnels through the three-argument
 * one into the parent. readAttributeSet maps styleable values onto text colour, size and weight,
 * the icon drawable and its size, text gravity and a left-icon flag. The first and second icon
 * methods both map onto the parent's single icon view. resetViewAttribute returns the container,
 * icon and text views to wrap-content size with no margin, padding or background colour.
 */
package org.velreren.basecard.common.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.utils.ViewCopyableDelegate;

public class CombinedTextView extends com.velreren.qyui.view.CombinedTextView implements ICombinedTextView {

    /**
     * Field initialisers run only after the parent constructor returns, so this delegate does not
     * exist yet during any calls the parent makes while constructing.
     */
    ViewCopyableDelegate mViewCopyableDelegate = new ViewCopyableDelegate(this);

    public CombinedTextView(Context context) {
        // Chains with null attributes and a zero default style attribute.
        this(context, null);
    }

    public CombinedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Zeroes margins only when the layout params are margin-capable; a view with plain
     * LayoutParams or none is left unchanged.
     */
    private void resetLayoutParamsMargin(View mView) {
        if (mView == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = null;
        if (mView.getLayoutParams() != null && mView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
        }
        if (params != null) {
            params.setMargins(0, 0, 0, 0);
        }
    }

    private void resetPadding(View mView) {
        if (mView != null) {
            mView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Edits the existing params object in place without calling setLayoutParams or requesting a
     * layout.
     */
    private void resetLayoutParamsWidthAndHeight(View mView) {
        if (mView != null && mView.getLayoutParams() != null) {
            mView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    private void resetBackground(View mView) {
        if (mView != null) {
            // Replaces any existing background, drawable or colour, with a transparent colour.
            mView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Resets the container first, then the icon view, then the text view; every helper ignores
     * null, so an absent icon or text view is skipped.
     */
    public void resetViewAttribute() {
        resetLayoutParamsMargin(this);
        resetPadding(this);
        resetLayoutParamsWidthAndHeight(this);
        resetBackground(this);
        resetLayoutParamsMargin(getIconView());
        resetPadding(getIconView());
        resetLayoutParamsWidthAndHeight(getIconView());
        resetBackground(getIconView());
        resetLayoutParamsMargin(getTextView());
        resetPadding(getTextView());
        resetLayoutParamsWidthAndHeight(getTextView());
        resetBackground(getTextView());
    }

    @Override
    public Object copyOf() {
        return mViewCopyableDelegate.copyOf();
    }

    @Override
    public long getTimeStamp() {
        // Returns 0 on every call; no time is tracked here.
        return 0;
    }

    @Override
    protected void readAttributeSet(TypedArray typedArray) {
        // The parent reads first, so the assignments below override whatever it set for the same
        // fields.
        super.readAttributeSet(typedArray);
        if (typedArray == null) {
            return;
        }
        // Unset colour falls back to transparent and unset size to -1.
        textColor = typedArray.getColor(R.styleable.CombinedTextView_text_color, Color.TRANSPARENT);
        textSize = typedArray.getDimensionPixelSize(R.styleable.CombinedTextView_text_size, -1);
        float textLayoutWeight = typedArray.getFloat(R.styleable.CombinedTextView_text_layout_weight, -1);
        // Applied only when positive, and the fraction is truncated: 1.5 becomes weight 1.
        if (textLayoutWeight > 0) {
            setTextLayoutWeight((int) textLayoutWeight);
        }
        // When text_icon is present, left_icon and its left-specific width and height are never
        // read; only the generic icon_width and icon_height can size it.
        Drawable iconDrawable = typedArray.getDrawable(R.styleable.CombinedTextView_text_icon);
        int iconWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        int iconHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (iconDrawable == null) {
            iconDrawable = typedArray.getDrawable(R.styleable.CombinedTextView_left_icon);
            iconWidth = typedArray.getDimensionPixelSize(R.styleable.CombinedTextView_left_icon_width, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconHeight = typedArray.getDimensionPixelSize(R.styleable.CombinedTextView_left_icon_height, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Falls back to the generic size when no left-specific size was found, since WRAP_CONTENT
        // marks "unset" here.
        if (iconWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
            iconWidth = typedArray.getDimensionPixelSize(R.styleable.CombinedTextView_icon_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (iconHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            iconHeight = typedArray.getDimensionPixelSize(R.styleable.CombinedTextView_icon_height, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // -1 marks an absent attribute; setTextGravity also ignores 0.
        int gravity = typedArray.getInteger(R.styleable.CombinedTextView_meta_gravity, -1);
        if (gravity >= 0) {
            setTextGravity(gravity);
        }
        // The icon is set before its height and width; sizes equal to WRAP_CONTENT are not applied
        // at all.
        if (iconDrawable != null) {
            setIcon(iconDrawable);
        }
        if (iconHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
            setIconHeight(iconHeight);
        }
        if (iconWidth != ViewGroup.LayoutParams.WRAP_CONTENT) {
            setIconWidth(iconWidth);
        }
        // Defaults to 0 when the attribute is absent.
        mLeftShowDeed = typedArray.getInteger(R.styleable.CombinedTextView_left_icon_showDeed, 0);
    }

    /**
     * Maps the integer attribute codes 2 to 6 onto Gravity constants, for example 5 to
     * Gravity.LEFT and 2 to Gravity.CENTER; any other code, including 1, yields 0.
     */
    private int mapGravity(int gravity) {
        switch (gravity) {
            case 6:
                return Gravity.RIGHT;
            case 5:
                return Gravity.LEFT;

            case 4:
                return Gravity.CENTER_VERTICAL;
            case 3:
                return Gravity.CENTER_HORIZONTAL;
            case 2:
                return Gravity.CENTER;
            default:
                return 0;
        }
    }

    @Override
    protected TextView onCreateTextView() {
        // The text part is a SpanClickableTextView, which declines hover events.
        return new SpanClickableTextView(getContext());
    }

    /**
     * Returns the same icon view as getSecondIcon.
     */
    @Override
    public ImageView getFirstIcon() {
        return super.getIconView();
    }

    @Override
    public ImageView getSecondIcon() {
        return super.getIconView();
    }

    @Override
    public int getIconOrientation() {
        return super.getOrientation();
    }

    public void setFirstIcon(Drawable firstIcon) {
        setIcon(firstIcon);
    }

    public void setFirstIconWidth(int firstIconWidth) {
        setIconWidth(firstIconWidth);
    }

    public void setFirstIconHeight(int firstIconHeight) {
        setIconHeight(firstIconHeight);
    }

    /**
     * Hides the same single icon that hideSecondIcon hides.
     */
    @Override
    public void hideFirstIcon() {
        super.hideIcon();
    }

    @Override
    public void hideSecondIcon() {
        super.hideIcon();
    }

    @Override
    public boolean isFirstIconVisible() {
        return super.isIconViewVisible();
    }

    @Override
    public boolean isSecondIconVisible() {
        return super.isIconViewVisible();
    }

    @Override
    public boolean isTextVisibile() {
        return super.isTextVisible();
    }

    @Override
    public void changeLayoutOrientation(int orientation) {
        super.setOrientation(orientation);
    }

    @Override
    public void setIncludeFontPadding(boolean includeFontPadding) {
        // Takes effect only while the icon view is visible; otherwise the call is dropped and the
        // value is not kept for later.
        if (isIconViewVisible()) {
            super.getTextView().setIncludeFontPadding(includeFontPadding);
        }
    }

    public void setMetaGravity(int gravity) {
        // Sets the container's gravity, whereas setTextGravity sets the text view's gravity from
        // an attribute code.
        setGravity(gravity);
    }

    /**
     * Holds the raw attribute code, not the mapped Gravity value, and starts at 0.
     */
    private int mTextGravity;

    public void setTextGravity(int gravity) {
        // Non-positive codes and repeats are ignored: calling setTextGravity(5) twice applies
        // Gravity.LEFT once. The code is recorded even when mTextView is null, so a later call
        // with the same code does nothing.
        if (gravity > 0 && mTextGravity != gravity) {
            mTextGravity = gravity;
            if (null != mTextView) {
                mTextView.setGravity(mapGravity(gravity));
            }
        }
    }

    @Override
    public IconTextViewType getViewType() {
        // Returns null here; CombinedButtonView overrides it with BUTTON_VIEW.
        return null;
    }
}
