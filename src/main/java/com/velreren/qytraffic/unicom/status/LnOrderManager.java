package com.velreren.qytraffic.unicom.status;

import android.content.Context;

import com.velreren.qytraffic.common.AppContextHolder;

/**
 * Liaoning Unicom's plan: asked for and kept as the card plan is, in its own file; its number
 * is not the card number.
 */
public class LnOrderManager extends CardOrderManager {
    private static final LnOrderManager INSTANCE = new LnOrderManager();

    private LnOrderManager() {
        super("unicom_ln_status", "https://traffic-api.example/carrier/2.0/unicom/ln_query");
    }

    public static LnOrderManager getInstance() {
        return INSTANCE;
    }

    public void requestOrderStatus(Context context) {
        requestOrderStatus(context, 0);
    }

    public String getPhoneNumber() {
        return getPhoneNumber(AppContextHolder.getContext());
    }

    @Override
    void onPhone(String phone) {
    }
}
