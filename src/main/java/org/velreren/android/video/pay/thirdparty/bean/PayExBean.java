package org.velreren.android.video.pay.thirdparty.bean;

import android.content.Context;

import androidx.core.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Request to the "pay" module (PayModule): the action picks the cashier (100/101 VIP, 102-104
 * single, 105 common, 110 the VIP cashier from a player or the My tab, 113 the wallet, 133 a VIP
 * order from a web page, ...), the fields carry that cashier's parameters. Beans are pooled:
 * PayModule releases each one once it has handled it.
 */
public class PayExBean extends ModuleBean {

    /** Module bits of the pay module's actions (PayModule checks them). */
    public static final int MODULE_ID = 0x1C00000;

    private static final Pools.SynchronizedPool<PayExBean> sPool = new Pools.SynchronizedPool<>(5);

    public Context context;
    public String albumId;
    public String pid;
    public String serviceCode;
    public String fr;
    public String fc;
    public String fv;
    public String test;
    public String coupon;
    public String amount;
    public String vipPayAutoRenew;
    public String partner;
    public String partner_order_no;
    public String platform;
    public int fromtype;
    public String url;
    public boolean isFromMyTab;
    public String vipDopayParams;

    private PayExBean(int action) {
        setAction(action);
    }

    private void setAction(int action) {
        mAction = (action & ~0x3fffff) > 0 ? action : (action | MODULE_ID);
    }

    public static PayExBean obtain(int action) {
        PayExBean bean = sPool.acquire();
        if (bean == null) {
            return new PayExBean(action);
        }
        bean.setAction(action);
        return bean;
    }

    /** Clears the bean's parameters and puts it back in the pool; null is ignored. */
    public static void release(PayExBean bean) {
        if (bean == null) {
            return;
        }
        bean.context = null;
        bean.albumId = bean.pid = bean.serviceCode = bean.fr = bean.fc = bean.fv = null;
        bean.test = bean.coupon = bean.amount = bean.vipPayAutoRenew = null;
        bean.partner = bean.partner_order_no = bean.platform = bean.url = bean.vipDopayParams = null;
        bean.fromtype = 0;
        bean.isFromMyTab = false;
        sPool.release(bean);
    }
}
