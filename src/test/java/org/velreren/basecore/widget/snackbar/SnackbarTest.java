package org.velreren.basecore.widget.snackbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The danmaku page's snackbar (Snackbar1 at the bottom: a title and a button) shows its texts,
 * hides what has none, and goes away when dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class SnackbarTest {

    @Test
    public void aSnackbarShowsItsTextsAndHidesTheEmptyOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] dismissed = {false};
        BaseSnackbar snackbar = new Snackbar1(activity) {
            @Override
            public void onDismiss() {
                dismissed[0] = true;
            }
        };
        snackbar.setTitle("Danmaku turns on with the live show").setBtnText("Undo").build();
        snackbar.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 200);
        ShadowLooper.idleMainLooper();

        assertTrue(snackbar.isShowing());
        assertEquals("Danmaku turns on with the live show", snackbar.findTitleView().getText().toString());
        assertEquals(View.VISIBLE, snackbar.findRightButton().getVisibility());

        snackbar.setBtnText("");
        assertEquals(View.GONE, snackbar.findRightButton().getVisibility());

        snackbar.dismiss();
        assertFalse(snackbar.isShowing());
        assertTrue(dismissed[0]);
    }
}
