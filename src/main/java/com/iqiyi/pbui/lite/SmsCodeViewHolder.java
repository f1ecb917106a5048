/*
 * Turns six single-digit EditText boxes and their six underline views into one SMS code entry that
 * advances, backs up and auto-fills as digits arrive. Each box shares one key listener design, an
 * input filter pair and its own CodeTextWatcher, and all of them move the shared currentIndex,
 * which getCurrentBox uses to pick the active box. A code arriving through fillCode, or pasted
 * whole into the first box, is stored in pendingCode and drained one digit per watcher callback.
 * Filling the sixth box calls listener.onDestroyPage. uiHandler message 0 restores the underline
 * states and clears resetPending.
 */
package com.iqiyi.pbui.lite;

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

import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.ArrayList;

import org.velreren.android.video.ui.account.R;

public class SmsCodeViewHolder {
    /**
     * Kept in display order, so a box's list position is the value currentIndex holds while that
     * box is active.
     */
    public ArrayList<EditText> codeBoxes;
    /**
     * Parallel to codeBoxes: a line is disabled when its box gets a digit and enabled again when
     * the digit is removed.
     */
    public ArrayList<View> codeLines;
    /**
     * 保存获取到的验证码
     */
    public String pendingCode;
    /**
     * 当前光标所在的位置，从0开始
     */
    public int currentIndex;
    /**
     * 是否重置验证码
     */
    public boolean resetPending = false;
    private VerifyCodeView listener;
    /**
     * 手机号文本框控件
     */
    public TextView phoneText;

    public TextView resendView;

    /**
     * Holds digits two to six of a six-digit paste until the watcher moves them into pendingCode.
     */
    private String pastedText = "";

