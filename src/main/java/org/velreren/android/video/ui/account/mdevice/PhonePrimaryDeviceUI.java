/*
 * Shows the account's primary-device state on one page and offers the actions that fit that state.
 * The static toPrimaryDeviceUI turns a fetched MdeviceInfo into one of the PAGE_ACTION codes and
 * opens this page with a Bundle. onViewCreated or onHiddenChanged read that Bundle back, or the
 * saved state, into page_action_primary, areaCode and phoneNumber. initView then resets every
 * widget and lays the page out for the current code. The MdeviceApi calls (unbind, undo, online
 * devices, refetch) show a loading bar and, on success, either open another page or change
 * page_action_primary and call initView again, so initView is the one place that turns state into
 * layout.
 */
package org.velreren.android.video.ui.account.mdevice;

import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import org.velreren.android.video.ui.account.UiId;
import com.iqiyi.pui.base.PUIPage;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.util.FormatStringUtils;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.PViewConfig;

public class PhonePrimaryDeviceUI extends PUIPage
{
    public static final String PAGE_TAG = "PhonePrimaryDeviceUI";

    public final static String EFFECTIVE_TIME="PRIMARYDEVICE_EFFECTIVE_TIME";

    /**
     * These codes are the values held in page_action_primary and switched on in initView. Codes 2
     * to 7 describe a settled state, 11 to 13 a pending apply request, and 14 asks for a refetch.
     * No code is 0; 0 is the int default when a Bundle lacks the key, and initView then draws
     * nothing beyond the top-right button.
     */
    public final static int PAGE_ACTION_NOSET=2;//未设置主设备
    public final static int PAGE_ACTION_THISIS=3;//此设备是主设备
    public final static int PAGE_ACTION_OTHERUSER=4;//该手机号的密保手机已经设置给其他用户
    public final static int PAGE_ACTION_OTHERDEVICE=5;//该用户的主设备已经被其他设备设置
    public final static int PAGE_ACTION_UNBINDING_M=6;//该用户设置的主设备在申请解绑阶段,可以取消操作
    public final static int PAGE_ACTION_UNBINDING_NOTM=7;//该用户设置的主设备在申请解绑阶段,不能修改主设备

    public final static int PAGE_ACTION_SETTING_THIS = 11;//正在设置此设备为主设备
    public final static int PAGE_ACTION_SETTING_OTHER_M = 12;//正在修改主设备,可以取消操作
    public final static int PAGE_ACTION_SETTING_OTHER_NOTM = 13;//正在修改主设备,不可以取消操作

    public final static int PAGE_ACTION_THISIS_J = 14;//重新拉取主设备信息后按此设备是主设备展示

    /**
     * Current state code. It is set from the incoming Bundle, restored from saved state, or
     * overwritten by server callbacks right before initView is run again.
     */
    private int page_action_primary;

    /**
     * phoneNumber and areaCode are formatted together for display and passed unchanged into every
     * page opened from here.
     */
    private String phoneNumber;
    private String areaCode;
    /**
     * Root view given to onViewCreated. findViews looks up every widget under it, so it must be
     * assigned before findViews runs.
     */
    private View includeView = null;
    private TextView tv_submit;
    private TextView tv_primarydevice_text1;
    private TextView tv_primarydevice_text2;
    private TextView tv_primarydevice_remove;
    private LinearLayout ll_bottom_unbind_mdevice;
    private TextView tv_shoujihao;
    private TextView tv_tip_bottom;
    private LinearLayout ll_mdev_cando;
    private TextView tv_not_verify_modify_phone;
    private TextView tv_not_verify_modify_pwd;
    private TextView tv_manage_online_device;
    private View divi_below_phone;
    private View divi_below_pwd;
    private View divi_below_device;
    private TextView tv_attention;

