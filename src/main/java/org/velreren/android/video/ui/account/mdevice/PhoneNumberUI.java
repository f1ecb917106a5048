/*
 * Shows the user's bound phone number and what can be done with it, driven by a page-action code.
 * The action, area code and phone number come from the transfer bundle, or from saved state after
 * recreation, and are saved again in onSaveInstanceState. Actions 4 and 5 are first resolved:
 * device info is fetched if it is not already cached, then the page is either replaced by the
 * change-phone page or falls back to action 2. Every other action goes straight to initView, which
 * sets up the submit button and the click listeners.
 */
package org.velreren.android.video.ui.account.mdevice;

import org.velreren.android.video.ui.account.UiId;
import com.iqiyi.pui.base.PUIPage;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.FormatStringUtils;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.PViewConfig;

public class PhoneNumberUI extends PUIPage {
    public static final String PAGE_TAG = "PhoneNumberUI";

    /**
     * In initView, action 2 and action 3 each disable the submit button with their own text. Any
     * other nonzero value, including 1, enables phone modification.
     */
    public static final int PAGE_ACTION_ISMDEVICE = 1;

    public static final int PAGE_ACTION_NOTMDEVICE = 2;

    public static final int  PAGE_ACTION_MDEVICE_DANGER = 3;
    // 从H5 跳转过来的
    public static final int PAGE_ACTION_FROM_H5 = 4;
    // 从原生的 跳转过来的
    public static final int PAGE_ACTION_FROM_NATIVE = 5;
    private String areaCode;
    private String phoneNumber;

    private TextView tv_submit;
    private TextView tv_submit2;

    private TextView tv_primarydevice_text2;
    private TextView tv_primarydevice_text3;
    /**
     * Zero means no action; initView then sets no text or listeners at all. Missing bundle keys
     * also yield 0.
     */
    private int mPageAction;


    private View includeView = null;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_phonenumber;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        findViews();

        // Restored state takes precedence over transfer data, so a recreated page keeps the action
        // it had before.
        if (savedInstanceState != null) {
            mPageAction = savedInstanceState.getInt("page_action_vcode");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        } else {
            getTransformData();
        }
        // Each path ends in initView, a page replacement, or an asynchronous request that ends in
        // one of those.
        isFromH5OrNative();
        PViewConfig.apply(mActivity);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page_action_vcode", mPageAction);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This reload skips the action 4 and 5 resolution. An action of 4 or 5 arriving here falls
        // into initView's final branch and enables phone modification.
        if (!hidden) {
            getTransformData();
            initView();
        }
    }

    private void findViews() {
        tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);
        tv_submit2 = (TextView)includeView.findViewById(R.id.tv_submit2);
        tv_primarydevice_text2 = (TextView) includeView.findViewById(R.id.tv_primarydevice_text2);
        tv_primarydevice_text3 = (TextView) includeView.findViewById(R.id.tv_primarydevice_text3);
    }

    private void initView() {
        if (mPageAction != 0) {
            if (mPageAction == PAGE_ACTION_NOTMDEVICE) {
                tv_submit.setEnabled(false);
                tv_submit.setText(R.string.psdk_phone_my_account_primarydevice_cantset);
                tv_submit.setClickable(false);
            } else if (mPageAction == PAGE_ACTION_MDEVICE_DANGER) {
                tv_submit.setEnabled(false);
                tv_submit.setText(R.string.psdk_phone_my_account_primarydevice_danger);
                tv_submit.setClickable(false);
            } else {
                tv_submit.setEnabled(true);
                tv_submit.setText(R.string.psdk_account_phonenumber_modify);
                tv_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isMdeviceChangePhone", true);
                        mActivity.openUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
                    }
                });
            }

            // Formats the stored area code and number, which are null if the transfer bundle
            // lacked them.
            tv_primarydevice_text2.setText(getFormatPhone(areaCode, phoneNumber));
            tv_submit2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The verify page receives the number from PassportUserInfo, not from this
                    // page's own fields.
                    bundle.putString("areaCode", PassportUserInfo.getUserAreaCode());
                    bundle.putString("phoneNumber", PassportUserInfo.getUserPhone());
                    mActivity.openUIPage(UiId.VERIFY_PHONE_NUM.ordinal(), bundle);
                }
            });

            tv_primarydevice_text3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportManager.getClientHelper().openPrimaryDeviceIntro(mActivity);
                }
            });
        }
    }
    
    private String getFormatPhone(String areaCode, String phone) {
       return FormatStringUtils.getFormatNumber(areaCode, phone);
    }


    private void getTransformData() {
        Object transformData = mActivity.getTransformData();
        if (transformData != null && transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            mPageAction = bundle.getInt("page_action_vcode");
        }
    }


    private void isFromH5OrNative() {
        if (mPageAction == PAGE_ACTION_FROM_H5 || mPageAction == PAGE_ACTION_FROM_NATIVE) {
            // Device info is requested only when none is cached. With a cache,
            // isOpenEditPhoneAndMDevice decides the page as it does after a request.
            if (MdeviceCache.getInstance().getMdeviceInfo() == null) {
                mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
                MdeviceApi.requestMdeviceInfo(new ResultCallback<MdeviceInfo>() {

                    @Override
                    public void onSuccess(MdeviceInfo data) {
                        if (data == null) {
                            onFailed(null);
                        } else {
                            MdeviceCache.getInstance().setMdeviceInfo(data);
                            if (isAdded()) {
                                mActivity.dismissLoadingBar();
                                if (PassportHelper.isOpenEditPhoneAndMDevice()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isMdeviceChangePhone", true);
                                    mActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), true, bundle);
                                } else {
                                    // Device info loaded but the user is not eligible, so the page
                                    // falls back to action 2 and shows the disabled "can't set"
                                    // button.
                                    mPageAction = PAGE_ACTION_NOTMDEVICE;
                                    initView();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(Object data) {
                        if (isAdded()) {
                            mActivity.dismissLoadingBar();
                            PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                            // After a failed request the action is reset to 0, so initView leaves
                            // the buttons unset and only the toast reports the error.
                            mPageAction = 0;
                            initView();
                        }
                    }
                });
            } else if (PassportHelper.isOpenEditPhoneAndMDevice()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMdeviceChangePhone", true);
                mActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), true, bundle);
            } else {
                mPageAction = PAGE_ACTION_NOTMDEVICE;
                initView();
            }
        } else {
            initView();
        }
    }
}
