/*
 * Drives a nickname input field. On every edit it passes the text to the IEditInfoUI callback,
 * hides the error label, shows or hides the clear icon and character counter, and warns once the
 * length reaches 30. The caller must assign the four public view fields before calling initView,
 * because both initView and the watcher use them without null checks. nameSaved is only stored
 * here and is set and read by callers.
 */
package org.velreren.android.video.ui.account.lite.info.page.helper;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import com.iqiyi.pexui.editinfo.IEditInfoUI;

public class EditNicknameViewHolder {

    private static final String TAG = "EditNameIconViewHolder";

    private AccountBaseActivity mActivity;

    private IEditInfoUI mIEditInfoUI;


    /**
     * 昵称编辑框
     */
    public EditText mNicknameEdit;
    /**
     * 清除编辑框图标
     */
    public ImageView mDelImg;
    /**
     * 昵称编辑框字数统计文本
     */
    public TextView mNumCountTex;
    /**
     * 昵称编辑框错误提示文本
     */
    public TextView mErrorTex;

    /**
     * Flag kept for callers; nothing in this class changes it.
     */
    public boolean isNameSaved() {
        return nameSaved;
    }

    public void setNameSaved(boolean nameSaved) {
        this.nameSaved = nameSaved;
    }

    private boolean nameSaved;

    /**
     * 昵称ViewHolder
     *
     * @param activity    activity
     * @param mIEditInfoUI 修改个人信息UI
     */
    public EditNicknameViewHolder(AccountBaseActivity activity, IEditInfoUI mIEditInfoUI) {

        this.mActivity = activity;
        this.mIEditInfoUI = mIEditInfoUI;

    }

    /**
     * 初始化数据
     */
    public void initView() {


        // The watcher reacts to every later edit, including programmatic setText calls made after
        // this point.
        mNicknameEdit.addTextChangedListener(new NicknameWatcher());
        mNicknameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // Puts the cursor after any text already in the field, so typing appends to the current
        // nickname.
        mNicknameEdit.setSelection(mNicknameEdit.getText().length());

    }

    /**
     * Only onTextChanged does work; the other two callbacks are empty, so all counter, icon and
     * error updates happen here.
     */
    private class NicknameWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            CharSequence userName = s;
            String vUserName = String.valueOf(userName);

            // The UI callback gets the new text before the visibility changes. Any edit hides an
            // earlier error message.
            mIEditInfoUI.onTextChanged(vUserName);
            mErrorTex.setVisibility(View.INVISIBLE);

            // An empty field hides both the clear icon and the counter, so a blank field shows
            // neither.
            if (TextUtils.isEmpty(userName)) {
                mDelImg.setVisibility(View.INVISIBLE);
                mNumCountTex.setVisibility(View.INVISIBLE);
            } else {
                mDelImg.setVisibility(View.VISIBLE);
                mNumCountTex.setVisibility(View.VISIBLE);

                // The limit counts UTF-16 chars. For example, a 30-char name turns the counter to
                // the alert colour and shows the toast again on each further change while the
                // length stays at 30 or more. At 29 the hint colour comes back.
                if (vUserName.length() >= 30) {
                    mNumCountTex.setTextColor(Color.parseColor("#d0021b"));
                    PassportManager.getUiHelper().showToast(mActivity, R.string.psdk_half_info_nickname_within_number);
                } else {
                    mNumCountTex.setTextColor(mActivity.getResources().getColor(
                            R.color.psdk_text_hint_color));
                }

                // The format string gets the current length, for example 12 for a 12-char name.
                mNumCountTex.setText(mActivity.getString(R.string.psdk_half_info_edit_num_count,
                        vUserName.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
