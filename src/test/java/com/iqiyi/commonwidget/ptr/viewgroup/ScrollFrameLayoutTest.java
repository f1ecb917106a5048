package com.iqiyi.commonwidget.ptr.viewgroup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.commonwidget.drawee.CommonRightFloatButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The collapsing page frame: its pages slide up by the header's range while the floating button
 * (a community marker) keeps its place, and listeners hear each real change once.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollFrameLayoutTest {
    private ScrollFrameLayout frame;
    private FrameLayout page;
    private CommonRightFloatButton floatButton;
    private final List<Float> heard = new ArrayList<>();
    private boolean scrollEnabled = true;

    @Before
    public void setUp() {
        SimpleDraweeView.initialize(() -> null);
        Context context = RuntimeEnvironment.getApplication();
        frame = new ScrollFrameLayout(context);
        page = new FrameLayout(context);
        floatButton = new CommonRightFloatButton(context);
        frame.addView(page);
        frame.addView(floatButton);
        frame.setIScrollControlListener(new ScrollFrameLayout.ScrollControlListener() {
            @Override
            public boolean isScrollEnabled() {
                return scrollEnabled;
            }

            @Override
            public int getScrollRange() {
                return 300;
            }
        });
        frame.setTranslationChangeListener(heard::add);
    }

    @Test
    public void expandMovesThePageButNotTheFloatingButton() {
        frame.animateExpand(true);
        assertEquals(-300f, page.getTranslationY(), 0.01f);
        assertEquals(0f, floatButton.getTranslationY(), 0.01f);
        assertEquals(-300f, frame.getCurrentTranslationY(), 0.01f);

        // the same offset again is no change, so no one hears it
        frame.setTranslation(-300f);
        frame.animateCollapse(true);
        assertEquals(0f, page.getTranslationY(), 0.01f);
        assertEquals(List.of(-300f, 0f), heard);
    }

    @Test
    public void slowExpandRunsOnlyWhileScrollingIsEnabled() {
        scrollEnabled = false;
        frame.animateExpand(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0f, page.getTranslationY(), 0.01f);

        scrollEnabled = true;
        frame.animateExpand(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(-300f, page.getTranslationY(), 0.01f);
        assertEquals(0f, floatButton.getTranslationY(), 0.01f);
    }
}
