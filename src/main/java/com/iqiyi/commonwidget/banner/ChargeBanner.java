/*
 * A banner exposing a charge button, its container, and a listener setter taking a charged flag.
 */
package com.iqiyi.commonwidget.banner;

public interface ChargeBanner {
    public android.widget.TextView getCharge();
    public android.view.View getChargeContainer();
    public void setChargeClickListener(android.view.View.OnClickListener listener, boolean charged);
}
