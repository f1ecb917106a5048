/*
 * Shows a full-page loan authorization screen. After the view is created it reads the entry point
 * and product from the fragment arguments, then asks the presenter for the loan model. When
 * onLoanModelLoaded calls back, it fills the title image, the agreement label and the button text.
 * The presenter comes from setPresenter, or is an AuthorizedStateBinder built around this fragment
 * when none is given, and it must be set before onViewCreated runs. Agree taps submit only while
 * the protocol box is ticked, agreement taps open its URL in a web view, and presenter navigation
 * callbacks pass entryPoint and product on to LoanNavigator.
 */
package com.iqiyi.pay.finance.states;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.user.UserLoginTools;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.basefinance.webview.PayWebViewHelper;
import com.iqiyi.basefinance.webview.PayWebConfiguration;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.finance.contract.LoanAuthorizeContract;
import com.iqiyi.pay.finance.models.WLoanModel;
import com.iqiyi.pay.finance.models.WLoanProductModel;
import com.iqiyi.pay.finance.navigation.LoanNavigator;
import com.iqiyi.pay.finance.stateAux.AuthorizedStateBinder;
import com.iqiyi.pay.wallet.base.WalletBaseFragment;

/**
 * 贷款授权-非悬浮浮层样式
 */
public class WAuthorizedState extends WalletBaseFragment implements View.OnClickListener, LoanAuthorizeContract.LoanView {

    /**
     * Assigned only through bindPresenter; it must be non-null by onViewCreated, which calls
     * requestLoanModel on it.
     */
    private LoanAuthorizeContract.Presenter presenter;

    /**
     * Null until onLoanModelLoaded stores it, which is why openAgreement checks it before use.
     */
    private WLoanModel loanModel;
    private WLoanProductModel product;
    private String entryPoint;

    /**
     * Only the checkbox listener changes this flag, and submitAgreement reads it to decide between
     * submitting and showing a toast.
     */
    private boolean protocolChecked = true;//协议默认勾选状态

