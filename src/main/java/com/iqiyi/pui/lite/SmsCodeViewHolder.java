/*
 * Drives a six-box SMS code entry, one digit per box, with a line view under each box and a resend
 * label. currentInput is the shared cursor: the key listener, the text watchers and onPasteSms all
 * read or move it, and getFocus returns the box it points at. Typing, deleting or pasting changes
 * a box's text, and that box's watcher then moves the cursor and focus and updates the lines. When
 * the sixth box is filled, the owner is told through onSmsCodeFill. clearHandler resets the lines
 * and the error flag on the main thread.
 */
package com.iqiyi.pui.lite;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.psdk.base.utils.PassportLog;

import java.util.ArrayList;

import org.velreren.android.video.ui.account.R;

public class SmsCodeViewHolder {


    public ArrayList<EditText> editTexts;
    public ArrayList<View> vcode_lines;
    public TextView tv_sms_phone, tv_verify_code;
    /**
     * Index of the box that takes the next digit, 0 to 5. The delete path sets it to 6 only for
     * the moment before its watcher brings it back to 5.
     */
    public int currentInput;

    /**
     * Digits of a pasted code still waiting to be placed, one per box; null when nothing is
     * pending.
     */
    public String mPasteCode;
    /**
     * While true, a delete key press only sends the clear message and removes no digit.
     */
    public boolean isErrorPending = false;

    private ISmsCodeUI iSmsCodeUI;

