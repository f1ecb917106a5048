/*
 * Shows the loan authorization step as a floating overlay. It reads the entry point and product
 * from the fragment arguments, requests the loan model through a presenter that is injected or
 * defaults to an AuthorizedStateBinder, and fills the overlay when onLoanModelLoaded returns. The
 * root view stays INVISIBLE until the popup image load succeeds or fails, or until it is known
 * that there is no image, so the overlay never appears without its picture. The protocol checkbox
 * enables and disables the agree button, and the close icon reports the tap and goes back. Each
 * navigation callback first hides the host WFinanceActivity's sub container, and every report is
 * tagged with page "loan_authorize_pop" and entryPoint.
 */
package com.iqiyi.pay.finance.states;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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

import org.velreren.basecore.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.basefinance.webview.PayWebViewHelper;
import com.iqiyi.basefinance.webview.PayWebConfiguration;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.finance.activities.WFinanceActivity;
import com.iqiyi.pay.finance.contract.LoanAuthorizeContract;
import com.iqiyi.pay.finance.models.WLoanModel;
import com.iqiyi.pay.finance.models.WLoanProductModel;
import com.iqiyi.pay.finance.navigation.LoanNavigator;
import com.iqiyi.pay.finance.stateAux.AuthorizedStateBinder;
import com.iqiyi.pay.wallet.base.WalletBaseFragment;

/**
 * 贷款授权-悬浮浮层样式
 */
public class WFloatAuthorizedState extends WalletBaseFragment implements View.OnClickListener, LoanAuthorizeContract.LoanView {

    /**
     * Assigned only through bindPresenter, and it must be set before onViewCreated calls
     * requestLoanModel on it.
     */
    private LoanAuthorizeContract.Presenter presenter;

    private WLoanModel loanModel;
    private WLoanProductModel product;
    private String entryPoint;

    /**
     * The checkbox listener keeps loanButton's enabled state equal to this flag.
     */
    private boolean protocolChecked = true;

