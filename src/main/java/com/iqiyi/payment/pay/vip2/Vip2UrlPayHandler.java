/*
 * Opens an order's payment URL in a web pay page and then advances the interceptor chain. The URL
 * comes from the Vip2Pay's PayArg and is checked first, with a valid or invalid pingback sent
 * either way. An invalid URL ends in an error carrying a localized message. A valid one opens the
 * page, stores a placeholder result and calls process() at once, without waiting for the page.
 */
package com.iqiyi.payment.pay.vip2;

import android.text.TextUtils;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.payment.R;
import com.iqiyi.payment.model.PayArg;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.pay.PayResultData;
import com.iqiyi.payment.pay.PayUtils;
import com.iqiyi.payment.pay.vip.VipPay;

public class Vip2UrlPayHandler implements Interceptor2 {

    @Override
    public void proceed(final InterceptorCallback icb) {
        // Other callback types get an invalid-param error instead of failing on the cast below.
        if (!(icb instanceof Vip2Pay)) {
            PayError.ErrorBuilder builder = PayError.invalidParamBuilder();
            builder.setReportInfo("DoPayUnexpected");
            icb.error(builder.build());
            return;
        }
        Vip2Pay vip2Pay = (Vip2Pay) icb;
        PayContext payContext = vip2Pay.getPayContext();
        payContext.getPayUi();
        PayArg payArg = vip2Pay.getArg();
        // A null arg gives an empty string, which the check below rejects.
        String url = payArg != null ? payArg.url : "";

        final String time = TimeUtil.elapsedMillis(System.nanoTime());
        // Only absolute http or https URLs pass; a URL without a scheme, or with an ftp scheme,
        // takes the error path.
        if (TextUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            PingbackSender.recordTime(time, PingbackSender.URL_INVALID, 0L);
            PingbackSender.sendFail();

            showUrlError(vip2Pay, time);
            return;
        } else {
            PingbackSender.recordTime(time, PingbackSender.URL_VALID, 0L);
            PingbackSender.sendSuccess(0L);
        }

        QYPayWebviewBean bean = new QYPayWebviewBean.Builder().setUrl(url).build();

        ApiConfig.openWebPay(payContext.getActivity(), bean);

        // The fixed orderCode "TelephoneSuccess" and step "70" are recorded, and process() follows
        // straight away, so the chain moves on as soon as the page is launched rather than when
        // payment completes.
        PayResultData r = new PayResultData();
        r.orderCode = "TelephoneSuccess";
        vip2Pay.setDotm(time, "70", "");
        vip2Pay.setResult(r);

        vip2Pay.process();
    }

    @Override
    public void resume(Object control) {
        //no resume
    }

    /**
     * Records the step time with empty codes, then reports "fixedPayUrlError" as both code and
     * report info, the time as extra info, and the p_pay_telephone_url string as the message.
     */
    private void showUrlError(VipPay vipPay, String time) {
        vipPay.setDotm(time, "", "");
        PayError.ErrorBuilder eb = PayError.successBuilder();
        eb.setReportInfo("fixedPayUrlError");
        eb.setExtraInfo(time);
        eb.setErrorCode("fixedPayUrlError");
        eb.setErrorMsg(PayUtils.getString3(vipPay.getPayContext(), R.string.p_pay_telephone_url));
        vipPay.error(eb.build());
    }
}
