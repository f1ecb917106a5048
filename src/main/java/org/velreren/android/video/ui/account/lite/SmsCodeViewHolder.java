/*
 * Drives a row of six one-digit boxes for entering an SMS code, each paired with an underline view
 * at the same index. currentInput is the index of the active box, and it is shared by every box's
 * key listener and text watcher. A typed digit fills the active box and the watcher moves
 * currentInput forward; a delete clears a box and the watcher moves it back. A pasted code is fed
 * in one digit per box through mPasteCode. When the sixth box fills, onSmsCodeFill is called, and
 * the ISmsCodeUI also handles showing the keyboard and the retry link.
 */
package org.velreren.android.video.ui.account.lite;


import com.iqiyi.pui.lite.ISmsCodeUI;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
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

public class SmsCodeViewHolder
{
    /**
     * Message code that clearHandler treats as clearing the error state.
     */
    public static final int MSG_CLEAR = 0;
    public static final String TAG = "SmsCodeViewHolder--> ";
    private ISmsCodeUI iSmsCodeUI;
    public ArrayList<EditText> editTexts;
    /**
     * While true, the delete key only clears the error state and does not remove a digit.
     */
    public boolean isErrorPending = false;
    /**
     * Index 0..5 of the active box. The delete path briefly sets it to 6, and the watcher brings
     * it back to 5 before it is read.
     */
    public int currentInput;
    /**
     * Digits of a pasted code that have not yet been placed in a box, or null when none are
     * waiting.
     */
    public String mPasteCode;
    /**
     * Sends MSG_CLEAR, so a delayed clear runs through clearHandler on the main thread.
     */
    public Runnable clearRunnable = new Runnable()
    {
        public void run()
        {
            SmsCodeViewHolder.this.clearHandler.sendEmptyMessage(0);
        }
    };

