/*
 * Draws a horizontal divider next to the text: after it for left or start gravity, before it for
 * right gravity, and on both sides otherwise, leaving mPadding pixels of gap to the text. The
 * divider is either a drawable taken from attributes or a rectangle painted with mDividerPaint.
 * Constructors call init, which creates the paint in the text color and then reads styleable
 * attributes whose names are built from getAttributeName, so a subclass can use its own attribute
 * set.
 */
package org.velreren.basecard.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ResourcesUtil;

@SuppressWarnings("JavaDoc")
public class DividerTextView extends TextView {
    /**
     * Defaults used until attributes are read; readAttributeSet overwrites them only when an
     * AttributeSet is given.
     */
    int mPadding = 16;
    int mDividerColor = Color.WHITE;
    int mDividerHeight = 2;
    boolean isNinePatch = false;

    private Drawable mDivider;
    private Paint mDividerPaint;

    /**
     * Shared by all instances, so the resources tool is looked up once and again only after the
     * weak reference has been cleared.
     */
    protected static WeakReference<ResourcesUtil> sResourcesUtilsWeakReference;
    protected static WeakReference<Context> sContextWeakReference;

    protected void readAttributeSet(ResourcesUtil resourcesTool, TypedArray typedArray) {
        if (typedArray == null) {
            return;
        }
        // A nine-patch divider is centred like the painted line; any other drawable spans the full
        // padded height.
        mDivider = typedArray.getDrawable(resourcesTool.getResourceForStyleable(getAttrItem("dividerResId")));
        isNinePatch = mDivider instanceof NinePatchDrawable;

        mPadding = typedArray.getDimensionPixelSize(
                resourcesTool.getResourceForStyleable(getAttrItem("dividerTextPadding")), 16);
        mDividerHeight = typedArray.getDimensionPixelSize(
                resourcesTool.getResourceForStyleable(getAttrItem("dividerHeight")), 2);
        mDividerColor = typedArray.getColor(
                resourcesTool.getResourceForStyleable(getAttrItem("dividerColor")), Color.TRANSPARENT);
        // Transparent, which is also the default, keeps the text color that init gave the paint.
        if (mDividerColor != Color.TRANSPARENT) {
            mDividerPaint.setColor(mDividerColor);
        }
    }

    private static final String ATTRSET_NAME = "DividerTextView";

    /**
     * get attributeName for DividerTextView styleable.attrs
     * <p>
     * if subclass has other attributeName, must override getAttributeName()
     */
    protected String getAttributeName() {
        return ATTRSET_NAME;
    }

    /**
     * Builds a styleable entry name: with the default set, "dividerHeight" becomes
     * "DividerTextView_dividerHeight". An empty set name leaves the item as it is, and an empty
     * item gives an empty string.
     */
    protected final String getAttrItem(String itemName) {
        if (TextUtils.isEmpty(itemName)) {
            return "";
        }

        String attrName = getAttributeName();
        return TextUtils.isEmpty(attrName) ? itemName : attrName + "_" + itemName;
    }

    @NonNull
    protected ResourcesUtil getResourcesUtils(Context context) {
        ResourcesUtil resourcesUtils;
        if (sResourcesUtilsWeakReference != null) {
            resourcesUtils = sResourcesUtilsWeakReference.get();
            // 如果弱引用过期，则重新获取
            if (resourcesUtils == null) {
                resourcesUtils = CardContext.getResourcesTool();
                sResourcesUtilsWeakReference = new WeakReference<>(resourcesUtils);
            }
        } else {
            // 第一次创建
            resourcesUtils = CardContext.getResourcesTool();
            sResourcesUtilsWeakReference = new WeakReference<>(resourcesUtils);
        }
        return resourcesUtils;
    }

    public DividerTextView(Context context) {
        super(context);
        init(context, null);
    }

    public DividerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DividerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The paint must exist before readAttributeSet runs, because that method may recolor it.
        mDividerPaint = new Paint();
        mDividerPaint.setColor(getPaint().getColor());
        ResourcesUtil resourcesTool = getResourcesUtils(context);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs
                    , resourcesTool.getResourceForStyleables(getAttributeName()));
            try {
                readAttributeSet(resourcesTool, typedArray);
            } finally {
                // Recycled even when reading throws, so the TypedArray is released in every case.
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DividerTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 需要画线分隔
        int startX = getPaddingLeft();
        int startY = getPaddingTop();
        int endY = getHeight() - getPaddingBottom();
        // Starts at the midpoint of the area below the top padding. A painted line of height h is
        // centred on that point: height 40, no padding and h 4 give 18 to 22. A drawable keeps its
        // intrinsic height below the midpoint.
        if (isNinePatch || mDivider == null) {
            startY = (getHeight() + getPaddingTop()) / 2;
            if (mDivider != null) {
                endY = startY + mDivider.getIntrinsicHeight();
            } else {
                endY = startY + mDividerHeight;
                if (mDividerHeight > 1) {
                    //中心线上下各占一半
                    endY -= mDividerHeight / 2;
                    startY -= mDividerHeight / 2;
                }
            }
        }
        int endX = getWidth() - getPaddingRight();
        // Measures the whole text as one line, so wrapped text is measured as if unwrapped.
        int textWidth = (int) getPaint().measureText(getText().toString());
        int gravity = getGravity();
        // Gravity.START includes the LEFT bits, so it also takes this branch; centred gravity
        // fails both checks.
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            // 靠左显示
            if (mDivider != null) {
                mDivider.setBounds(startX + textWidth + mPadding, startY, endX, endY);
                mDivider.draw(canvas);
            } else {
                canvas.drawRect(startX + textWidth + mPadding
                        , startY, endX, endY, mDividerPaint);
            }
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            // 靠右显示
            if (mDivider != null) {
                mDivider.setBounds(startX, startY, endX - textWidth - mPadding, endY);
                mDivider.draw(canvas);
            } else {
                canvas.drawRect(startX, startY, endX - textWidth - mPadding
                        , endY, mDividerPaint);
            }
        } else {
            // 各居一半显示
            // 左边的一段分割线
            int divideLineEndX = startX + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 - textWidth / 2;
            // divideLineEndX is where the centred text begins: width 200, no padding and text
            // width 60 give 70, so with mPadding 16 the left segment runs from 0 to 54 and the
            // right one from 146 to 200.
            if (mDivider != null) {
                mDivider.setBounds(startX, startY, divideLineEndX - mPadding, endY);
                mDivider.draw(canvas);
                // 右边的一段分割线
                mDivider.setBounds(divideLineEndX + textWidth + mPadding, startY, endX, endY);
                mDivider.draw(canvas);
            } else {
                canvas.drawRect(startX, startY, divideLineEndX - mPadding, endY, mDividerPaint);
                // 右边的一段分割线
                canvas.drawRect(divideLineEndX + textWidth + mPadding, startY, endX, endY, mDividerPaint);
            }
        }
    }


}
