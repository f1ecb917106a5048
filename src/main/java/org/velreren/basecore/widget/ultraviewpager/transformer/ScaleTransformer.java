package org.velreren.basecore.widget.ultraviewpager.transformer;

import android.view.View;

/**
 * The gallery look: the middle page at full size, its neighbours shrunk to the minimum scale (the
 * nearer the middle, the larger) and pulled in so that they sit against the middle page.
 */
public class ScaleTransformer implements IBaseTransformer {

    private static final float MIN_SCALE = 0.942F;
    private float mMinScale;

    public ScaleTransformer() {
        this(MIN_SCALE);
    }

    public ScaleTransformer(float minScale) {
        mMinScale = minScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        float scale = mMinScale;
        if (position > -1 && position < 1) {
            scale = mMinScale + (1 - Math.abs(position)) * (1 - mMinScale);
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
        if (scale != 1F) {
            int width = page.getWidth();
            int shift = (int) ((width - scale * width) / 2F) + 1;
            page.setTranslationX(position > 0 ? -shift : shift);
        } else {
            page.setTranslationX(0);
        }
    }
}
