/*
 * Contract for a pop-up password check. The view exposes order code, card id, source page and fee
 * as strings, shows success or failure, dismisses loading and can move to a result page with a
 * response model. The presenter binds a keyboard layout to the input field.
 */
package org.velreren.android.video.pay.wallet.balance.contracts;

import android.widget.EditText;
import android.widget.LinearLayout;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;

public interface IPopVerifyPwdContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        void dismissLoad();
        void updateView(boolean isSuccess);
        String getOrderCode();
        String getCardId();
        void toResultPage(PayBaseModel payBaseModel);
        String getFromPage();
        String getFee();
    }

    interface IPresenter extends IBalanceBasePresenter {
        void setOnKeyboardClickLisenter(final LinearLayout ll, final EditText editText);
    }
}
