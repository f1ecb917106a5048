/*
 * Fragment acting as the view of the loan authorize page, driven by an IWLoanContracts presenter.
 * After the view is created it asks the presenter for page data; updatePageInfo then receives the
 * WLoanModel, stores it, fills the title image and protocol label, and picks the next step. A user
 * with no phone is sent to login, a confirmed user goes straight to toBaiDuSDK, and anyone else
 * stays until tapping the loan button, which requires the protocol box to be ticked. wLoanModel is
 * shared by the view update, the protocol link and the SDK callback, so these rely on
 * updatePageInfo having run first.
 */
package org.velreren.android.video.pay.finance.states;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.pay.baidu.BaiDuAPKHelper;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.basepay.user.UserLoginTools;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.finance.base.WFinanceBaseFragment;
import org.velreren.android.video.pay.finance.contracts.IWLoanContracts;
import org.velreren.android.video.pay.finance.models.WLoanModel;
import org.velreren.android.video.pay.finance.presenters.WLoanPresenter;
import org.velreren.android.video.pay.views.webview.PayWebConfiguration;
import org.velreren.android.video.pay.views.webview.PayWebViewUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.net.Request;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class WLoanState extends WFinanceBaseFragment implements View.OnClickListener, IWLoanContracts.IView {

    /**
     * BIND_URL and LOGIN_TYPE are only used in toBaiDuSDK, where they go into the passport bundle
     * under "bindurl" and "logintype".
     */
    private static final String BIND_URL = "https://icash.baidu.com/cloan/index?na=iqiyi&CH=iqiyi&fr=iqiyi_and";
    private static final String LOGIN_TYPE = "api";
    private IWLoanContracts.IPresenter iPresenter;
    /**
     * Mirrors the protocol checkbox. It starts true and is changed only by the checkbox listener,
     * so the loan button passes the check until the box is unchecked.
     */
    private boolean isUserAgreeProtocol = true;
    /**
     * title 处图片
     */
    private ImageView titleImg;

    /**
     * 用户协议
     */
    private TextView protocolTv;

    /**
     * Assigned only in updatePageInfo; read by toUpdateView, toProtocolWeb and the passport
     * success callback.
     */
    private WLoanModel wLoanModel;

    @Override
    public void setPresenter(IWLoanContracts.IPresenter presenter) {
        // A null argument falls back to a default WLoanPresenter built from the current activity
        // and this fragment.
        if (presenter != null) {
            iPresenter = presenter;
        } else {
            iPresenter = new WLoanPresenter(getActivity(), this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_loan_layout, container, false);
    }

    @Override
    public void setRequest(Request<? extends PayBaseModel> request) {
        mRequest = request;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page loading starts here, so iPresenter must already be set through setPresenter.
        iPresenter.getPageData();
    }

    @Override
    protected void initView() {
        super.initView();
        // initTitleView receives the presenter as well, which is another reason the presenter must
        // be set before initView runs.
        initTitleView(iPresenter, getString(R.string.p_w_loan_money));
        findViews();
    }

    /**
     * Wires the loan button and protocol label to onClick, and keeps isUserAgreeProtocol in step
     * with the checkbox.
     */
    private void findViews() {
        View view;
        titleImg = (ImageView) findViewById(R.id.p_w_loan_title_img);

        view = findViewById(R.id.p_w_loan_tv);
        view.setOnClickListener(this);

        CheckBox checkBox = (CheckBox) findViewById(R.id.p_w_loan_protocol_cb);
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isUserAgreeProtocol = isChecked;
            }
        });

        protocolTv = (TextView) findViewById(R.id.p_w_loan_protocol_tv);
        protocolTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the loan button and the protocol label are handled; clicks with any other id are
        // ignored.
        int id = v.getId();
        if (id == R.id.p_w_loan_tv) {
            onClickLoanBtn();
        } else if (id == R.id.p_w_loan_protocol_tv) {
            toProtocolWeb();
        }
    }

    @Override
    public void updatePageInfo(WLoanModel loanModel) {
        // A page pingback is sent each time page data arrives, before the loading indicator is
        // hidden.
        PayPingbackHelper.add("t", "22").add("rpage", "loan_authorize").send();
        dismissLoading();
        this.wLoanModel = loanModel;
        toUpdateView();

        // The phone check comes first, so a user without a phone is never sent to the SDK even if
        // confirmed; a user with a phone who is not confirmed gets no automatic step.
        if (!loanModel.has_phone) {
            toBindPhone();
        } else if (loanModel.confirmed) {
            //调用百度sdk
            toBaiDuSDK();
        }
    }

    @Override
    public void toBindPhone() {
        UserLoginTools.loginWithReqCodeByActionID(getActivity(), getActivity().getPackageName(), 3, "", "", "", "", -1);
    }

    @Override
    public void showDataError(String errorText) {
        dismissLoading();
        showErrorMsg(errorText);
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void toBaiDuSDK() {
        // Loading is shown before the asynchronous passport call; both the success and failure
        // callbacks hide it again.
        showLoading();
        UserInfoTools.initBaiduSapi();
        ICommunication cm = ModuleManager.getInstance().getPassportModule();
        // The passport request bean gets a fresh bundle carrying the login type and bind address.
        PassportExBean passportExBean = PassportExBean.obtain(211);
        passportExBean.bundle = new Bundle();
        passportExBean.bundle.putString("logintype", LOGIN_TYPE);
        passportExBean.bundle.putString("bindurl", BIND_URL);
        cm.sendDataToModule(passportExBean, new Callback<PassportExBean>() {
            @Override
            public void onSuccess(PassportExBean data) {
                // Combines the bduss and bduid from the returned bean with channel_id from the
                // stored page model to place the order, then calls doLoan and finally closes the
                // activity.
                iPresenter.toOrder(data.bduss, data.bduid, wLoanModel.channel_id);
                DebugLog.i("baiduSdk========", "toBaiduSdk");
                BaiDuAPKHelper.getInstance().doLoan();
                dismissLoad();
                getActivity().finish();
            }

            @Override
            public void onFail(Object error) {
                // On failure the user stays on this page with a bind failed toast and can try
                // again.
                super.onFail(error);
                PayToast.showCustomToast(getActivity(), getString(R.string.p_w_bind_info_fail));
                dismissLoad();
            }
        });
    }

    private void toUpdateView() {
        // The image URL is stored in the view tag because loadImage receives only the view; an
        // empty URL leaves the image untouched.
        if (!TextUtils.isEmpty(wLoanModel.image_url)) {
            titleImg.setTag(wLoanModel.image_url);
            ImageLoader.loadImage(titleImg);
        }

        String protocolStr;
        // The label wraps the agreement name in 《》, for example "Terms" becomes "《Terms》"; with no
        // name it falls back to the default protocol string.
        if (!TextUtils.isEmpty(wLoanModel.agreement_name)) {
            protocolStr = "《" + wLoanModel.agreement_name + "》";
        } else {
            protocolStr = "《" + getString(R.string.p_w_loan_protocol) + "》";
        }
        protocolTv.setText(protocolStr);
    }

    private void toProtocolWeb() {
        // With an empty agreement_url, tapping the label does nothing.
        if (!TextUtils.isEmpty(wLoanModel.agreement_url)) {
            PayWebConfiguration configuration = new PayWebConfiguration.Builder().setUrlStr(wLoanModel.agreement_url)
                                                                                 .setTitleStr(getString(R.string.p_w_loan_protocol))
                                                                                 .setCanShare(true)
                                                                                 .setUseDefaultTitle(false)
                                                                                 .build();
            PayWebViewUtils.toWebView(getContext(), configuration);
        }
    }

    private void onClickLoanBtn() {
        // 调到确认页
        if (isUserAgreeProtocol) {
            PayPingbackHelper.add("t", "20").add("rpage", "loan_authorize").add("rseat", "agree").send();
            iPresenter.toConfirm();
        } else {
            PayToast.showCustomToast(getActivity(), getString(R.string.p_w_select_protocol));
        }
    }

    @Override
    public void dismissLoad() {
        // Contract method that hides the loading indicator; the passport callbacks use it as well.
        dismissLoading();
    }
}
