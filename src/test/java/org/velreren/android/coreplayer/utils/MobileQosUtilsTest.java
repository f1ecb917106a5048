package org.velreren.android.coreplayer.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.velreren.context.QyContext;

/**
 * The player's operator parameters: the network generation comes from the player's network
 * lookup, which tells 4G apart (the base lookup reports it as 3G).
 */
@RunWith(RobolectricTestRunner.class)
public class MobileQosUtilsTest {
    private Application app;
    private ConnectivityManager cm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void connect(int type, int radio) {
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(radio);
    }

    @Test
    public void mobileRadioGivesItsGenerationLteAsFourG() {
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        String params = MobileQosUtils.builderMobileQosParams();
        assertTrue(params, params.startsWith("&cellId=0&lacId=0"));
        assertTrue(params, params.contains("&networkType=NT_4G"));

        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertTrue(MobileQosUtils.builderMobileQosParams().contains("&networkType=NT_2G"));
    }

    @Test
    public void wifiOrNoNetworkLeavesTheNetworkTypeOut() {
        connect(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_LTE);
        assertFalse(MobileQosUtils.builderMobileQosParams().contains("networkType"));

        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(MobileQosUtils.builderMobileQosParams().contains("networkType"));
    }
}
