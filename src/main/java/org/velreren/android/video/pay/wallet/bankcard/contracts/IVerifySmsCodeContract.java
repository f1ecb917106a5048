/*
 * Splits SMS code checking into view and presenter. The view supplies the SMS key, transaction
 * sequence, order code, source page and uid, and can move on to the set-password page. The
 * presenter runs a timer on a given TextView, takes a cache key and wires the keyboard.
 */
package org.velreren.android.video.pay.wallet.bankcard.contracts;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifySmsCodeModel;

public interface IVerifySmsCodeContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        void toSetPayPwdPage(WVerifySmsCodeModel wVerifySmsCodeModel);
        String getSmsKey();
        String getTransSeq();
        String getOrderCode();
        String getFromPage();
        String getUid();

        void onDoBack();
    }

    interface IPresenter extends IBalanceBasePresenter {
        void startTimer(TextView timer);
        void setCacheKey(String cacheKey);
        void setOnKeyboardClickLisenter(LinearLayout layout, EditText ediText);
    }
}
