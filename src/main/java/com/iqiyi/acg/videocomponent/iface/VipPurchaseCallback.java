/*
 * Callbacks for a VIP click, the toBuyFunVip step, and onVipDismiss.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface VipPurchaseCallback {

    void onVipClick();

    void toBuyFunVip();

    void onVipDismiss();
}
