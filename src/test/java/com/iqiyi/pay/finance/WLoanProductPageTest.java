package com.iqiyi.pay.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.http.ServerHost;
import com.iqiyi.basefinance.webview.PayWebConfiguration;
import com.iqiyi.basefinance.webview.PayWebViewActivity;
import com.iqiyi.pay.finance.activities.WFinanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The loan product page opens from its "productData" extra and shows what the local loan server
 * answers: the product list with the server's popup over it, or, for one product, its
 * authorization page.
 */
@RunWith(RobolectricTestRunner.class)
public class WLoanProductPageTest {

    private LocalPassport passport;

    @Before
    public void startServer() throws Exception {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        // the app starts the image loader before any screen (no native libraries here: SoLoader's test mode)
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        String server = app.getSharedPreferences(ServerHost.PREFS, Context.MODE_PRIVATE).getString(ServerHost.KEY, "");
        SharedPreferencesFactory.set(app, PayServerHost.KEY, server);
        passport.signIn("1001", "cookie");
    }

    @After
    public void stopServer() {
        passport.stop();
    }

    private WFinanceActivity open(String productData) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WFinanceActivity.class)
                .putExtra("productData", productData);
        return Robolectric.buildActivity(WFinanceActivity.class, intent).setup().get();
    }

    @Test
    public void theListShowsTheServersProductsAndPopup() {
        passport.answers.put("/pay-web-loan/api/v1/user/query", "{\"code\":\"10000\",\"data\":{\"confirmed\":true,"
                + "\"prompt_content\":\"Borrow wisely\",\"products\":[{\"id\":\"p1\",\"name\":\"Quick loan\","
                + "\"status\":1,\"button_text\":\"Go\"}]}}");
        passport.answers.put("/pay-web-loan/api/v1/popup/query", "{\"code\":\"10000\",\"data\":[{\"popup_id\":\"9\","
                + "\"popup_type\":\"one_button\",\"button_desc\":\"See offer\",\"freq_type\":\"SHOW_NUM\",\"type\":\"close\"}]}");
        WFinanceActivity activity = open("{\"productSize\":2,\"entryPoint\":\"3\"}");

        LocalPassport.waitUntil(() -> {
            TextView button = activity.findViewById(R.id.p_w_loan_dialog_button);
            return button != null && button.getText().length() > 0;
        });
        assertEquals("See offer", ((TextView) activity.findViewById(R.id.p_w_loan_dialog_button)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainContainerSub).getVisibility());

        RecyclerView list = activity.findViewById(R.id.p_w_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Borrow wisely", ((TextView) list.findViewById(R.id.p_w_prompt_content)).getText().toString());
        assertEquals("Quick loan", ((TextView) list.findViewById(R.id.p_w_product_name)).getText().toString());
    }

    @Test
    public void oneProductOpensItsAuthorizationWithTheServersAgreement() {
        passport.answers.put("/pay-web-loan/api/v1/user/query", "{\"code\":\"10000\",\"data\":{\"confirmed\":false,"
                + "\"has_phone\":true,\"agreement_name\":\"Loan terms\",\"agreement_btn_text\":\"Agree\"}}");
        WFinanceActivity activity = open("{\"productSize\":1,\"entryPoint\":\"3\",\"products\":[{\"id\":\"p1\",\"channelLabel\":\"baidu\"}]}");

        LocalPassport.waitUntil(() -> {
            TextView protocol = activity.findViewById(R.id.p_w_loan_protocol_tv);
            return protocol != null && protocol.getText().length() > 0;
        });
        assertEquals("《Loan terms》", ((TextView) activity.findViewById(R.id.p_w_loan_protocol_tv)).getText().toString());
        TextView agree = activity.findViewById(R.id.p_w_loan_tv);
        assertNotNull(agree);
        assertEquals("Agree", agree.getText().toString());
    }

    @Test
    public void agreeingOpensTheProductTheServerConfirms() {
        passport.answers.put("/pay-web-loan/api/v1/user/query", "{\"code\":\"10000\",\"data\":{\"has_phone\":true,"
                + "\"agreement_btn_text\":\"Agree\"}}");
        passport.answers.put("/pay-web-loan/api/v1/user/confirm", "{\"code\":\"10000\",\"data\":{\"confirmed\":true,"
                + "\"product\":{\"id\":\"p1\",\"name\":\"Quick loan\",\"way\":1,\"link\":\"http://127.0.0.1/loan\"}}}");
        WFinanceActivity activity = open("{\"productSize\":1,\"entryPoint\":\"3\",\"products\":[{\"id\":\"p1\"}]}");
        LocalPassport.waitUntil(() -> {
            TextView agree = activity.findViewById(R.id.p_w_loan_tv);
            return agree != null && agree.getText().length() > 0;
        });

        activity.findViewById(R.id.p_w_loan_tv).performClick();
        LocalPassport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayWebViewActivity.class.getName(), sent.getComponent().getClassName());
        PayWebConfiguration config = (PayWebConfiguration) sent.getParcelableExtra("webviewConfig");
        assertEquals("http://127.0.0.1/loan", config.url);
    }

    @Test
    public void theAgreementTappedBeforeTheLoanLoadsOpensNothing() {
        WFinanceActivity activity = open("{\"productSize\":1,\"entryPoint\":\"3\",\"products\":[{\"id\":\"p1\"}]}");

        // the user taps the agreement while the page still waits for the loan server
        activity.findViewById(R.id.p_w_loan_protocol_tv).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
