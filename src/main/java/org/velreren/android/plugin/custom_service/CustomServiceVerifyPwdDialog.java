/*
 * Asks for the four-digit password and, as soon as the fourth digit is typed, compares it with the
 * value in shared preferences. Entry works as in the set-password dialog: currentInput counts
 * filled boxes, a custom key listener types digits into the box it points at, and each box's text
 * watcher moves the counter forward or back. A match updates the plugin's service status and
 * closes the dialog. A mismatch shows a toast, highlights every underline and schedules a
 * main-thread message that empties the boxes 500 ms later. isErrorPending marks that wait so a
 * delete key clears at once, and onDestroyView drops any scheduled clear.
 */
package org.velreren.android.plugin.custom_service;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import android.widget.Toast;

import com.velreren.plugin.R;

import java.util.ArrayList;

import org.velreren.android.plugin.pingback.PluginPingbackHelper;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.CustomDialog;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

/**
 * 密码验证界面
 * 
 */
public class CustomServiceVerifyPwdDialog extends DialogFragment {
    /**
     * Public tag constant; nothing in this class reads it.
     */
    public static final String TAG = "CustomServiceVerifyPwdDialog";

    private static final int MAX_PWD_NUMBERS = 4;
    private ArrayList<EditText> mPwdBlockList;
    private InputMethodManager imm;
    private ArrayList<View> vcode_lines;
    /**
     * Count of filled boxes and index of the next entry, from 0 to MAX_PWD_NUMBERS. At
     * MAX_PWD_NUMBERS, readers use index currentInput - 1 to stay within the lists.
     */
    private int currentInput = 0;
    /**
     * Failed attempts over this instance's lifetime. It is never reset, so the fifth, tenth and
     * later multiples of five show the longer warning.
     */
    private int errorCount = 0;
    /**
     * True from a mismatch until the delayed clear has run.
     */
    private boolean isErrorPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPwdBlockList = new ArrayList<>();
        vcode_lines = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the keyboard up on every resume and restores focus to the box at currentInput, or
        // to the last box when full.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        if (currentInput >= MAX_PWD_NUMBERS) {
            mPwdBlockList.get(MAX_PWD_NUMBERS - 1).requestFocus();
        } else {
            mPwdBlockList.get(currentInput).requestFocus();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.phone_custom_service_enter_pwd, null);
        initViews(view);

        return new CustomDialog.Builder(getActivity()).setTitle(R.string.plugin_verify_pwd)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                }).setContentView(view).create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A clear still queued would touch the boxes after the view is gone, so it is dropped
        // together with the view.
        clearHandler.removeMessages(MSG_CLEAR_PWD);
    }

    private void initViews(View view) {
        mPwdBlockList.add((EditText) view.findViewById(R.id.enter_pwd_block1));
        mPwdBlockList.add((EditText) view.findViewById(R.id.enter_pwd_block2));
        mPwdBlockList.add((EditText) view.findViewById(R.id.enter_pwd_block3));
        mPwdBlockList.add((EditText) view.findViewById(R.id.enter_pwd_block4));

        for (EditText editText : mPwdBlockList) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            // One watcher instance per box, so the counts each watcher records belong to that
            // box's edit.
            editText.addTextChangedListener(new MyTextWatcher());

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Redirects focus to the box at currentInput and forces the keyboard up, so
                    // digits are entered strictly in order.
                    if (hasFocus) {
                        if (currentInput >= MAX_PWD_NUMBERS) {
                            mPwdBlockList.get(currentInput - 1).requestFocus();
                            imm.showSoftInput(mPwdBlockList.get(currentInput - 1), InputMethodManager.SHOW_FORCED);
                        } else {
                            mPwdBlockList.get(currentInput).requestFocus();
                            imm.showSoftInput(mPwdBlockList.get(currentInput), InputMethodManager.SHOW_FORCED);
                        }
                    }
                }
            });
            editText.setKeyListener(new KeyListener() {

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_PHONE;
                }

                @Override
                public boolean onKeyUp(View view, Editable text, int keyCode,
                        KeyEvent event) {
                    boolean whetherBypass = false;
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // During the wait after a wrong entry, delete cancels the queued clear and
                        // sends it again with no delay, so all boxes empty right away instead of
                        // only one digit being removed.
                        if(isErrorPending){
                            clearHandler.removeMessages(MSG_CLEAR_PWD);
                            clearHandler.sendEmptyMessage(MSG_CLEAR_PWD);
                        }else {
                            // Otherwise, delete clears the last filled box, and the watcher then
                            // decrements currentInput.
                            if (currentInput != 0) {
                                mPwdBlockList.get(currentInput - 1).setText(null);
                            }    
                        }
                        whetherBypass = true;
                    } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                        if (currentInput >= MAX_PWD_NUMBERS) {
                            mPwdBlockList.get(currentInput - 1).getText().append("" + (keyCode - KeyEvent.KEYCODE_0));
                        } else {
                            mPwdBlockList.get(currentInput).getText().append("" + (keyCode - KeyEvent.KEYCODE_0));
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
        // Added after the box loop. The watchers only read these once text changes, which does not
        // happen during setup.
        vcode_lines.add(view.findViewById(R.id.pwd_line1));
        vcode_lines.add(view.findViewById(R.id.pwd_line2));
        vcode_lines.add(view.findViewById(R.id.pwd_line3));
        vcode_lines.add(view.findViewById(R.id.pwd_line4));

    }

    /**
     * Sets selected and enabled on all four underlines together. A mismatch selects them and the
     * clear unselects them, both leaving them enabled.
     */
    private void selectVcodeLine(boolean isSelect, boolean enabled) {
        for (int i = 0; i < vcode_lines.size(); i ++) {
            vcode_lines.get(i).setSelected(isSelect);
            vcode_lines.get(i).setEnabled(enabled);
        }
    }

    /**
     * Each setText(null) on a filled box fires that box's watcher as a one-character removal. Four
     * calls walk currentInput from 4 back to 0 and leave focus on the first box.
     */
    private void clearPwd() {
        for (int i = 0; i < mPwdBlockList.size(); i ++) {
            mPwdBlockList.get(i).setText(null);
        }
    }

    @Override
    public void dismiss() {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // With all boxes filled, currentInput equals the list size, so the last box supplies the
        // window token.
        if (currentInput == MAX_PWD_NUMBERS) {
            imm.hideSoftInputFromWindow(mPwdBlockList.get(currentInput - 1).getWindowToken(), 0);
        } else {
            imm.hideSoftInputFromWindow(mPwdBlockList.get(currentInput).getWindowToken(), 0);
        }
        super.dismiss();
    }

    private int char2int(char ch) {
        return ch - '0';
    }

    /**
     * Rebuilds the entry as an int the same way the set dialog stored it (boxes 1, 0, 0, 9 give
     * 1009) and compares it with the stored value. The default -1 cannot equal a number built from
     * four digits, which lies between 0 and 9999, so with nothing stored every attempt fails.
     */
    private boolean matchPwd() {
        int pwd = 0;
        for (int i = 0; i < MAX_PWD_NUMBERS; i++) {
            // charAt(0) throws on an empty box, so this needs every box filled, which holds once
            // currentInput reaches MAX_PWD_NUMBERS through four insertions.
            char ch = mPwdBlockList.get(i).getText().toString().charAt(0);
            pwd = pwd * 10 + char2int(ch);
        }
        return SharedPreferencesFactory.get(getActivity(),
                "KEY_CUSTOM_SERVICE_PWD", -1) == pwd;

    }

    /**
     * Called only after a match. With arguments, it sets the plugin's service status to false (the
     * reverse of the set dialog), sends a pingback and shows a toast naming the plugin.
     */
    private void applyAndFinish() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String pluginId = bundle.getString("plugin_id");
            String pluginName = bundle.getString("plugin_name");
            CustomServiceController.setPluginServiceStatus(pluginId, false);
            PluginPingbackHelper.sendDetailClickPingback(pluginId, "plugin_states_on");
            String tips = getString(R.string.plugin_open_service_tips, pluginName);
            ToastUtils.defaultToast(getActivity(), tips, Toast.LENGTH_SHORT);
        }
        dismiss();
    }

    /**
     * Decides whether an edit added or removed one character from the counts captured just before
     * it.
     */
    class MyTextWatcher implements TextWatcher {
        int after;
        int count;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // count is how many characters are replaced and after how many replace them; typing
            // into an empty box gives count 0 and after 1.
            this.after = after;
            this.count = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Net gain of one character: marks this box's line as filled, advances the counter and
            // moves focus on, staying on the last box once the count reaches MAX_PWD_NUMBERS.
            if ((after == count + 1)) {
                vcode_lines.get(currentInput).setEnabled(false);
                currentInput++;

                if (currentInput == MAX_PWD_NUMBERS) {
                    mPwdBlockList.get(currentInput - 1).requestFocus();
                } else {
                    mPwdBlockList.get(currentInput).requestFocus();
                }

            } else if (after == count - 1) {
                // On removal from a full entry, the last line is re-enabled first. Then the
                // counter steps back (never below 0) and the line of the box that is now current
                // is enabled.
                if (currentInput == MAX_PWD_NUMBERS) {
                    vcode_lines.get(currentInput - 1).setEnabled(true);
                }
                if (currentInput != 0) {
                    currentInput--;
                }
                vcode_lines.get(currentInput).setEnabled(true);
                mPwdBlockList.get(currentInput).requestFocus();
            }

            // Checked after every edit, so the match runs the moment the fourth digit lands. The
            // deletions made by the clear never reach this branch, because each leaves
            // currentInput below MAX_PWD_NUMBERS.
            if (currentInput == MAX_PWD_NUMBERS) {
                if (matchPwd()) {
                    applyAndFinish();
                } else {
                    errorCount++;
                    // Every fifth failure (5, 10, 15 and so on) shows the longer message in a long
                    // toast; all other failures get the short one.
                    if(errorCount % 5 == 0){
                        ToastUtils.defaultToast(getActivity(),
                                R.string.plugin_verify_pwd_error_more, Toast.LENGTH_LONG);
                    }else {
                        ToastUtils.defaultToast(getActivity(),
                                R.string.plugin_verify_pwd_error, Toast.LENGTH_SHORT);    
                    }
                    // Boxes stay filled and lines stay highlighted for 500 ms before the handler
                    // clears them. isErrorPending lets the delete key skip the wait.
                    selectVcodeLine(true, true);
                    isErrorPending = true;
                    clearHandler.sendEmptyMessageDelayed(MSG_CLEAR_PWD, 500);
                }
            }
        }
    }

    /**
     * Message code for the delayed clear; onDestroyView and the delete path use it to cancel or
     * resend that message.
     */
    public static final int MSG_CLEAR_PWD = 0;
    /**
     * Bound to the main looper, so queued clears run on the UI thread that owns the boxes.
     */
    private Handler clearHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_CLEAR_PWD:
                // Clearing before unselecting lets the watcher re-enable each line as its box
                // empties. After that, all lines are unselected and the pending flag is dropped.
                clearPwd();
                selectVcodeLine(false, true);
                isErrorPending = false;
                break;
            }
        }
    };
}