    //------------------ views------------------
    private View contentView;
    private ImageView titleImage;
    private ImageView closeImage;
    /**
     * Hidden entirely when the model has no popupText.
     */
    private TextView noticeText;
    private TextView loanButton;
    private TextView protocolText;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((LoanAuthorizeContract.Presenter) presenter);
    }

    /**
     * A null argument falls back to an AuthorizedStateBinder built from the current activity and
     * this view.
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
        // The root is kept in a field because the image callbacks in fillLoanInfo reveal it later.
        contentView = inflater.inflate(R.layout.p_w_loan_float_layout, container, false);
        // A clickable root consumes touches, so taps on empty parts of the overlay do not reach
        // the views underneath.
        contentView.setClickable(true);
        //防止图片加载完成之前出图，对底层容器先进行隐藏
        contentView.setVisibility(View.INVISIBLE);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();

        // initData must run first because entryPoint is the argument of this request.
        presenter.requestLoanModel(entryPoint);
    }

    private void initData() {
        // Requires fragment arguments; a missing key yields null for entryPoint or product.
        entryPoint = getArguments().getString("entryPoint");

        product = (WLoanProductModel) getArguments().getSerializable("product");
    }

    @Override
    protected void initView() {
        super.initView();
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

                // Unticking disables the agree button, so with the box unticked the button cannot
                // be tapped at all.
                if (protocolChecked) {
                    loanButton.setEnabled(true);
                } else {
                    loanButton.setEnabled(false);
                }
            }
        });

        protocolText = (TextView) findViewById(R.id.p_w_loan_protocol_tv);
        protocolText.setOnClickListener(this);

        noticeText = (TextView) findViewById(R.id.p_w_notice_info);

        closeImage = (ImageView) findViewById(R.id.p_w_close_img);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.p_w_loan_tv) {
            submitAgreement();

        } else if (id == R.id.p_w_loan_protocol_tv) {
            openAgreement();

        } else if (id == R.id.p_w_close_img) {
            // The close report is sent before goBack, while the fragment is still attached.
            sendCloseTrack();
            goBack();

        }
    }

    /**
     * Neither the show report nor the loading dismissal happens here; fillLoanInfo handles both,
     * and the loading dismissal may wait until the image callback arrives.
     */
    @Override
    public void onLoanModelLoaded(@NonNull WLoanModel model) {
        loanModel = model;
        loanModel.entryPoint = entryPoint;
        fillLoanInfo();
    }

    @Override
    public void openLoanProduct(WLoanProductModel product) {
        // Each navigation first hides the host's sub container through dismissHostPopup and only
        // then opens the target screen.
        dismissHostPopup();
        LoanNavigator.toLoanProduct(getActivity(), product, entryPoint);
    }

    @Override
    public void openPlanPage() {
        dismissHostPopup();
        LoanNavigator.toPlanPage(getActivity(), entryPoint, product);
    }

    @Override
    public void openPlanPageFromProduct() {
        dismissHostPopup();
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
     * Back is forwarded only when canUpdateView returns true.
     */
    @Override
    public void onBackRequested() {
        if (canUpdateView()) {
            mActivity.onBackPressed();
        }
    }

    /**
     * Requires loanModel and the views to be set. Every path dismisses loading and makes
     * contentView visible: once on image success, once on image error, or at once when popupImage
     * is empty.
     */
    private void fillLoanInfo() {
        sendPopupShowTrack();

        if (!TextUtils.isEmpty(loanModel.popupImage)) {

            // The load is asynchronous, so the text and button setup below run before the image
            // arrives while the root is still invisible.
            ImageLoader2.loadImage(getActivity(), loanModel.popupImage, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    // The bitmap is set as the background rather than the image source, so it
                    // stretches to the view's bounds.
                    BitmapDrawable icon = new BitmapDrawable(bitmap);
                    if (titleImage != null) {
                        titleImage.setBackground(icon);
                    }
                    //图片加载完成之后再将view显示出来
                    dismissLoading();
                    contentView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onErrorResponse(int code) {
                    // A failed load still reveals the overlay, just without the popup picture.
                    dismissLoading();
                    contentView.setVisibility(View.VISIBLE);
                }
            });

        } else {
            dismissLoading();
            contentView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(loanModel.popupText)) {
            noticeText.setText(loanModel.popupText);
        } else {
            // GONE also removes the space the view takes up, so an empty notice leaves no gap.
            noticeText.setVisibility(View.GONE);
        }

        String protocol;
        // The label becomes "《name》", falling back to the default protocol string when
        // agreementName is empty.
        if (!TextUtils.isEmpty(loanModel.agreementName)) {
            protocol = "《" + loanModel.agreementName + "》";
        } else {
            protocol = "《" + getString(R.string.p_w_loan_protocol) + "》";
        }
        protocolText.setText(protocol);

        loanButton.setText(loanModel.agreementBtnText);
    }

    /**
     * Expects loanModel to be loaded. An empty agreementUrl makes the tap do nothing and sends no
     * report.
     */
    private void openAgreement() {
        if (!TextUtils.isEmpty(loanModel.agreementUrl)) {
            sendAgreementTrack();
            PayWebConfiguration webConfiguration = new PayWebConfiguration.Builder()
                    .setUrl(loanModel.agreementUrl)
                    .setTitle(getString(R.string.p_w_loan_protocol))
                    .setUseDefaultTitle(false)
                    .build();
            PayWebViewHelper.startWebView(getContext(),webConfiguration);
        }
    }

    /**
     * Reports the agree tap and then submits product.id with entryPoint; the toast branch runs
     * only when the flag is false.
     */
    private void submitAgreement() {
        if (protocolChecked) {
            //t=20 同意按钮点击上报
            Pingback2.create("t", "20")
                    .addParam("rpage", "loan_authorize_pop")
                    .addParam("rseat", "agree")
                    .addParam("mcnt", entryPoint)
                    .send();

            presenter.submitLoan(product.id, entryPoint);
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.p_w_select_protocol));
        }
    }

    /**
     * Runs at the start of fillLoanInfo, so one show report is sent for each model that is loaded.
     */
    private void sendPopupShowTrack() {
        //t=22 浮层展示上报
        Pingback2.create("t", "22")
                .addParam("rpage", "loan_authorize_pop")
                .addParam("mcnt", entryPoint)
                .send();
    }

    private void sendCloseTrack() {
        //t=20 关闭按钮点击上报
        Pingback2.create("t", "20")
                .addParam("rpage", "loan_authorize_pop")
                .addParam("rseat", "close")
                .addParam("mcnt", entryPoint)
                .send();
    }

    private void sendAgreementTrack() {
        //t=20 协议点击上报
        Pingback2.create("t", "20")
                .addParam("rpage", "loan_authorize_pop")
                .addParam("rseat", "agreement")
                .addParam("mcnt", entryPoint)
                .send();
    }

    /**
     * The host activity must be a WFinanceActivity, otherwise this cast throws a
     * ClassCastException.
     */
    private void dismissHostPopup() {
        WFinanceActivity financeActivity = (WFinanceActivity) getActivity();
        financeActivity.hideSubContainer();
    }
}
