package com.velreren.financesdk.forpay.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.view.BankCardQuickListView;
import com.velreren.financesdk.forpay.bankcard.viewbean.BankCardQuickBaseItemViewBean;
import com.velreren.financesdk.forpay.bankcard.viewbean.BankCardQuickItemViewBean;
import com.velreren.financesdk.forpay.bankcard.viewbean.BankCardQuickListViewBean;
import com.velreren.financesdk.forpay.base.WBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

import java.util.ArrayList;

/**
 * The card pay's quick-bind list (in the SDK's wallet host): it shows the banks that the server
 * offers, and a bank picked by a user who is not signed in asks the page for the sign-in and opens
 * no sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardQuickListViewTest {

    private int signInAsked;

    @Test
    public void showsTheBanksAndAsksForTheSignInFirst() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        // the app starts the image loader before any screen (no native libraries here)
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        WBaseActivity host = Robolectric.buildActivity(WBaseActivity.class).setup().get();
        BankCardQuickListView list = new BankCardQuickListView(host);
        host.setContentView(list);
        list.setILoadingShowListener(new BankCardQuickListView.ILoadingShowListener() {
            @Override public void onShow() { signInAsked++; }
            @Override public void onHide() { }
            @Override public void onError(String errorMsg) { }
            @Override public void onRetry() { }
        });

        BankCardQuickListViewBean bean = new BankCardQuickListViewBean();
        bean.title = "or pick";
        bean.recyclerTitle = "";
        bean.mQuickBankCardList = new ArrayList<BankCardQuickBaseItemViewBean>();
        BankCardQuickItemViewBean bank = new BankCardQuickItemViewBean();
        bank.bankName = "Bank A";
        bank.bankDesc = "";
        bank.bankIns = "BA";
        bank.isFirstOne = true;
        bank.isLastOne = true;
        bean.mQuickBankCardList.add(bank);
        list.bindData(bean, host, "o-1");
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals("or pick", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.ll_recycler_title_container).getVisibility());
        RecyclerView rows = list.findViewById(R.id.recycler_bank_card_list);
        View row = rows.getChildAt(0);
        assertEquals("Bank A", ((TextView) row.findViewById(R.id.tv_bank_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_bank_desc).getVisibility());

        row.performClick();
        assertEquals(1, signInAsked);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("FBankQuickPayDialogFragment"));
    }
}
