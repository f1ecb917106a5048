/*
 * A bottom input bar for a feed's comment detail with two states: collapsed, showing the comment
 * and like buttons, and editing, with a multi-line field and a send button. setInputState makes
 * the switch, updating visibility, hint, text and layout rules, and reports every change to the
 * InputActionListener. Focusing or tapping the field enters editing; tapping the backdrop
 * collapses. Login checks, login launch and click pingbacks go through the host Context when it
 * implements CommentHost or PingbackSender. A TextWatcher keeps contentStr in step with the field,
 * lights the send icon and cuts input at 200 characters, while a KeyboardHeightProvider tracks
 * whether the soft keyboard is up.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightObserver;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightProvider;
import com.iqiyi.acg.commentcomponent.callback.CommentHost;
import com.iqiyi.acg.commentcomponent.callback.PingbackSender;

import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.agc.commentcomponent.R;

import org.teldetix.video.network.NetworkUtils;

public class CommentDetailInputView extends LinearLayout implements View.OnClickListener, KeyboardHeightObserver {
    private Context mContext;
    private View rootView;
    private int textLength;
    /**
     * Starts at -1 so the first setInputState call with 0 or 1 always counts as a change.
     */
    private int inputState = -1;
    private final String defaultHint = "适当吐槽，勇于调戏~";
    /**
     * The hint restored after sending. Collapsing with an empty draft resets it to defaultHint, so
     * a custom hint lasts only until then.
     */
    private String hintText = defaultHint;
    /**
     * The draft, which survives state switches. While collapsed it is shown as the hint and the
     * field itself is empty.
     */
    private String contentStr;
    private TextView commentText, likeCountText;
    private EditText contentEditText;
    private View likeAction, commentAction;
    private ImageView commentIcon, likeIcon, sendButton;
    private View actionLayout, softBackground, contentLayout;
    private com.iqiyi.dataloader.beans.community.FeedModel feedModel;

    private InputActionListener inputListener;
    private KeyboardHeightProvider keyboardWatcher;
    /**
     * The last height reported by the provider; any value above 0 counts as the keyboard being
     * shown.
     */
    private int keyboardHeight;
    private String tooShortTip = "连3个字都不肯给我呜呜呜(´つω・`。)", tooLongTip = "吐槽卖萌不宜超过200字(´>_<｀)";
    private int minLength = 3, maxLength = 200;

    public String getContentStr() {
        return contentStr;
    }

    public void setIFaceCommentDetailInputView(InputActionListener inputListener) {
        this.inputListener = inputListener;
    }

    public CommentDetailInputView(Context context) {
        this(context, null);
    }

    public CommentDetailInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentDetailInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_comment_detail_input, this);
        initView();
        initData();
    }

    private void initView() {
        contentEditText = rootView.findViewById(R.id.content);
        commentAction = rootView.findViewById(R.id.comment_action);
        likeAction = rootView.findViewById(R.id.like_action);
        commentIcon = rootView.findViewById(R.id.comment_ic);
        actionLayout = rootView.findViewById(R.id.action_lay);
        softBackground = rootView.findViewById(R.id.soft_bg);
        likeIcon = rootView.findViewById(R.id.lick_ic);
        commentText = rootView.findViewById(R.id.comment_txt);
        contentLayout = rootView.findViewById(R.id.content_lay);
        likeCountText = rootView.findViewById(R.id.like_count);
        sendButton = rootView.findViewById(R.id.comment_send);
        sendButton.setOnClickListener(this);
        contentEditText.setOnClickListener(this);
        commentAction.setOnClickListener(this);
        likeAction.setOnClickListener(this);
        softBackground.setOnClickListener(this);
        contentEditText.addTextChangedListener(textWatcher);
        contentEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus enters editing without forcing the keyboard. The state check
                // prevents a second transition when setInputState(1) itself calls requestFocus.
                if (hasFocus && inputState != 1) {
                    setInputState(1, false);
                }
            }
        });
    }

    public void ensureKeyboardWatcher() {
        if (keyboardWatcher == null) {
            // The cast requires the Context to be an Activity, otherwise a ClassCastException is
            // thrown. The provider is created once, lazily, from setInputState.
            keyboardWatcher = new KeyboardHeightProvider((Activity) mContext);
            keyboardWatcher.setKeyboardHeightObserver(this);
            keyboardWatcher.start();
        }
    }

    private void initData() {

    }

    /**
     * toggleSoftInput flips the keyboard's current state, so callers check isKeyboardShown first:
     * collapsing toggles only when it is up (hiding it), and editing toggles only when it is down
     * (showing it).
     */
    private void showSoftInput() {
        ((InputMethodManager) (mContext.getSystemService(Context.INPUT_METHOD_SERVICE))).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    void sendPingback(String rpage, String block) {
        if (mContext != null && mContext instanceof PingbackSender) {
            ((PingbackSender) mContext).sendClickPingBack("feeddetail", rpage, block);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private boolean isKeyboardShown() {
        return keyboardHeight > 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View v) {
        if (v == contentEditText) {
            sendPingback("2500105", "comment_edit");
            setInputState(1, false);
        } else if (v == commentAction) {
            // 评论
            sendPingback("2500104", "feeddetail_comment");
            if (inputListener != null) {
                inputListener.onCommentClick();
            }
        } else if (v == softBackground) {
            setInputState(0, false);
        } else if (v == sendButton) {
            sendComment();
        } else if (v == likeAction) {
            handleLikeClick();
        }
    }

    private void handleLikeClick() {
        // The like pingback names the action about to happen, so an already-liked feed logs
        // "unlike".
        if (!isLogin()) {
            launchLogin();
        }else {
            if (feedModel != null) {
                sendPingback("2500104", feedModel.isLiked() ? "feeddetail_unlike" : "feeddetail_like");
            }
            if (inputListener != null) {
                inputListener.onLikeClick();
            }
        }
    }

    private void sendComment() {
        // The pingback is sent before any checks, so taps that are offline or have empty text are
        // also counted.
        sendPingback("2500105", "comment_send");
        if (NetworkUtils.isOffline(mContext)) {
            ToastUtils2.defaultToast(mContext, "网络未连接,请检查网络设置");
            return;
        }
        // Text that is only whitespace is ignored without any message.
        if (!TextUtils.isEmpty(contentEditText.getText().toString())
                && !TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
            if (!isLogin()) {
                launchLogin();
            } else {
                if (inputListener != null) {
                    inputListener.onCommentSend(contentEditText.getText().toString());
                }
                contentEditText.setHint(hintText);
                // setText("") fires the watcher while the state is still 1, so contentStr stays
                // empty and the send icon drops to level 0. setInputState(0) then finds an empty
                // draft and restores the default hint, replacing the hint set just above.
                contentStr = "";
                contentEditText.setText(contentStr);
                setInputState(0, false);
                sendButton.setImageLevel(0);
            }
        }
    }

    /**
     * Returns false when the host is not a CommentHost. In that case send and like fall through to
     * launchLogin, which then does nothing.
     */
    boolean isLogin() {
        if (mContext != null && mContext instanceof CommentHost) {
            return ((CommentHost) mContext).isLogin();
        }
        return false;
    }

    void launchLogin() {
        if (mContext != null && mContext instanceof CommentHost) {
            ((CommentHost) mContext).launchLogin();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            textLength = s.length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A multi-line draft gets the 12dp-corner background and a single line gets the 25dp
            // one.
            if (contentEditText.getLineCount() > 1) {
                contentEditText.setBackgroundResource(R.drawable.corner_radius_12dp_gray);
            } else {
                contentEditText.setBackgroundResource(R.drawable.corner_radius_25dp_gray);
            }
            // Collapsing moves the draft into the hint and clears the field with setText(""). The
            // state is already 0 at that point, so this early return keeps the clearing from
            // wiping contentStr.
            if (inputState == 0) {
                return;
            }
            contentStr = s.toString();
            if (s != null && !TextUtils.isEmpty(s.toString().trim())) {
                sendButton.setImageLevel(1);
            } else {
                sendButton.setImageLevel(0);
            }

            // Example: pasting up to 205 characters keeps the first 200 and puts the cursor at the
            // end. The watcher is removed around setText so the truncation does not re-enter this
            // method. Length counts UTF-16 chars.
            if (s.length() > maxLength) {
                contentEditText.removeTextChangedListener(this);
                contentStr = s.toString().substring(0, maxLength);
                contentEditText.setText(contentStr);
                contentEditText.setSelection(maxLength);
                contentEditText.addTextChangedListener(this);
                if (mContext != null && !TextUtils.isEmpty(tooLongTip)) {
                    ToastUtils2.defaultToast(mContext, tooLongTip);
                }
            }
        }
    };

    public void setData(com.iqiyi.dataloader.beans.community.FeedModel feedModel) {
        this.feedModel = feedModel;
        if (this.feedModel != null) {
            // Counts of zero or below show the plain labels instead of a number. The like icon
            // shows level 1 when liked, and the count text is disabled while liked.
            commentText.setText(feedModel.getCommentCount() <= 0 ? "评论" : CountFormatUtils.format(feedModel.getCommentCount()));
            likeCountText.setText(feedModel.getLikeCount() <= 0 ? "赞" : CountFormatUtils.format(feedModel.getLikeCount()));
            likeIcon.setImageLevel(feedModel.isLiked() ? 1 : 0);
            likeCountText.setEnabled(!feedModel.isLiked());
        }
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight, int orientation) {
        // The orientation argument is not used.
        this.keyboardHeight = keyboardHeight;
    }

    public void onPause() {
        if (keyboardWatcher != null) {
            // While paused, heights are not received and keyboardHeight keeps its last value until
            // onResume reattaches the observer.
            keyboardWatcher.setKeyboardHeightObserver(null);
        }
    }

    public void onResume() {
        if (keyboardWatcher != null) {
            keyboardWatcher.setKeyboardHeightObserver(this);
        }
    }

    public void onDestory() {
        // The host has to call this itself; it removes the watcher and closes the keyboard
        // provider.
        if (contentEditText != null && textWatcher != null) {
            contentEditText.removeTextChangedListener(textWatcher);
        }
        if (keyboardWatcher != null) {
            keyboardWatcher.close();
        }
    }

    public void setHint(String hint) {
        // Null or empty hints are ignored and the current hint is kept.
        if (!TextUtils.isEmpty(hint)) {
            hintText = hint;
            contentEditText.setHint(hintText);
        }
    }

    // state 0: collapsed with action buttons, state 1: editing with send button
    public void setInputState(int inputState, boolean showInput) {
        // The watcher is ensured on every call, but a call with the current state does nothing
        // else and does not notify the listener.
        ensureKeyboardWatcher();
        if (this.inputState != inputState) {
            this.inputState = inputState;
            if (inputState == 0) {
                contentEditText.setCursorVisible(false);
                softBackground.setVisibility(View.INVISIBLE);
                sendButton.setVisibility(View.GONE);
                actionLayout.setVisibility(View.VISIBLE);
                // A draft left while collapsing is shown as a single-line hint in the title colour
                // over an empty field. contentStr keeps it so the editing branch can put it back.
                if (!TextUtils.isEmpty(contentStr)) {
                    contentEditText.setSingleLine(true);
                    contentEditText.setHintTextColor(getResources().getColor(R.color.color_meta_title));
                    contentEditText.setHint(contentStr);
                    contentEditText.setText("");
                } else {
                    hintText = defaultHint;
                    setHint(hintText);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                // The content area is placed left of the action buttons when collapsed and left of
                // the send button when editing.
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.action_lay);
                if (isKeyboardShown()) {
                    showSoftInput();
                }
            } else if (inputState == 1) {
                contentEditText.setCursorVisible(true);
                contentEditText.setFocusable(true);
                contentEditText.setFocusableInTouchMode(true);
                // requestFocus fires the focus listener, but inputState is already 1, so it does
                // not call back in.
                contentEditText.requestFocus();
                softBackground.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(contentStr)) {
                    // Restoring the draft fires the watcher in state 1, which sets contentStr to
                    // the same value again and lights the send icon. Up to 4 lines are shown.
                    contentEditText.setText(contentStr);
                    contentEditText.setSingleLine(false);
                    contentEditText.setMaxLines(4);
                    contentEditText.setHintTextColor(getResources().getColor(R.color.color_meta_sub_title));
                    contentEditText.setHint(defaultHint);
                    contentEditText.setSelection(contentStr.length());
                }
                // Field clicks and focus pass showInput=false, so they never toggle the keyboard
                // here.
                if (showInput && !isKeyboardShown()) {
                    showSoftInput();
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.comment_send);
            }
            if (inputListener != null) {
                inputListener.onInputStateChange(inputState);
            }
        }
    }

    public interface InputActionListener {
        void onCommentClick();//点击评论-指引对方评论

        void onCommentSend(String toSend);//发送评论
        void onInputStateChange(int newState);

        void onLikeClick();  //点赞点击
    }

    /**
     * true shows icon level 0 and the comment count, or "评论" when there are none; false shows icon
     * level 1 and "动态".
     */
    public void updateCommentState(boolean isAll) {
        if (commentIcon != null) {
            commentIcon.setImageLevel(isAll ? 0 : 1);
        }
        if (commentText != null) {
            commentText.setText(isAll ? (feedModel != null && feedModel.getCommentCount() > 0 ? CountFormatUtils
                    .format(feedModel.getCommentCount()) + ""
                    : "评论") : "动态");
        }
    }
}
