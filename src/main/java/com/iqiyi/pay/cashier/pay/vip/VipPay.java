package com.iqiyi.pay.cashier.pay.vip;

import androidx.annotation.NonNull;

import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.TreeInterceptorRegistry;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.vippayment.models.PayDoPayData;
import com.iqiyi.pay.vippayment.models.PayResultData;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;

import java.util.ArrayList;
import java.util.List;

/**
 * A VIP payment: the shared steps (sign-in, app check, order) run first; the order's pay type then
 * picks the unsigned or the signing path (switchNoSign / switchSign), whose steps the factory
 * registered apart and which are appended to the chain at that moment. stype names the channel
 * for the result query; the order that VipGetOrderInfoInterceptor gets is kept in mPayDoPayData.
 */
public class VipPay extends AbsInterceptorPay<DoPayParams, PayResultData> {

    public String stype;
    public PayDoPayData mPayDoPayData;

    private final List<IPayInterceptor> mNoSignInterceptors = new ArrayList<>();
    private final List<IPayInterceptor> mSignInterceptors = new ArrayList<>();

    public VipPay(IPayContext payContext, String stype) {
        super(payContext, new TreeInterceptorRegistry());
        this.stype = stype;
    }

    /** Registers a step of a named branch (e.g. "H5"), run once the dispatch switches to it. */
    public void addInterceptor(String branchName, IPayInterceptor interceptor) {
        ((TreeInterceptorRegistry) getInterceptorRegistry()).add(branchName, interceptor);
    }

    public void addNoSignInterceptor(IPayInterceptor interceptor) {
        mNoSignInterceptors.add(interceptor);
    }

    public void addSignInterceptor(IPayInterceptor interceptor) {
        mSignInterceptors.add(interceptor);
    }

    /** Goes on with the unsigned steps. */
    public void switchNoSign() {
        for (IPayInterceptor interceptor : mNoSignInterceptors) {
            addInterceptor(interceptor);
        }
    }

    /** Goes on with the signing (auto-renew contract) steps. */
    public void switchSign() {
        for (IPayInterceptor interceptor : mSignInterceptors) {
            addInterceptor(interceptor);
        }
    }

    @Override
    protected void appendReportInfo(@NonNull ReportInfo reportInfo) {
        super.appendReportInfo(reportInfo);
        reportInfo.cash = "vip";
        DoPayParams params = getArg();
        if (params != null) {
            reportInfo.payType = params.payType;
        }
    }
}
