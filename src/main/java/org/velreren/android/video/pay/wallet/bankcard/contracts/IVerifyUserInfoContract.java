/*
 * Pairs a user-info check view and presenter. The view exposes every field the check needs:
 * holder, ID, phone, card, security code, validity, protocol names and links, and order code. It
 * can go back or move on to the SMS code page with the result.
 */
package org.velreren.android.video.pay.wallet.bankcard.contracts;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifyUserInfoModel;

public interface IVerifyUserInfoContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        String getUid();
        String getCardType();
        String getUserName();
        String getIdCard();
        String getTelNum();
        String getBankCardNum();
        String getProtocolUrl();
        String getProtocolName();
        String getAdditionProtocolName();
        String getAdditionProtocolUrl();
        String getSecurityCode();
        String getValidity();
        String getOrderCode();

        void toVerifyMsgCodePage(WVerifyUserInfoModel model);

        void onDoBack();
    }

    /**
     * Declares nothing beyond IBalanceBasePresenter.
     */
    interface IPresenter extends IBalanceBasePresenter {

    }
}
