package com.iqiyi.acg.comic.creader.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reader's floating button: slid in, slid out and taken away at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideAnimatorTest {

    @Test
    public void buttonTakenAwayDuringItsSlideOutIsHiddenAndTakesNoTaps() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        ImageView button = new ImageView(RuntimeEnvironment.getApplication());
        SlideAnimator animator = new SlideAnimator(button);
        animator.show();
        animator.hide(false);

        animator.setShown(false);

        assertEquals(View.GONE, button.getVisibility());
        assertEquals(0f, button.getScaleX(), 0f);
        assertFalse(button.isClickable());
    }
}
