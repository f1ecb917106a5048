/*
 * A phone-number entry page built on the shared SMS-code page. On submit it does one of two
 * things. When the inspect flag is set, it hands the number to InspectBizUtils to bind or change
 * the phone. Otherwise it asks the base class for a verification code through getVerifyCodeNew.
 * Three values drive the page: isMdeviceChangePhone, the inspect flag and a page action. They are
 * read from the activity's transfer bundle on first creation and from saved state after
 * recreation, and onSaveInstanceState writes them under the same keys so both paths agree.
 */
package org.velreren.android.video.ui.account.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.utils.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.inspection.InspectBizUtils;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class PhoneNumberChangeUI extends AbsGetSmsCodeUI {


    public static final String PAGE_TAG = "PhoneNumberChangeUI";

    /**
     * Page action handed on to InspectBizUtils. It is separate from getPageAction, which always
     * reports 7 to the base class.
     */
    private int mPageAction;

    private boolean isMdeviceChangePhone;
    //是否是拆包
    private boolean isInspect;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_get_sms_code;
    }

    @Override
    public void onViewCreated(final View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        includeView = contentView;

        // Only a fresh creation reads the activity's transfer data. After recreation, the keys
        // written in onSaveInstanceState restore the same three fields.
        if (savedInstanceState == null) {
            getTransformData();
        } else {
            isMdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            isInspect = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            mPageAction = savedInstanceState.getInt("page_action_vcode");
        }

        initView();
        setRegion();
        PassportHelper.showSoftKeyboard(et_phone, mActivity);
        onUICreated();
    }

    private void getTransformData() {
        Object object = mActivity.getTransformData();
        // When the transfer data is null or not a Bundle, the fields keep their defaults: false,
        // false and 0.
        if (object != null && object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            isMdeviceChangePhone = bundle.getBoolean("isMdeviceChangePhone");
            isInspect = bundle.getBoolean("KEY_INSPECT_FLAG");
            mPageAction = bundle.getInt("page_action_vcode");
        }
    }

    @Override
    public void initView() {
        super.initView();

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.click("btn_change_phone", getRpage());
                // With the inspect flag set, the SMS request is skipped. The button label changes
                // and the number, area_code and mPageAction go to InspectBizUtils instead.
                if (isInspect) {//是拆包过程中过程中的绑手机
                    tv_submit.setText(R.string.psdk_inspect_change_phone);
                    //拆包
                    InspectBizUtils.tryToBindOrChangePhoneNum(mActivity, getPhoneNumber(), area_code, mPageAction, true, getRpage());
                } else {
                    getVerifyCodeNew();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_INSPECT_FLAG", isInspect);
        outState.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone);
        outState.putInt("page_action_vcode", mPageAction);
    }

    @Override
    protected void setRegion() {
        // If an area code is already held, only its stored name is shown. Otherwise the base class
        // fills in the region.
        if (!TextUtils.isEmpty(area_code)) {
            tv_region.setText(areaName);
        } else {
            super.setRegion();
        }
    }

    @Override
    protected int getPageAction() {
        // Fixed at 7 whatever mPageAction holds.
        return 7;
    }

    @Override
    protected boolean getIsMdeviceChangePhone() {
        return isMdeviceChangePhone;
    }

    @Override
    protected String getRpage(){
        return "change_phone";
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }
}
