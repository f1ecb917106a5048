/*
 * A bottom popup where the user types and sends a danmaku message. The constructor inflates the
 * layout through the host resource tool and builds the popup; show fills in an optional draft,
 * opens the popup and then raises the keyboard. The send button checks the trimmed text is
 * non-empty and at most 25 characters, passes it to the listener, clears the box and hides.
 * Dismissal by any route reports hidePanel to the listener, and a text watcher keeps a
 * remaining-character counter updated.
 */
package org.velreren.basecard.common.video.danmaku;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.core.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.widget.KeyBackEditText;
import com.velreren.baselib.utils.device.KeyboardUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class CardVideoSendDanmakuPanel implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private PopupWindow mPopupWindow;
    private KeyBackEditText mEditText_Input;
    private TextView mTextView_send;
    private TextView mCharacterCountDown;
    private ResourcesToolForPlugin mResourcesTool;
    /**
     * May be null; every callback site checks it before use.
     */
    private ISendPanelActionListener mISendPanelActionListener;
    /**允许输入的最大文字数量*/
    private final  int MAX_CONTENT_LENGTH_ALLOW_INPUT = 25;
    /**
     * 从上层传输过来的监听器
     */
    public void setISendPanelActionListener(ISendPanelActionListener ISendPanelActionListener) {
        this.mISendPanelActionListener = ISendPanelActionListener;
    }

    private ScrollView mContentScrollView;

    /**
     * initView runs at once, so the context must already resolve host resources when the panel is
     * built.
     */
    public CardVideoSendDanmakuPanel(Context context) {
        this.mContext = context;
        initView();
    }

    private void initView() {
        mResourcesTool = ContextUtils.getHostResourceTool(this.mContext);
        // With no resource tool, nothing is built; mPopupWindow stays null, so show returns early
        // and isShowing reports false.
        if (mResourcesTool == null) return;
        int contentViewId = mResourcesTool.getResourceIdForLayout("card_video_send_danmaku");
        // A layout id of 0 means the layout was not found, so the view and popup are left unbuilt.
        if (contentViewId == 0) return;
            mView = LayoutInflater.from(this.mContext).inflate(contentViewId, null);
        mEditText_Input = (KeyBackEditText) mView.findViewById(R.id.danmaku_input);
        mTextView_send = (TextView) mView.findViewById(R.id.danmaku_send);
        mCharacterCountDown = (TextView) mView.findViewById(R.id.danmaku_character_countdown);
        mContentScrollView = (ScrollView) mView.findViewById(R.id.ContentLayout);
        mTextView_send.setOnClickListener(this);
        mEditText_Input.addTextChangedListener(mEditTextContentWatcher);
        mEditText_Input.setOnEditTextImeBackListener(mIImeBackListener);
        // On finger-up the listener hears onClickEdit; returning false lets the EditText still
        // handle the touch for focus and cursor.
        mEditText_Input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (mISendPanelActionListener != null) {
                        mISendPanelActionListener.onClickEdit();
                    }
                }
                return false;
            }
        });
        initPop();
    }

    private void initPop() {
        // The last argument makes the popup focusable so the EditText inside can take keyboard
        // input.
        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        int popWindowAnimation = mResourcesTool.getResourceIdForStyle("popupBottom");
        mPopupWindow.setAnimationStyle(popWindowAnimation);
        // The keyboard is not shown automatically when the popup opens; show raises it itself
        // after a delay.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Fires for every dismissal, whether by outside touch, hide or a successful send, so
        // hidePanel is reported each time.
        mPopupWindow.setOnDismissListener(mDismissListener);
    }

    /**
     * 获取编辑框内容
     */
    public String getEditText() {
        if (mEditText_Input != null) {
            // Returns the trimmed text, or null when the input view was never built, so callers
            // must handle null.
            return mEditText_Input.getText().toString().trim();
        }
        return null;
    }

    /**
     * 显示
     */
    public void show(String draft) {
        if (mPopupWindow == null || mView == null) return;
        // A null or empty draft leaves whatever text is already in the box.
        if (mEditText_Input != null && !TextUtils.isEmpty(draft)) {
            mEditText_Input.setText(draft);
        }
        mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        // The 200 ms delay gives the popup time to attach before the keyboard is requested and the
        // scroll view moved to its bottom.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(mContext);
                if (mContentScrollView != null) {
                    mContentScrollView.fullScroll(View.FOCUS_DOWN);
                }
            }
        }, 200);
    }

    /**
     * 隐藏,包括popwindow和软键盘
     */
    public void hide() {
        // The keyboard is hidden even when the popup is not showing.
        KeyboardUtils.hideSoftInput(mContext, mEditText_Input);
        if (isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 是否弹出
     */
    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * 释放资源
     */
    public void release() {
        hide();
        // hide runs first because it still uses mContext; clearing the reference afterwards drops
        // the panel's hold on the Context.
        mContext = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == mTextView_send.getId()) {
            sendDanmaku();
        }
    }

    private void sendDanmaku() {
        // Limits are checked on trimmed text, while the counter counts untrimmed text: 25 letters
        // plus 2 trailing spaces shows -2 yet still sends.
        String text = mEditText_Input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.defaultToast(mContext, mContext.getString(mResourcesTool.getResourceIdForString("danmaku_input_empty")));
            return;
        } else if (text.length() > MAX_CONTENT_LENGTH_ALLOW_INPUT) {
            ToastUtils.defaultToast(mContext, mContext.getString(mResourcesTool.getResourceIdForString("danmaku_content_length_max")));
            return;
        }
        if (mISendPanelActionListener != null) {
            mISendPanelActionListener.sendDanmaku(text);
        }
        // Cleared before hiding so the next show with an empty draft starts blank.
        mEditText_Input.setText("");
        hide();
    }

    /**
     * sendDanmaku receives only validated text, onClickEdit fires on touch-up in the input, and
     * hidePanel fires on every popup dismissal.
     */
    public interface ISendPanelActionListener {
        void sendDanmaku(String text);
        void onClickEdit();
        void hidePanel();
    }

    /**
     * PopupWindow dismiss监听器
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            if (mISendPanelActionListener != null) {
                mISendPanelActionListener.hidePanel();
            }
        }
    };
    
    private KeyBackEditText.IImeBackListener mIImeBackListener = new KeyBackEditText.IImeBackListener() {

        @Override
        public boolean onImeBack() {
            // Back from the keyboard closes both keyboard and popup through hide.
            hide();
            return true;
        }
    };

    /**
     * 监听输入进度
     */
    private TextWatcher mEditTextContentWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            int currentLength = text.length();
            // Remaining count is 25 minus the current length and goes negative past the limit: 28
            // characters shows -3.
            mCharacterCountDown.setText(String.format(Locale.getDefault(), "%d", MAX_CONTENT_LENGTH_ALLOW_INPUT - currentLength));
            // Above 25 characters the counter switches to the error color; at 25 or fewer it uses
            // the normal one.
            if (currentLength > MAX_CONTENT_LENGTH_ALLOW_INPUT) {
                mCharacterCountDown.setTextColor(ActivityCompat.getColor(mContext, mResourcesTool.getResourceIdForColor("danmaku_input_countdown_hint_error")));
            } else {
                mCharacterCountDown.setTextColor(ActivityCompat.getColor(mContext, mResourcesTool.getResourceIdForColor("default_gary")));
            }
        }
    };
}