    public Handler clearHandler = new Handler(Looper.getMainLooper())
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                // Drops any still-pending clearRunnable on this handler so the clear does not run
                // a second time.
                removeCallbacks(SmsCodeViewHolder.this.clearRunnable);
                // Every underline is enabled and unselected, whatever its box holds.
                for (View line : SmsCodeViewHolder.this.vcode_lines)
                {
                    line.setEnabled(true);
                    line.setSelected(false);
                }
                SmsCodeViewHolder.this.isErrorPending = false;
            }
            else
            {
                super.handleMessage(msg);
            }
        }
    };
    public TextView tv_sms_phone;
    public TextView tv_verify_code;
    public ArrayList<View> vcode_lines;

    public SmsCodeViewHolder(View view, ISmsCodeUI iSmsCodeUI)
    {
        this.iSmsCodeUI = iSmsCodeUI;
        this.editTexts = new ArrayList<>();
        this.vcode_lines = new ArrayList<>();
        this.currentInput = 0;
        this.editTexts.add((EditText)view.findViewById(R.id.enter_pwd_block1));
        this.editTexts.add((EditText)view.findViewById(R.id.enter_pwd_block2));
        this.editTexts.add((EditText)view.findViewById(R.id.enter_pwd_block3));
        this.editTexts.add((EditText)view.findViewById(R.id.enter_pwd_block4));
        this.editTexts.add((EditText)view.findViewById(R.id.enter_pwd_block5));
        this.editTexts.add((EditText)view.findViewById(R.id.enter_pwd_block6));
        this.vcode_lines.add(view.findViewById(R.id.vcode_line1));
        this.vcode_lines.add(view.findViewById(R.id.vcode_line2));
        this.vcode_lines.add(view.findViewById(R.id.vcode_line3));
        this.vcode_lines.add(view.findViewById(R.id.vcode_line4));
        this.vcode_lines.add(view.findViewById(R.id.vcode_line5));
        this.vcode_lines.add(view.findViewById(R.id.vcode_line6));
        // Each box gets its own watcher instance, since a watcher stores the counts of the change
        // in progress.
        for (EditText editText : this.editTexts)
        {
            editText.addTextChangedListener(new MyTextWatcher());
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                public void onFocusChange(View v, boolean hasFocus)
                {
                    // Whichever box was touched, the keyboard is shown for the active box returned
                    // by getFocus.
                    if (hasFocus)
                        SmsCodeViewHolder.this.iSmsCodeUI.showKeyboard(SmsCodeViewHolder.this.getFocus());
                }
            });
            editText.setKeyListener(new KeyListener()
            {
                public void clearMetaKeyState(View v, Editable text, int states)
                {
                }

                public int getInputType()
                {
                    // 2 is InputType.TYPE_CLASS_NUMBER, so a numeric keyboard is requested.
                    return 2;
                }

                public boolean onKeyDown(View v, Editable text, int keyCode, KeyEvent event)
                {
                    return false;
                }

                public boolean onKeyOther(View v, Editable text, KeyEvent event)
                {
                    return false;
                }

                public boolean onKeyUp(View v, Editable text, int keyCode, KeyEvent event)
                {
                    boolean handled = false;
                    // Delete has three cases. With an error pending it only clears the error. With
                    // the last box filled it clears that box. Otherwise it empties the box before
                    // the active one: with boxes 0 to 2 filled and currentInput 3, box 2 is
                    // cleared and the watcher moves currentInput back to 2. At index 0 the last
                    // case deletes nothing.
                    if (keyCode == KeyEvent.KEYCODE_DEL)
                    {
                        if (SmsCodeViewHolder.this.isErrorPending)
                            SmsCodeViewHolder.this.clearHandler.sendEmptyMessage(0);
                        else if ((SmsCodeViewHolder.this.currentInput == 5) && (SmsCodeViewHolder.this.editTexts.get(5).length() > 0))
                        {
                            // The last box is filled, so delete clears it; currentInput is set past
                            // it so the watcher moves back to the last box.
                            SmsCodeViewHolder.this.currentInput = 6;
                            SmsCodeViewHolder.this.editTexts.get(5).setText(null);
                        }
                        else if (SmsCodeViewHolder.this.currentInput != 0)
                            SmsCodeViewHolder.this.editTexts.get(-1 + SmsCodeViewHolder.this.currentInput).setText(null);
                        handled = true;
                    }
                    else if ((keyCode >= KeyEvent.KEYCODE_0) && (keyCode <= KeyEvent.KEYCODE_9))
                        SmsCodeViewHolder.this.getFocus().getText().append("" + (keyCode - KeyEvent.KEYCODE_0));
                    // Only delete reports the key as handled; a digit key is appended to the
                    // active box but still returns false.
                    return handled;
                }
            });
            editText.setFilters(new InputFilter[] { new InputFilter()
            {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
                {
                    // Any non-digit in the incoming text rejects the whole insertion by returning
                    // an empty string, while null keeps the text as typed. The LengthFilter then
                    // allows one character per box.
                    for (int i = start; i < end; i++)
                        if (!Character.isDigit(source.charAt(i)))
                            return "";
                    return null;
                }
            }
            , new InputFilter.LengthFilter(1) });
        }
        // Tapping anywhere on the row brings the keyboard up on the active box.
        view.findViewById(R.id.enter_pwd_edits).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                SmsCodeViewHolder.this.iSmsCodeUI.showKeyboard(SmsCodeViewHolder.this.getFocus());
            }
        });
        this.tv_sms_phone = ((TextView)view.findViewById(R.id.tv_sms_phone));
        this.tv_verify_code = ((TextView)view.findViewById(R.id.tv_verify_code));
        this.tv_verify_code.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                SmsCodeViewHolder.this.iSmsCodeUI.onClickRetry();
            }
        });
    }

    public EditText getFocus()
    {
        // Expects currentInput to be in 0..5.
        return (EditText)this.editTexts.get(this.currentInput);
    }

    /**
     * Puts the first digit in the active box and keeps the rest in mPasteCode; the watcher then
     * places one more digit per box. For "123456" at index 0, box 0 gets 1 and mPasteCode becomes
     * "23456". The process ends with 6 in box 5 and mPasteCode null.
     */
    public void onPasteSms(String code)
    {
        PassportLog.d("SmsCodeViewHolder--> ", new Object[] { "the parse date is : ", code });
        char c = code.charAt(0);
        if (code.length() > 1)
            this.mPasteCode = code.substring(1);
        getFocus().setText(String.valueOf(c));
    }

    // Moves the focus forward on a typed digit and back on a deleted one.
    private class MyTextWatcher
        implements TextWatcher
    {
        /**
         * Set in beforeTextChanged: after is the length of the new text, and count is the length
         * it replaces.
         */
        int after;
        int count;

        private MyTextWatcher()
        {
        }

        public void afterTextChanged(Editable editable)
        {
            // after one more than count means a digit went into an empty box (count 0, after 1).
            // after one less than count means a digit was removed (count 1, after 0).
            if (this.after == 1 + this.count)
            {
                ((View)SmsCodeViewHolder.this.vcode_lines.get(SmsCodeViewHolder.this.currentInput)).setEnabled(false);
                // The last box was filled. currentInput stays at 5, pasted digits still left are
                // dropped and the code is reported complete.
                if (SmsCodeViewHolder.this.currentInput == 5)
                {
                    SmsCodeViewHolder.this.mPasteCode = null;
                    SmsCodeViewHolder.this.iSmsCodeUI.onSmsCodeFill();
                    return;
                }
                // currentInput advances before the next pasted digit is set. That setText fires
                // the next box's watcher, which advances again, so a paste fills the boxes one
                // after another.
                SmsCodeViewHolder.this.currentInput = (1 + SmsCodeViewHolder.this.currentInput);
                SmsCodeViewHolder.this.getFocus().requestFocus();
                if ((SmsCodeViewHolder.this.mPasteCode != null) && (SmsCodeViewHolder.this.mPasteCode.length() > 0))
                {
                    char c = SmsCodeViewHolder.this.mPasteCode.charAt(0);
                    if (SmsCodeViewHolder.this.mPasteCode.length() > 1)
                        SmsCodeViewHolder.this.mPasteCode = SmsCodeViewHolder.this.mPasteCode.substring(1);
                    else
                        SmsCodeViewHolder.this.mPasteCode = null;
                    SmsCodeViewHolder.this.getFocus().setText(String.valueOf(c));
                }
            }
            else if (this.after == -1 + this.count)
            {
                // Moves back one box but never below 0, then re-enables that box's underline to
                // mark it as empty.
                if (SmsCodeViewHolder.this.currentInput != 0)
                    SmsCodeViewHolder.this.currentInput = (-1 + SmsCodeViewHolder.this.currentInput);
                ((View)SmsCodeViewHolder.this.vcode_lines.get(SmsCodeViewHolder.this.currentInput)).setEnabled(true);
                SmsCodeViewHolder.this.getFocus().requestFocus();
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            this.after = after;
            this.count = count;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
    }
}
