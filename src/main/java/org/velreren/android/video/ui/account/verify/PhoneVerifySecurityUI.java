/*
 * A page for a high-risk login that offers two ways to verify. The first opens the up-SMS page
 * with the stored phone number and area code. The second opens the QR-code login page. A help link
 * opens the client's help page. On first creation the number and area code come from the
 * activity's transform data; on recreation they come from the saved state, which
 * onSaveInstanceState writes under the same two keys.
 */
package org.velreren.android.video.ui.account.verify;

import org.velreren.android.video.ui.account.UiId;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.utils.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;

public class PhoneVerifySecurityUI extends AccountBaseUIPage implements View.OnClickListener {

    public static final String PAGE_TAG = "PhoneVerifySecurityUI";
    private TextView tv_submit, tv_submit2, tv_submit_tip;

    private String areaCode;

    private String phoneNumber;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verify_security;
    }

    @Override
    public void onViewCreated(View vContent, Bundle savedInstanceState) {
        super.onViewCreated(vContent, savedInstanceState);
        includeView = vContent;
        // Saved state wins over transform data, so a recreated page keeps the values it had even
        // if the activity's data has changed.
        if (savedInstanceState != null) {
            areaCode = savedInstanceState.getString("areaCode");
            phoneNumber = savedInstanceState.getString("phoneNumber");
        } else {
            // If the transform data is absent or is not a Bundle, both fields stay null.
            getTransformData();
        }
        findViews();
        onUICreated();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These key names must match the ones read in onViewCreated, or a recreated page loses the
        // number and area code.
        outState.putString("areaCode", areaCode);
        outState.putString("phoneNumber", phoneNumber);
    }

    private void findViews() {
        tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);
        tv_submit2 = (TextView) includeView.findViewById(R.id.tv_submit2);
        tv_submit_tip = (TextView) includeView.findViewById(R.id.tv_submit_tip);
        View tv_problems = includeView.findViewById(R.id.tv_problems);
        tv_problems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.click("psprt_help", getRpage());
                PassportManager.getClient().toHelpPage(mActivity);
            }
        });
        // accounts given as e-mail addresses cannot use the SMS route
        if (TextUtils.isEmpty(phoneNumber) || !phoneNumber.contains("@")) {
            // An empty or null number still keeps the SMS option. Only a value containing "@"
            // hides it, together with its tip.
            tv_submit.setOnClickListener(this);
        } else {
            tv_submit.setVisibility(View.GONE);
            tv_submit_tip.setVisibility(View.GONE);
        }
        // The QR option is wired in every case, so an e-mail account still has a way to verify.
        tv_submit2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            PassportPingback.click("hrisk_go2upsms", getRpage());
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", this.phoneNumber);
            bundle.putString("areaCode", this.areaCode);
            bundle.putInt("page_action_upsms", 10);
            // The second-verify flag is cleared before the up-SMS page opens. The bundle passes
            // the number, the area code and the page_action_upsms value to that page.
            LoginFlow.getInstance().setSecondVerifyFlag(false);
            mActivity.openUIPage(UiId.VERIFY_UP_SMS.ordinal(), bundle);
        } else if (id == R.id.tv_submit2) {
            PassportPingback.click("hrisk_go2qr", getRpage());
            // The QR rpage is set before the QR page opens.
            LoginFlow.getInstance().setQrloginRpage("al_hriskqr");
            mActivity.openUIPage(UiId.LOGIN_QR_CODE.ordinal());
        }
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    protected String getRpage() {
        return "al_hrisk";
    }

    private void getTransformData() {
        Object transformData = mActivity.getTransformData();
        if (transformData != null && transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
        }
    }
}
