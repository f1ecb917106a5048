/*
 * Wires the nickname EditText. The caller assigns the view fields, then calls setupInput. After
 * that, a watcher reports each change to the edit view and refreshes the clear button, counter and
 * error label. An input filter rejects edits that would push the name past 32 units as measured by
 * PsdkUtils.getChineseAwareLength.
 */
package com.iqiyi.pexui.info.helper;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.EditInfoView;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.base.PBActivity;

import psdk.v.SimpleTextWatcher;

public class NicknameEditHolder {

    private final PBActivity activity;
    /**
     * These views must be assigned before setupInput. The watcher dereferences clearButton and
     * countText without null checks, while errorText may be null.
     */
    public EditText nicknameInput;
    public ImageView clearButton;
    public TextView countText;
    public TextView errorText;
    private final EditInfoView listener;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean focused;

    public NicknameEditHolder(PBActivity activity, EditInfoView listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }


    public boolean isFocused() {
        return focused;
    }

    public void setupInput() {
        nicknameInput.addTextChangedListener(new NicknameWatcher());
        nicknameInput.setFilters(new InputFilter[]{new LengthLimitFilter()});
        // 1 is InputType.TYPE_CLASS_TEXT. The selection call then puts the cursor after any
        // existing text.
        nicknameInput.setInputType(1);
        nicknameInput.setSelection(nicknameInput.getText().length());
    }


    private class NicknameWatcher extends SimpleTextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String newName = String.valueOf(s);
            listener.onTextEdited(newName);

            if (errorText != null) {
                errorText.setVisibility(View.INVISIBLE);
            }

            // Empty text hides the clear button and shows a zero count in the hint color.
            if (TextUtils.isEmpty(s)) {
                clearButton.setVisibility(View.INVISIBLE);
                countText.setVisibility(View.VISIBLE);
                countText.setText(activity.getString(R.string.psdk_half_info_edit_num_count, 0));
                countText.setTextColor(activity.getResources().getColor(R.color.psdk_text_hint_color));

            } else {
                clearButton.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);
                // Past 32 units the counter turns red and a toast explains the limit.
                if (PsdkUtils.getChineseAwareLength(newName) > 32) {
                    countText.setTextColor(StringUtils2.parseColor("#d0021b"));
                    ToastHelper.showToastRes(activity, R.string.psdk_half_info_nickname_within_number);
                } else {
                    countText.setTextColor(activity.getResources().getColor(R.color.psdk_text_hint_color));
                }

                int length = PsdkUtils.getChineseAwareLength(newName);
                // The raw unit length goes through getDisplayLength before it is shown.
                length = StringUtils2.getDisplayLength(length);
                countText.setText(activity.getString(R.string.psdk_half_info_edit_num_count, length));
            }
        }
    }

    /**
     * Rejects the whole insertion, returning an empty string, when current text (less the range
     * being replaced) plus incoming text
     * exceeds 32 Chinese-aware units. null keeps the input unchanged, so a long paste is dropped
     * rather than cut.
     */
    private static class LengthLimitFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text that remains once the replaced range dest[dstart, dend) is removed.
            // Example: 30 units present, 2 of them replaced by a 5-unit source, gives 28 + 5 = 33,
            // so the edit is rejected.
            String newName = String.valueOf(dest.subSequence(0, dstart)) + dest.subSequence(dend, dest.length());
            int length = PsdkUtils.getChineseAwareLength(newName);

            newName = String.valueOf(source);
            length += PsdkUtils.getChineseAwareLength(newName);

            return length > 32 ? "" : null;
        }
    }
}
