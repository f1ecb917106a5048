/*
 * Shows a half-screen dialog where the user picks a gender and saves it to the account. Checking a
 * radio button stores "1" or "0" in mCurGender and enables the save text. Tapping save shows the
 * loading bar and sends only that value through PassportApi.updatePersonalInfo. On a "success"
 * reply the cached current user gets the new gender, the need-gender flag in
 * LiteSelfInfoShowHelper is cleared, and the flow moves on to the birthday dialog or closes the
 * activity. Closing or pressing back finishes the activity without saving.
 */
package org.velreren.android.video.ui.account.lite.info.page.dialog;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelfInfoShowHelper;

/**
 * 性别更新页面
 */
public class LiteGenderUI extends LiteBaseFragment {
    public final static String TAG = "LiteGenderUI";


    /**
     * Gender codes as sent to updatePersonalInfo and written onto the login response;
     * GENDER_INVAILED marks that nothing has been chosen yet.
     */
    public final static String GENDER_BOY = "1";
    public final static String GENDER_GIRL = "0";
    public final static String GENDER_INVAILED = "-1";

    /**
     * Holds the choice until save is tapped and stays GENDER_INVAILED until the radio group
     * reports a change.
     */
    private String mCurGender = GENDER_INVAILED;

    private View mContentView;
    private TextView mTitleTex;
    private ImageView mCloseImg;
    private RadioGroup mRadioGroup;
    private TextView mSaveTex;

    /**
     * 函数入口
     *
     * @param activity FragmentActivity
     */
    public static void show(FragmentActivity activity) {
        LiteGenderUI liteSingleNicknameUI = new LiteGenderUI();
        liteSingleNicknameUI.show(activity.getSupportFragmentManager(), TAG);
    }

    protected View getContentView() {
        return View.inflate(mActivity, R.layout.psdk_half_info_gender_select, null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContentView = getContentView();

        mTitleTex = mContentView.findViewById(R.id.psdk_half_info_title);
        mCloseImg = mContentView.findViewById(R.id.psdk_half_info_close);
        mRadioGroup = mContentView.findViewById(R.id.psdk_half_info_gender_group);
        mSaveTex = mContentView.findViewById(R.id.psdk_half_info_save);

        mTitleTex.setText(R.string.psdk_half_info_select_gender_title);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the left button means GENDER_BOY; any other id, including -1 from a cleared
                // group, sets GENDER_GIRL.
                if (checkedId == R.id.psdk_half_info_images_left) {
                    mCurGender = GENDER_BOY;
                } else {
                    mCurGender = GENDER_GIRL;
                }
                mSaveTex.setEnabled(true);
            }
        });

        mSaveTex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables save before the request, so a second tap cannot send another update
                // while this one is pending.
                showLoading();
                // The gender is the only argument here that carries a value among the positional
                // fields.
                PassportApi.updatePersonalInfo("", "", mCurGender,
                        "", "", "",
                        "", "",
                        "", "", "",
                        new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String successResult) {
                                // The callback may arrive after the dialog is gone; this check
                                // keeps dismissLoading and the toasts from touching a detached
                                // fragment.
                                if (isAdded()) {
                                    dismissLoading();
                                    // Anything but the exact string "success", including null or
                                    // empty, is handled as a failure.
                                    if (TextUtils.isEmpty(successResult) || !successResult.equals("success")) {
                                        // For a reply such as "P00181#text", the part after '#' is
                                        // shown in a confirm dialog. If there is no '#', indexOf
                                        // gives -1 and substring(0) passes the whole reply.
                                        if (successResult != null && successResult.startsWith("P00181")) {
                                            int index = successResult.indexOf("#");
                                            ConfirmDialog.showWhenRemoteSwiterOff(mActivity, successResult.substring(index + 1), null);
                                            return;
                                        }
                                        PassportManager.getUiHelper().showToast(mActivity, R.string.psdk_half_info_save_failed);
                                        return;
                                    }

                                    // Writes the saved gender into the cached user and stores it
                                    // back, so readers of the current user see the new value.
                                    UserInfo userInfo = PassportManager.getCurrentUser();
                                    userInfo.getLoginResponse().gender = mCurGender;
                                    PassportManager.setCurrentUser(userInfo);
                                    PassportManager.getUiHelper().showToast(mActivity, R.string.psdk_half_info_save_success);
                                    jumpToNextPage();
                                }
                            }

                            @Override
                            public void onFailed(Object failResult) {
                                if (isAdded()) {
                                    dismissLoading();
                                    PassportManager.getUiHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                                }
                            }
                        });
            }
        });

        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        return createDialog(mContentView);
    }

    // 要不要去生日页面
    private void jumpToNextPage() {
        LiteSelfInfoShowHelper.setNeedGender(false);
        if (LiteSelfInfoShowHelper.isNeedBirth()) {
            // Dismisses this dialog first, so the birthday dialog replaces it instead of showing
            // on top of it.
            dismiss();
            LiteBirthUI.show(mActivity);
        } else {
            finishActivity();
        }
    }

    @Override
    public void showLoading() {
        mSaveTex.setEnabled(false);
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void dismissLoading() {
        mSaveTex.setEnabled(true);
        mActivity.dismissLoadingBar();
    }

    @Override
    protected void onBackKeyEvent() {
        finishActivity();
    }
}
