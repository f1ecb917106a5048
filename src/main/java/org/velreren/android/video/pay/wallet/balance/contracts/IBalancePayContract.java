/*
 * Contract between the balance payment view and its presenter. The presenter binds a keyboard
 * layout to an input field and can show a cancel dialog, while the view supplies payment data as a
 * string and dismisses loading.
 */
package org.velreren.android.video.pay.wallet.balance.contracts;

import android.widget.EditText;
import android.widget.LinearLayout;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;

public interface IBalancePayContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        void dismissLoad();
        String getPayData();
    }

    interface IPresenter extends IBalanceBasePresenter {
        void setOnKeyboardClickLisenter(final LinearLayout ll,final EditText editText);
        void showCancelDialog();
    }
}
