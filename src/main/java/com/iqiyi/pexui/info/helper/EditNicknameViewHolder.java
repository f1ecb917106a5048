/*
 * Watches the nickname field and keeps its delete icon, byte counter and error text in step with
 * the input, forwarding every change to the edit-info UI. The public view fields are assigned from
 * outside and must be set before initView runs, since initView and the watcher use them directly.
 * nameSaved is only stored and read back through its accessors.
 */
package com.iqiyi.pexui.info.helper;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.IEditInfoUI;
import com.iqiyi.psdk.base.utils.PBUtils;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;

public class EditNicknameViewHolder {

    public ImageView mDelImg;
    public EditText mNicknameEdit;
    public TextView mNumCountTex;
    public TextView mErrorTex;
    private AccountBaseActivity mActivity;
    private IEditInfoUI mIEditInfoUI;
    private boolean nameSaved;

    public boolean isNameSaved() {
        return nameSaved;
    }

    public void setNameSaved(boolean nameSave) {
        nameSaved = nameSave;
    }

    public EditNicknameViewHolder(AccountBaseActivity activity, IEditInfoUI iEditInfoUI) {
        mActivity = activity;
        mIEditInfoUI = iEditInfoUI;
    }

    /**
     * The watcher is attached before the cursor is moved to the end of any prefilled text, so
     * every later edit updates the counter.
     */
    public void initView() {
        mNicknameEdit.addTextChangedListener(new NicknameWatcher());
        mNicknameEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        mNicknameEdit.setSelection(mNicknameEdit.getText().length());
    }

    private class NicknameWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String name = String.valueOf(s);
            mIEditInfoUI.onTextChanged(name);
            // Any error text on display is hidden as soon as the user edits.
            mErrorTex.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(s)) {
                mDelImg.setVisibility(View.INVISIBLE);
                mNumCountTex.setVisibility(View.INVISIBLE);
            } else {
                mDelImg.setVisibility(View.VISIBLE);
                mNumCountTex.setVisibility(View.VISIBLE);
                // The limit counts bytes in the platform default charset, UTF-8 on Android, not
                // characters. Ten Chinese characters are 30 bytes and pass, while an eleventh
                // makes 33, which colours the counter and shows a toast, repeated on every further
                // change while over.
                if (name.getBytes().length > 30) {
                    mNumCountTex.setTextColor(PBUtils.parseColor("#d0021b"));
                    ToastHelper.toast(mActivity, R.string.psdk_half_info_nickname_within_number);
                } else {
                    mNumCountTex.setTextColor(mActivity.getResources().getColor(R.color.psdk_text_hint_color));
                }
                // The counter shows the same byte count that was checked against the limit above.
                mNumCountTex.setText(mActivity.getString(R.string.psdk_half_info_edit_num_count, name.getBytes().length));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }
}
