package org.velreren.basecard.common.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A card style with a pressed ripple and no other background: the view gets the ripple.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawableUtilsTest {

    @Test
    public void aRippleAloneBecomesTheBackground() {
        Drawable ripple = new RippleDrawable(ColorStateList.valueOf(Color.GRAY), null, new ColorDrawable(Color.WHITE));

        Drawable background = DrawableUtils.createDrawableStateList(null, null, null, null, ripple);

        assertNotNull(background);
        background.setState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed});
        assertSame(ripple, background.getCurrent());
    }
}
