package com.iqiyi.finance.smallchange.oldsmallchange.presenter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.finance.smallchange.oldsmallchange.contract.VerifyPwdContract;
import com.iqiyi.finance.smallchange.oldsmallchange.models.WWithdrawVerifyPwdModel;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.wallet.balance.contracts.IPopVerifyPwdContract;
import org.velreren.android.video.pay.wallet.balance.presenters.WPopVerifyPwdPresenter;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardPayModel;
import org.velreren.net.Request;

/**
 * The password popup's presenter: the wallet's verify-password presenter (keyboard, password
 * check, card pay or withdrawal, SMS step, forgotten and new password) speaking VerifyPwdContract
 * to the page; its answers go to the page as the page's own models.
 */
public class VerifyPwdPresenter extends WPopVerifyPwdPresenter implements VerifyPwdContract.Presenter {

    public VerifyPwdPresenter(Activity context, VerifyPwdContract.View2 view) {
        super(context, new PageView(view));
    }

    @Override
    public void bindKeyboard(LinearLayout pwdLayout, EditText inputEdit) {
        setOnKeyboardClickLisenter(pwdLayout, inputEdit);
    }

    @Override
    public View.OnClickListener getClickListener() {
        return getClickListen();
    }

    /** The wallet's answer as the page's model: the paid card order, else the withdrawal. */
    static com.iqiyi.basefinance.parser.PayBaseModel toPageModel(PayBaseModel answer) {
        if (answer instanceof WBankCardPayModel) {
            com.iqiyi.pay.wallet.bankcard.models.WBankCardPayModel paid = new com.iqiyi.pay.wallet.bankcard.models.WBankCardPayModel();
            paid.code = ((WBankCardPayModel) answer).code;
            paid.msg = ((WBankCardPayModel) answer).msg;
            paid.order_code = ((WBankCardPayModel) answer).order_code;
            paid.fee = ((WBankCardPayModel) answer).fee;
            return paid;
        }
        org.velreren.android.video.pay.wallet.balance.models.WWithdrawVerifyPwdModel withdrawn =
                (org.velreren.android.video.pay.wallet.balance.models.WWithdrawVerifyPwdModel) answer;
        WWithdrawVerifyPwdModel model = new WWithdrawVerifyPwdModel();
        model.code = withdrawn.code;
        model.msg = withdrawn.msg;
        model.order_code = withdrawn.order_code;
        model.fee = withdrawn.fee;
        model.bank = withdrawn.bank;
        model.bank_card_no = withdrawn.bank_card_no;
        return model;
    }

    /** The page, as the wallet's presenter speaks to it. */
    private static class PageView implements IPopVerifyPwdContract.IView {
        private final VerifyPwdContract.View2 view;

        PageView(VerifyPwdContract.View2 view) {
            this.view = view;
        }

        @Override
        public void setPresenter(IPopVerifyPwdContract.IPresenter presenter) {
            view.setPresenter(presenter);
        }

        @Override
        public void dismissLoad() {
            view.hideLoading();
        }

        @Override
        public void updateView(boolean isSuccess) {
            view.setKeyboardVisible(isSuccess);
        }

        @Override
        public String getOrderCode() {
            return view.getOrderCode();
        }

        @Override
        public String getCardId() {
            return view.getCardId();
        }

        @Override
        public void toResultPage(PayBaseModel payBaseModel) {
            view.goToResult(toPageModel(payBaseModel));
        }

        @Override
        public String getFromPage() {
            return view.getFromPage();
        }

        @Override
        public String getFee() {
            return view.getFee();
        }

        @Override
        public void showLoading() {
            view.showLoading();
        }

        @Override
        public void doback() {
            if (view instanceof com.iqiyi.basefinance.base.PayBaseFragment) {
                ((com.iqiyi.basefinance.base.PayBaseFragment) view).goBack();
            }
        }

        @Override
        public void showDataError(String msg) {
            view.showError(msg);
        }

        @Override
        public void setRequest(Request<? extends PayBaseModel> r) {
            // The requests are the wallet presenter's; the page keeps none.
        }
    }
}