    public SmsCodeViewHolder(View view, ISmsCodeUI iSmsCodeUI) {
        this.iSmsCodeUI = iSmsCodeUI;
        editTexts = new ArrayList<EditText>();
        vcode_lines = new ArrayList<View>();
        currentInput = 0;
        editTexts.add((EditText) view.findViewById(R.id.enter_pwd_block1));
        editTexts.add((EditText) view.findViewById(R.id.enter_pwd_block2));
        editTexts.add((EditText) view.findViewById(R.id.enter_pwd_block3));
        editTexts.add((EditText) view.findViewById(R.id.enter_pwd_block4));
        editTexts.add((EditText) view.findViewById(R.id.enter_pwd_block5));
        editTexts.add((EditText) view.findViewById(R.id.enter_pwd_block6));

        vcode_lines.add(view.findViewById(R.id.vcode_line1));
        vcode_lines.add(view.findViewById(R.id.vcode_line2));
        vcode_lines.add(view.findViewById(R.id.vcode_line3));
        vcode_lines.add(view.findViewById(R.id.vcode_line4));
        vcode_lines.add(view.findViewById(R.id.vcode_line5));
        vcode_lines.add(view.findViewById(R.id.vcode_line6));

        for (EditText editText : editTexts) {
            editText.addTextChangedListener(new MyTextWatcher());
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Shows the keyboard for the box at the cursor, which may not be the box
                        // that just gained focus.
                        SmsCodeViewHolder.this.iSmsCodeUI.showKeyboard(getFocus());
                    }
                }
            });

            editText.setKeyListener(new KeyListener() {
                @Override
                public boolean onKeyDown(View view, Editable editable, int i, KeyEvent keyEvent) {
                    return false;
                }

                @Override
                public boolean onKeyUp(View view, Editable editable, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_DEL) {
                        if (isErrorPending) {
                            // The first delete after an error only resets the error look. A second
                            // press is needed to remove a digit.
                            clearHandler.sendEmptyMessage(0);
                        } else {
                            if (currentInput == 5 && editTexts.get(5).length() > 0) {
                                // The last box is filled, so delete clears it. currentInput is set
                                // past it so the watcher moves back to the last box.
                                currentInput = 6;
                                editTexts.get(5).setText(null);
                            } else if (currentInput != 0) {
                                // The cursor sits on the empty box after the last filled one, so
                                // the digit removed is at currentInput - 1. Clearing it runs that
                                // box's watcher, which moves the cursor back. For example, with
                                // two digits typed, currentInput is 2, box 1 is cleared, and the
                                // cursor becomes 1.
                                editTexts.get(currentInput - 1).setText(null);
                            }
                        }

                        // Consumes the delete key so it is handled only here.
                        return true;
                    }
                    if (i >= KeyEvent.KEYCODE_0 && i <= KeyEvent.KEYCODE_9) {
                        // Digit keys are turned into their character and appended to the box at
                        // the cursor. For example, KEYCODE_7 minus KEYCODE_0 gives "7".
                        getFocus().getText().append("" + (i - KeyEvent.KEYCODE_0));
                    }
                    return false;
                }

                @Override
                public boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
                    return false;
                }

                @Override
                public void clearMetaKeyState(View view, Editable editable, int i) {

                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_NUMBER;
                }
            });

            editText.setFilters(new InputFilter[]{new InputFilter() {

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    for (int i = start; i < end; i++) {
                        if (!Character.isDigit(source.charAt(i))) {
                            // Rejects the whole insertion if any character is not a digit, so
                            // "12a" adds nothing. Returning null keeps the input as is, and
                            // LengthFilter(1) then limits each box to one character.
                            return "";
                        }
                    }
                    return null;
                }
            }, new InputFilter.LengthFilter(1)});
        }

        view.findViewById(R.id.enter_pwd_edits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iSmsCodeUI.showKeyboard(getFocus());
            }
        });

        tv_sms_phone = (TextView) view.findViewById(R.id.tv_sms_phone);
        tv_verify_code = (TextView) view.findViewById(R.id.tv_verify_code);
        tv_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iSmsCodeUI.onClickRetry();
            }
        });

    }


    /**
     * Sends the same clear message, so a posted delay and a delete press reset the error look in
     * the same way.
     */
    public Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Runs on the main looper, so the line views are changed on the UI thread whatever thread
     * sends the message.
     */
    public Handler clearHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Drops any pending clearRunnable so that a delayed reset does not run again after
                // this one.
                removeCallbacks(clearRunnable);
                for (View view : vcode_lines) {
                    view.setEnabled(true);
                    view.setSelected(false);
                }
                isErrorPending = false;
            } else {
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Each box has its own instance, so the counts saved in beforeTextChanged belong to that box
     * even when a paste sets the next box's text from inside afterTextChanged.
     */
    private class MyTextWatcher implements TextWatcher {

        int count, after;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int replaced, int inserted) {
            after = inserted;
            count = replaced;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int replaced, int inserted) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // One more character inserted than replaced means a digit was added. Typing into an
            // empty box gives 1 and 0, and clearing with setText(null) gives 0 and 1. Replacing
            // one digit with another gives 1 and 1, which matches neither branch.
            if (after == count + 1) { // add
                // A disabled line marks a filled box. Deleting turns it back on.
                vcode_lines.get(currentInput).setEnabled(false);

                if (currentInput == 5) { // the end
                    // Reaching the last box ends any paste still in progress.
                    mPasteCode = null;
                    iSmsCodeUI.onSmsCodeFill();
                } else {
                    currentInput++;
                    getFocus().requestFocus();
                    if (mPasteCode != null && mPasteCode.length() > 0) {
                        char ch = mPasteCode.charAt(0);
                        if (mPasteCode.length() > 1) {
                            mPasteCode = mPasteCode.substring(1);
                        } else {
                            mPasteCode = null;
                        }
                        // Setting the next box runs its own watcher, which repeats this step. For
                        // "123456", onPasteSms puts "1" in box 0 and leaves "23456" pending. Each
                        // step then places one digit and shortens the rest until box 5 gets "6",
                        // and onSmsCodeFill is called.
                        getFocus().setText(String.valueOf(ch));
                    }
                }
            } else if (after == count - 1) { // delete
                // At box 0 the cursor stays put, so it never goes below zero.
                if (currentInput != 0) {
                    currentInput--;
                }
                vcode_lines.get(currentInput).setEnabled(true);
                getFocus().requestFocus();
            }
        }
    }

    public EditText getFocus() {
        return editTexts.get(currentInput);
    }

    public void onPasteSms(String code) {
        PassportLog.d("SmsCodeViewHolder--> ", "sms code pasted");
        // Only the first digit is placed here. The rest is placed by the watchers, starting from
        // the box at the cursor.
        char ch = code.charAt(0);
        if (code.length() > 1) {
            mPasteCode = code.substring(1);
        }
        getFocus().setText(String.valueOf(ch));
        // Places the caret after the single digit.
        getFocus().setSelection(String.valueOf(ch).length());
    }

}
