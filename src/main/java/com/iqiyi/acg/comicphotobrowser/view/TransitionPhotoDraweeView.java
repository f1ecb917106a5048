/*
 * A photo drawee view in which animateTransform ignores the matrix it is given and only requests a
 * redraw.
 */
package com.iqiyi.acg.comicphotobrowser.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.iqiyi.commonwidget.photoview.PhotoDraweeView;

public class TransitionPhotoDraweeView extends PhotoDraweeView {
    public TransitionPhotoDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public TransitionPhotoDraweeView(Context context) {
        super(context);
    }

    public TransitionPhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransitionPhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Nothing from transform is applied. The call only schedules a draw of the view's current
     * state.
     */
    @Override
    public void animateTransform(Matrix transform) {
        invalidate();
    }
}