    //------------------ views------------------
    private ImageView titleImage;
    private TextView loanButton;
    private TextView protocolText;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((LoanAuthorizeContract.Presenter) presenter);
    }

    /**
     * A null argument makes this fall back to an AuthorizedStateBinder built from the current
     * activity and this view, so callers can pass null to get the default presenter.
     */
    public void bindPresenter(LoanAuthorizeContract.Presenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new AuthorizedStateBinder(getActivity(), this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_loan_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();

        // The request follows initData because entryPoint, read from the arguments, is its input.
        presenter.requestLoanModel(entryPoint);
    }

    private void initData() {
        // The fragment must have arguments; a missing "entryPoint" key yields null, which is then
        // passed on to requests, navigation and reports.
        entryPoint = getArguments().getString("entryPoint");

        product = (WLoanProductModel) getArguments().getSerializable("product");
    }

    @Override
    protected void initView() {
        super.initView();
        setTopTitle(getString(R.string.p_w_loan_money));

        findViews();
    }

    private void findViews() {
        titleImage = (ImageView) findViewById(R.id.p_w_loan_title_img);
        loanButton = (TextView) findViewById(R.id.p_w_loan_tv);
        loanButton.setOnClickListener(this);

        CheckBox checkBox = (CheckBox) findViewById(R.id.p_w_loan_protocol_cb);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                protocolChecked = isChecked;
            }
        });

        protocolText = (TextView) findViewById(R.id.p_w_loan_protocol_tv);
        protocolText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only these three ids are handled, and a click from any other view using this listener
        // does nothing.
        int id = v.getId();
        if (id == R.id.phoneTopBack) {
            getActivity().finish();
        } else if (id == R.id.p_w_loan_tv) {
            submitAgreement();

        } else if (id == R.id.p_w_loan_protocol_tv) {
            openAgreement();

        }

    }

    /**
     * Stores the model and fills the views, which relies on findViews having already assigned them
     * through initView. After that, when the model reports no phone number and the product's
     * channelLabel equals the one channel checked below, the user is sent to phone binding.
     */
    @Override
    public void onLoanModelLoaded(@NonNull WLoanModel model) {
        //t=22 页面展示上报
        Pingback2.create("t", "22")
                .addParam("rpage", "loan_authorize")
                .addParam("mcnt", entryPoint)
                .send();

        dismissLoading();
        loanModel = model;
        // Stamps the model with this page's entry point, so later uses of the model carry the same
        // entry value.
        loanModel.entryPoint = entryPoint;
        fillLoanInfo();

        //非悬浮页，若没手机号且为百度渠道的情况走手机号注册流程
        boolean isBaidu = "baidu".equals(product.channelLabel);
        if (!model.hasPhone && isBaidu) {
            UserLoginTools.toBindPhone(getActivity());
        }
    }

    @Override
    public void openLoanProduct(WLoanProductModel product) {
        LoanNavigator.toLoanProduct(getActivity(), product, entryPoint);
    }

    @Override
    public void openPlanPage() {
        LoanNavigator.toPlanPage(getActivity(), entryPoint, product);
    }

    @Override
    public void openPlanPageFromProduct() {
        LoanNavigator.toProductPlanPage(getActivity(), product, entryPoint);
    }

    @Override
    public void onLoadError(String message) {
        dismissLoading();
        showErrorMessage(message);
    }

    @Override
    public void showLoading() {
        showLoading2();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    /**
     * Back is forwarded to the activity only when canUpdateView returns true; otherwise the
     * request is dropped.
     */
    @Override
    public void onBackRequested() {
        if (canUpdateView()) {
            mActivity.onBackPressed();
        }
    }

    /**
     * The image URL goes into the view's tag before loading, because loadImage(titleImage)
     * receives only the view. The label wraps either agreementName or the default protocol string
     * in 《》, so a name "X" shows as "《X》".
     */
    private void fillLoanInfo() {

        if (!TextUtils.isEmpty(loanModel.imageUrl)) {
            titleImage.setTag(loanModel.imageUrl);
            ImageLoader2.loadImage(titleImage);
        }

        String protocol;
        if (!TextUtils.isEmpty(loanModel.agreementName)) {
            protocol = "《" + loanModel.agreementName + "》";
        } else {
            protocol = "《" + getString(R.string.p_w_loan_protocol) + "》";
        }
        protocolText.setText(protocol);

        // No fallback is applied here; the text is taken straight from the model.
        loanButton.setText(loanModel.agreementBtnText);
    }

    private void openAgreement() {
        // A missing model or empty agreement URL makes the tap do nothing, and no agreement click is reported.
        if (loanModel != null && !TextUtils.isEmpty(loanModel.agreementUrl)) {
            sendAgreementTrack();
            // The web page title is always the default protocol string, even when the model
            // supplies its own agreementName.
            PayWebConfiguration webConfiguration = new PayWebConfiguration.Builder()
                    .setUrl(loanModel.agreementUrl)
                    .setTitle(getString(R.string.p_w_loan_protocol))
                    .setUseDefaultTitle(false)
                    .build();
            PayWebViewHelper.startWebView(getContext(),webConfiguration);
        }

    }

    /**
     * When the box is ticked, this reports the agree tap and then submits product.id with
     * entryPoint. When it is unticked, only a toast is shown and neither a report nor a request is
     * sent.
     */
    private void submitAgreement() {
        if (protocolChecked) {
            //t=20 同意按钮点击上报
            Pingback2.create("t", "20")
                    .addParam("rpage", "loan_authorize")
                    .addParam("rseat", "agree")
                    .addParam("mcnt", entryPoint)
                    .send();

            presenter.submitLoan(product.id, entryPoint);
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.p_w_select_protocol));
        }
    }

    /**
     * Called only from openAgreement after the URL check, so this report is sent only when a web
     * view is actually about to open.
     */
    private void sendAgreementTrack() {
        //t=20 协议点击上报
        Pingback2.create("t", "20")
                .addParam("rpage", "loan_authorize")
                .addParam("rseat", "agreement")
                .addParam("mcnt", entryPoint)
                .send();
    }

}
