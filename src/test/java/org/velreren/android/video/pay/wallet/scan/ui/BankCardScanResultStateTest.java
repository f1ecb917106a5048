package org.velreren.android.video.pay.wallet.scan.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.passportsdk.LocalPassport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WVerifyBankCardNumPresenter;

@RunWith(RobolectricTestRunner.class)
public class BankCardScanResultStateTest {

    private LocalPassport passport;

    @Before
    public void startPassport() throws Exception {
        // the page's pingback reads the user's state from the passport
        passport = new LocalPassport();
    }

    @After
    public void stopPassport() {
        passport.stop();
    }

    @Test
    public void aCorrectedDigitOutlivesPauseAndResume() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        BankCardScanResultState page = BankCardScanResultState.newInstance(
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), "6222020200112233445", "o-1", "c-1");
        new WVerifyBankCardNumPresenter(controller.get(), page);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        LinearLayout editors = page.getView().findViewById(R.id.qy_w_bankcardscan_result_editor_container);
        // five editors, four dividers
        assertEquals(9, editors.getChildCount());
        ((EditText) editors.getChildAt(0)).setText("6221");

        controller.pause().resume();
        assertEquals(9, editors.getChildCount());
        assertEquals("6221020200112233445", page.getBankCardNum());
    }
}
