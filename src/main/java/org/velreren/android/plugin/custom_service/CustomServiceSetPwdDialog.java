/*
 * Collects a four-digit password in four one-character boxes and saves it when the user confirms.
 * The shared counter currentInput records how many boxes are filled. A custom key listener types
 * each digit into the box at that index, a text watcher on every box moves the counter forward or
 * back and shifts focus, and a focus listener pulls focus back to that box whenever another one is
 * touched. On confirm, the digits are packed into an int and written to shared preferences along
 * with a setting flag. When arguments are present, the plugin's service status is also updated
 * before the dialog closes.
 */
package org.velreren.android.plugin.custom_service;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.plugin.R;

import java.util.ArrayList;

import org.velreren.android.plugin.pingback.PluginPingbackHelper;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.CustomDialog;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

/**
 * 设置密码
 * 
 */
public class CustomServiceSetPwdDialog extends DialogFragment {

    /**
     * Looked up lazily from the dialog window by enableConfirmBtn rather than from the inflated
     * layout.
     */
    private TextView confirmBtn;
    private static final int MAX_PWD_NUMBERS = 4;
    /**
     * Password boxes in entry order. initViews fills this list during onCreateDialog, so onCreate
     * must allocate it first.
     */
    private ArrayList<EditText> editTexts;
    /**
     * Underline views paired with the boxes by index. A line is disabled once its box holds a
     * digit and enabled again when that digit is removed.
     */
    private ArrayList<View> vcode_lines;
    /**
     * Number of filled boxes, from 0 to MAX_PWD_NUMBERS, and also the index of the box that takes
     * the next digit. When it reaches MAX_PWD_NUMBERS, readers use index MAX_PWD_NUMBERS - 1 to
     * stay in range.
     */
    private int currentInput;
    /**
     * Taken from the context in onAttach. The focus listener and dismiss both use it, so they
     * depend on the fragment being attached first.
     */
    private InputMethodManager imm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editTexts = new ArrayList<EditText>();
        vcode_lines = new ArrayList<View>();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent and handed to CustomDialog.Builder as the content view, after
        // initViews has wired up the boxes.
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.phone_custom_service_set_pwd, null);
        initViews(view);

        return new CustomDialog.Builder(getActivity()).setTitle(R.string.plugin_set_pwd)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // storePwdAndFinish reads the first character of every box, so all four
                        // must be filled when this runs.
                        storePwdAndFinish();
                    }
                }).setContentView(view).create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the keyboard up on every resume, then restores the confirm state and focus from
        // currentInput, which survives the pause. For example, with two boxes filled, focus
        // returns to box index 2.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        enableConfirmBtn(currentInput >= MAX_PWD_NUMBERS);
        if (currentInput >= MAX_PWD_NUMBERS) {
            editTexts.get(MAX_PWD_NUMBERS - 1).requestFocus();
        }else {
            editTexts.get(currentInput).requestFocus();
        }
    }

    private void enableConfirmBtn(boolean enable) {
        // Found on first use only. getDialog() must already exist, which holds because this is
        // called from onResume and from the text watcher, both after the dialog is built.
        if (confirmBtn == null) {
            confirmBtn = (TextView) getDialog().findViewById(R.id.confirm_btn);
        }
        confirmBtn.setEnabled(enable);
        // One colour literal for the enabled state, another for the disabled state.
        confirmBtn.setTextColor(enable ? 0xFF0BBE06 : 0xFFCCCCCC);
    }

    private void initViews(View view) {
        editTexts.add((EditText) view.findViewById(R.id.enter_pwd_block1));
        editTexts.add((EditText) view.findViewById(R.id.enter_pwd_block2));
        editTexts.add((EditText) view.findViewById(R.id.enter_pwd_block3));
        editTexts.add((EditText) view.findViewById(R.id.enter_pwd_block4));
        vcode_lines.add(view.findViewById(R.id.vcode_line1));
        vcode_lines.add(view.findViewById(R.id.vcode_line2));
        vcode_lines.add(view.findViewById(R.id.vcode_line3));
        vcode_lines.add(view.findViewById(R.id.vcode_line4));

        for (EditText editText : editTexts) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            // Each box gets its own watcher instance, so the after and count fields recorded in
            // beforeTextChanged describe that box's edit only.
            editText.addTextChangedListener(new MyTextWatcher());
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Whichever box gains focus, focus is redirected to the box at currentInput
                    // (the last box once all four are full) and the keyboard is forced up, so
                    // digits are entered strictly in order.
                    if (hasFocus) {
                        if (currentInput >= MAX_PWD_NUMBERS) {
                            editTexts.get(MAX_PWD_NUMBERS - 1).requestFocus();
                            imm.showSoftInput(editTexts.get(currentInput - 1), InputMethodManager.SHOW_FORCED);
                        }else {
                            editTexts.get(currentInput).requestFocus();
                            imm.showSoftInput(editTexts.get(currentInput), InputMethodManager.SHOW_FORCED);
                        }
                    }
                }
            });
            // Replaces default key handling: onKeyDown passes every key through, while onKeyUp
            // places digits and handles delete based on currentInput rather than on the focused
            // box.
            editText.setKeyListener(new KeyListener() {

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_PHONE;
                }

                @Override
                public boolean onKeyUp(View view, Editable text, int keyCode,
                        KeyEvent event) {
                    boolean whetherBypass = false;
                    // Delete clears the most recently filled box, index currentInput - 1. The text
                    // watcher then sees one character removed and moves currentInput back. With
                    // nothing filled, the key is still consumed but changes nothing.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (currentInput != 0) {
                            editTexts.get(currentInput - 1).setText(null);
                        }
                        whetherBypass = true;
                    } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                        if (currentInput >= MAX_PWD_NUMBERS) {
                            editTexts.get(MAX_PWD_NUMBERS - 1).getText().append("" + (keyCode - KeyEvent.KEYCODE_0));
                        }else {
                            editTexts.get(currentInput).getText().append("" + (keyCode - KeyEvent.KEYCODE_0));
                        }
                        whetherBypass = false;
                    }

                    return whetherBypass;
                }

                @Override
                public boolean onKeyOther(View view, Editable text, KeyEvent event) {
                    return false;
                }

                @Override
                public boolean onKeyDown(View view, Editable text, int keyCode,
                        KeyEvent event) {
                    return false;
                }

                @Override
                public void clearMetaKeyState(View view, Editable content,
                        int states) {
                }
            });
        }
    }

    @Override
    public void dismiss() {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // With all boxes filled, currentInput equals the list size, so the last box supplies the
        // window token instead.
        if (currentInput == MAX_PWD_NUMBERS) {
            imm.hideSoftInputFromWindow(editTexts.get(currentInput - 1).getWindowToken(), 0);
        } else {
            imm.hideSoftInputFromWindow(editTexts.get(currentInput).getWindowToken(), 0);
        }
        super.dismiss();
    }

    private int char2int(char ch) {
        return ch - '0';
    }
    
    /**
     * Packs the digits left to right as a decimal number: boxes 0, 4, 7, 2 give 0, 4, 47, 472. A
     * leading zero is therefore not kept, and the verify dialog rebuilds its entry the same way
     * before comparing ints.
     */
    private void storePwdAndFinish() {
        int pwd = 0;
        for (int i = 0; i < MAX_PWD_NUMBERS; i++) {
            // charAt(0) throws StringIndexOutOfBoundsException on an empty box, so every box must
            // hold a character before this loop runs.
            char ch = editTexts.get(i).getText().toString().charAt(0);
            pwd = pwd * 10 + char2int(ch);
        }
        
        SharedPreferencesFactory.set(getActivity(), "KEY_CUSTOM_SERVICE_PWD", pwd);
        // Stored as a string, unlike the int password written just above.
        SharedPreferencesFactory.set(getActivity(), "KEY_SETTING_CUSTOM_SERVICE", "1");
        Bundle bundle = getArguments();
        // Without arguments, only the preferences are written. With arguments, the plugin id and
        // name drive the status change, the pingback and the toast text.
        if (bundle != null) {
            String pluginId = bundle.getString("plugin_id");
            // Passes true here, the opposite of the false the verify dialog passes after a correct
            // password.
            CustomServiceController.setPluginServiceStatus(pluginId, true);
            PluginPingbackHelper.sendDetailClickPingback(pluginId, "plugin_states_off");
            String pluginName = bundle.getString("plugin_name");
            String tips = getString(R.string.plugin_hidden_service_tips, pluginName);
            ToastUtils.defaultToast(getActivity(), tips, Toast.LENGTH_SHORT);
        }
        dismiss();
    }

    /**
     * Decides whether an edit added or removed one character by comparing the counts captured just
     * before the edit.
     */
    private class MyTextWatcher implements TextWatcher {
        int after;
        int count;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // count is how many characters are being replaced and after is how many replace them.
            // Typing into an empty box gives count 0 and after 1.
            this.after = after;
            this.count = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Net gain of one character: marks this box's line as filled, advances the counter,
            // and moves focus to the next box, or keeps it on the last box once all four are full.
            if (after == count + 1) {
                vcode_lines.get(currentInput).setEnabled(false);
                currentInput++;

                if (currentInput >= MAX_PWD_NUMBERS) {
                    editTexts.get(MAX_PWD_NUMBERS - 1).requestFocus();
                } else {
                    editTexts.get(currentInput).requestFocus();
                }

            } else if (after == count - 1) {
                if (currentInput >= MAX_PWD_NUMBERS) {
                    vcode_lines.get(MAX_PWD_NUMBERS - 1).setEnabled(true);
                }
                if (currentInput != 0) {
                    currentInput--;
                }
                vcode_lines.get(currentInput).setEnabled(true);
                editTexts.get(currentInput).requestFocus();
            }

            // Re-evaluated after every edit, so confirm is enabled only while all four boxes count
            // as filled.
            enableConfirmBtn(currentInput >= MAX_PWD_NUMBERS);
        }
    }

}
