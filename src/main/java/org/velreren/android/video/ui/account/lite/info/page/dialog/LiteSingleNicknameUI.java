/*
 * Shows a dialog where the user types a new nickname and saves it to the server. onCreateDialog
 * inflates the layout and hands the count label, delete icon, error label and edit field to an
 * EditNicknameViewHolder, which calls back through IEditInfoUI as the text changes. Saving checks
 * the length and calls PassportApi.modifyUserInfo with only the nickname filled in. On a "success"
 * result the name is copied into the current user before moving on to gender, birth or finishing.
 * Closing before a successful save returns to LiteInfoDefaultUI rather than ending the activity.
 */
package org.velreren.android.video.ui.account.lite.info.page.dialog;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import com.iqiyi.pexui.editinfo.IEditInfoUI;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.lite.info.page.helper.EditNicknameViewHolder;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelfInfoShowHelper;

public class LiteSingleNicknameUI extends LiteBaseFragment implements IEditInfoUI {
    public static final String TAG = "LiteSingleNicknameUI";
    private ImageView mCloseImg;
    private TextView mSaveTex;
    private View mContentView;
    /**
     * Holds the nickname views and the saved flag. It is created in onCreateDialog, so the
     * listeners and interface callbacks below rely on the dialog having been built first.
     */
    private EditNicknameViewHolder viewHolder;

    public static void show(FragmentActivity activity) {
        new LiteSingleNicknameUI().show(activity.getSupportFragmentManager(), TAG);
    }

    private View getContentView() {
        View view = View.inflate(mActivity, R.layout.psdk_half_info_single_nickname, null);
        return view;
    }

    /**
     * The keyboard hooks are left empty, so this dialog does nothing when the soft keyboard
     * appears or hides.
     */
    @Override
    protected void onKeybordShow() {
    }

