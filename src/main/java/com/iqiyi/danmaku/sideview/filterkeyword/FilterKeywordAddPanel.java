/*
 * Shows a bottom popup where the user types one filter keyword and submits it. show() anchors the
 * window to parentView, focuses the input and toggles the soft keyboard. The add button runs
 * submit(), which checks the text locally and hands it to the FilterKeywordCallback set through
 * setCallback(). The callback's owner reports the outcome through handleResult(), which closes and
 * clears the panel on success or prompts on a duplicate. A TextWatcher keeps the countdown label
 * and its colour in step with the typed length, and the IME back key dismisses the window.
 */
package com.iqiyi.danmaku.sideview.filterkeyword;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.view.PortraitCommentEditText;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.PromptUtils;
import com.velreren.baselib.utils.device.KeyboardUtils;

import java.util.List;
import java.util.Locale;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

/**
 * 过滤关键词添加面板
 */
public class FilterKeywordAddPanel extends PopupWindow implements FilterKeywordView, View.OnClickListener {
    /**
     * Anchor view for showAtLocation; show() does nothing while it is null.
     */
    private ViewGroup parentView;

    private PortraitCommentEditText commentInput;
    private TextView addButton;
    /**
     * 键盘上的提示文字
     */
    private TextView countdownView;
    private Activity activity;
    private FilterKeywordCallback callback;
    private int statSource;

    private IDanmakuInvoker invoker;

    public FilterKeywordAddPanel(Activity context, IDanmakuInvoker invoker, @NonNull ViewGroup parentView, int statSource) {
        super();
        this.activity = context;
        this.parentView = parentView;
        this.invoker = invoker;
        this.statSource = statSource;
        initView();
    }

    @Override
    public void setKeywords(List<String> keywords) {

    }

    /**
     * Returning true marks the back key as handled, and the popup is dismissed instead of the
     * event going further.
     */
    private PortraitCommentEditText.OnImeBackListener imeBackListener = new PortraitCommentEditText.OnImeBackListener() {
        @Override
        public boolean onImeBack() {
            dismiss();
            return true;
        }
    };

    /**
     * Full-width, content-height window that takes focus so the EditText can receive input. The
     * transparent background drawable with outside touch enabled lets taps outside dismiss it.
     * ADJUST_RESIZE with INPUT_METHOD_NEEDED keeps the panel above the soft keyboard.
     */
    private void configureWindow() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void hide() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void setCallback(FilterKeywordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (view == commentInput) {

        } else if (view == addButton) {
            // The pingback is sent on every click before validation, so rejected submissions are
            // counted too.
            DanmakuPingbackHelper.sendRseatClickPingback("608241_mask_keyboard_add", "" + statSource, "", "");
            submit();
        }
    }

    @Override
    public void show() {
        if (parentView == null) {
            return;
        }
        // Shown at the bottom edge of parentView's window; focus is requested before the keyboard
        // toggle so the input receives the typed text.
        showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        commentInput.requestFocus();
        KeyboardUtils.toggleKeyboard(activity);
    }

    /**
     * Validates locally and forwards the keyword; it does not close the panel, which waits for
     * handleResult().
     */
    private void submit() {
        String c = commentInput.getText().toString();
        // Removes every ASCII space, then trim() strips other leading and trailing whitespace,
        // e.g. " a b\t" becomes "ab".
        c = c.replace(" ", "").trim();
        // Whitespace-only input is rejected and the field cleared so the leftover spaces
        // disappear.
        if (TextUtils.isEmpty(c)) {
            PromptUtils.showDefaultKeyboardPromptResource(invoker, R.string.spitslot_input_empty);
            commentInput.setText("");
            return;
        } else if (c.length() > 5) {//本地兜底，最长5个字符
            PromptUtils.showDefaultKeyboardPromptResource(invoker, R.string.danmaku_content_length_limit);
            return;
        }

        // Without a callback a valid keyword is silently dropped.
        if (callback != null) {
            callback.onSubmit(c);
        }
    }

    private void initView() {
        View content = LayoutInflater.from(activity).inflate(R.layout.player_danmaku_filter_keywords_add, null);

        commentInput = content.findViewById(R.id.keyword_input);
        // The limit 5 is formatted into the hint; submit() and the TextWatcher repeat the same
        // number, so all three must change together.
        Integer countdownLimit = 5;
        commentInput.setHint(activity.getString(R.string.danmaku_filter_keywords_add_hint, countdownLimit));
        addButton = content.findViewById(R.id.keyword_add);
        countdownView = content.findViewById(R.id.keywords_input_countdown);
        countdownView.setText(String.format(Locale.getDefault(), "", countdownLimit));
        commentInput.setOnClickListener(this);
        addButton.setOnClickListener(this);
        commentInput.addTextChangedListener(textWatcher);

        setContentView(content);
        configureWindow();
        commentInput.setOnEditTextImeBackListener(imeBackListener);
    }

    /**
     * Codes other than 1 and 3 are ignored, leaving the panel open with its text.
     */
    @Override
    public void handleResult(int retCode) {
        switch (retCode) {
            case 1://success
                hide();
                // Clearing the text also runs the TextWatcher, resetting the countdown for the
                // next show().
                commentInput.setText("");
                break;
            case 3://failed, duplicate keyword
                PromptUtils.showDefaultKeyboardPromptResource(invoker, R.string.danmaku_filter_keyword_add_duplicated);
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Counts only non-space characters, matching what submit() checks: "ab c" gives 3 and
            // a remaining value of 2; "abcdef" gives 6 and -1.
            int len = editable.toString().replace(" ", "").length();
            DanmakuLog.debug("FilterKeywordAddPanel", "afterTextChanged : content len =%s", String.valueOf(len));
            Integer countdownLimit = 5;
            countdownView.setText(String.format(Locale.getDefault(), "", countdownLimit - len));
            // The error colour marks the same over-5 case that submit() rejects, counted without
            // spaces.
            if (len > 5) {
                countdownView.setTextColor(activity.getResources().getColor(R.color.player_danmaku_input_countdown_hint_error));
            } else {
                countdownView.setTextColor(activity.getResources().getColor(R.color.comment_edittext_color));
            }
        }
    };
}
