/*
 * Gives the pay SDK the host app's base information by forwarding each interface method to the
 * matching static call on PayBaseInfoUtils. User identity, client and device details, phone
 * binding and opening a web page are all answered there; nothing is cached or computed in this
 * class. toWebview is the only method with logic: it rebuilds the page bean before handing it on.
 */
package com.iqiyi.basepay.api.wallet;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.velreren.financesdk.forpay.base.api.interfaces.IQYPayBaseInterfaceForPay;

public class WBaseInterfaceForPay implements IQYPayBaseInterfaceForPay {
    @Override
    public int getAppType() {
        return PayBaseInfoUtils.getAppType();
    }

    @Override
    public void toWebview(Context context, QYPayWebviewBean bean) {
        // A null bean opens nothing. Otherwise a new bean is built through the Builder, carrying
        // over only url, title, loan, more-options and credit-card values, and that copy is what
        // PayBaseInfoUtils opens.
        if (bean != null) {
            com.iqiyi.basepay.api.bean.QYPayWebviewBean webviewBean = new com.iqiyi.basepay.api.bean.QYPayWebviewBean.Builder()
                    .setUrl(bean.getUrl())
                    .setTitle(bean.getTitle())
                    .setLoan(bean.isLoan())
                    .setHaveMoreOpts(bean.isHaveMoreOpts())
                    .setCreditCard(bean.isCreditCard())
                    .build();
            PayBaseInfoUtils.toWebview(context, webviewBean);
        }
    }

    @Override
    public String getUID() {
        return PayBaseInfoUtils.getUID();
    }

    @Override
    public String getUserAuthCookie() {
        return PayBaseInfoUtils.getUserAuthCookie();
    }

    @Override
    public String getUserName() {
        return PayBaseInfoUtils.getUserName();
    }

    @Override
    public String getUserPhone() {
        return PayBaseInfoUtils.getUserPhone();
    }

    @Override
    public String getClientVersion() {
        return PayBaseInfoUtils.getClientVersion();
    }

    @Override
    public String getQiyiId() {
        return PayBaseInfoUtils.getQiyiId();
    }

    @Override
    public String getRSAKey() {
        return PayBaseInfoUtils.getRSAKey();
    }

    @Override
    public String getAgentType() {
        return PayBaseInfoUtils.getAgentType();
    }

    @Override
    public String getPtid() {
        return PayBaseInfoUtils.getPtid();
    }

    @Override
    public void bindPhone(Activity activity) {
        PayBaseInfoUtils.bindPhone(activity);
    }

    @Override
    public String getDfp() {
        return PayBaseInfoUtils.getDfp();
    }

    @Override
    public String getClientCode() {
        return PayBaseInfoUtils.getClientCode();
    }

    @Override
    public String getAppId() {
        return PayBaseInfoUtils.getAppId();
    }
}
