/*
 * Shows the account's bound phone number and sets up how the modify button behaves, based on an
 * action code read from the page's transform data or restored from saved state. On creation the
 * views are bound and the code, area code and number are loaded. Then checkDeviceInfo either jumps
 * straight to the change-phone page (codes 4 and 5, fetching and caching device info first if none
 * is held) or calls initView to set up the buttons. A second button opens phone verification for
 * the logged-in phone, and the help text opens the help page.
 */
package com.iqiyi.pexui.mdevice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.MdeviceInfoHolder;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;

import org.velreren.android.video.ui.account.UiId;

/**
 * 【手机号码】,通往修改手机号码的页面
 */
public class PhoneNumberUI extends PUIPage {

    /**
     * Root view from onViewCreated; bindViews must run after it is set because every lookup goes
     * through it.
     */
    private View rootView = null;
    private TextView primaryDeviceText2;
    private TextView primaryDeviceText3;
    private TextView submitButton;
    private TextView submitButton2;

    /**
     * Chooses the page state: 0 leaves the buttons unconfigured, 2 and 3 show a disabled button
     * with different texts, 4 and 5 trigger the automatic jump, and any other value enables the
     * modify button.
     */
    private int actionVcode;
    private String phoneNumber;
    private String areaCode;

    private void bindViews() {
        submitButton = rootView.findViewById(R.id.tv_submit);
        submitButton2 = rootView.findViewById(R.id.tv_submit2);

        primaryDeviceText2 = rootView.findViewById(R.id.tv_primarydevice_text2);
        primaryDeviceText3 = rootView.findViewById(R.id.tv_primarydevice_text3);
    }

    /**
     * Overwrites the three fields only when the transform data is a Bundle; otherwise the previous
     * values stay. A missing action key reads as 0, which makes initView return without setting up
     * the page.
     */
    private void loadArguments() {
        Object transformData = activity.getTransformData();
        if (transformData instanceof Bundle) {
            Bundle transformDataBundle = (Bundle) transformData;
            areaCode = transformDataBundle.getString("areaCode");
            phoneNumber = transformDataBundle.getString("phoneNumber");
            actionVcode = transformDataBundle.getInt("page_action_vcode");
        }
    }

    private void checkDeviceInfo() {
        // Only codes 4 and 5 jump automatically; if no device info is cached it is fetched first,
        // and a failed fetch drops the page to code 0.
        if (actionVcode == 4 || actionVcode == 5) {
            if (MdeviceInfoHolder.getInstance().getMdeviceInfo() == null) {
                activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                MdeviceApiNew.getMdeviceInfo(new ICallback<MdeviceInfoNew>() {
                    @Override
                    public void onSuccess(MdeviceInfoNew mdeviceInfo) {
                        // A null body is handled exactly like a network failure.
                        if (mdeviceInfo == null) {
                            onFailed(null);
                            return;
                        }
                        // The fetched info is cached before the isAdded check, so it is kept even
                        // if this page has been detached in the meantime.
                        MdeviceInfoHolder.getInstance().setMdeviceInfo(mdeviceInfo);
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        jumpToChangePhone();
                    }

                    @Override
                    public void onFailed(Object msg) {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                        // Code 0 makes initView return at once, so after a failed fetch the page
                        // shows no configured buttons and no number.
                        actionVcode = 0;
                        initView();
                    }
                });
            } else {
                jumpToChangePhone();
            }
        } else {
            initView();
        }

    }

    /**
     * replaceUIPage swaps this page out rather than stacking the change-phone page on top, and
     * passes the current code along. Without device protection the code becomes 2, so initView
     * shows the disabled cannot-set text instead of navigating.
     */
    private void jumpToChangePhone() {
        if (MdeviceManager.hasDeviceProtect()) {
            Bundle arguments = new Bundle();
            arguments.putBoolean("isMdeviceChangePhone", true);
            arguments.putInt("page_action_vcode", actionVcode);
            activity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), true, arguments);
        } else {
            actionVcode = 2;
            initView();
        }
    }

    private void initView() {
        // Returns before any view is touched, so for code 0 the number text and the other two
        // click listeners are also left unset.
        if (actionVcode == 0) {
            return;
        }
        if (actionVcode == 2) {
            submitButton.setEnabled(false);
            submitButton.setText(R.string.psdk_phone_my_account_primarydevice_cantset);
            // Disabled and not clickable, so this state cannot reach the change-phone page.
            submitButton.setClickable(false);

        } else if (actionVcode == 3) {
            submitButton.setEnabled(false);
            submitButton.setText(R.string.psdk_phone_my_account_primarydevice_danger);
            submitButton.setClickable(false);
        } else {
            submitButton.setEnabled(true);
            submitButton.setText(R.string.psdk_account_phonenumber_modify);
            // Reads actionVcode when clicked, not when the listener is set up.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle arguments = new Bundle();
                    arguments.putBoolean("isMdeviceChangePhone", true);
                    arguments.putInt("page_action_vcode", actionVcode);
                    activity.openUIPage(UiId.CHANGE_PHONE.ordinal(), arguments);

                }
            });
        }

        primaryDeviceText2.setText(getFormattedNumber(areaCode, phoneNumber));

        // Uses the logged-in phone from PBUtil rather than the number shown on this page.
        submitButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle arguments = new Bundle();
                arguments.putString("areaCode", PBUtil.getAreaCode());
                arguments.putString("phoneNumber", PBUtil.getPhone());
                activity.openUIPage(UiId.VERIFY_PHONE_NUM.ordinal(), arguments);
            }
        });

        primaryDeviceText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportSdkFacade.getConfig().openHelpPage(activity);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.psdk_phonenumber;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again re-reads the transform data and rebuilds the views but does not
        // rerun checkDeviceInfo, so codes 4 and 5 do not jump here and fall through to the enabled
        // modify button.
        if (!hidden) {
            loadArguments();
            initView();
        }
    }

    /**
     * Saves the same three values that onViewCreated restores, so a recreated page keeps its state
     * instead of re-reading transform data.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page_action_vcode", actionVcode);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // Views must be bound before checkDeviceInfo, which may call initView synchronously.
        bindViews();

        // Saved state takes priority over transform data when the page is recreated.
        if (savedInstanceState != null) {
            actionVcode = savedInstanceState.getInt("page_action_vcode");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");

        } else {
            loadArguments();
        }
        checkDeviceInfo();

    }

    private String getFormattedNumber(String areaCode, String phoneNumber) {
        String number = PBUIHelper.getFormatNumber(areaCode, phoneNumber);
        return number;
    }
}
