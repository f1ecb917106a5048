/*
 * View contract for SMS-code verification: it gives the presenter the uid, transaction sequence,
 * order code, source page and SMS key, and opens either password setup with the verified result or
 * fingerprint pay.
 */
package com.velreren.financesdk.forpay.bankcard.contracts;

import org.velreren.android.video.pay.wallet.bankcard.models.WVerifySmsCodeModel;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;
public interface IVerifySmsCodeContract$IView extends IBalanceBaseView<IVerifySmsCodeContract$IPresenter> {

    void toSetPayPwdPage(WVerifySmsCodeModel authCode);

    String getUid();

    String getTransSeq();

    void dismissLoad();

    void jumpToFingerprintPay(String json, int type);

    void onDoBack();

    String getFromPage();

    String getOrderCode();

    String getSmsKey();

}
