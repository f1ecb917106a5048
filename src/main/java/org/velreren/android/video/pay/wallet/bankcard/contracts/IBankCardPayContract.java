/*
 * Splits a bank card payment page into view and presenter. The view supplies the order code and
 * card id. The presenter loads offer and gift data, which the view then shows through
 * updateOfferAndGiftView. The view can also go to the card list page or dismiss its loading state.
 */
package org.velreren.android.video.pay.wallet.bankcard.contracts;

import android.widget.EditText;
import android.widget.LinearLayout;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardOfferAndGiftModel;

public interface IBankCardPayContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        void updateView(boolean showPage);

        String getOrderCode();

        String getCardId();

        void toBankCardListPage();
        void dismissLoad();
        void updateOfferAndGiftView(WBankCardOfferAndGiftModel model);
    }

    interface IPresenter extends IBalanceBasePresenter {
        void setOnKeyboardClickLisenter(LinearLayout layout, EditText ediText);
        void getOfferAndGiftData();
    }
}
