package com.iqiyi.finance.smallchange.plus.contract;

import com.iqiyi.finance.smallchange.plus.model.AuthInfo;
import com.iqiyi.finance.smallchange.plus.model.UpgradeInfo;
import com.iqiyi.finance.smallchange.plus.model.VerifiedUser;
import com.iqiyi.finance.smallchange.plus.model.WPlusOpenAccountModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardInfoModel;

import java.util.Map;

/**
 * The plus upgrade (open account) page and its presenter: the step's data, the name and id check,
 * the card's bank, the card's SMS code and the account opening.
 */
public interface PlusUpgradeContract {

    interface IView {
        void setPresenter(Object presenter);

        void onUpgradeInfoLoaded(UpgradeInfo info);

        void onBankStepReady(UpgradeInfo info);

        void onRequestFailed();

        void onUserVerified(VerifiedUser user);

        void onBankCardChecked(boolean isMatchedCard, WBankCardInfoModel model, String bankInfo);

        /** The SMS request came back: getAuthResult() holds it. */
        void onAuthStatusChecked();

        void onOpenAccountResult(WPlusOpenAccountModel model);

        void dismissLoading();
    }

    interface IPresenter {
        void getUpgradeInfo(String step, String fcCode);

        void verifyUserInfo(String name, String idNo, String fcCode);

        void checkBankCard(String cardNum, String bankCode);

        void requestSmsCode(Map<String, String> params);

        AuthInfo getAuthResult();

        void submitOpenAccount(Map<String, String> params);

        void confirmCheckbox();
    }
}
