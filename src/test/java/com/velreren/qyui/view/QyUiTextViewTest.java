package com.velreren.qyui.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A card text with a link in it (the cards' SpanClickableTextView is a QyUiTextView): a tap on the
 * link runs the link, a tap elsewhere clicks the view, and a link may hand its tap on to the view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QyUiTextViewTest {
    private static final String TEXT = "plain text link";
    private static final int LINK_START = 11;

    private QyUiTextView view;
    private int viewClicks;

    private static class Link extends ClickableSpan {
        int clicks;

        @Override
        public void onClick(View widget) {
            clicks++;
        }
    }

    private static class DecliningLink extends Link implements QyUiTextView.SpanClickListener {
        int offered;

        @Override
        public boolean onSpanClick(View view) {
            offered++;
            return false;
        }
    }

    @Before
    public void setUp() {
        view = new QyUiTextView(RuntimeEnvironment.getApplication());
        view.setOnClickListener(v -> viewClicks++);
    }

    private void show(ClickableSpan link) {
        SpannableString text = new SpannableString(TEXT);
        text.setSpan(link, LINK_START, TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
        view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private boolean tapAt(int offset) {
        Layout layout = view.getLayout();
        float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 1;
        float y = view.getTotalPaddingTop() + layout.getLineBaseline(0) - 1;
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        return view.performClick();
    }

    @Test
    public void aTapOnTheLinkRunsTheLinkAndATapElsewhereClicksTheView() {
        Link link = new Link();
        show(link);

        tapAt(LINK_START + 1);
        assertEquals(1, link.clicks);
        assertEquals(0, viewClicks);

        tapAt(2);
        assertEquals(1, link.clicks);
        assertEquals(1, viewClicks);
    }

    @Test
    public void aLinkThatDeclinesTheTapHandsItToTheView() {
        DecliningLink link = new DecliningLink();
        show(link);

        tapAt(LINK_START + 1);
        assertEquals(1, link.offered);
        assertEquals(0, link.clicks);
        assertEquals(1, viewClicks);
    }
}
