package com.iqiyi.commonwidget.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tag the pages style in code: its solid fill, radius and stroke make its background.
 */
@RunWith(RobolectricTestRunner.class)
public class AcgTagViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void selectedAndUnselectedStylesPaintTheBackground() {
        AcgTagView tag = new AcgTagView(context);
        tag.setRadius(12);
        tag.setSolidColor(Color.RED);
        tag.setStrokeColorAndWidth(3, android.R.color.black);

        GradientDrawable background = (GradientDrawable) tag.getBackground();
        assertEquals(Color.RED, background.getColor().getDefaultColor());
        assertEquals(12f, background.getCornerRadius(), 0f);

        // the selected style of the sort filter: a zero-width stroke takes the outline away
        tag.setStrokeColorAndWidth(0, android.R.color.transparent);
        tag.setSolidColor(ContextCompat.getColor(context, android.R.color.white));
        assertSame(background, tag.getBackground());
        assertEquals(Color.WHITE, background.getColor().getDefaultColor());
    }

    @Test
    public void normalStateIsTheFillColour() {
        AcgTagView tag = new AcgTagView(context);
        tag.setNormalState(Color.BLUE);
        assertEquals(Color.BLUE, ((GradientDrawable) tag.getBackground()).getColor().getDefaultColor());
    }
}
