/*
 * Provides the chat input row: an edit box capped at 30 characters, a send button and keyboard
 * show and hide. The text watcher trims overlong input and enables the send button; the button and
 * the keyboard send action both reach onClick, which rejects empty, overlong or offline input
 * before sendMessage. sendMessage checks the network tip, login and room info, then subscribes to
 * the Observable from the InputWindow callback and posts success or failure notifications. While
 * attached the view observes login changes to refresh its hint; subclasses replace initView and
 * updateHint.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.busview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.GlobalConfigManager;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.bean.CopyWriting;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import org.velreren.basecore.utils.NetWorkTypeUtils;

import io.reactivex.Observable;

import java.util.Map;

public class InputWindowTopContainerView extends LinearLayout implements View.OnClickListener, NotificationCenter.NotificationObserver {
    protected InputWindow inputWindow;
    protected EditText chatEditText;
    protected TextView sendButton;
    /**
     * Set only when the over-limit toast is shown, which limits that toast to one per 2000 ms.
     */
    private long lastSendTime = 0;
    protected TextWatcher textWatcher = new TextWatcher() {
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Read after the edit, so the cursor sits at the end of the text just inserted.
            selectionStart = chatEditText.getSelectionStart();
            selectionEnd = chatEditText.getSelectionEnd();
            if (s.length() > 30) {
                if (System.currentTimeMillis() - lastSendTime > 2000) {
                    lastSendTime = System.currentTimeMillis();
                    ToastUtils2.showToast(getContext(), String.format(getContext().getString(R.string.word_limit), String.valueOf(30)));
                }
                // Removes the excess just before the cursor. Example: 28 characters, cursor at 5,
                // paste 5: length 33, cursor 10, deleteStart 10 - 33 + 30 = 7, so characters 7 to
                // 10 go and 30 remain. The delete re-enters this method at 30 characters, which
                // only updates the button.
                int deleteStart = selectionStart - s.length() + 30;
                s.delete(deleteStart, selectionEnd);
                chatEditText.setSelection(deleteStart);
            }

            // Enabled only while the box holds text.
            sendButton.setEnabled(s.length() > 0);
        }
    };
    protected TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // The keyboard send action goes through onClick, so it passes the same checks as a
            // tap.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                onClick(sendButton);
                return true;
            }
            return false;
        }
    };

    public InputWindowTopContainerView(Context context) {
        this(context, null);
    }

    public InputWindowTopContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here and initView runs inside it, before any subclass field
     * initializers, so an override may rely only on fields it assigns itself.
     */
    public InputWindowTopContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initView(Context context) {
        setOrientation(HORIZONTAL);
        // The screen mode is read once at inflation; a later mode change does not re-inflate this
        // view.
        final int layoutId = LiveRoomDataManager.getInstance().getScreenMode().isPortraitFull()
                ? R.layout.zt_view_input_window_portrait_full
                : R.layout.zt_view_input_window_portrait;

        LayoutInflater.from(context).inflate(layoutId, this, true);

        chatEditText = findViewById(R.id.chat_edit_text);
        sendButton = findViewById(R.id.chat_send_btn);
        sendButton.setOnClickListener(this);
        chatEditText.setCursorVisible(true);
        chatEditText.requestFocus();
        chatEditText.addTextChangedListener(textWatcher);
        chatEditText.setImeActionLabel(getContext().getString(R.string.send), EditorInfo.IME_ACTION_SEND);
        chatEditText.setOnEditorActionListener(editorActionListener);
        updateHint();

        // The style helpers apply only to the plain portrait layout.
        if (!LiveRoomDataManager.getInstance().getScreenMode().isPortraitFull()) {
            ViewUtils2.styleContainer(findViewById(R.id.container), 0);
            ViewUtils2.styleEditText(chatEditText);
            ViewUtils2.styleButton((View) sendButton);
            ViewUtils2.styleButtonText(sendButton);
        }
    }

    protected void updateHint() {
        // Skips when called before the edit box exists; the hint is the logged-in or guest chat
        // tip from the current user's copywriting.
        if (chatEditText == null) {
            return;
        }

        if (LoginHelper.isLogin()) {
            chatEditText.setHint(CopyWriting.getTargetStr(GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().getUserId()).getLoginChatTip(),"","",""));
        } else {
            chatEditText.setHint(CopyWriting.getTargetStr(GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().getUserId()).getUnLoginChatTip(),"","",""));
        }
    }

    public void sendMessage(String msg) {
        // Checks in order: no InputWindow; offline with a non-empty broken-net tip, which is
        // toasted, while an empty tip lets the send go on; not logged in, which starts login and
        // drops the message; no room info.
        if (inputWindow == null) {
            return;
        }
        if (!NetWorkTypeUtils.isNetAvailable(getContext()) && !TextUtils.isEmpty(GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().getUserId()).getBrokenNetChatTip())) {
            ToastUtils2.showToast(getContext(), GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().getUserId()).getBrokenNetChatTip());
            return;
        }
        if (!LoginHelper.isLogin()) {
            LoginHelper.login(getContext());
            return;
        }
        if (LiveRoomDataManager.getInstance().getLiveRoomInfo() == null) {
            return;
        }
        // A null Observable sends nothing here and keeps the text. On success the box is cleared
        // and success posted; API and system errors both post failure, the system case toasting a
        // fixed text.
        Observable<?> observable = inputWindow.invokeCallback(msg);
        if (observable != null) {
            observable.subscribe(new APISubscriber<Object>() {
                @Override
                public void onAPIError(APIException e) {
                    NotificationCenter.getInstance().postNotification(R.id.NID_ON_SEND_MSG_FAILED);
                    ToastUtils2.showToast(InputWindowTopContainerView.this.getContext(), e.getMessage());
                }

                @Override
                public void onNext(Object o) {
                    if (chatEditText != null) {
                        chatEditText.setText("");
                    }
                    NotificationCenter.getInstance().postNotification(R.id.NID_ON_SEND_MSG_SUCCESS);
                }

                @Override
                public void onSystemError(APIException e) {
                    NotificationCenter.getInstance().postNotification(R.id.NID_ON_SEND_MSG_FAILED);
                    ToastUtils2.showToast(InputWindowTopContainerView.this.getContext(), "onSystemError");
                }
            });
        }
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
            updateHint();
        }
    }

    public Editable getMsg() {
        // Returns the edit box's own Editable, so changes through it show in the box.
        return chatEditText.getText();
    }

    public void setOnEditTextTouchListener(OnTouchListener listener) {
        if (chatEditText != null) {
            chatEditText.setOnTouchListener(listener);
        }
    }

    public void setHint(String hint) {
        // Empty or null hints leave the current hint in place.
        if (!TextUtils.isEmpty(hint) && chatEditText != null) {
            chatEditText.setHint(hint);
        }
    }

    public void setInputWindow(InputWindow inputWindow) {
        // sendMessage does nothing until this is set.
        this.inputWindow = inputWindow;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removal on detach, so login changes reach the view only while attached.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    @Override
    public void onClick(View v) {
        // Empty text, more than 30 characters and no network each stop with their own toast.
        // Otherwise the message is sent and the click logged right after sendMessage returns,
        // whatever its outcome, tagged chatroom in portrait and player otherwise.
        if (v.getId() == sendButton.getId()) {
            if (TextUtils.isEmpty(chatEditText.getText())) {
                ToastUtils2.showToast(getContext(), R.string.zt_input_msg_empty_tips);
                return;
            }

            if (chatEditText.getText().length() > 30) {
                ToastUtils2.showToast(getContext(), R.string.zt_input_window_danmaku_word_limit_toast);
                return;
            }

            if(!NetWorkTypeUtils.isNetAvailable(getContext())) {
                ToastUtils2.showToast(getContext(),R.string.network_disconnect_new);
                return;
            }

            sendMessage(chatEditText.getText().toString());
            Analytics.sendClick(LiveRoomDataManager.getInstance().getScreenMode().isPortrait()
                    ? "chatroom"
                    : "player",
                    "send");
        }
    }

    /** The keyboard is up: the edit box takes the focus, its cursor showing. */
    public void onEditStart() {
        if (chatEditText != null) {
            chatEditText.setCursorVisible(true);
            chatEditText.requestFocus();
        }
    }

    public void hideKeyboard() {
        if (chatEditText == null || getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        if (chatEditText == null || getContext() == null) {
            return;
        }
        // 使外部点击事件可以获取输入框的焦点
        chatEditText.setFocusable(true);
        // 获取输入框的焦点
        chatEditText.requestFocus();
        // 获取输入框的焦点
        chatEditText.requestFocusFromTouch();

        // SHOW_IMPLICIT lets the system decline; focus is taken first because the keyboard
        // attaches to the focused view.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(chatEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public boolean dispatchKeyEventToInput(KeyEvent event) {
        // Returns whether the edit box consumed the event; chatEditText must already exist.
        return chatEditText.dispatchKeyEvent(event);
    }
}
