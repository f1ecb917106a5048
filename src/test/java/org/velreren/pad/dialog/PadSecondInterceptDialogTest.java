package org.velreren.pad.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.context.QyContext;

/**
 * The pad login's account-blocked notice: "other ways to log in" hands over to the caller and
 * closes the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class PadSecondInterceptDialogTest {

    @Test
    public void otherLoginRunsTheCallersListenerAndCloses() {
        PBActivity activity = Robolectric.buildActivity(PBActivity.class).setup().get();
        QyContext.bindContext(activity.getApplication()); // as the app's start does
        AtomicBoolean otherLogin = new AtomicBoolean();
        PadSecondInterceptDialog.show(activity, v -> otherLogin.set(true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.security_intercept_other_login).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(otherLogin.get());
        assertFalse(dialog.isShowing());
    }
}