    @Override
    protected void onKeybordHidden() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContentView = getContentView();
        mCloseImg = (ImageView) mContentView.findViewById(R.id.psdk_half_info_close);
        mSaveTex = (TextView) mContentView.findViewById(R.id.psdk_half_info_save);
        mSaveTex.setOnClickListener(saveClickListener);
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelAction();
            }
        });
        viewHolder = new EditNicknameViewHolder(mActivity, this);
        viewHolder.mNumCountTex = (TextView) mContentView.findViewById(R.id.psdk_half_info_edit_count);
        viewHolder.mDelImg = (ImageView) mContentView.findViewById(R.id.psdk_half_info_edit_delete);
        viewHolder.mErrorTex = (TextView) mContentView.findViewById(R.id.psdk_half_info_nickname_already_used);
        viewHolder.mNicknameEdit = (EditText) mContentView.findViewById(R.id.psdk_half_info_edit_name);
        viewHolder.initView();
        viewHolder.mNicknameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Clearing the text also hides the delete icon and the count, so the empty field shows
        // neither.
        viewHolder.mDelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.mNicknameEdit.setText("");
                viewHolder.mDelImg.setVisibility(View.INVISIBLE);
                viewHolder.mNumCountTex.setVisibility(View.INVISIBLE);
            }
        });
        return createDialog(mContentView);
    }

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean flag = true;
            final String nicknameStr = viewHolder.mNicknameEdit.getText().toString();

            int len = nicknameStr.length();
            // Length is counted in Java chars. "abc" (3) gets a toast and no request, 4 to 30
            // chars inclusive go to the server, and 31 is rejected again.
            if (len < 4 || len > 30) {
                PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_half_info_nickname_must_be_legal);
                flag = false;
            }

            if (flag) {
                showLoading();
                // Only the nickname is supplied; every other argument is an empty string.
                PassportApi.modifyUserInfo(
                        nicknameStr, "", "", "", "", "", "", "", "", "", "", new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                // The reply can arrive after the dialog is gone, so isAdded guards
                                // every UI step, including dismissing the loading bar.
                                if (isAdded()) {
                                    dismissLoading();

                                    // Results are checked in order. "success" saves, "P00600"
                                    // shows the already-used label, and a "P00181" prefix shows
                                    // the text after the first '#' in a confirm dialog. An empty
                                    // result gets a generic failure toast, and any other string
                                    // becomes the toast text itself.
                                    if (!TextUtils.isEmpty(result) && result.equals("success")) {
                                        // The saved flag is set before moving on, so a later close
                                        // ends the activity instead of reopening the default page.
                                        viewHolder.setNameSaved(true);
                                        UserInfo userInfo = PassportManager.getCurrentUser();
                                        // The local user gets the new name only after the server
                                        // has accepted it.
                                        userInfo.getLoginResponse().uname = nicknameStr;
                                        PassportManager.setCurrentUser(userInfo);
                                        PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_half_info_save_success);
                                        jumpToNextPage();
                                    } else if ("P00600".equals(result)) {
                                        viewHolder.mErrorTex.setVisibility(View.VISIBLE);
                                    } else if (result != null && result.startsWith("P00181")) {
                                        // For "P00181#text", begin is 6 and the dialog receives
                                        // "text". With no '#', begin is -1 and the whole result is
                                        // shown.
                                        int begin = result.indexOf("#");
                                        ConfirmDialog.showWhenRemoteSwiterOff(mActivity, result.substring(begin + 1), null);
                                    } else if (TextUtils.isEmpty(result)) {
                                        PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_half_info_save_failed);
                                    } else {
                                        PassportManager.getToastHelper().showToast(mActivity, result);
                                    }
                                }
                            }

                            @Override
                            public void onFailed(Object object) {
                                if (isAdded()) {
                                    dismissLoading();
                                    PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                                }
                            }
                        });

            }
        }
    };

    /**
     * Follows the same routing as the avatar dialog but clears the nickname flag first. It does a
     * callback finish when LoginInfoManager asks for one, otherwise it opens the gender page, then
     * the birth page, then finishes the activity.
     */
    private void jumpToNextPage() {
        LiteSelfInfoShowHelper.setNeedNickname(false);

        if (LoginInfoManager.getInstance().shouldFinishWithCallback()) {
            finishActivityAndCallback();
        } else {
            if (LiteSelfInfoShowHelper.isNeedGender()) {
                dismiss();
                LiteGenderUI.show(mActivity);
            } else if (LiteSelfInfoShowHelper.isNeedBirth()) {
                dismiss();
                LiteBirthUI.show(mActivity);
            } else {
                finishActivity();
            }
        }
    }

    @Override
    protected void onBackKeyEvent() {
        onCancelAction();
    }

    private void onCancelAction() {
        // The back key and the close icon both come here, so they behave the same.
        if (viewHolder.isNameSaved()) {
            // 已经保存昵称
            finishActivity();
        } else {
            // 弹出默认页面
            dismiss();
            LiteInfoDefaultUI.show(mActivity, 201);
        }
    }

    @Override
    public void showLoading() {
        // Only clickability is dropped, so a second save tap is ignored while the request is
        // pending.
        mSaveTex.setClickable(false);
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void dismissLoading() {
        mSaveTex.setEnabled(true);
        mSaveTex.setClickable(true);
        mActivity.dismissLoadingBar();
    }

    @Override
    public void unfreezeSaveButton() {
        // The button is enabled for any non-empty text. The 4 to 30 length rule is enforced only
        // when save is tapped.
        mSaveTex.setEnabled(!TextUtils.isEmpty(viewHolder.mNicknameEdit.getText().toString()));
    }

    @Override
    public void onResultNotOK() {

    }

    @Override
    public void onUploadSuccess(String newIcon) {

    }

    @Override
    public void onTextChanged(String content) {
        // Each text change reported by the view holder re-evaluates the save button.
        unfreezeSaveButton();
    }
}
