package com.iqiyi.finance.smallchange.oldsmallchange.contracts;

import com.iqiyi.basefinance.base.TitleAction;
import com.iqiyi.finance.smallchange.oldsmallchange.models.WWithdrawModel;

/** Withdraw: the page picks a card and an amount within the limits, the popup pays it out. */
public interface IWithdrawContract {

    interface IView {
        void setPresenter(Object presenter);

        void showError(String msg);

        void showLoading();

        void showWithdrawInfo(WWithdrawModel model);

        /** On to the password popup that pays the withdrawal out. */
        void goToWithdraw();

        void clearAmount();

        void fillAllBalance();

        /** The card row: the card list, or adding a card. */
        void openAddCard();
    }

    interface IPresenter extends TitleAction {
        void getData();
    }
}
