/*
 * Shows the wallet security summary: phone number, payment password status and ID number, with
 * each row styled one way when the value is set and another when it is not. Every onResume hides
 * the content, shows loading and calls presenter.loadData. Results come back through three
 * callbacks. updateView reveals the content and rebuilds the rows from the presenter's getters.
 * onEmptyRetryRequired shows an empty view whose tap loads again. onError goes back and shows a
 * toast. Tapping a set phone row opens the change-phone flow and tapping a set password row opens
 * the verify-password flow; unset rows open the bind-phone or set-password flow instead, and the
 * ID row only displays its value.
 */
package com.iqiyi.pay.wallet.pwd.states;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.account.AccountHelper;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.base.WalletBaseFragment;
import com.iqiyi.pay.wallet.pwd.utils.PwdHelper;
import com.iqiyi.pay.wallet.pwd.presenter.SecuritySettingPresenterImpl;
import com.iqiyi.pay.wallet.pwd.contract.SecuritySettingContract;

public class WSecuritySettingState extends WalletBaseFragment implements SecuritySettingContract.SecuritySettingView {

    /**
     * Assigned only by initPresenter; loading, the retry handler, the title bar and every row read
     * from it.
     */
    private SecuritySettingContract.SecuritySettingPresenter presenter;

    @Override
    public void setPresenter(Object presenter) {
        initPresenter((SecuritySettingContract.SecuritySettingPresenter)presenter);
    }

    public void initPresenter(SecuritySettingContract.SecuritySettingPresenter p) {
        if (p != null) {
            this.presenter = p;
        } else {
            this.presenter = new SecuritySettingPresenterImpl(getActivity(), this);
        }
    }

