package com.iqiyi.acg.biz.cartoon.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.R;
import com.iqiyi.acg.application.AcgTinkerApplication;
import com.iqiyi.acg.biz.cartoon.splash.privacyagreement.UserAgreementDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The terms dialog of the first start, at the default screen: its title, its long message and
 * both buttons each show with a size, on the screen, and none covers another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AcgTinkerApplication.class)
public class TermsDialogLayoutTest {

    @Test
    public void titleMessageAndBothButtonsShowApart() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserAgreementDialogFragment terms = new UserAgreementDialogFragment();
        terms.showAllowingStateLoss(activity.getSupportFragmentManager(), "terms");
        ShadowLooper.idleMainLooper();

        View root = terms.getDialog().getWindow().getDecorView();
        Rect screen = new Rect(0, 0, root.getWidth(), root.getHeight());
        int[] ids = {R.id.dialog_title_txt, R.id.dialog_content_txt, R.id.dialog_cancel_btn, R.id.dialog_confirm_btn};
        Rect[] shown = new Rect[ids.length];
        for (int i = 0; i < ids.length; i++) {
            View view = root.findViewById(ids[i]);
            assertTrue(view.isShown());
            int[] at = new int[2];
            view.getLocationInWindow(at);
            shown[i] = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            assertFalse("view " + i + " has a size", shown[i].isEmpty());
            assertTrue("view " + i + " is on the screen " + shown[i], screen.contains(shown[i]));
            for (int j = 0; j < i; j++) {
                assertFalse("views " + j + " and " + i + " overlap", Rect.intersects(shown[j], shown[i]));
            }
        }
        assertEquals(View.GONE, root.findViewById(R.id.dialog_confirm_btn_single).getVisibility());
    }
}
