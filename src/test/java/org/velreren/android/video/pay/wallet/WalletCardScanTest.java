package org.velreren.android.video.pay.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.http.ServerHost;
import com.velreren.financesdk.forpay.ForPayJumpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.bankcard.activities.WBankCardControllerActivity;
import org.velreren.android.video.pay.wallet.scan.BankCardScan;
import org.velreren.android.video.pay.wallet.scan.ui.CaptureActivity;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The card number step's scan icon: the scanner page opens from the Intent that the step sends,
 * with the holder's name and token that the pay server answered; with no camera it asks for the
 * camera, and a refusal is told and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletCardScanTest {

    private LocalPassport passport;

    @Before
    public void startServer() throws Exception {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        String server = app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).getString(ServerHost.KEY, "");
        SharedPreferencesFactory.set(app, PayServerHost.KEY, server);
    }

    @After
    public void stopServer() {
        passport.stop();
    }

    @Test
    public void theScanIconOpensTheScannerWhichAsksForTheCameraAndClosesOnARefusal() {
        passport.answers.put("/bank/activity/doc", "{\"code\":\"A00000\",\"data\":{\"userName\":\"Li Lei\","
                + "\"accessToken\":\"t-1\"}}");
        FragmentActivity cashier = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ForPayJumpUtil.jumpToBankCard(cashier, "{\"order_code\":\"o-3\",\"is_wallet_pwd_set\":\"0\"}", true, null);
        WBankCardControllerActivity activity = Robolectric.buildActivity(WBankCardControllerActivity.class,
                shadowOf(cashier).getNextStartedActivity()).setup().get();
        Fragment number = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        TextView name = number.getView().findViewById(R.id.p_w_bind_bank_card_real_name_tv);
        LocalPassport.waitUntil(() -> "Li Lei".contentEquals(name.getText()));

        number.getView().findViewById(R.id.p_w_close_or_scan_img).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("t-1", sent.getStringExtra(BankCardScan.EXTRA_TOKEN));

        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, sent).setup().get();
        assertEquals(scanner.getString(R.string.qy_w_bankcardscan_capture_title),
                ((TextView) scanner.findViewById(R.id.phoneTitle)).getText().toString());
        String[] asked = shadowOf(scanner).getLastRequestedPermission().requestedPermissions;
        assertEquals(android.Manifest.permission.CAMERA, asked[0]);

        scanner.onRequestPermissionsResult(10000, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scanner.isFinishing());
        assertEquals(scanner.getString(R.string.qy_w_bankcardscan_permission_denied), ShadowToast.getTextOfLatestToast());
    }
}