    public SmsCodeViewHolder(View view, VerifyCodeView listener) {
        this.listener = listener;

        codeBoxes = new ArrayList<EditText>();
        codeLines = new ArrayList<View>();
        currentIndex = 0;

        codeBoxes.add((EditText) view.findViewById(R.id.enter_pwd_block1));
        codeBoxes.add((EditText) view.findViewById(R.id.enter_pwd_block2));
        codeBoxes.add((EditText) view.findViewById(R.id.enter_pwd_block3));
        codeBoxes.add((EditText) view.findViewById(R.id.enter_pwd_block4));
        codeBoxes.add((EditText) view.findViewById(R.id.enter_pwd_block5));
        codeBoxes.add((EditText) view.findViewById(R.id.enter_pwd_block6));

        codeLines.add(view.findViewById(R.id.vcode_line1));
        codeLines.add(view.findViewById(R.id.vcode_line2));
        codeLines.add(view.findViewById(R.id.vcode_line3));
        codeLines.add(view.findViewById(R.id.vcode_line4));
        codeLines.add(view.findViewById(R.id.vcode_line5));
        codeLines.add(view.findViewById(R.id.vcode_line6));

        // Each box gets its own watcher, so the lengths saved in beforeTextChanged always belong
        // to the box being edited.
        for (EditText codeBox : codeBoxes) {
            codeBox.addTextChangedListener(new CodeTextWatcher());
            codeBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean focused) {
                    if (focused) {
                        // Binds the box at currentIndex rather than the box that gained focus, so
                        // input stays routed to the next empty position.
                        SmsCodeViewHolder.this.listener.bindContentView(getCurrentBox());
                    }
                }
            });
            codeBox.setKeyListener(new KeyListener() {
                public int getInputType() {
                    return InputType.TYPE_CLASS_NUMBER;
                }

                public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
                    return false;
                }

                public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
                    // Delete clears the box before currentIndex, and that box's watcher then steps
                    // currentIndex back; while resetPending is set it only resets the lines
                    // instead.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if(resetPending){
                            uiHandler.sendEmptyMessage(0);
                        }else if (currentIndex != 0) {
                            codeBoxes.get(currentIndex -1).setText(null);
                        }
                        return true;
                    }else if(keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9){
                        // The digit is appended to the active box, so it passes through the
                        // filters and the watcher like typed text.
                        getCurrentBox().getText().append((keyCode-KeyEvent.KEYCODE_0) + "");
                        return false;
                    }
                    return false;
                }

                public void clearMetaKeyState(View view, Editable content, int states) {
                }

                public boolean onKeyOther(View view, Editable text, KeyEvent event) {
                    return false;
                }
            });

            InputFilter[] myFilters = new InputFilter[2];
            myFilters[0] = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                           int dstart, int dend) {
                    // charNum is end rather than end - start, so the six-digit check counts from
                    // the start of source.
                    int charNum = end;
                    for (int i = start; i < charNum; ++i) {
                        if (!Character.isDigit(source.charAt(i))) {
                            // Returning an empty string drops the whole insertion if any character
                            // is not a digit.
                            return "";
                        }
                    }
                    if(charNum == 6){
                        // Example: pasting "123456" stores "23456" here, and the length filter
                        // then keeps only "1" in the box.
                        pastedText = String.valueOf(source.subSequence(1,charNum));
                    }
                    return null;
                }
            };
            // Runs after the digit filter, so a paste is checked and recorded in full before being
            // cut to one character.
            myFilters[1] = new InputFilter.LengthFilter(1);
            codeBox.setFilters(myFilters);
        }

        view.findViewById(R.id.enter_pwd_edits).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SmsCodeViewHolder.this.listener.bindContentView(getCurrentBox());
            }
        });
        this.phoneText = view.findViewById(R.id.tv_sms_phone);

        resendView = view.findViewById(R.id.tv_verify_code);
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHide();
            }
        });
    }

    public EditText getCurrentBox() {
        // After the sixth digit currentIndex is 6, so the last box, index 5, is returned instead.
        if (currentIndex > 5) {
            return codeBoxes.get(currentIndex-1);
        }
        return codeBoxes.get(currentIndex);
    }

    /**
     * 将验证码首位填入当前输入框，其余字符保存到pendingCode，之后逐个填充
     */
    public void fillCode(String smsContent) {
        PassportLog
                .logFormatted("SmsCodeViewHolder--> ", "the parse date is : ",
                        new Object[]{});
        // smsContent must be non-empty, since its first character is read before any length check.
        char firstChar = smsContent.charAt(0);
        if (smsContent.length() > 1) {
            // A one-character code leaves pendingCode as it was.
            pendingCode = smsContent.substring(1);
        }
        EditText currentBox = this.getCurrentBox();
        // Setting the text fires the box's watcher, which advances currentIndex and fills the next
        // box from pendingCode.
        currentBox.setText(String.valueOf(firstChar));
        currentBox.setSelection(currentBox.getText().length());
    }

    public Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            // Posts message 0 instead of resetting directly, so the reset runs on the main looper.
            uiHandler.sendEmptyMessage(0);
        }
    };

    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Drops a still-queued resetTask so the reset does not run again after Delete has
                // triggered it early.
                removeCallbacks(resetTask);
                for (View line : codeLines) {
                    line.setEnabled(true);
                    line.setSelected(false);
                }
                resetPending = false;
            } else {
                super.handleMessage(msg);
            }
        }
    };

    private class CodeTextWatcher implements TextWatcher {
        int newLength;
        int oldLength;

        public void afterTextChanged(Editable s) {
            // Example: typing into an empty box gives count 0 and after 1, so this insertion
            // branch runs; replacing one digit with another gives 1 and 1 and changes nothing.
            if (newLength == oldLength + 1) {
                codeLines.get(currentIndex).setEnabled(false);

                if (currentIndex == 5) {
                    // The sixth digit completes the code; currentIndex becomes 6 so later deletes
                    // clear box 5 first.
                    listener.onDestroyPage();
                    currentIndex++;
                } else {
                    currentIndex++;
                    getCurrentBox().requestFocus();

                    // 如果验证码是整块粘贴到第一个验证码框中,自动填充
                    if (pendingCode == null && !StringUtils2.isEmpty(pastedText)) {
                        // Only taken right after the first box is filled and only when exactly
                        // five pasted digits remain.
                        if (currentIndex == 1 && pastedText.length() == 5) {
                            pendingCode = pastedText;
                            pastedText = "";
                        }
                    }

                    // 如果验证码集合不为空，从首位顺序填充验证码
                    if (pendingCode != null && pendingCode.length() > 0) {
                        // Setting the next box re-enters afterTextChanged on that box, so digits
                        // drain one per call until pendingCode is null or the last box is filled.
                        char nextChar = pendingCode.charAt(0);
                        if (pendingCode.length() > 1) {
                            pendingCode = pendingCode.substring(1);
                        } else {
                            pendingCode = null;
                        }
                        getCurrentBox().setText(String.valueOf(nextChar));
                    }
                }
            } else if (newLength == oldLength - 1) {
                // At index 0 there is no earlier box, so the index stays put and its line is
                // simply re-enabled.
                if (currentIndex != 0) {
                    currentIndex--;
                }
                codeLines.get(currentIndex).setEnabled(true);
                getCurrentBox().requestFocus();
            }

        }

        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            // after is the number of new characters and count the number replaced;
            // afterTextChanged compares them.
            newLength = after;
            oldLength = count;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // In large-font mode listener.onShow is called on every text change, not only once.
            if (FontSizeHelper.isLargeFontMode()) {
                if (listener != null) {
                    listener.onShow();
                }
            }
        }
    }
}
