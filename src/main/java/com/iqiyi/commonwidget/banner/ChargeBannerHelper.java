/*
 * Binds a banner's charge button and container to one charged flag. The button gets the listener,
 * its selected state and one of two fixed labels, and the container mirrors the selection. Either
 * view may be null and is then skipped.
 */
package com.iqiyi.commonwidget.banner;

import android.view.View;
import android.widget.TextView;

public final class ChargeBannerHelper {
    public static void bindChargeButton(ChargeBanner chargeBanner, View.OnClickListener listener, boolean charged) {
        TextView chargeButton = chargeBanner.getCharge();
        if (chargeButton != null) {
            chargeButton.setOnClickListener(listener);
            chargeButton.setSelected(charged);
            chargeButton.setText(charged ? "立即续费" : "开通会员");
        }
        View c = chargeBanner.getChargeContainer();
        if (c != null) {
            c.setSelected(charged);
        }
    }
}
