/*
 * Declares a view/presenter pair. The view receives a WVerifyBankCardModel in updateView, exposes
 * each card and user field through a getter, and is handed a WVerifyMsgCodeModel when it moves on
 * through toSetPwdPage.
 */
package org.velreren.android.video.pay.wallet.pwd.contracts;

import android.widget.TextView;

import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;
import org.velreren.android.video.pay.wallet.pwd.models.WVerifyBankCardModel;
import org.velreren.android.video.pay.wallet.pwd.models.WVerifyMsgCodeModel;

public interface IVerifyBankCardContract {
    interface IView extends IBalanceBaseView<IPresenter>  {
        String getCardId();
        String getCardNum();
        String getCardCvv2();
        String getRealName();
        String getCardValidity();
        String getUserCardId();
        String getUserMobile();
        String getSmsCode();
        void updateView(WVerifyBankCardModel model);
        /**
         * Returns the TextView itself rather than its text, so the caller can change what it shows
         * directly.
         */
        TextView getTimerTv();
        void showCancelDialog();
        void toSetPwdPage(WVerifyMsgCodeModel model);
        void toBankCardListPage();
        void dismissLoad();
    }

    interface IPresenter extends IBasePresenter {
        void getData();
    }
}
