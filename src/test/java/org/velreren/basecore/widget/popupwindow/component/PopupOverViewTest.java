package org.velreren.basecore.widget.popupwindow.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pop-over menu: shown over a dimming mask, and dismissed again. */
@RunWith(RobolectricTestRunner.class)
public class PopupOverViewTest {

    @Test
    public void aMenuShownWithoutTheMaskAfterOneWithItIsDismissedByATapOutside() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.getWindow().getDecorView();
        PopupOverView popup = new PopupOverView(activity);
        final int[] dismissals = {0};
        popup.setDismissListener(() -> dismissals[0]++);

        popup.setNeedMask(true);
        popup.showAtLocation(anchor, Gravity.TOP, 0, 0);
        popup.dismiss();

        popup.setNeedMask(false);
        popup.showAtLocation(anchor, Gravity.TOP, 0, 0);
        // a tap outside or the back key dismisses the platform window itself
        popup.getPopupWindow().getPopupWindow().dismiss();
        assertEquals(2, dismissals[0]);
    }
}
