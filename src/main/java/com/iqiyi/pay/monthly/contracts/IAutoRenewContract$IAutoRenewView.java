/*
 * Declares what the auto-renew screen must render for its presenter: the rights summary, the
 * cancellation step dialogs and their results, a default loading indicator and its dismissal, and
 * a dialog listing bindable payment types taken from the renewal-opening result.
 */
package com.iqiyi.pay.monthly.contracts;

import org.velreren.android.video.pay.base.IBaseView;
import com.iqiyi.pay.monthly.models.MonthlyCancelStepOneResult;
import com.iqiyi.pay.monthly.models.MonthlyOpenResult;
import com.iqiyi.pay.monthly.models.MonthlyRights;

import java.util.List;

public interface IAutoRenewContract$IAutoRenewView extends IBaseView<IAutoRenewContract$IAutoRenewPresenter> {
    void updateView(MonthlyRights monthlyRights);

    void showCancelStepOne(MonthlyCancelStepOneResult data);
    void showCancelStepTwo(MonthlyCancelStepOneResult data);
    void cancelMonthlyStepTwo();
    void cancelMonthlyStepThree(String msg);
    void showCancelResult(String msg);

    void showDefaultLoading();
    void dismissLoading();

    void showBindPaytypeDialog(List<MonthlyOpenResult.BindPayType> bindPayTypes);
}
