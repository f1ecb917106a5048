/*
 * Declares a view/presenter pair whose view exposes the phone and SMS code entries and can go to
 * either of two pages, each given a WPassportVerifySmsCodeModel.
 */
package org.velreren.android.video.pay.wallet.pwd.contracts;

import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;
import org.velreren.android.video.pay.wallet.pwd.models.WPassportVerifySmsCodeModel;

public interface IVerifyPhoneContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        String getPhone();
        String getSmsCode();
        void updateGetMsgCodeBtn(boolean getCodeTimer);
        void toVerifyIdPage(WPassportVerifySmsCodeModel model);
        void toSetPwdPage(WPassportVerifySmsCodeModel model);
        void showCancelDialog();
    }

    /**
     * Adds nothing beyond IBasePresenter.
     */
    interface IPresenter extends IBasePresenter {

    }
}