    private LinearLayout ll_mdevice_cando_hide;
    private TextView tv_mod_phone;
    private TextView tv_mod_pwd;
    private TextView tv_manage_device;
    private ImageView img_phone;
    private ImageView img_pwd;
    private ImageView ima_manage_device;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_primarydevice;
    }

    /**
     * The order matters. findViews must run before initView, which touches every widget. Saved
     * state wins over the activity's transform data, so a recreated page keeps a state that a
     * callback changed. For example, after a successful undo the page keeps THISIS (3) rather than
     * the code the original Bundle carried.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        includeView = rootView;
        findViews();
        if (savedInstanceState != null) {
            page_action_primary = savedInstanceState.getInt("page_action_primary");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        } else {
            getTransformData();
        }
        initView();
        PViewConfig.apply(mActivity);
    }

    /**
     * Writes the same three keys that onViewCreated reads back, so the state a callback set
     * survives recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page_action_primary", page_action_primary);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
    }

    /**
     * Runs each time the page is shown again. It re-reads whatever transform data the activity now
     * holds and rebuilds the layout. If that data is not a Bundle, getTransformData leaves the
     * fields as they were and the old state is simply redrawn.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getTransformData();
            initView();
        }
    }

    /**
     * Casts the host to PhoneAccountActivity, so this page can only be hosted there; any other
     * activity throws ClassCastException. The top-right image is made visible and opens a fixed
     * help page in the system web view. initView calls this on every rebuild, so the listener is
     * reset each time.
     */
    private void initTopRightImg() {
        ImageView iv = ((PhoneAccountActivity)mActivity).getTopRightImg();
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportHelper.jump2SysWebview("https://www.iqiyi.com/kszt/mainDevice.html");
            }
        });
    }

    /**
     * Binds every widget once per view creation. The fields stay valid until the view is
     * recreated, and initView and the switch helpers rely on all of them being non-null.
     */
    private void findViews()
    {
        tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);
        tv_shoujihao = (TextView) includeView.findViewById(R.id.tv_shoujihao);
        tv_primarydevice_text1 = (TextView) includeView.findViewById(R.id.tv_primarydevice_text1);
        tv_primarydevice_text2 = (TextView) includeView.findViewById(R.id.tv_primarydevice_text2);
        tv_primarydevice_remove = (TextView) includeView.findViewById(R.id.tv_primarydevice_remove);
        tv_tip_bottom = (TextView) includeView.findViewById(R.id.tv_tip_bottom);
        ll_bottom_unbind_mdevice = (LinearLayout)includeView.findViewById(R.id.ll_bottom_unbind_mdevice);
        ll_mdev_cando = (LinearLayout)includeView.findViewById(R.id.ll_mdev_cando);
        tv_not_verify_modify_phone = (TextView)includeView.findViewById(R.id.tv_not_verify_modify_phone);
        tv_not_verify_modify_pwd = (TextView)includeView.findViewById(R.id.tv_not_verify_modify_pwd);
        tv_manage_online_device = (TextView)includeView.findViewById(R.id.tv_manage_online_device);
        divi_below_phone = includeView.findViewById(R.id.divi_below_phone);
        divi_below_pwd  = includeView.findViewById(R.id.divi_below_pwd);
        divi_below_device = includeView.findViewById(R.id.divi_below_device);

        ll_mdevice_cando_hide = (LinearLayout)includeView.findViewById(R.id.ll_mdevice_cando_hide);
        tv_mod_phone = (TextView)includeView.findViewById(R.id.tv_mod_phone);
        tv_mod_pwd = (TextView)includeView.findViewById(R.id.tv_mod_pwd);
        tv_manage_device = (TextView)includeView.findViewById(R.id.tv_manage_device);
        img_phone = (ImageView)includeView.findViewById(R.id.img_phone);
        img_pwd = (ImageView)includeView.findViewById(R.id.img_pwd);
        ima_manage_device = (ImageView)includeView.findViewById(R.id.ima_manage_device);
        tv_attention = (TextView)includeView.findViewById(R.id.tv_attention);
    }
	
	 /**
	  * Static entry point used by other pages. If ScreenCapture.isJailBreak() is true, only a
	  * dialog is shown and the page never opens. Otherwise the checks run in a fixed order: a
	  * pending apply (applyInfo.status 1, 2 or 3) wins over deviceState. For example, status 2
	  * with deviceState 1 gives SETTING_OTHER_M (12). Status 2 with any other deviceState gives
	  * SETTING_OTHER_NOTM (13).
	  */
	 public static void toPrimaryDeviceUI(final PUIPageActivity mActivity, @NonNull MdeviceInfo mmPrimaryDevice) {
        if (ScreenCapture.isJailBreak()) {
            ConfirmDialog.show(mActivity, mActivity.getString(R.string.psdk_account_phonenumber_root), null, "");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("areaCode", mmPrimaryDevice.area_code);
            bundle.putString("phoneNumber", PassportUserInfo.getUserPhone());
            if (mmPrimaryDevice.applyInfo != null && mmPrimaryDevice.applyInfo.status == 1) {
                bundle.putInt("page_action_primary", PhonePrimaryDeviceUI.PAGE_ACTION_SETTING_THIS);
            } else if (mmPrimaryDevice.applyInfo != null && mmPrimaryDevice.applyInfo.status == 2) {
                if (mmPrimaryDevice.deviceState == 1) {
                    bundle.putInt("page_action_primary", PhonePrimaryDeviceUI.PAGE_ACTION_SETTING_OTHER_M);
                } else {
                    bundle.putInt("page_action_primary", PhonePrimaryDeviceUI.PAGE_ACTION_SETTING_OTHER_NOTM);
                }
            } else if (mmPrimaryDevice.applyInfo != null && mmPrimaryDevice.applyInfo.status == 3) {
                if (mmPrimaryDevice.deviceState == 1) {
                    bundle.putInt("page_action_primary", PhonePrimaryDeviceUI.PAGE_ACTION_UNBINDING_M);
                } else {
                    bundle.putInt("page_action_primary", PhonePrimaryDeviceUI.PAGE_ACTION_UNBINDING_NOTM);
                }
            } else if (mmPrimaryDevice.deviceState == 1) {
                bundle.putInt("page_action_primary", PhonePrimaryDeviceUI.PAGE_ACTION_THISIS);
            } else if (mmPrimaryDevice.deviceState == 2) {
                bundle.putInt("page_action_primary", PhonePrimaryDeviceUI.PAGE_ACTION_OTHERUSER);
            } else {
                // An account without a bound phone never reaches this page. The dialog offers
                // phone binding, and the method returns without opening anything. The bind page
                // gets isSetPrimaryDeviceToBind so it knows where it was started from.
                if(TextUtils.isEmpty(PassportUserInfo.getUserPhone())){
                    ConfirmDialog.show(mActivity, mActivity.getString(R.string.psdk_phone_my_account_primarydevice_onlybind), mActivity.getString(R.string.psdk_btn_cancel), null,
                            mActivity.getString(R.string.psdk_phone_my_account_primarydevice_bindbtn), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isSetPrimaryDeviceToBind", true);
                                    mActivity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), bundle);
                                }
                            });
                    return;
                }else {
                    // userState 2 gives OTHERDEVICE and any other userState gives NOSET.
                    // MdeviceCache's type is written only on these two branches, before the page
                    // opens.
                    if (mmPrimaryDevice.userState == 2) {
                        MdeviceCache.getInstance().setMdeviceType("1");
                        bundle.putInt("page_action_primary", PhonePrimaryDeviceUI.PAGE_ACTION_OTHERDEVICE);
                    } else {
                        MdeviceCache.getInstance().setMdeviceType("2");
                        bundle.putInt("page_action_primary", PhonePrimaryDeviceUI.PAGE_ACTION_NOSET);
                    }
                }
            }
            // The Bundle built above is what getTransformData reads back when this page is created
            // or shown.
            mActivity.openUIPage(UiId.PRIMARYDEVICE.ordinal(), bundle);
        }
    }

    /**
     * Rebuilds the whole page from page_action_primary. It is called again after every state
     * change, so it first returns the shared widgets to a neutral state: visible and with empty
     * text. Each case then only fills or hides what it needs. Without this reset, a view hidden by
     * an earlier state, such as tv_submit after THISIS, would stay hidden in the next one.
     */
    private void initView()
    {
        initTopRightImg();
        // A code of 0 comes from a Bundle without the key or from a failed getMdevice. In that
        // case nothing is drawn beyond the top-right button.
        if (page_action_primary != 0) {
            tv_shoujihao.setVisibility(View.VISIBLE);
            tv_shoujihao.setText(R.string.psdk_account_primarydevice_account);
            tv_primarydevice_text1.setVisibility(View.VISIBLE);
            tv_primarydevice_text1.setText(null);
            tv_primarydevice_text2.setVisibility(View.VISIBLE);
            tv_primarydevice_text2.setText(null);
            tv_submit.setVisibility(View.VISIBLE);
            tv_submit.setText(null);
            tv_attention.setVisibility(View.GONE);
            ll_mdev_cando.setVisibility(View.GONE);

            // Puts the shortcut strip and its six children back to visible before isShowSwitchView
            // hides the parts that are switched off.
            initSwitchView();

            // By default the remove button is visible and the bottom unbind block is hidden. Only
            // THISIS, OTHERUSER, UNBINDING_NOTM and the two SETTING_OTHER cases show the block,
            // and all but THISIS hide the remove button inside it.
            tv_primarydevice_remove.setVisibility(View.VISIBLE);
            ll_bottom_unbind_mdevice.setVisibility(View.GONE);

            switch (page_action_primary) {
                // No primary device is set. The button goes straight to the inspect page, which
                // starts the setup flow.
                case PAGE_ACTION_NOSET:
                    tv_primarydevice_text1.setText(R.string.psdk_phone_my_account_primarydevice_notset);
                    tv_shoujihao.setText(R.string.psdk_account_primarydevice_account2);
                    tv_primarydevice_text2.setText(getFormatPhone(areaCode, phoneNumber));
                    tv_submit.setText(R.string.psdk_phone_my_account_primarydevice_set);
                    tv_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpToInspectPage();
                        }
                    });
                    isShowSwitchView();
                    break;
                // This device is the primary one. The horizontal shortcut strip is hidden, and
                // isShowMSwitchView shows the vertical ll_mdev_cando list instead. Row visibility
                // follows the single PassportHelper switches, but each row's click listener is
                // attached only when the corresponding AndMDevice or AccountProtect switch holds.
                case PAGE_ACTION_THISIS:
                    tv_primarydevice_text1.setText(R.string.psdk_account_primarydevice_your_mdevice);
                    tv_shoujihao.setText(R.string.psdk_account_primarydevice_account2);
                    tv_primarydevice_text2.setText(getFormatPhone(areaCode, phoneNumber));
                    tv_submit.setVisibility(View.GONE);
                    ll_mdevice_cando_hide.setVisibility(View.GONE);
                    isShowMSwitchView();

                    if (PassportHelper.isOpenEditPhoneAndMDevice()) {
                        tv_not_verify_modify_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isMdeviceChangePhone", true);
                                bundle.putString("areaCode", areaCode);
                                bundle.putString("phoneNumber", phoneNumber);
                                mActivity.openUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
                            }
                        });
                    }
                    if (PassportHelper.isOpenEditPwdAndMDevice()) {
                        tv_not_verify_modify_pwd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag is set in the LoginInfoManager singleton before the
                                // page opens, so the modify-password page can read it when it
                                // starts.
                                LoginInfoManager.getInstance().setMdeviceModifyPwd(true);
                                Bundle bundle = new Bundle();
                                bundle.putString("areaCode", areaCode);
                                bundle.putString("phoneNumber", phoneNumber);
                                mActivity.openUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), bundle);
                            }
                        });
                    }
                    if (PassportHelper.isOpenAccountProtect()) {
                        tv_manage_online_device.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getOnlineDeviceInfo();
                            }
                        });
                    }

                    ll_bottom_unbind_mdevice.setVisibility(View.VISIBLE);
                    // Unbinding always needs a confirmation. Only the OK button calls
                    // unBindMdevice; cancel just closes the dialog.
                    tv_primarydevice_remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfirmDialog.show(mActivity, getString(R.string.psdk_account_primarydevice_unbindtext),
                                    getString(R.string.psdk_btn_cancel), null, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    unBindMdevice();
                                }
                            });
                        }
                    });

                    break;
                // The number belongs to another user. The button logs out first and then replaces
                // this page with the phone login page, so the login page never sees the old
                // session.
                case PAGE_ACTION_OTHERUSER:
                    tv_primarydevice_text1.setText(R.string.psdk_account_primarydevice_device_is_other);
                    tv_shoujihao.setText(R.string.psdk_account_primarydevice_please_login);
                    tv_primarydevice_text2.setVisibility(View.GONE);
                    tv_submit.setText(R.string.psdk_account_primarydevice_chg_account);
                    tv_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportManager.logout();
                            mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
                        }
                    });
                    ll_mdevice_cando_hide.setVisibility(View.GONE);

                    ll_bottom_unbind_mdevice.setVisibility(View.VISIBLE);
                    tv_primarydevice_remove.setVisibility(View.GONE);
                    tv_tip_bottom.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
                    break;
                // Another device already holds the role. Taking it over needs the confirmation
                // dialog before jumpToInspectPage runs, and tv_attention is shown in this state.
                case PAGE_ACTION_OTHERDEVICE:
                    tv_primarydevice_text1.setText(R.string.psdk_account_primarydevice_one_device_account);

                    tv_shoujihao.setVisibility(View.GONE);
                    tv_primarydevice_text2.setVisibility(View.GONE);
                    tv_submit.setText(R.string.psdk_account_primarydevice_otherdeivceset);
                    tv_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfirmDialog.show(mActivity, getString(R.string.psdk_account_primarydevice_otherdeivcetext),
                                    getString(R.string.psdk_btn_cancel), null, getString(R.string.psdk_account_primarydevice_otherdeivcetext_do), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    jumpToInspectPage();
                                }
                            });
                        }
                    });
                    isShowSwitchView();
                    tv_attention.setVisibility(View.VISIBLE);
                    break;
                // An unbind request is pending and can still be cancelled. undoModifyMdevice moves
                // the page back to THISIS on success.
                case PAGE_ACTION_UNBINDING_M:
                    tv_primarydevice_text1.setText(R.string.psdk_account_primarydevice_unbinding_device);

                    tv_primarydevice_text2.setText(getFormatPhone(areaCode, phoneNumber));
                    tv_submit.setVisibility(View.VISIBLE);
                    tv_submit.setText(R.string.psdk_account_primarydevice_cancel_op);
                    tv_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            undoModifyMdevice();
                        }
                    });
                    isShowSwitchView();

                    tv_attention.setVisibility(View.VISIBLE);
                    break;
                // An unbind request is pending and cannot be cancelled, so no action is offered
                // and only the bottom tip is shown.
                case PAGE_ACTION_UNBINDING_NOTM:
                    tv_primarydevice_text1.setText(R.string.psdk_account_primarydevice_unbinding_device);

                    tv_primarydevice_text2.setText(getFormatPhone(areaCode, phoneNumber));
                    tv_submit.setVisibility(View.GONE);
                    ll_mdevice_cando_hide.setVisibility(View.GONE);

                    ll_bottom_unbind_mdevice.setVisibility(View.VISIBLE);
                    tv_primarydevice_remove.setVisibility(View.GONE);
                    tv_tip_bottom.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);

                    break;
                // Setting this device is in progress. No button is shown, but the shortcut strip
                // stays subject to the feature switches.
                case PAGE_ACTION_SETTING_THIS:
                    tv_primarydevice_text1.setText(R.string.psdk_account_primarydevice_settingthis_mdevice);

                    tv_primarydevice_text2.setText(getFormatPhone(areaCode, phoneNumber));
                    tv_submit.setVisibility(View.GONE);
                    isShowSwitchView();
                    tv_attention.setVisibility(View.VISIBLE);
                    break;
                // A change of primary device is pending and can be cancelled; cancelling leads
                // back to THISIS, as in UNBINDING_M.
                case PAGE_ACTION_SETTING_OTHER_M:
                    tv_primarydevice_text1.setText(R.string.psdk_account_primarydevice_chg_bind_mdevice);

                    tv_primarydevice_text2.setText(getFormatPhone(areaCode, phoneNumber));
                    tv_submit.setText(R.string.psdk_account_primarydevice_cancel_op);
                    tv_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            undoModifyMdevice();
                        }
                    });
                    ll_mdevice_cando_hide.setVisibility(View.GONE);
                    ll_bottom_unbind_mdevice.setVisibility(View.VISIBLE);
                    tv_primarydevice_remove.setVisibility(View.GONE);
                    tv_tip_bottom.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
                    break;
                // Same texts as SETTING_OTHER_M but without a cancel button, so the user can only
                // read the tip.
                case PAGE_ACTION_SETTING_OTHER_NOTM:
                    tv_primarydevice_text1.setText(R.string.psdk_account_primarydevice_chg_bind_mdevice);

                    tv_primarydevice_text2.setText(getFormatPhone(areaCode, phoneNumber));
                    tv_submit.setVisibility(View.GONE);

                    ll_mdevice_cando_hide.setVisibility(View.GONE);
                    ll_bottom_unbind_mdevice.setVisibility(View.VISIBLE);
                    tv_primarydevice_remove.setVisibility(View.GONE);
                    tv_tip_bottom.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
                    break;
                // The widgets have already been reset above, so the page shows blank texts while
                // the request runs. getMdevice's callback then sets THISIS or 0 and calls initView
                // again.
                case PAGE_ACTION_THISIS_J:
                    //重新拉接口刷新界面
                    getMdevice();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Repeats the jailbreak check because this is reached from button clicks, not only through
     * toPrimaryDeviceUI. KEY_INSPECT_FLAG and page_action_vcode 6 are passed on to the inspect
     * page, which reads them.
     */
    private void jumpToInspectPage()
    {
        if (ScreenCapture.isJailBreak()) {
            ConfirmDialog.show(mActivity, getString(R.string.psdk_account_phonenumber_root), null, "");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            bundle.putBoolean("KEY_INSPECT_FLAG", true);
            bundle.putInt("page_action_vcode", 6);
            mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
        }
    }

    private void canSetMdevice() {
        if (ScreenCapture.isJailBreak()) {
            ConfirmDialog.show(mActivity, getString(R.string.psdk_account_phonenumber_root), null, "");
        } else {
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            MdeviceApi.checkCanSetMdevice(MdeviceCache.getInstance().getPrimaryDeviceParam(), new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    if(isAdded()){
                        mActivity.dismissLoadingBar();
                        Bundle bundle = new Bundle();
                        bundle.putString("phoneNumber", phoneNumber);
                        bundle.putString("areaCode", areaCode);
                        bundle.putBoolean("isSetPrimaryDevice", true);
                        mActivity.openUIPage(UiId.VERIFY_DEVICE.ordinal(), bundle);
                    }
                }

                @Override
                public void onFailed(Object object) {
                    if(isAdded()) {
                        mActivity.dismissLoadingBar();
                        if (object != null && object instanceof String) {
                            ConfirmDialog.show(mActivity, (String) object, null, "");
                        } else {
                            PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                        }
                    }
                }
            });
        }
    }

    private void noticeMdvice() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.noticeMdevice(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if(isAdded()){
                    mActivity.dismissLoadingBar();
                }
            }

            @Override
            public void onFailed(Object object) {
                if(isAdded()) {
                    mActivity.dismissLoadingBar();
                    if (object != null && object instanceof String) {
                        ConfirmDialog.show(mActivity, (String) object, null, "");
                    } else {
                        PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                    }
                }
            }
        });
    }

    /**
     * After a successful unbind, the titled dialog is shown first. The state moves to UNBINDING_M,
     * and the page is rebuilt, only when that dialog is dismissed. The isAdded checks keep
     * callbacks that arrive after the page has left its activity from touching the activity or its
     * resources.
     */
    private void unBindMdevice() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.unbindMdevice(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if(isAdded()){
                    mActivity.dismissLoadingBar();
                    ConfirmDialog.showWithTitle(mActivity, getString(R.string.psdk_account_primarydevice_unbindoktitle), getString(R.string.psdk_account_primarydevice_unbindoktext), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            page_action_primary = PAGE_ACTION_UNBINDING_M;
                            initView();
                        }
                    });
                }
            }

            @Override
            public void onFailed(Object object) {
                if(isAdded()) {
                    mActivity.dismissLoadingBar();
                    // A String failure payload is shown as the dialog text. Any other payload,
                    // including null, falls back to the generic network-failure toast.
                    if (object != null && object instanceof String) {
                        ConfirmDialog.show(mActivity, (String) object, null, "");
                    } else {
                        PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                    }
                }
            }
        });
    }

    /**
     * Cancels the pending modify or unbind request. On success the page is redrawn as THISIS (3)
     * without refetching. Failures are reported the same way as in unBindMdevice.
     */
    private void undoModifyMdevice() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.undoModifyMdevice(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if(isAdded()){
                    mActivity.dismissLoadingBar();
                    page_action_primary = PAGE_ACTION_THISIS;
                    initView();
                }
            }

            @Override
            public void onFailed(Object object) {
                if(isAdded()) {
                    mActivity.dismissLoadingBar();
                    if (object != null && object instanceof String) {
                        ConfirmDialog.show(mActivity, (String) object, null, "");
                    } else {
                        PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                    }
                }
            }
        });
    }

    /**
     * Builds the displayed number from both parts through FormatStringUtils. Any formatting or
     * null handling is left to that utility.
     */
    private String getFormatPhone(String areaCode, String phone)
    {
        return FormatStringUtils.getFormatNumber(areaCode, phone);
    }

    /**
     * Reads only when the activity's data is a Bundle; otherwise all three fields keep their
     * values. A Bundle without page_action_primary sets the code to 0, which leaves initView with
     * an empty page.
     */
    private void getTransformData()
    {
        Object data = mActivity.getTransformData();
        if (data != null && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            page_action_primary = bundle.getInt("page_action_primary");
        }
    }

    /**
     * A null result is treated as a failure. Otherwise the OnlineDeviceInfo is stored in
     * MdeviceCache, which happens even if the page has already been detached. Only then does the
     * account-protect page open, with isNeedRefreshData. Unlike the other calls, every failure
     * shows the generic text, whatever the payload.
     */
    private void getOnlineDeviceInfo(){
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApi.getOnlineDevices(new ResultCallback<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo data) {
                if (data == null) {
                    onFailed(null);
                }else {
                    MdeviceCache.getInstance().setOnlineDeviceInfo(data);
                    if(isAdded()){
                        mActivity.dismissLoadingBar();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isNeedRefreshData",true);
                        bundle.putString("areaCode", areaCode);
                        bundle.putString("phoneNumber", phoneNumber);
                        mActivity.openUIPage(UiId.ACCOUNT_PROTECT.ordinal(), bundle);
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                if(isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportManager.getToastHelper().showToastText(mActivity, getString(R.string.psdk_tips_network_fail_and_try));
                }
            }
        });
    }

    /**
     * Undoes the hiding that isShowSwitchView may have done in an earlier run. It does not undo
     * the left-margin changes.
     */
    private void initSwitchView() {
        ll_mdevice_cando_hide.setVisibility(View.VISIBLE);
        tv_mod_phone.setVisibility(View.VISIBLE);
        tv_mod_pwd.setVisibility(View.VISIBLE);
        tv_manage_device.setVisibility(View.VISIBLE);
        img_phone.setVisibility(View.VISIBLE);
        img_pwd.setVisibility(View.VISIBLE);
        ima_manage_device.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole strip when all three switches are off. Otherwise it hides each disabled item
     * and sets the left margin of the first remaining item to 0 so it starts at the edge. For
     * example: phone off and password on gives the password item margin 0. Phone and password off
     * with protect on gives the manage-device item margin 0. Phone on leaves every margin as laid
     * out.
     */
    private void isShowSwitchView() {
        if (!PassportHelper.isOpenAccountProtect() &&
                !PassportHelper.isOpenEditPhone() &&
                !PassportHelper.isOpenEditPwd() ) {
            ll_mdevice_cando_hide.setVisibility(View.GONE);
        } else {
            boolean isPhone = true;
            boolean isPwd = true;

            if (!PassportHelper.isOpenEditPhone()) {
                tv_mod_phone.setVisibility(View.GONE);
                img_phone.setVisibility(View.GONE);
                isPhone = false;
            }
            if (!PassportHelper.isOpenEditPwd()) {
                tv_mod_pwd.setVisibility(View.GONE);
                img_pwd.setVisibility(View.GONE);
                isPwd = false;
            }else {
                if (!isPhone) {
                    // The cast requires these views to sit in a RelativeLayout; any other parent
                    // would throw ClassCastException here.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)img_pwd.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    img_pwd.setLayoutParams(layoutParams);

                    layoutParams = (RelativeLayout.LayoutParams)tv_mod_pwd.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    tv_mod_pwd.setLayoutParams(layoutParams);
                }
            }
            if (!PassportHelper.isOpenAccountProtect()) {
                tv_manage_device.setVisibility(View.GONE);
                ima_manage_device.setVisibility(View.GONE);
            } else {
                if (!isPhone && !isPwd) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)ima_manage_device.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    ima_manage_device.setLayoutParams(layoutParams);

                    layoutParams = (RelativeLayout.LayoutParams)tv_manage_device.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    tv_manage_device.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Used only for THISIS. When all three switches are off, the vertical list is hidden.
     * Otherwise the list is shown and each disabled row is hidden together with the divider below
     * it, so no divider is left without its row.
     */
    private void isShowMSwitchView() {
        if(!PassportHelper.isOpenAccountProtect() &&
                !PassportHelper.isOpenEditPhone() &&
                !PassportHelper.isOpenEditPwd() ){
            ll_mdev_cando.setVisibility(View.GONE);
        }else {
            ll_mdev_cando.setVisibility(View.VISIBLE);
            if (!PassportHelper.isOpenEditPhone()) {
                tv_not_verify_modify_phone.setVisibility(View.GONE);
                divi_below_phone.setVisibility(View.GONE);
            }
            if (!PassportHelper.isOpenEditPwd()) {
                tv_not_verify_modify_pwd.setVisibility(View.GONE);
                divi_below_pwd.setVisibility(View.GONE);
            }
            if (!PassportHelper.isOpenAccountProtect()) {
                tv_manage_online_device.setVisibility(View.GONE);
                divi_below_device.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refetches the primary-device info for the THISIS_J state. A null result is routed to
     * onFailed. On success the info is cached, the area code is taken from the response, and the
     * phone from PassportUserInfo. The state is set to THISIS whatever the response's deviceState
     * says. On failure the code becomes 0, so initView leaves the page in its reset form after the
     * toast.
     */
    private void getMdevice() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        MdeviceApi.getMdeviceInfo(new ResultCallback<MdeviceInfo>() {
            @Override
            public void onSuccess(MdeviceInfo data)
            {
                if (data == null) {
                    onFailed(null);
                }else {
                    MdeviceCache.getInstance().setMdeviceInfo(data);
                    if (PhonePrimaryDeviceUI.this.isAdded()) {
                        mActivity.dismissLoadingBar();
                        areaCode = data.area_code;
                        phoneNumber = PassportUserInfo.getUserPhone();
                        //这是此设备是主设备的情况
                        page_action_primary = PAGE_ACTION_THISIS;
                        initView();
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                if(PhonePrimaryDeviceUI.this.isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                    page_action_primary = 0;
                    initView();
                }
            }
        });
    }
}
