package com.iqiyi.pay.common.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.commoncashier.model.PayResultAdSpaceItemModel;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.models.CashierPayResult;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

/**
 * The older common cashier's result page: it shows the pay result handed in its arguments (paid
 * sum and discount, in fen), and "complete" hands that result back to the caller as a success.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonPayResultFragmentTest {

    /** The cashier's page base with its one container. */
    public static class Host extends PayBaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.p_gpad_base_maincontainer);
        }
    }

    @Test
    public void showsTheHandedResultAndCompleteReturnsItAsSuccess() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // No network: the page asks for no ad space and stays until the user completes.
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        CashierPayResultInternal result = new CashierPayResultInternal();
        result.order_code = "order-7";
        result.partner = "comic";
        result.fee = "1990";
        result.bonus = "500";
        result.isShowResultPage = true;

        host.showFragment(CommonPayResultFragment.newInstance(result, "iqiyi://pay?partner=comic"), true);
        shadowOf(Looper.getMainLooper()).idle();

        TextView paid = host.findViewById(R.id.p_pay_money_tv);
        assertEquals(View.VISIBLE, paid.getVisibility());
        assertTrue(paid.getText().toString(), paid.getText().toString().startsWith("19.9"));
        TextView off = host.findViewById(R.id.p_off_money_tv);
        assertEquals(View.VISIBLE, off.getVisibility());
        assertTrue(off.getText().toString(), off.getText().toString().contains("5"));

        host.findViewById(R.id.p_complete_tv).performClick();
        assertTrue(host.isFinishing());
        Intent back = shadowOf(host).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(610001, back.getIntExtra("PAY_RESULT_STATE", 0));
        CashierPayResult handed = (CashierPayResult) back.getSerializableExtra("PAY_RESULT_DATA");
        assertEquals("order-7", handed.getOrder_code());
        assertEquals("500", handed.getBonus());
    }

    /** Four markets are more than the page's one ad row lays out: the list shows no row. */
    @Test
    public void fourMarketsShowNoAdRow() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        CashierPayResultInternal result = new CashierPayResultInternal();
        result.partner = "comic";
        result.fee = "1990";
        result.isShowResultPage = true;
        CommonPayResultFragment page = CommonPayResultFragment.newInstance(result, "iqiyi://pay?partner=comic");
        host.showFragment(page, true);
        shadowOf(Looper.getMainLooper()).idle();

        PayResultAdSpaceModel ads = new PayResultAdSpaceModel();
        for (int i = 0; i < 4; i++) {
            ads.markets.add(new PayResultAdSpaceItemModel());
        }
        page.updateAdSpaceView(ads);
        RecyclerView list = host.findViewById(R.id.ad_space_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(0, list.getChildCount());
    }
}
