package com.iqiyi.acg.comic.creader.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reader's side panel: shown, slid out and taken away at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelAnimatorTest {

    @Test
    public void panelTakenAwayDuringItsSlideOutIsHiddenAndTakesNoTaps() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        View panel = new View(RuntimeEnvironment.getApplication());
        PanelAnimator animator = new PanelAnimator(panel);
        animator.show();
        animator.hide(false);

        animator.setShown(false);

        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(0f, panel.getScaleX(), 0f);
        assertFalse(panel.isClickable());
    }
}
