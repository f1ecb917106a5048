/*
 * Ends the Tw H5 invoke step: without a usable order id the chain continues; with one, a "twvip"
 * cashier first opens an order-result web page built from the boss platform and that id, and then
 * the pay view closes.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;

public class VipTwH5InvokeInterceptor extends VipH5InvokeInterceptor {


    @Override
    public void finish(Object obj) {
        // Null or a non-String object counts as no order id, the same as an empty string, and
        // hands control to the next interceptor.
        if (!(obj instanceof String) || BaseCoreUtil.isEmpty(obj.toString())) {
            mPay.process();
        } else {
            if (((DoPayParams) ((VipPay) mPay).getArg()).cashierType.equals("twvip")) {
                String url = "http://tw.video.example/orderResult?platform=" + PayVipInfoUtils.getBossPlatform() + "&orderId=" + obj.toString();
                QYPayWebviewBean.Builder builder = new QYPayWebviewBean.Builder();
                builder.setUrl(url);
                QYPayWebviewBean detailBean = builder.build();
                PayBaseInfoUtils.toWebview(QYPayManager.getInstance().mContext, detailBean);
            }
            mPay.getPayContext().getPayView().close();
        }
    }
}
