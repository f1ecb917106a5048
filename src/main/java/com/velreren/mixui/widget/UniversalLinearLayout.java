/*
 * Moves one child between two parents according to the ratio. isInserted ensures each direction
 * runs only once, so repeated callbacks on the same side of 1 do nothing. The child at
 * containerIndex must be a LinearLayout. insertIndex comes from the insertIndex XML attribute, and
 * its default of -1 means the content never moves.
 */
package com.velreren.mixui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.mixui.api.R;
import com.velreren.mixui.transform.AspectRatioListener;

/**
 * 通用线性布局
 * <p>
 * 宽高比大于1时，把第contentIndex个子View移到第containerIndex个子布局的insertIndex位置；否则移回原处
 */
public class UniversalLinearLayout extends LinearLayout implements AspectRatioListener {
    private int containerIndex = 0;
    private int contentIndex = 1;

    private int insertIndex;
    private boolean isInserted;

    public UniversalLinearLayout(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public UniversalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public UniversalLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.UniversalLinearLayout, defStyleAttr, 0);
        insertIndex = typedArray.getInteger(R.styleable.UniversalLinearLayout_insertIndex, -1);
        typedArray.recycle();
    }

    @Override
    public void onAspectRatioChanged(float aspectRatio) {
        if (aspectRatio > 1) {
            if (isInserted) {
                return;
            }

            // Read before content is removed; since containerIndex 0 is below contentIndex 1, the
            // removal doesn't shift it.
            LinearLayout container = (LinearLayout) getChildAt(containerIndex);
            // insertIndex must point at an existing child, so content is inserted before that
            // child and never appended. Otherwise nothing moves and isInserted stays false.
            if (insertIndex > -1 && insertIndex < container.getChildCount()) {
                isInserted = true;
                View content = getChildAt(contentIndex);
                removeView(content);
                // While it is inserted, the content is as wide as the screen.
                content.getLayoutParams().width = DeviceUtils.getScreenWidth(getContext());
                container.addView(content, insertIndex);
            }
        } else {
            if (!isInserted) {
                return;
            }

            isInserted = false;
            LinearLayout container = (LinearLayout) getChildAt(containerIndex);
            // Assumes the content is still at insertIndex in the container.
            View content = container.getChildAt(insertIndex);
            content.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            container.removeView(content);
            // Re-added at index 1, which places it back after the container.
            addView(content, contentIndex);
        }
    }
}
