/*
 * Shows the wallet balance with recharge and withdraw entries, plus a record link in the title
 * bar. Each onResume hides the content, sends a page pingback and asks the presenter for the
 * balance. The presenter answers through showBalance, which stores the model, reveals the content
 * and formats the amount, or through showError, which shows an empty view whose tap retries the
 * request. The stored model is shared with the record link, which needs its detail URL, and with
 * getPasswordState.
 */
package com.iqiyi.finance.smallchange.oldsmallchange.states;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.basefinance.pingback.Pingback2;
import com.iqiyi.basefinance.navigation.router.Router;
import com.iqiyi.basefinance.navigation.params.PageParams;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.basefinance.utils.MoneyUtils;
import com.iqiyi.basefinance.base.TitleAction;
import com.iqiyi.finance.smallchange.oldsmallchange.presenter.BalancePresenter;
import com.iqiyi.finance.smallchange.oldsmallchange.contract.BalanceContract;
import com.iqiyi.finance.smallchange.oldsmallchange.models.WBalanceModel;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.base.WalletBaseFragment;

/**
 * 余额展示界面，提供提现和充值入口
 */
public class WBalanceState extends WalletBaseFragment implements BalanceContract.View2{


    private BalanceContract.Presenter presenter;
    /**
     * The title bar's right text view. It is hidden again in onDetach.
     */
    private TextView recordButton;
    /**
     * Assigned in findViews during initView. showBalance checks it for null before writing.
     */
    private TextView balanceText;
    /**
     * Null until the first showBalance. It is replaced on each later load.
     */
    private WBalanceModel balanceModel;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((BalanceContract.Presenter)presenter);
    }

    public void bindPresenter(BalanceContract.Presenter presenter) {
        if (presenter != null){
            this.presenter = presenter;
        }else {
            this.presenter = new BalancePresenter(getActivity(),this);
        }
    }

    @Override
    public void showError(String reason) {
        dismissLoading();
        showErrorMessage(reason);
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry hides the empty view, shows loading and requests again. The outcome comes
                // back through showBalance or showError.
                hideEmptyView();
                showLoading2();
                presenter.requestBalance();
            }
        });
    }

    @Override
    public void showLoading() {
        showLoading2();
    }

    @Override
    public void showBalance(WBalanceModel balanceModel) {
        // The model is stored before the view check, so the record link and the password state
        // work even when the text view is not ready.
        this.balanceModel = balanceModel;
        dismissLoading();
        setViewVisible(R.id.sview,true);
        if (balanceText != null){
            // The balance is in fen. For example, 1250 is formatted as 12.5 yuan and shown after
            // the currency prefix string.
            String balanceStr = MoneyUtils.fenToYuan(balanceModel.balance,1);
            balanceText.setText(getString(R.string.p_w_yuan) + balanceStr);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_my_balance,container,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Pingback2.create("t", "22").addParam("rpage", "lp").addParam("mcnt", "2_2").send();
        // The content stays hidden until the fresh balance arrives through showBalance.
        setViewVisible(R.id.sview,false);
        presenter.requestBalance();
    }

    @Override
    protected void initView() {
        super.initView();
        setupTitleBar(presenter,getString(R.string.p_w_my_balance));
        findViews();
    }

    @Override
    protected void setupTitleBar(TitleAction presenter, String title) {
        super.setupTitleBar(presenter,title);
        recordButton = getRightTextView();
        recordButton.setText(getString(R.string.p_w_balance_record));
        // The listener is attached only when a presenter is passed, but the label and visibility
        // are set either way.
        if (presenter != null){
            recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap does nothing until a model with a non-empty detail URL has loaded.
                    if (balanceModel != null && !CommonUtils2.isEmpty(balanceModel.balanceDetailUrl)) {
                        PageParams params = new PageParams.Builder()
                                .setUrl(balanceModel.balanceDetailUrl)
                                .setTitle(getString(R.string.p_w_balance_record))
                                .build();
                        Router.open(mActivity, params);
                    }
                }
            });
        }
        recordButton.setVisibility(View.VISIBLE);
    }

    private void findViews(){
        balanceText = (TextView) findViewById(R.id.p_w_balance_tv);
        // The custom font is loaded from assets each time findViews runs.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/p_impact_custom.ttf");
        balanceText.setTypeface(font);
        TextView rechargeTextView = (TextView) findViewById(R.id.p_w_recharge_tv);
        // Recharge and withdraw share one presenter listener, which must tell the two views apart.
        rechargeTextView.setOnClickListener(presenter.getClickListener());
        TextView withdrawTextView = (TextView) findViewById(R.id.p_w_withdraw_tv);
        withdrawTextView.setOnClickListener(presenter.getClickListener());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The record label sits in the title bar, so it is hidden when this fragment detaches.
        if (recordButton != null){
            recordButton.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPasswordState() {
        // Returns "1" when a password is set and "0" otherwise. It needs showBalance to have
        // stored a model first.
        return balanceModel.password_set ? "1" : "0";
    }
}
