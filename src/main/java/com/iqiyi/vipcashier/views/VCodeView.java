/*
 * Shows a row of single-character input boxes for the code, with an image of the code and controls
 * to reload it. Typed characters collect in codeBuilder, and currentIndex names the box that must
 * hold focus. The shared text watcher and key listener feed appendChar and deleteLastChar. These
 * two update codeBuilder, move focus and report through VCodeInputListener whether every box is
 * filled. Refreshing clears the input and, for a logged-in account, loads a new image from the URL
 * given to setVCodeUrl with a timestamp added. Without that URL it shows a toast instead.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.vipcashier.R;

public class VCodeView extends FrameLayout implements View.OnClickListener {

    /**
     * Holds the editors in index order, each added by createEditor with a layout weight of 1.
     */
    private LinearLayout editorContainer;
    /**
     * Maps each position, 0 to codeLength - 1, to its box.
     */
    private SparseArray<EditText> editors;
    private TextView hintText;
    private ImageView codeImage;
    private ImageView refreshButton;
    private TextView refreshText;

    /**
     * Number of boxes. It comes from code_length and falls back to 4.
     */
    private int codeLength;
    private CharSequence hint;
    private String vcodeUrl = null;
    /**
     * Index of the box that should own focus. appendChar moves it forward and deleteLastChar moves
     * it back. It never passes codeLength - 1, so it stays on the last box once the code is full.
     */
    private int currentIndex = 0;
    /**
     * Characters entered so far, one per filled box. Its length, not the editors' text, decides
     * completeness and whether the hint shows.
     */
    private StringBuilder codeBuilder = new StringBuilder();
    /**
     * Set by the key listener's DEL path before it calls deleteLastChar. Clearing the box then
     * fires the watcher with empty text, and this flag keeps the watcher from deleting a second
     * character. The watcher resets it afterwards.
     */
    private boolean skipDeleteCheck = false;

    private OnEditFocusListener focusListener;
    private VCodeInputListener inputListener;
    /**
     * Reports every focus change first. When a box other than currentIndex gains focus, focus is
     * sent back to the currentIndex box, so a tap on any box still types into the next free
     * position.
     */
    private final OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (focusListener != null) focusListener.onFocusChanged(v);
            if (hasFocus) {
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    if ((Integer) tag != currentIndex) {
                        editors.get(currentIndex).requestFocus();
                    }
                }
            }
        }
    };
    /**
     * Shared by every editor. Non-empty text goes to appendChar, which uses only its first
     * character. Empty text, as when the soft keyboard deletes, removes the last character unless
     * the DEL key path already did.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                if (s.length() > 0) {
                    appendChar(s.toString());
                }
                else if (s.length() == 0 && !skipDeleteCheck) {
                    deleteLastChar();
                }
            }
            if (skipDeleteCheck) {
                skipDeleteCheck = false;
            }
        }
    };
    /**
     * Replaces each editor's default key handling. Only key-up events act, and key-down is left
     * unhandled.
     */
    private final KeyListener keyListener = new KeyListener() {
        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }

        @Override
        public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
            // DEL deletes directly instead of editing the box's text, and it sets skipDeleteCheck
            // first so the watcher does not repeat the deletion.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                skipDeleteCheck = true;
                deleteLastChar();
                return true;
            }
            else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                EditText editor = editors.get(currentIndex);
                // Appending goes through the box's input filter and then the text watcher, so
                // hardware digits end in appendChar just as soft-keyboard input does.
                editor.getText().append(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
                return true;
            }
            else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
                EditText editor = editors.get(currentIndex);
                // Letters are always upper-case here. For example, KEYCODE_C gives 'A' +
                // (KEYCODE_C - KEYCODE_A) = 'A' + 2 = 'C'.
                editor.getText().append(String.valueOf((char) ('A' + (keyCode - KeyEvent.KEYCODE_A))));
                return true;
            }
            return false;
        }

        @Override
        public boolean onKeyOther(View view, Editable text, KeyEvent event) {
            return false;
        }

        @Override
        public void clearMetaKeyState(View view, Editable content, int states) {
        }
    };

    public VCodeView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public VCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public VCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * codeLength comes from the code_length attribute, and is 4 without attrs.
     */
    private void initView(Context context, AttributeSet attrs) {
        codeLength = 4;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VCodeView);
            if (ta != null) {
                // Hint is read from android:hint only when attributes are given.
                codeLength = ta.getInteger(R.styleable.VCodeView_code_length, 4);
                hint = ta.getString(R.styleable.VCodeView_android_hint);
                ta.recycle();
            }
        }
        // Falls back to the default hint string when the attribute is missing or empty.
        if (TextUtils.isEmpty(hint)) hint = context.getString(R.string.p_input_msg_code_2_hint);

        // init views
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the result is this view itself, so the lookups below search the
        // inflated children.
        View content = inflater.inflate(R.layout.p_vcode_view, this, true);
        hintText = content.findViewById(R.id.p_vcode_hint_text);
        hintText.setText(hint);
        editorContainer = content.findViewById(R.id.p_vcode_editors);
        codeImage = content.findViewById(R.id.p_vcode_image);
        refreshButton = content.findViewById(R.id.p_vcode_refresh);
        refreshText = content.findViewById(R.id.p_vcode_refresh_text);
        // create edit text for verify code
        editors = new SparseArray<EditText>(codeLength);
        // createEditor also adds each box to editorContainer, so the on-screen order matches the
        // index.
        for (int i = 0; i < codeLength; i++) {
            EditText editText = createEditor(inflater, i);
            editors.put(i, editText);
        }
        updateHintVisibility();

        refreshButton.setOnClickListener(this);
        refreshText.setOnClickListener(this);
        codeImage.setOnClickListener(this);
    }

    private void updateHintVisibility() {
        hintText.setVisibility(codeBuilder.length() > 0 ? GONE : VISIBLE);
    }

    /**
     * Inflates without a parent, so the layout params are supplied here when the box is added.
     */
    private EditText createEditor(LayoutInflater inflater, int index) {
        // edit text
        EditText editText = (EditText) inflater.inflate(R.layout.p_vcode_editor, null);
        // LengthFilter(1) keeps each box to one character. The override also drops any insertion
        // containing anything but ASCII letters or digits. Pasting "a1" into an empty box keeps
        // "a", while "a-" inserts nothing. An empty source, a deletion, passes through as "".
        InputFilter numberLetterFilter = new InputFilter.LengthFilter(1) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                if (TextUtils.isEmpty(source)) {
                    return "";
                } else if (source.toString().matches("[A-Za-z0-9]*")) {
                    return result;
                } else {
                    return "";
                }
            }
        };
        editText.setFilters(new InputFilter[] { numberLetterFilter });
        // The index tag is what focusChangeListener compares with currentIndex.
        editText.setTag(index);
        editText.setOnFocusChangeListener(focusChangeListener);

        // add to host
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        if (index != 0) {
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.p_dimen_0), 0, 0, 0);
        }
        editText.addTextChangedListener(textWatcher);
        editText.setKeyListener(keyListener);
        editorContainer.addView(editText, params);
        return editText;
    }

    /**
     * Does nothing when no characters are entered, so the listener is not told in that case. The
     * builder is emptied before the boxes, and currentIndex is reset to 0 after the loop,
     * overriding any move the watcher made while the boxes were cleared. The listener receives
     * (false, null).
     */
    private void clearCode() {
        if (codeBuilder.length() > 0) {
            codeBuilder.delete(0, codeBuilder.length());
            for (int i = 0; i < codeLength; i++) {
                EditText editor = editors.get(i);
                TextKeyListener.clear(editor.getText());
                setEditorState(editor, false);
            }
            updateHintVisibility();
            currentIndex = 0;
            editors.get(currentIndex).requestFocus();
            if (inputListener != null) inputListener.onCodeChanged(false, null);
        }
    }

    private void appendChar(CharSequence text) {
        if (TextUtils.isEmpty(text)) return ; // 空字符，返回
        // Ignores input once every box is filled.
        if (codeBuilder.length() == codeLength) return ;
        // add text to code builder
        codeBuilder.append(text.charAt(0));
        // update editor view
        EditText editor = editors.get(currentIndex);
        setEditorState(editor, true);
        // move focus to next one.
        if ((currentIndex + 1) < codeLength) {
            currentIndex = currentIndex + 1;
            editors.get(currentIndex).requestFocus();
        }
        // input value changed
        notifyChanged();
    }

    /**
     * When the code is not full, currentIndex points at the empty box after the last character, so
     * it steps back first. When full, it already points at the last box. With codeLength 4 and
     * "AB", the index goes 2 to 1 and "B" is removed. With "ABCD", the index stays 3 and "D" is
     * removed. The next delete moves the index to 2 and leaves "AB".
     */
    private void deleteLastChar() {
        if (currentIndex > 0 && (codeBuilder.length() < codeLength)) {
            currentIndex = currentIndex - 1;
        }
        if (currentIndex < editors.size()) {
            EditText editor = editors.get(currentIndex);
            setEditorState(editor, false);
            TextKeyListener.clear(editor.getText());
            // Removes a character only when one exists at currentIndex, keeping deleteCharAt in
            // range.
            if (codeBuilder.length() > 0 && codeBuilder.length() > currentIndex) {
                codeBuilder.deleteCharAt(currentIndex);
            }
            editor.requestFocus();
            notifyChanged();
        }
    }

    // 输入框状态样式，当前不做处理
    private void setEditorState(@NonNull EditText editText, boolean valid) {
    }

    /**
     * complete is true only when the length equals codeLength. The content may be an empty string.
     */
    private void notifyChanged() {
        updateHintVisibility();
        if (inputListener != null)
            inputListener.onCodeChanged(codeBuilder.length() == codeLength, codeBuilder.toString());
    }

    /**
     * 获取当前输入内容
     */
    public String getText() {
        // Reads the collected characters, not the editors' text.
        return codeBuilder.toString();
    }

    /**
     * 设置提示文字
     * @param msg 提示的内容
     */
    public void setHint(CharSequence msg) {
        hint = msg;
        hintText.setText(msg);
    }

    /**
     * 设置提示文字
     */
    public void setHint(@StringRes int id) {
        setHint(getResources().getString(id));
    }

    /**
     * 设置输入框焦点变更回调
     * @param listener
     */
    public void setIOnFocusChangeListener(OnEditFocusListener listener) {
        focusListener = listener;
    }

    /**
     * 设置输入框变更事件
     */
    public void setVCodeInputListener(VCodeInputListener listener) {
        this.inputListener = listener;
    }

    /**
     * refreshVCode joins "&timestamp=" and the current milliseconds directly onto this value.
     */
    public void setVCodeUrl(String url) {
        this.vcodeUrl = url;
    }

    /**
     * Lets the code image be refreshed, or not. Turning it on loads a new code, as a failed
     * exchange needs one.
     */
    public void setRefreshEnabled(boolean enabled) {
        refreshButton.setEnabled(enabled);
        refreshText.setEnabled(enabled);
        codeImage.setEnabled(enabled);
        // Enabling also clears any entered code, because refreshVCode starts with clearCode.
        if (enabled) {
            refreshVCode(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Any of the three refresh controls reloads the code with needClickPingback set to true.
        if (v.getId() == R.id.p_vcode_refresh || v.getId() == R.id.p_vcode_image || v.getId() == R.id.p_vcode_refresh_text) {
            refreshVCode(true);
        }
    }

    /**
     * 加载验证码
     */
    public void refreshVCode(boolean needClickPingback) {
        // Input is cleared even when the account is logged out and nothing is loaded.
        clearCode();
        if (!AccountState.isLoggedIn()) {
            return;
        }
        if (TextUtils.isEmpty(vcodeUrl)) {
            ToastUtil.showToastText(getContext(), "VCodeUrl is empty!");
        } else {
            // The timestamp makes each request URL distinct, for example vcodeUrl + "&timestamp="
            // + current milliseconds.
            String fullUrl = vcodeUrl + "&timestamp=" + System.currentTimeMillis();
            // Logs the base URL, without the timestamp.
            Log2.logInfo("refreshCode-coupon", "url:::", vcodeUrl);
            VerifyCodeHelper.loadVerifyCode(getContext(), refreshButton, codeImage, refreshText,
                    fullUrl, needClickPingback);
        }
    }

    /**
     * 当焦点发生变更时进行事件回调
     */
    public interface OnEditFocusListener {
        void onFocusChanged(View view);
    }

    /**
     * Called from notifyChanged with the current text, and from clearCode with null content.
     */
    public interface VCodeInputListener {
        /**
         * 内容变更回调
         * @param complete 是否满位输入完毕
         * @param content  输入的文本内容
         */
        void onCodeChanged(boolean complete, @Nullable String content);
    }

}
