package org.velreren.pad.dialog;

import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.context.QyContext;

/**
 * The pad login's send-an-SMS check needs the phone and its area code: without them it tells the
 * failure and closes instead of opening empty.
 */
@RunWith(RobolectricTestRunner.class)
public class PadSendMsgVerifyDialogTest {

    @Test
    public void withoutAPhoneNumberNoDialogIsLeftOpen() {
        PBActivity activity = Robolectric.buildActivity(PBActivity.class).setup().get();
        QyContext.bindContext(activity.getApplication()); // as the app's start does
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", "86");
        bundle.putInt("page_action_vcode", 4);

        PadSendMsgVerifyDialog.show(activity, bundle);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
