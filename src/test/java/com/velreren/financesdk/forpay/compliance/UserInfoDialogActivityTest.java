package com.velreren.financesdk.forpay.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.compliance.activity.UserInfoDialogActivity;
import com.velreren.financesdk.forpay.compliance.fragment.UserInfoHalfScreenDialogFragment;
import com.velreren.financesdk.forpay.compliance.models.UserInfoDialogCommonModel;
import com.velreren.financesdk.forpay.dialog.launcher.UserInfoDialogLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The card pay's user-info consent: the half-screen panel in its own host, which answers once. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoDialogActivityTest {

    @Test
    public void thePanelShowsTheServersTextAndHandsTheAcceptBackOnce() {
        Activity cardPage = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoDialogCommonModel model = new UserInfoDialogCommonModel();
        model.title = "Use your card details";
        model.content = "The bank checks the holder's name and id.";
        model.fromPage = "small_changes";
        final int[] answers = {0, -1};
        UserInfoDialogLauncher.showUserInfoDialog(cardPage, model, "input_cardno",
                (result, dialog) -> { answers[0]++; answers[1] = result; }, false);

        Intent sent = shadowOf(cardPage).getNextStartedActivity();
        assertEquals(UserInfoDialogActivity.class.getName(), sent.getComponent().getClassName());
        UserInfoDialogActivity host = Robolectric.buildActivity(UserInfoDialogActivity.class, sent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UserInfoHalfScreenDialogFragment panel = (UserInfoHalfScreenDialogFragment)
                host.getSupportFragmentManager().findFragmentByTag("userInfoHalfScreenDialogFragment");
        View view = panel.getView();
        assertEquals(model.title, ((TextView) view.findViewById(R.id.user_info_title_tv)).getText().toString());
        assertEquals(model.content, ((TextView) view.findViewById(R.id.user_info_content_tv)).getText().toString());

        view.findViewById(R.id.accept_step_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers[0]);
        assertEquals(1, answers[1]);
        assertTrue(host.isFinishing());
        assertNull(UserInfoDialogActivity.resultCallback);
    }

    @Test
    public void thePayFlowsLastStepHandsTheResultToTheCashierAndClosesItsPages() {
        final String[] reported = new String[2];
        BankCardNavigator.payResultCallback = (code, result) -> {
            reported[0] = String.valueOf(code);
            reported[1] = result;
        };
        UserInfoDialogActivity page = Robolectric.buildActivity(UserInfoDialogActivity.class,
                UserInfoDialogActivity.buildIntent(new Intent(), new UserInfoDialogCommonModel(), "", false))
                .setup().get();

        page.goToStepWithTag(9, null, "{\"order_status\":\"1\"}");
        assertEquals("1", reported[0]);
        assertEquals("{\"order_status\":\"1\"}", reported[1]);
        assertTrue(page.isFinishing());
        BankCardNavigator.clear();
    }
}
