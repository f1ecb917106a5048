package com.iqiyi.finance.smallchange.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.activity.WPlusActivity;
import com.iqiyi.finance.smallchange.plus.fragment.PlusUpgradeFragment;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.http.ServerHost;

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
 * The plus upgrade link opens the upgrade page on step 1 with the name and id the wallet server
 * answers, locked; a refused answer shows the empty view. The plus recharge link opens the older
 * recharge page with the card and limit the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class WPlusPageTest {

    private static final String PATH = "/security/plus/upgrade/info";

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

    private WPlusActivity open() {
        return open("iqiyi://finance/plus?page=upgrade&v_fc=fc1&jumptocardinfo=0");
    }

    private WPlusActivity open(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WPlusActivity.class);
        intent.setData(Uri.parse(link));
        return Robolectric.buildActivity(WPlusActivity.class, intent).setup().get();
    }

    @Test
    public void theUpgradeLinkShowsTheServersNameLocked() {
        passport.answers.put(PATH, "{\"code\":\"SUC00000\",\"data\":{\"title\":\"Upgrade\",\"idName\":\"Li Lei\","
                + "\"idNo\":\"110101199001011234\",\"protocol\":[{\"name\":\"Terms\",\"url\":\"https://example.com/t\"}]}}");
        WPlusActivity activity = open();
        View step = activity.findViewById(R.id.stepOnePannel);
        LocalPassport.waitUntil(() -> step.getVisibility() == View.VISIBLE);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof PlusUpgradeFragment);
        TextView name = step.findViewById(R.id.plus_name).findViewById(R.id.p_w_right_p);
        assertEquals("Li Lei", name.getText().toString());
        assertFalse(name.isEnabled());
        assertEquals("Terms", ((TextView) step.findViewById(R.id.protocal_one)).getText().toString());
        assertEquals(1, (int) passport.asked.get(PATH));
    }

    @Test
    public void aRefusedAnswerShowsTheEmptyView() {
        passport.answers.put(PATH, "{\"code\":\"A00001\",\"msg\":\"busy\"}");
        WPlusActivity activity = open();
        View empty = activity.findViewById(R.id.tk_empty_layout);
        LocalPassport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.content_pannel).getVisibility());
    }

    @Test
    public void theRechargeLinkShowsTheServersCard() {
        passport.answers.put("/security/plus/transfer/info", "{\"code\":\"SUC00000\",\"data\":{\"bankName\":\"Bank\","
                + "\"cardNum\":\"1234\",\"maxFee\":50000,\"tips\":\"at most 500\",\"isPwdSet\":\"1\"}}");
        WPlusActivity activity = open("iqiyi://finance/plus?page=recharge&type=1&v_fc=fc1");
        View content = activity.findViewById(R.id.content_pannel);
        LocalPassport.waitUntil(() -> content.getVisibility() == View.VISIBLE);

        assertEquals("Bank(1234)", ((TextView) activity.findViewById(R.id.bank_name)).getText().toString());
        assertEquals("500.00", ((TextView) activity.findViewById(R.id.bank_hint)).getText().toString().replaceAll("[^0-9.]", ""));
    }
}
