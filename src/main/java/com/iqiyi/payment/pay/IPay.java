/*
 * Contract for one payment run: pay() starts it and reports through IPayCallback, isRunning tells
 * whether it is in progress, clear releases it and reInvoke feeds it later data.
 */
package com.iqiyi.payment.pay;

import com.iqiyi.basepay.pingback.QosDataModel;

public interface IPay<Arg, Result>{

    void pay(Arg payProductModel, QosDataModel qosDataModel, boolean sendPingback, IPayCallback<Arg, Result> callback);

    boolean isRunning();

    void clear();

    void reInvoke(Object payData);

    interface IPayCallback<Arg, Result> {

        void onSuccess(Arg arg, Result result, String sdkStatusCode, String dopayRequestTime, QosDataModel qosDataModel);

        void onActionError(Arg arg, PayError failModel);
    }
}
