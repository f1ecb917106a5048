package com.iqiyi.paopao.middlecommon.ui.view;

import static org.junit.Assert.assertSame;

import android.graphics.drawable.ShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A drawable without a size of its own, such as a plain shape, is taken without a crash. */
@RunWith(RobolectricTestRunner.class)
public class RoundCornerImageViewTest {

    @Test
    public void aDrawableWithoutASizeIsTakenWithoutACrash() {
        RoundCornerImageView view = new RoundCornerImageView(RuntimeEnvironment.getApplication());
        ShapeDrawable shape = new ShapeDrawable();

        view.setImageDrawable(shape);

        assertSame(shape, view.getDrawable());
    }
}
