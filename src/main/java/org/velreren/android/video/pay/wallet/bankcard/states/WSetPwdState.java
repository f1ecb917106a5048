/*
 * Screen for setting a payment password, where the prompt switches between a first entry and a
 * repeat entry. The presenter drives the steps: it calls updateView with true or false, and each
 * call rewires the keypad to the input field. Back-key handling is delegated, with
 * isSupportKeyBack asking the presenter and onSupportKeyBack asking it to show its retain dialog.
 * The title bar hides the left back view and turns the right view into a cancel button wired to
 * the presenter's listener.
 */
package org.velreren.android.video.pay.wallet.bankcard.states;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.wallet.bankcard.base.WBankCardBaseFragment;
import org.velreren.android.video.pay.wallet.bankcard.contracts.ISetPwdContract;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WSetPwdPresenter;
import org.velreren.net.Request;

public class WSetPwdState extends WBankCardBaseFragment implements ISetPwdContract.IView {

    private TextView inputPwdTv;
    private EditText inputPwdEdt;
    private LinearLayout pwdLnl;
    private ISetPwdContract.IPresenter iPresenter;

    /**
     * Holds the title bar's left back view. It is hidden on the first-entry prompt and shown on
     * the repeat prompt.
     */
    private ImageView mReturnIcon;

    @Override
    public void setPresenter(ISetPwdContract.IPresenter iPresenter) {
        if (iPresenter != null) {
            this.iPresenter = iPresenter;
        } else {
            this.iPresenter = new WSetPwdPresenter(getActivity(), this);
        }
    }

    @Override
    public void showDataError(String msg) {
        dismissLoading();
        showErrorMsg(msg);
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void setRequest(Request<? extends PayBaseModel> request) {
        mRequest = request;
    }

    @Override
    public void updateView(boolean isFirstRqted) {
        if (inputPwdTv != null) {
            if (isFirstRqted) {
                inputPwdTv.setText(getString(R.string.p_w_input_six_pwd));
                mReturnIcon.setVisibility(View.GONE);
            } else {
                inputPwdTv.setText(getString(R.string.p_w_input_pwd_again));
                mReturnIcon.setVisibility(View.VISIBLE);
            }
            iPresenter.setOnKeyboardClickLisenter(pwdLnl, inputPwdEdt);
        }
    }

    @Override
    public String getOrderCode() {
        return getArguments().getString("order_code");
    }

    @Override
    public String getFromPage() {
        return getArguments().getString("fromPage");
    }

    @Override
    public boolean isSupportKeyBack() {
        return iPresenter.isSupportKeyBack();
    }

    @Override
    public void onSupportKeyBack() {
        super.onSupportKeyBack();
        iPresenter.showRetainDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_set_pay_pwd, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleView(iPresenter, getString(R.string.p_w_set_pwd));
        initInputPwdView();
        initNoticeView();
        // Hides the p_w_schedule view on this screen.
        findViewById(R.id.p_w_schedule).setVisibility(View.GONE);
    }

    @Override
    protected void initTitleView(IBasePresenter iPresenter, String LeftTitle) {
        // The iPresenter parameter must be non-null here, because the cancel button is given its
        // click listener directly.
        super.initTitleView(iPresenter, LeftTitle);
        mReturnIcon = (ImageView) getTitleLeftBack();
        mReturnIcon.setVisibility(View.GONE);
        getTitleLeftBack().setVisibility(View.GONE);
        TextView cancelBtn = getTitleRightView();
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setText(getString(R.string.p_w_cancle));
        cancelBtn.setOnClickListener(iPresenter.getClickListen());
    }

    private void initInputPwdView() {
        inputPwdTv = (TextView) findViewById(R.id.p_w_input_six_pwd);
        pwdLnl = (LinearLayout) findViewById(R.id.w_keyb_layout);
        inputPwdEdt = (EditText) findViewById(R.id.edt_pwdinput);
        // Connects the keypad to the input field once at start-up; updateView repeats this at each
        // step.
        iPresenter.setOnKeyboardClickLisenter(pwdLnl, inputPwdEdt);
    }

    private void initNoticeView() {
        TextView noticeTv = (TextView) findViewById(R.id.p_w_notice_info_tv);
        noticeTv.setText(getString(R.string.p_w_set_pay_pwd_notice));
    }
}
