package com.velreren.qyui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.text.Layout;
import android.text.TextPaint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A StaticLayoutTextView given a StaticLayoutHolder measures and draws the holder's layout.
 */
@RunWith(RobolectricTestRunner.class)
public class StaticLayoutTextViewTest {

    @Test
    public void theHolderDecidesTheSizeAndLaterColoursReachItsPaint() {
        StaticLayoutTextView view = new StaticLayoutTextView(RuntimeEnvironment.getApplication());
        TextPaint paint = new TextPaint();
        paint.setTextSize(30);
        StaticLayoutHolder holder = new StaticLayoutHolder("holder text", paint);
        holder.setPaddingTop(4);
        holder.setPaddingBottom(6);
        holder.setWidth(300);

        view.setText(holder);
        view.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));

        Layout layout = holder.getStaticLayout();
        assertSame(holder, view.getText());
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(layout.getHeight() + 10, view.getMeasuredHeight());

        view.setTextColor(0xFF0000FF);
        assertEquals(0xFF0000FF, view.getPaint().getColor());

        view.setText("plain");
        view.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        assertEquals(50, view.getMeasuredWidth());
    }

    @Test
    public void aSingleLineHolderIsShownOnOneLine() {
        StaticLayoutTextView view = new StaticLayoutTextView(RuntimeEnvironment.getApplication());
        TextPaint paint = new TextPaint();
        paint.setTextSize(30);
        StaticLayoutHolder holder = new StaticLayoutHolder("holder text", paint);
        holder.setSingleLine(1);

        view.setText(holder);

        assertEquals("holder text", view.getText().toString());
        assertEquals(1, view.getMaxLines());
    }
}
