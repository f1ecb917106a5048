package org.velreren.basecore.widget.bottomtips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom sign-in popup shows its tips over an activity; its button closes it and reports the
 * plain sign-in action.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomLoginPopupTest {

    @Test
    public void buttonClosesThePopupAndReportsTheSignIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> reported = new ArrayList<>();
        BottomLoginPopup popup = new BottomLoginPopup(activity, null, null,
                new BottomLoginPopup.BottomLoginPopupListener() {
                    @Override
                    public void onPopupClickListener(int loginAction, LoginType loginType) {
                        reported.add(loginAction);
                        reported.add(loginType);
                    }

                    @Override
                    public void onProtocolClickListener(String url) {
                    }
                });
        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, "tips");
        assertTrue(popup.isShowing());
        TextView tips = popup.getPopupWindow().getContentView().findViewById(R.id.login_tips);
        assertEquals("tips", tips.getText().toString());

        popup.getPopupWindow().getContentView().findViewById(R.id.rightest_btn).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1, reported.get(0));
        assertEquals(LoginType.NORMAL, reported.get(1));
    }
}
