/*
 * Wraps an EditText for entering caption text, forwards every text change to an InputCallback, and
 * trims leading text on the second change after a new input. inputState runs from 0 to 1 to 2; a
 * click on the editor or an edit each moves it one step, and on the step from 1 to 2 the first
 * hintLength characters are cut off. setIsNewInput and resetInputState rewind this count. A
 * LengthLimitFilter set to 50 calls onLimitReached, which shows a toast, and release detaches the
 * watcher and the callback.
 */
package com.iqiyi.acg.feedpublishcomponent.video.characters;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.publish.input.LengthLimitFilter;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;

public class CharactersInputView extends FrameLayout implements View.OnClickListener,
        TextView.OnEditorActionListener, LengthLimitFilter.OnLimitListener {
    private EditText inputEditText;
    private InputCallback callback;
    /**
     * Holds 0, 1 or 2 for the step count used by onInputChanged; at 2, or at any other value, no
     * more trimming happens.
     */
    private volatile int inputState;
    /**
     * Length of the hint string resource, read once in the constructor; it is the number of
     * leading characters cut off in onInputChanged.
     */
    private int hintLength;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (callback != null) {
                // Null or empty text is reported as "", so the callback never receives null.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    callback.onInputTextChanged(s.toString());
                } else {
                    callback.onInputTextChanged("");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is read after the edit is applied, so trimming in onInputChanged sees the
            // full new content.
            onInputChanged(s != null ? s.toString() : "");
        }
    };

    public CharactersInputView(@NonNull Context context) {
        this(context, null);
    }

    public CharactersInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CharactersInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hintLength = getResources().getString(R.string.muses_txt_input_hint).length();
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_characters_input, this);

        inputEditText = findViewById(R.id.muses_characters_editor);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnEditorActionListener(this);
        inputEditText.addTextChangedListener(textWatcher);
        // setFilters replaces any filters declared in the layout with this single length filter.
        inputEditText.setFilters(new InputFilter[]{new LengthLimitFilter(50, this)});
    }

    public void release() {
        if (inputEditText != null && textWatcher != null) {
            inputEditText.removeTextChangedListener(textWatcher);
        }

        callback = null;
    }

    public void requestInputFocus() {
        if (inputEditText != null) {
            inputEditText.requestFocus();
        }
    }

    public void resetInputState() {
        inputState = 0;
    }

    @Override
    public void onClick(View v) {
        if (v == inputEditText) {
            // A tap moves inputState on like an edit but with null text; on the step from 1 to 2
            // that counts as length 0 and clears the field.
            onInputChanged((String) null);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes every editor action, so the keyboard's action key does nothing
        // by default.
        return true;
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    public void setInput(String input) {
        if (inputEditText != null) {
            inputEditText.setText(input);
            if (!TextUtils.isEmpty(input)) {
                inputEditText.setSelection(input.length());
            }
        }
    }

    public void setIsNewInput(int isNewInput) {
        inputState = isNewInput;
    }

    // On the second change after a new input, drop the leading hint-length text.
    private void onInputChanged(String input) {
        if (inputState == 0) {
            inputState = 1;
        } else if (inputState == 1) {
            // The state becomes 2 before setInput, because setText fires the watcher again and
            // afterTextChanged re-enters this method; with the state already at 2 that call does
            // nothing. With a hint length of 6, "abcdefgh" becomes "gh" and "abc" becomes empty.
            inputState = 2;
            int currentLength = !TextUtils.isEmpty(input) ? input.length() : 0;
            if (currentLength <= hintLength) {
                setInput("");
            } else {
                setInput(input.substring(hintLength));
            }
        }
    }

    @Override
    public void onLimitReached() {
        ToastHelper.showToast(AppGlobals.appContext, "最多可添加50个文字哦");
    }

    public interface InputCallback {
        void onInputTextChanged(String input);
    }
}
