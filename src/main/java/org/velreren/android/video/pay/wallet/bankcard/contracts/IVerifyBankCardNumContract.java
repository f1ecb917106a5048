/*
 * Splits the bank card number check into view and presenter. The view gives the entered number,
 * order code and contract value. It can clear the number, go back, show promotional info or move
 * on with the check result. The presenter loads promotional data and shows the credit and phone
 * dialogs.
 */
package org.velreren.android.video.pay.wallet.bankcard.contracts;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;
import org.velreren.android.video.pay.wallet.bankcard.models.WPromotionalInfoModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifyBankCardNumModel;

public interface IVerifyBankCardNumContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        void toNextPage(WVerifyBankCardNumModel vbn);

        String getBankCardNum();

        String getOrderCode();

        void clearNum();

        String getContract();

        void toVerifyUserInfoPage(WVerifyBankCardNumModel dataModel);

        void onDoBack();
        void updatePromotionalInfo(WPromotionalInfoModel model);
    }

    interface IPresenter extends IBalanceBasePresenter {
        void getProInfoData();

        /**
         * Hands back the view the presenter works with.
         */
        IView getIview();

        void showNotSupportCreditDialog();
        void showBindTelDialog();
    }
}
