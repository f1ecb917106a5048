/*
 * An image view that remembers where on screen it was last touched and makes copies of itself
 * through a ViewCopyableDelegate for the Copyable contract.
 */
package org.velreren.basecard.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velreren.qyui.view.QyUiImageView;

import org.velreren.basecard.common.cache.Copyable;
import org.velreren.basecard.common.utils.ViewCopyableDelegate;

public class CardImageView extends QyUiImageView implements Copyable {

    private static final String TAG = "CardImageView";

    ViewCopyableDelegate<CardImageView> mViewCopyableDelegate = new ViewCopyableDelegate<>(this);

    @Override
    public Object copyOf() {
        return mViewCopyableDelegate.copyOf();
    }

    @Override
    public long getTimeStamp() {
        return 0;
    }

    public CardImageView(Context context) {
        this(context, null);
    }

    public CardImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CardImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Screen coordinates of the latest touch event of any action, recorded before the parent class
     * handles it; both stay 0 until the first touch.
     */
    private float rawX;
    private float rawY;

    public float getTouchRawX() {
        return rawX;
    }

    public float getTouchRawY() {
        return rawY;
    }

    /**
     * Records the coordinates and returns the parent's result, so touch handling itself is
     * unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();
        return super.onTouchEvent(event);
    }


}