    @Override
    public void onEmptyRetryRequired() {
        dismissLoading();
        // The retry handler calls showLoading2 directly because this class's showLoading does
        // nothing, then repeats the same loadData call that onResume makes.
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideEmptyView();
                showLoading2();
                presenter.loadData();
            }
        });
    }

    @Override
    public void updateView() {
        dismissLoading();
        setViewVisible(R.id.sview, true);
        // initView runs after each successful load, so text, colours, margins and listeners are
        // rebuilt from the latest presenter data; setOnClickListener replaces the earlier
        // listeners rather than adding to them.
        initView();
    }

    @Override
    public void onError(String msg) {
        dismissLoading();
        // The page is left before the toast is shown; a null or empty msg falls back to the
        // generic load-error string, since TextUtils.isEmpty treats both as empty.
        goBack();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(getActivity(), msg);
        } else {
            ToastUtils.showToastById(getActivity(), R.string.p_getdata_error);
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_show_user_security_info, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Content stays hidden until updateView; because this runs on every resume, coming back
        // from a phone or password flow reloads and redraws the page.
        setViewVisible(R.id.sview, false);
        showLoading2();
        presenter.loadData();
        initTitleBar();
    }

    private void initTitleBar() {
        setTopTitle(getString(R.string.qy_w_security_setting));
        ImageView backBtn = (ImageView) getBackButton();
        // Guards against a missing back button before attaching the presenter's back listener.
        if (backBtn != null) {
            backBtn.setOnClickListener(presenter.getBackClickListener());
        }
    }

    @Override
    protected void initView() {
        initSecurityInfoRow();
        initTelRow();
        initPayPwdRow();
        initIdRow();
        initNextButton();
    }

    private void initSecurityInfoRow() {
        RelativeLayout securityInfoLayout = (RelativeLayout) findViewById(R.id.p_w_security_info_layout);
        TextView item_left = (TextView) securityInfoLayout.findViewById(R.id.p_w_item_left);
        TextView item_right = (TextView) securityInfoLayout.findViewById(R.id.p_w_item_right);
        item_right.setVisibility(View.INVISIBLE);
        // setTextSize with a bare number uses scaled pixels.
        item_left.setTextSize(14);
        item_left.setTextColor(getResources().getColor(R.color.p_color_999999));
        item_left.setText(getString(R.string.p_w_security_info));
    }

    private void initTelRow() {
        RelativeLayout telLayout = (RelativeLayout) findViewById(R.id.p_w_tel_layout);
        TextView item_left = (TextView) telLayout.findViewById(R.id.p_w_item_left);
        item_left.setText(getString(R.string.p_w_tel_num));
        TextView item_right = (TextView) telLayout.findViewById(R.id.p_w_item_right);
        // getPhoneNumber is called twice, once to test and once to display. A non-empty number
        // gives clickable grey text with a visible arrow icon and a 30dp right margin; an empty
        // one gives unset text, no icon and a 12dp margin.
        if (!TextUtils.isEmpty(presenter.getPhoneNumber())) {
            item_right.setText(presenter.getPhoneNumber());
            ImageView rightIcon = (ImageView) telLayout.findViewById(R.id.p_w_item_right_icon);
            applyRightMargin(item_right, 30);
            item_right.setTextColor(getResources().getColor(R.color.p_color_666666));
            rightIcon.setVisibility(View.VISIBLE);
            item_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountHelper.toChangePhone(getActivity());
                }
            });
        } else {
            item_right.setText(getString(R.string.p_w_unset));
            item_right.setTextColor(getResources().getColor(R.color.p_color_999999));
            applyRightMargin(item_right, 12);
            item_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountHelper.toBindPhone(getActivity());
                }
            });
        }
    }

    private void initPayPwdRow() {
        RelativeLayout payPwdLayout = (RelativeLayout) findViewById(R.id.p_w_pwd_layout);
        TextView item_left = (TextView) payPwdLayout.findViewById(R.id.p_w_item_left);
        item_left.setText(getString(R.string.p_w_pay_pwd));
        TextView item_right = (TextView) payPwdLayout.findViewById(R.id.p_w_item_right);
        // A set password opens verification with request code 1001; an unset one starts setup with
        // 1000 and the source tag pageSecurity. These are the same values WSetPwdState compares
        // PwdActionHolder.getActionId() against.
        if (presenter.isPwdSet()) {
            item_right.setText(getString(R.string.p_w_has_set));
            ImageView rightIcon = (ImageView) payPwdLayout.findViewById(R.id.p_w_item_right_icon);
            rightIcon.setVisibility(View.VISIBLE);
            applyRightMargin(item_right, 30);
            item_right.setTextColor(getResources().getColor(R.color.p_color_666666));
            item_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PwdHelper.startVerifyPwd(getActivity(), 1001);
                }
            });
        } else {
            item_right.setText(getString(R.string.p_w_unset));
            item_right.setTextColor(getResources().getColor(R.color.p_color_999999));
            applyRightMargin(item_right, 12);
            item_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PwdHelper.startSetPwd(getActivity(), 1000, "pageSecurity");
                }
            });
        }
    }

    private void initIdRow() {
        RelativeLayout idLayout = (RelativeLayout) findViewById(R.id.p_w_id_layout);
        TextView item_left = (TextView) idLayout.findViewById(R.id.p_w_item_left);
        item_left.setText(getString(R.string.p_w_id_num));
        TextView item_right = (TextView) idLayout.findViewById(R.id.p_w_item_right);
        // The margin is fixed at 12dp before the branch because this row never shows an icon or
        // takes a click.
        applyRightMargin(item_right, 12);
        if (!TextUtils.isEmpty(presenter.getId())) {
            item_right.setText(presenter.getId());
            item_right.setTextColor(getResources().getColor(R.color.p_color_666666));
        } else {
            item_right.setText(getString(R.string.p_w_unset));
            item_right.setTextColor(getResources().getColor(R.color.p_color_999999));
        }
    }

    private void initNextButton() {
        TextView nextTv = (TextView) findViewById(R.id.p_w_next_tv);
        // The notice only appears when the presenter reports the info complete, and its tap runs
        // the back listener; otherwise GONE removes it from layout.
        if (presenter.isInfoComplete()) {
            nextTv.setText(getString(R.string.p_w_completion_info_notice));
            nextTv.setOnClickListener(presenter.getBackClickListener());
            nextTv.setVisibility(View.VISIBLE);
        } else {
            nextTv.setVisibility(View.GONE);
        }
    }

    private void applyRightMargin(TextView targetView, int margin) {
        // The view's layout params are replaced with fresh wrap-content params that are centred
        // vertically and aligned right, so any rules from the XML layout are dropped. The margin
        // passes through CommonUtils2.dip2px before use.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, CommonUtils2.dip2px(getContext(), margin), 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        targetView.setLayoutParams(params);
    }
}
