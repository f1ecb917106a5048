/*
 * Handles the reply to an SMS code request for a WBankCardPayPresenter. When the reply code equals
 * SUC00000, it saves the returned sms_key into the presenter and starts the presenter's countdown
 * timer. Otherwise it shows the reply message, or an empty error when the reply is null or the
 * request fails.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import com.velreren.financesdk.forpay.common.models.WGetSmsCodeModel;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.velreren.financesdk.forpay.util.TimerTaskManager;
import com.velreren.net.adapter.INetworkCallback;

/**
 * 描述： GetSmsCodeCallback
 */
class GetSmsCodeCallback implements INetworkCallback<WGetSmsCodeModel> {

	final WBankCardPayPresenter presenter;

	GetSmsCodeCallback(WBankCardPayPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onResponse(WGetSmsCodeModel response) {
		if (response != null) {
			if ("SUC00000".equals(response.code)) {
				presenter.smsKey = response.sms_key;
				TimerTaskManager.startTimer(1000, 1000, 60, presenter.timerHandler);

			} else {
				presenter.view.showDataError(response.msg);
			}

		} else {
			presenter.view.showDataError("");
		}
	}

	@Override
	public void onErrorResponse(Exception e) {
		LogFacade.logException(e);
		presenter.view.showDataError("");
	}
}
