/*
 * Comment input bar with two states held in inputState: 0 is collapsed, with no cursor and the
 * backdrop hidden, and 1 is editing, with cursor, focus and the backdrop shown. Keyboard
 * visibility comes from the height a KeyboardHeightProvider reports, because the input manager
 * call used here only toggles the keyboard, so each state change checks that height before
 * toggling. A text watcher tracks the draft, lights the send icon for non-blank text and cuts
 * input at 200 characters; submitting hands the text to the InputViewListener and resets the bar.
 * The host calls onPause, onResume and onDestory to detach, reattach and release the keyboard
 * observer.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightObserver;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightProvider;
import com.iqiyi.acg.commentcomponent.callback.CommentHost;
import com.iqiyi.acg.commentcomponent.callback.PingbackSender;

import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.agc.commentcomponent.R;

public class CommentListInputView extends LinearLayout implements View.OnClickListener,
        KeyboardHeightObserver {
    private Context     mContext;

    private View        rootView;
    private EditText    inputEdit;
    private View        softBgView;
    private ImageView   sendIcon;
    private KeyboardHeightProvider         inputHelper;
    private String      contentStr;
    private com.iqiyi.dataloader.beans.community.FeedModel   feedModel;
    private InputViewListener   listener;
    /**
     * Last height reported by the provider; a value above zero means the keyboard is treated as
     * shown. It stays 0 until the provider exists and reports.
     */
    private int keyboardHeight;

    public void setIFaceCommentListInputView (InputViewListener listener) {
        this.listener = listener;
    }

    public CommentListInputView(Context context) {
        this(context, null);
    }

    public CommentListInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentListInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_comment_list_input, this);
        initView();
        initData();
    }

    public interface InputViewListener {
        void onCommentSubmit(String content);
        void onInputStateChanged(int inputState);
    }

    /**
     * 这个函数很重要，不执行，keyboard变化 无反映
     */
    public void initInputHelper() {
        // The provider is created once, on first use; setInputState calls this every time, so the
        // provider starts with the first state change. The Context must be an Activity for the
        // cast.
        if (inputHelper == null) {
            inputHelper = new KeyboardHeightProvider((Activity) mContext);
            inputHelper.setKeyboardHeightObserver(this);
            inputHelper.start();
        }
    }

    private void initView() {
        inputEdit = (EditText) rootView.findViewById(R.id.content);
        softBgView = rootView.findViewById(R.id.soft_bg);
        sendIcon = (ImageView) rootView.findViewById(R.id.comment_send);
        sendIcon.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        softBgView.setOnClickListener(this);
        inputEdit.addTextChangedListener(textWatcher);
        inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus by any route enters editing state without asking for the keyboard,
                // since show is false.
                if (hasFocus && inputState != 1) {
                    setInputState(1, false);
                }
            }
        });
    }

    private final String defaultHint = "适当吐槽，勇于调戏~~";
    private String  hintText = defaultHint;

    private int textLength;
    private String tooShortTip   = "连3个字都不肯给我呜呜呜(´つω・`。)";
    private String tooLongTip    = "吐槽卖萌不宜超过200字(´>_<｀)";
    private int minLength        = 3;
    private int maxLength        = 200;

    private void initData() {

    }

    /**
     * Unlike the comment row, page and block are fixed here; only the clicked element name varies.
     */
    void sendPingback(String block) {
        if (mContext != null && mContext instanceof PingbackSender) {
            ((PingbackSender)mContext).sendClickPingBack("commentdetail", "2500202", block);
        }
    }

    private void toggleKeyboard() {
        // toggleSoftInput flips the current keyboard state rather than setting it, which is why
        // callers check isKeyboardShown before calling.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private boolean isKeyboardShown() {
        return keyboardHeight > 0;
    }

    // 0: collapsed at the bottom, 1: editing with the keyboard
    private int inputState = -1;
    /**
     * Tapping the field edits, tapping the backdrop collapses and the send icon submits; every
     * branch passes show as false, so none of them opens the keyboard itself.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onClick(View view) {
        if (view == inputEdit) {
            sendPingback("comment_edit");
            setInputState(1, false);
        } else if (view == softBgView) {
            setInputState(0, false);
        } else if (view == sendIcon) {
            sendPingback("comment_send");
            submitComment();
        }
    }

    private void submitComment() {
        // The offline check runs first and only shows a toast, so the draft stays in place.
        if (org.teldetix.video.network.NetworkUtils.isOffline(mContext)) {
            ToastUtils2.defaultToast(mContext, "网络未连接,请检查网络设置");
        } else if (!TextUtils.isEmpty(inputEdit.getText().toString()) && !TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
            if (!isLogin()) {
                onLoginRequired();
            } else {
                if (listener != null) {
                    // The raw, untrimmed text is handed over.
                    listener.onCommentSubmit(inputEdit.getText().toString());
                }
                hintText = this.defaultHint;
                inputEdit.setHint(hintText);
                contentStr = "";
                // Collapsing before clearing the text matters: in state 0 the watcher returns
                // early, so the setText below does not touch contentStr or the send icon, and both
                // are reset by hand here.
                setInputState(0, false);
                sendIcon.setImageLevel(0);
                inputEdit.setText(contentStr);
            }
        }
    }

        /**
         * Same host checks as the comment row: without a CommentHost the user counts as logged out
         * and the login request does nothing.
         */
        boolean  isLogin() {
            if (mContext != null && mContext instanceof CommentHost) {
                return ((CommentHost) mContext).isLogin();
            }
            return false;
        }

        void onLoginRequired() {
            if (mContext != null && mContext instanceof CommentHost) {
                ((CommentHost) mContext).toLogin();
            }
        }

    public void setData(com.iqiyi.dataloader.beans.community.FeedModel feedModel) {
        this.feedModel = feedModel;
        if (this.feedModel == null)
            return;
    }

    public String getContentStr() {
        return contentStr;
    }


    /**
     * Empty or null hints are ignored; a hint set here lasts until the next successful submit
     * restores the default.
     */
    public void setHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            hintText = hint;
            inputEdit.setHint(hintText);
        }
    }

    public void setInputState(int state, boolean show) {
        initInputHelper();
        // inputState starts at -1, so the first call applies either state; a repeat call with the
        // current state does nothing and does not notify the listener.
        if (inputState != state) {
            inputState = state;
            if (state == 0) {
                inputEdit.setCursorVisible(false);
                softBgView.setVisibility(View.INVISIBLE);
                // Collapsing always hides a keyboard reported as shown, whereas editing opens it
                // only when show is true.
                if (isKeyboardShown()) {
                    toggleKeyboard();
                }
            } else if (state == 1) {
                inputEdit.setCursorVisible(true);
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                inputEdit.requestFocus();
                softBgView.setVisibility(View.VISIBLE);
                if (show) {
                    if (!isKeyboardShown()) {
                        toggleKeyboard();
                    }
                }
            }
            if (listener != null) {
                listener.onInputStateChanged(state);
            }
        }
    }

    public void onDestory() {
        // Removes the watcher, hides a keyboard still reported as shown and closes the provider.
        if (inputEdit != null && textWatcher != null) {
            inputEdit.removeTextChangedListener(textWatcher);
        }
        if(isKeyboardShown()) {
            toggleKeyboard();
        }
        if (inputHelper != null) {
            inputHelper.close();
        }
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Records the full text length on every change, in both states.
            textLength = charSequence.length();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Edits made while collapsed, including the clear after submit, leave the draft and
            // send icon untouched.
            if (inputState == 0) {
                return;
            }
            contentStr = editable.toString();
            if (editable != null && !TextUtils.isEmpty(editable.toString().trim())) {
                sendIcon.setImageLevel(1);
            } else {
                sendIcon.setImageLevel(0);
            }

            // Over-long input, for example a 205-character paste, is cut to its first 200
            // characters with the cursor at the end; the watcher is removed around setText so the
            // replacement does not run this method again.
            if (editable.length() > maxLength) {
                inputEdit.removeTextChangedListener(this);
                inputEdit.setText(editable.toString().substring(0, maxLength));
                contentStr = inputEdit.getText().toString();
                inputEdit.setSelection(maxLength);
                inputEdit.addTextChangedListener(this);
                if (mContext != null && !TextUtils.isEmpty(tooLongTip)) {

                    ToastUtils2.defaultToast(mContext, tooLongTip);
                }
            }
        }
    };

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Only the height is kept; orientation is ignored.
        keyboardHeight = height;
    }

    /**
     * Detaching the observer stops keyboardHeight from updating while paused, so it keeps its last
     * value until onResume reattaches the observer.
     */
    public void onPause() {
        if (inputHelper != null) {
            inputHelper.setKeyboardHeightObserver(null);
        }
    }

    public void onResume() {
        if (inputHelper != null) {
            inputHelper.setKeyboardHeightObserver(this);
        }
    }
}
