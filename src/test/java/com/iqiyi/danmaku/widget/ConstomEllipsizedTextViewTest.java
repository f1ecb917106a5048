package com.iqiyi.danmaku.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.danmaku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The topic comment rows' text view: text longer than its lines is cut on the last line and ends
 * with the ellipsis that the layout gives (here "...more"), not the platform's "…"; text that fits
 * is left as it is.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConstomEllipsizedTextViewTest {

    private ConstomEllipsizedTextView build(String text) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.first_constom_ellipsis, "...")
                .addAttribute(R.attr.second_constom_ellipsis, "more")
                .build();
        ConstomEllipsizedTextView view = new ConstomEllipsizedTextView(
                Robolectric.setupActivity(android.app.Activity.class), attrs);
        // as in a row's layout: a fixed width, the height of its text
        view.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setMaxLines(2);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setText(text);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view;
    }

    @Test
    public void longTextEndsWithTheLayoutsEllipsisAndShortTextStays() {
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            longText.append("word").append(i).append(' ');
        }
        ConstomEllipsizedTextView cut = build(longText.toString());
        String shown = cut.getText().toString();
        assertTrue(cut.isHasEndEllipsis());
        assertTrue(shown, shown.endsWith("...more"));
        assertTrue(shown.length() < longText.length());
        assertTrue(longText.toString().startsWith(shown.substring(0, shown.length() - "...more".length())));

        ConstomEllipsizedTextView kept = build("short");
        assertFalse(kept.isHasEndEllipsis());
        assertEquals("short", kept.getText().toString());
    }
}
