/*
 * Image view that, when its scale type is MATRIX, scales its drawable to fill one dimension of the
 * view while pinning it to a chosen edge. The edge comes from the alignType XML attribute or from
 * setAlignType. Each time the frame is set, setFrame rebuilds the image matrix from the current
 * view size and the drawable's intrinsic size, so both a new size and a new alignment take effect
 * there.
 */
package com.iqiyi.acg.runtime.skin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.iqiyi.acg.runtime.R;

public class AlignedSkinImageView extends SkinImageView {

    /**
     * Stays null when the view is built without attributes; updateImageMatrix then handles it like
     * TOP.
     */
    private AlignType alignType;

    public AlignedSkinImageView(Context context) {
        super(context);
        init(context, null);
    }

    public AlignedSkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AlignedSkinImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AlignedSkinImageView, 0, 0);
            try {
                int alignTypeInt = typedArray.getInt(R.styleable.AlignedSkinImageView_alignType, AlignType.TOP.nativeInt);
                // Indexes values() by the attribute integer, which works because each nativeInt
                // equals its constant's ordinal, LEFT 0 through BOTTOM 3.
                alignType = AlignType.values()[alignTypeInt];
            } finally {
                typedArray.recycle();
            }
        }
    }

    private void updateImageMatrix() {
        Matrix matrix = getImageMatrix();

        matrix.reset();

        float height = getHeight();
        float width = getWidth();

        float imageHeight = getDrawable().getIntrinsicHeight();
        float imageWidth = getDrawable().getIntrinsicWidth();
        // Example: a 300 by 600 view showing a 100 by 200 drawable gives sx = 3 and sy = 3.
        float sx = width / imageWidth;
        float sy = height / imageHeight;

        // LEFT and RIGHT scale by the height ratio so the image fills the view's height; TOP,
        // BOTTOM and a null type scale by the width ratio so it fills the width.
        if(alignType == AlignType.LEFT) {
            matrix.postScale(sy, sy, 0, 0);
        }else if (alignType == AlignType.RIGHT) {
            // The image is first moved so its right edge meets the view's right edge, then scaled
            // about (width, 0) so that edge stays put.
            matrix.postTranslate(width - imageWidth, 0);
            matrix.postScale(sy, sy, width, 0);
        } else if (alignType == AlignType.BOTTOM) {
            // Same idea for the bottom edge: move the image down to it, then scale about (0,
            // height) so the bottom edge stays fixed.
            matrix.postTranslate(0, height - imageHeight);
            matrix.postScale(sx, sx, 0, height);
        } else {
            matrix.postScale(sx, sx, 0, 0);
        }

        setImageMatrix(matrix);
    }

    public void setAlignType(AlignType alignType) {
        this.alignType = alignType;
        // The matrix is only rebuilt in setFrame, so a layout pass is requested to apply the new
        // alignment.
        requestLayout();
        invalidate();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only the MATRIX scale type uses the image matrix, and a drawable is needed for its
        // intrinsic size.
        if (getScaleType() == ScaleType.MATRIX && getDrawable() != null) {
            updateImageMatrix();
        }
        return changed;
    }

    public enum AlignType {
        LEFT(0), TOP(1), RIGHT(2), BOTTOM(3);

        AlignType(int nativeInt) {
            this.nativeInt = nativeInt;
        }

        final int nativeInt;
    }
}
