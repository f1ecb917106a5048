package com.iqiyi.finance.smallchange.oldsmallchange.contracts;

import com.iqiyi.basefinance.base.TitleAction;
import com.iqiyi.finance.smallchange.oldsmallchange.models.WRechargeModel;
import com.iqiyi.finance.smallchange.oldsmallchange.models.WRechargeOrderModel;

/** Recharge: the page picks a debit card and an amount, the presenter makes the order. */
public interface IRechargeContract {

    interface IView {
        void setPresenter(Object presenter);

        void showError(String msg);

        void showLoading();

        void hideLoading();

        void showRechargeInfo(WRechargeModel model);

        void clearAmount();

        /** The amount in fen. */
        String getFee();

        /** The order is made: on to the password popup that pays it. */
        void goToPayment(WRechargeOrderModel orderModel);

        /** The card row: the card list, or adding a card. */
        void openAddCard();
    }

    interface IPresenter extends TitleAction {
        void getData();
    }
}
