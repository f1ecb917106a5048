/*
 * Phone-binding page built on the SMS-code base. It reuses the base views and region, restores its
 * inspection flag and page action, and on submit either binds directly through the inspection
 * helper or requests an SMS code for page action 2. Back returns to the logged-in page only when
 * the login source type is 0.
 */
package org.velreren.android.video.ui.account.register;

import org.velreren.android.video.ui.account.UiId;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.login.LoginInfoManager;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.inspection.InspectBizUtils;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class PhoneBindPhoneNumberUI extends AbsGetSmsCodeUI implements View.OnClickListener {
    public static final String PAGE_TAG = "PhoneBindPhoneNumberUI";

    private boolean isInspect;
    private int mPageAction;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_bind_phone_new;
    }

    @Override
    public void onViewCreated(View includeView, Bundle savedInstanceState) {
        super.onViewCreated(includeView, savedInstanceState);
        // Assigned before findViews because initView looks up every view in includeView, and
        // setRegion needs tv_region from it.
        this.includeView = includeView;

        findViews();
        setRegion();

        // A fresh page reads its flags from the activity's transform data; a recreated one
        // restores what onSaveInstanceState wrote, under the same keys.
        if (savedInstanceState == null) {
            getTransformData();
        } else {
            isInspect = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            mPageAction = savedInstanceState.getInt("page_action_vcode");
        }

        PassportHelper.showSoftKeyboard(et_phone, mActivity);

        onUICreated();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_INSPECT_FLAG", isInspect);
        outState.putInt("page_action_vcode", mPageAction);
    }

    private void findViews() {
        super.initView();

        tv_submit.setOnClickListener(this);
    }

    /**
     * Leaves both fields at false and 0 when the transform data is not a Bundle.
     */
    private void getTransformData() {
        Object transformData = mActivity.getTransformData();
        if (transformData instanceof Bundle) {
            Bundle b = (Bundle) transformData;
            isInspect = b.getBoolean("KEY_INSPECT_FLAG");
            mPageAction = b.getInt("page_action_vcode");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            PassportPingback.click("ar_register", getRpage());

            // The inspection path binds with the entered number, area code and stored page action,
            // without an SMS code; otherwise the base class requests the code.
            if (isInspect) {
                tv_submit.setText(R.string.psdk_inspect_bind_phone);
                tryToBindPhoneNum();
            } else {
                getVerifyCodeNew();
            }

        }
    }

    private void tryToBindPhoneNum() {
        InspectBizUtils.tryToBindOrChangePhoneNum(mActivity, getPhoneNumber(), area_code, mPageAction, true, getRpage());
    }

    @Override
    protected String getRpage() {
        return "bind_number";
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    protected int getPageAction() {
        // Fixed action for SMS requests and their callbacks; mPageAction is used only by the
        // inspection bind.
        return 2;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PassportPingback.click("psprt_back", getRpage());
            // Source type 0 swaps to the logged-in page and consumes the key; any other type
            // returns false, so the host handles back.
            if (LoginInfoManager.getInstance().getSourceType() == 0) {
                mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
