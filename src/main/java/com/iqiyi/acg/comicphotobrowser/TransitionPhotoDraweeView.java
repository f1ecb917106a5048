/*
 * A PhotoDraweeView whose animateTransform ignores the matrix it is given and only invalidates. A
 * transform request therefore causes a redraw here without applying the matrix. Every constructor
 * passes straight through to PhotoDraweeView.
 */
package com.iqiyi.acg.comicphotobrowser;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.iqiyi.commonwidget.photoview.PhotoDraweeView;

public class TransitionPhotoDraweeView extends PhotoDraweeView{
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

    @Override
    public void animateTransform(Matrix matrix) {
        // ensure redraw
        invalidate();
    }
}
