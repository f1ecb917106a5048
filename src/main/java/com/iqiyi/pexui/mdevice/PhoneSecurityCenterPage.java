/*
 * Security center page whose three rows each open a web page by handing a webview action to the
 * SDK config's handleBundle. onViewCreated stores the view, binds the row clicks to this page's
 * onClick and sets the top title. A title saved in PassportSpHelper is used in preference to the
 * default.
 */
package com.iqiyi.pexui.mdevice;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.AccountBaseUIPage;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

/**
 * 【安全中心】
 */
public class PhoneSecurityCenterPage extends AccountBaseUIPage implements View.OnClickListener {



    private void openLoginRecord() {
        String loginUrl = "https://m.video.example/m/security/loginRecord";
        openWebPage(loginUrl);
    }

    private void openAccountCancellation() {
        String loginUrl = "https://m.video.example/m/security/cancellation?isHideNav=1&fc=baselineandroid";
        openWebPage(loginUrl);
    }
    private void initData() {
        updateTopTitle();
    }
    /**
     * 打webViewActivity
     */
    private void openWebPage(String url) {
        // handleBundle receives the action, a null title and the url; how the page is opened is
        // left to the configured handler.
        Bundle data = new Bundle();
        data.putString("action", "webview");
        data.putString("title", null);
        data.putString("url", url);
        PassportSdkFacade.getConfig().handleBundle(data);
    }
    /**
     * 更新topTiltle
     */
    private void updateTopTitle() {
        // The title is set only when the host is PhoneAccountActivity; an empty or missing saved
        // title falls back to the default security center string.
        if (activity instanceof PhoneAccountActivity) {
            PhoneAccountActivity pua = (PhoneAccountActivity) this.activity;
            String securityTitle = PassportSpHelper.getSecurityTitle();
            if (StringUtils2.isEmpty(securityTitle)) {
                pua.setTopTitle(R.string.psdk_security_center);
            } else {
                pua.setTopTitle(securityTitle);
            }
        }
    }


    private void bindClickListeners() {
        contentView.findViewById(R.id.ll_login_record).setOnClickListener(this);
        contentView.findViewById(R.id.ll_account_appeal).setOnClickListener(this);
        contentView.findViewById(R.id.ll_logout_account).setOnClickListener(this);
    }


    private void openAccountAppeal() {
        String loginUrl = "https://m.video.example/m5/security/appealIndex.html?f=VERIFYID&isHideNav=1";
        openWebPage(loginUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_layout_security_center;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the three rows do nothing.
        int id = v.getId();
        if (id == R.id.ll_login_record) {
            openLoginRecord();
        } else if (id == R.id.ll_account_appeal) {
            openAccountAppeal();
        } else if (id == R.id.ll_logout_account) {
            openAccountCancellation();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView must be set before bindClickListeners, which looks up the rows through it.
        this.contentView = view;
        bindClickListeners();
        initData();
    }

    @Override
    protected String getRpage() {
        return "security_center";
    }

    @Override
    protected String computeRpage() {
        return "PhoneSecurityCenterPage: ";
    }

}
