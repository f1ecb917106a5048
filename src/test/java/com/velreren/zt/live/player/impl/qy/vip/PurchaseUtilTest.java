package com.velreren.zt.live.player.impl.qy.vip;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.velreren.zt.live.base.LiveConfig;
import com.velreren.zt.live.base.auth.LiveAuthProvider;
import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.base.auth.QLUserInfo;
import com.velreren.zt.live.room.RoomRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A paid live content's buy button, as the player's purchase rules follow it: a URL or
 * registration button with an address opens the host app's cashier (the one handed to RoomRouter),
 * one without an address opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseUtilTest {
    private final List<QLPayConfig> cashiers = new ArrayList<>();

    @Test
    public void aBuyButtonOpensTheHostsCashier() {
        Context context = RuntimeEnvironment.getApplication();
        RoomRouter.init(context, new LiveConfig.Builder().setBusinessId("50002").build(), new LiveAuthProvider() {
            @Override
            public QLUserInfo getUserInfo() {
                return null;
            }

            @Override
            public boolean isLogin() {
                return false;
            }

            @Override
            public ArrayList<Integer> getVipTypes() {
                return null;
            }

            @Override
            public String getAuthCookie() {
                return null;
            }

            @Override
            public void toLogin(Context context) {
            }

            @Override
            public void toCashier(Context context, QLPayConfig payConfig) {
                cashiers.add(payConfig);
            }
        }, null, null);
        PurchaseUtil purchase = new PurchaseUtil(context, null);

        QYPurchaseInfo noAddress = new QYPurchaseInfo();
        noAddress.setButtonType(QYPurchaseInfo.BUTTON_TYPE_URL);
        purchase.processCommonBuyInfo(noAddress, new BuyInfo(), "1");
        assertEquals(0, cashiers.size());

        QYPurchaseInfo url = new QYPurchaseInfo();
        url.setButtonType(QYPurchaseInfo.BUTTON_TYPE_URL);
        url.setButtonAddr("https://pay.example/live");
        purchase.processCommonBuyInfo(url, new BuyInfo(), "1");
        QYPurchaseInfo registration = new QYPurchaseInfo();
        registration.setButtonType(QYPurchaseInfo.BUTTON_TYPE_REGISTRATION);
        registration.setButtonAddr("{\"fc\":\"live\"}");
        purchase.processCommonBuyInfo(registration, new BuyInfo(), "1");
        assertEquals(2, cashiers.size());
    }
}
