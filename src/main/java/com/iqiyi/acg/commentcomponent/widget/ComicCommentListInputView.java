/*
 * Comment input bar that moves between a collapsed state, keyboard editing and an emoji panel, and
 * hands the typed text and any mentioned users to a callback. Clicks, touches and focus changes
 * all lead into setInputState, which sets the panel, dim background, cursor and keyboard and then
 * reports the new state to both listeners. A TextWatcher copies the text into contentStr, enables
 * the send button and caps the length at 5000 characters, while emoji picks and @-user picks edit
 * the same DraweeEditText. submitComment runs a chain of checks before passing cleaned text to the
 * callback and resetting the bar. Keyboard visibility is inferred from the height reported by a
 * lazily created KeyboardHelper, which needs an Activity context.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightListener;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHelper;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.widget.emotion.EmotionInputListener;
import com.iqiyi.acg.commentcomponent.widget.emotion.EmotionInputView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.TextCleaner;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.FeedHighLightAtSharpEditText;
import com.iqiyi.commonwidget.drawee.DraweeEditText;
import com.iqiyi.commonwidget.drawee.DraweeSpan;
import com.iqiyi.commonwidget.drawee.EmojiSpanHelper;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.emojis.DyEmojiAlbumDetailBean;
import com.iqiyi.dataloader.emojis.EmojiIconBean;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Clicks arrive through onClick, keyboard height through onKeyboardHeightChanged, and emoji picks
 * through the EmotionInputListener methods.
 */
public class ComicCommentListInputView extends LinearLayout implements View.OnClickListener,
        KeyboardHeightListener, EmotionInputListener {
    private static final String TAG = ComicCommentListInputView.class.getSimpleName();

    // 0: normal, 1: editing, 2: emotion panel, 3: keyboard request only
    private int inputState = -1;

    /**
     * Last height from onKeyboardHeightChanged, reset to 0 when this view is hidden; any positive
     * value counts as the keyboard being open.
     */
    private int keyboardHeight;

    private View softBg;

    private ImageView inputTypeView;

    private KeyboardHelper keyboardHelper;

    private DraweeEditText contentEdit;

    private EmotionInputView emotionContainer;

    private TextView sendView;

    /**
     * Restored to the default hint after each send; setHint ignores empty values.
     */
    private String hintText = "";

    /**
     * Host-side hooks; sendComment receives the cleaned text and the picked users.
     */
    public interface CommentInputCallback {
        void sendComment(String comment, Set<AtInfo> atInfos);

        void onInputStateChanged(int state);

        void toLogin();

        void onEditClicked();

        void onSendClicked();
    }

    /**
     * Tracking hooks; onInputEntry fires when the emoji button is pressed from a collapsed bar.
     */
    public interface InputEventListener {
        void onInputEntry();

        void onStateChanged(int state);

        void onEventTracked(String rseat, String ext1, String ext2);
    }

    private FeedModel feedModel;

    private CommentInputCallback commentCallback;

    private InputEventListener inputEventListener;

    /**
     * Copy of the editor text kept by textWatcher; it is not updated while inputState is 0 and is
     * cleared after a send.
     */
    private String contentStr;

    public String getContentStr() {
        return contentStr;
    }

    public ComicCommentListInputView(Context context) {
        this(context, null);
    }

    public ComicCommentListInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicCommentListInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before initViews, since every findViewById there depends on
        // it.
        LayoutInflater.from(context).inflate(R.layout.view_comment_list_input, this, true);
        initViews();
        initExtras();
        registerLayoutListener();
    }

    private void initViews() {
        contentEdit = (DraweeEditText) findViewById(R.id.content);
        // Tapping the editor while the emoji panel is open goes back to editing with the keyboard;
        // returning false lets the edit text still handle the touch.
        contentEdit.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (inputState == 2) {
                    setInputState(1, true);
                }
            }
            return false;
        });

        emotionContainer = (EmotionInputView) findViewById(R.id.emotion_container);
        emotionContainer.setInputListener(this);

        inputTypeView = (ImageView) findViewById(R.id.input_type);
        inputTypeView.setOnClickListener(this);

        softBg = findViewById(R.id.soft_bg);
        softBg.setOnClickListener(this);

        sendView = (TextView) findViewById(R.id.comment_send);
        sendView.setOnClickListener(this);

        contentEdit.setOnClickListener(this);
        contentEdit.addTextChangedListener(textWatcher);
        // Focus gained outside editing or the panel, for example from requestFocus in state 3,
        // enters editing without forcing the keyboard.
        contentEdit.setOnFocusChangeListener((v, hasFocus) -> {
           if (hasFocus) {
               if (inputState != 1 && inputState != 2) {
                   setInputState(1, false);
               }
           }
        });

        contentEdit.setHighLight(getResources().getColor(R.color.color_violet), getResources().getColor(R.color.color_violet));
        // When the editor reports a trigger through onSharpInserted, the user picker opens as if
        // the @ button were pressed.
        contentEdit.setAtSharpInterceptor(new FeedHighLightAtSharpEditText.AtSharpInterceptor() {
            @Override
            public void onSharpInserted(FeedHighLightAtSharpEditText editText, int startPosition) {
                startAtUserSelection(getContext(), true);
            }
        });

        atView = findViewById(R.id.iv_at);
        atView.setOnClickListener(this);
    }

    private void initExtras() {

    }

    public boolean isInputActive() {
        return inputState == 2 || inputState == 1;
    }

    private boolean isKeyboardShown() {
        return keyboardHeight > 0;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skipped in state 0 so the reset in submitComment, which sets state 0 before clearing
            // the text, leaves contentStr and the send button as it set them.
            if (inputState == 0) {
                return;
            }

            contentStr = s.toString();
            // Whitespace-only text disables send, matching the trimmed check in submitComment.
            if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                sendView.setEnabled(false);
            } else {
                sendView.setEnabled(true);
            }

            // Pasting up to 5003 characters keeps the first 5000, puts the cursor at 5000 and
            // shows a toast; the listener is detached during setRichText so the rewrite does not
            // re-enter this method.
            if (s.length() > 5000) {
                contentEdit.removeTextChangedListener(this);
                contentEdit.setRichText(s.toString().substring(0, 5000));
                contentEdit.setSelection(5000);
                contentEdit.addTextChangedListener(this);
                if (getContext() != null) {
                    ToastHelper.showToastRes(getContext(), R.string.input_over_long_toast);
                }
            }
        }
    };

    private void registerLayoutListener() {
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Sends a pingback whenever a layout pass leaves the bottom edge higher than
                // before; growing or unchanged layouts send nothing.
                if (bottom < oldBottom) {
                    trackComment("publish_comment", "0", "0");
                }
            }
        });
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onClick(View v) {
        if (v == contentEdit) {
            if (commentCallback != null) {
                commentCallback.onEditClicked();
            }
            // Only starts editing with the keyboard from a collapsed bar; clicks during editing or
            // with the panel open change no state here.
            if (!isInputActive()) {
                setInputState(1, true);
            }

            if (inputEventListener != null) {
                inputEventListener.onEventTracked("hdci0101", "comment_edit", "");
            }
        } else if (v == softBg) {
            setInputState(0, false);
        } else if (v == sendView) {
            if (commentCallback != null) {
                commentCallback.onSendClicked();
            }
            submitComment();
        } else if (v == inputTypeView) {
            if (inputState == 2) {
                setInputState(1, false);
            } else {
                if (inputState == 1) {
                    if (inputEventListener != null) {
                        inputEventListener.onEventTracked("hdci0101", "emoticon_entry", "");
                    }
                } else {
                    if (inputEventListener != null) {
                        inputEventListener.onInputEntry();
                    }
                }
                setInputState(2, false);
            }
        } else if (v == atView) {
            startAtUserSelection(getContext(), true);
        }
    }

    /**
     * Checks stop at the first failure: blank text returns silently, a logged-out user goes to
     * login, then network, prohibited status and a 3-character minimum each show a toast.
     */
    private void submitComment() {
        if (TextUtils.isEmpty(contentEdit.getText().toString()) || TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            return;
        }
        if (!UserInfoModule.isLogin()) {
            jumpToLogin();
            return;
        }
        if (!NetUtils.isNetworkAvailable(getContext())) {
            ToastHelper.showToastRes(getContext(), R.string.network_invalid_error);
            return;
        }

        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(getContext(), R.string.prohibit_status_publish_comment);
            return;
        }

        // length() counts raw characters, so whitespace and emoji tags count toward the minimum of
        // 3.
        if (contentEdit.length() < 3) {
            ToastHelper.showToastRes(getContext(), R.string.input_over_short_toast);
            return;
        }

        // Task triggers fire before the callback and whether or not a callback is set.
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getContext(),
                ComicCommentListInputView.class.getSimpleName(), "BEHAVIOR_COMMENT_FEED", null);
        March.newRequest("ACG_TASK_COMPONENT", getContext(), "complete_task")
                .extra("channel_code", "CM_kjap4")
                .build().run();
        if (commentCallback != null) {
            // The callback gets the TextCleaner output and the current user set; the set is then
            // replaced rather than cleared, so the callback's reference stays intact.
            commentCallback.sendComment(encodeContent(contentEdit.getText().toString()), atInfos);
        }
        atInfos = new HashSet<>();
        hintText = getResources().getString(R.string.input_default_hint);
        contentEdit.setHint(hintText);
        contentStr = "";
        // State 0 is set before setText so the watcher skips the clearing edit, which is why send
        // is disabled by hand.
        setInputState(0, false);
        sendView.setEnabled(false);
        contentEdit.setText(contentStr);
    }

    private String encodeContent(String content) {
        return TextCleaner.cleanText(content, true, true);
    }

    @Override
    public void onEmojiSelected(EmojiIconBean emojiIconBean) {
        // Negative selection values are clamped to 0 and the ends put in order, so a reversed
        // selection still replaces the right range.
        int selStart = Math.max(contentEdit.getSelectionStart(), 0);
        int selEnd = Math.max(contentEdit.getSelectionEnd(), 0);
        int start = Math.min(selStart, selEnd);
        int end = Math.max(selStart, selEnd);

        // The edit is built on a copy so an insert that would pass 5000 characters is rejected
        // before the editor changes.
        Editable editable = Editable.Factory.getInstance().newEditable(contentEdit.getText())
                .replace(start,
                        end,
                        emojiIconBean.getEmojiTag());
        if (editable.toString().length() > 5000) {
            ToastHelper.showToast(getContext(), "Σ(ﾟДﾟ|||)超过5000字，写不下啦~");
            return;
        }
        // With the cursor at 2 and a 6-character tag, the span covers 2 to 8 and the cursor ends
        // at 8; if no span is created the tag stays as plain text.
        DraweeSpan span = EmojiSpanHelper.createEmojiSpan(getContext(), emojiIconBean, contentEdit.getLineHeight());
        if (span != null) {
            editable.setSpan(span, start, start + emojiIconBean.getEmojiTag().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentEdit.setText(editable);
        contentEdit.setSelection(start + emojiIconBean.getEmojiTag().length(), start + emojiIconBean.getEmojiTag().length());

        if (inputEventListener != null) {
            inputEventListener.onEventTracked("hdci0201", "emoticon_choose", emojiIconBean.getId());
        }
    }

    @Override
    public void onEmojiAlbumChanged(DyEmojiAlbumDetailBean albumDetailBean) {
        if (inputEventListener != null) {
            inputEventListener.onEventTracked("hdci0201", "emoticon_change", albumDetailBean.getId() + "");
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * {@link KeyboardHeightListener#onKeyboardHeightChanged(int, int)}
     */
    public void ensureKeyboardHelper() {
        // Created once, on the first setInputState; the cast throws ClassCastException unless the
        // context is an Activity, and onPause is called right after registration.
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardHelper((Activity) getContext());
            keyboardHelper.addListener(this);
            keyboardHelper.onPause();
        }
    }

    public void setHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            hintText = hint;
            contentEdit.setHint(hintText);
        }
    }

    /**
     * Receives state, send and click notices; login requests go to the context instead, see
     * jumpToLogin.
     */
    public void setIFaceCommentListInputView(CommentInputCallback callback) {
        commentCallback = callback;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Clearing the height makes isKeyboardShown false, so the keyboard can be requested again
        // once the view is shown.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardHeight = 0;
        }
    }

    /**
     * Login goes through the hosting context only if it implements CommentInputCallback, not
     * through commentCallback; otherwise nothing happens.
     */
    void jumpToLogin() {
        if (getContext() instanceof CommentInputCallback) {
            ((CommentInputCallback) getContext()).toLogin();
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        keyboardHeight = height;
    }

    public void setData(FeedModel data) {
        feedModel = data;
    }

    public void setInputState(int state, boolean needShowKeyboard) {
        AcgLog2.v(TAG, "setInputState [stat]" + state + "  [cur]" + inputState);
        ensureKeyboardHelper();
        // Asking for the current state does nothing beyond creating the keyboard helper.
        if (inputState == state) {
            return;
        }
        // State 0 hides the panel, cursor and dim background, and hides the keyboard only if one
        // is known to be open.
        if (state == 0) {
            emotionContainer.setVisibility(GONE);
            contentEdit.setCursorVisible(false);
            softBg.setVisibility(INVISIBLE);
            if (isKeyboardShown()) {
                hideSoftKeyboard();
            }
            inputTypeView.setImageResource(R.drawable.comment_ic_emoticon);
        } else if (state == 1) {
            emotionContainer.setVisibility(GONE);
            softBg.setVisibility(VISIBLE);

            // From the panel the editor already has focus, so only the keyboard is reopened; from
            // other states focus is claimed first, which can re-enter this method through the
            // focus listener before inputState is updated.
            if (inputState == 2) {
                showSoftKeyboard();
            } else {
                contentEdit.setCursorVisible(true);
                contentEdit.setFocusable(true);
                contentEdit.setFocusableInTouchMode(true);
                contentEdit.requestFocus();
                if (needShowKeyboard && !isKeyboardShown()) {
                    showSoftKeyboard();
                }
            }

            inputTypeView.setVisibility(VISIBLE);
            inputTypeView.setImageResource(R.drawable.comment_ic_emoticon);
        } else if (state == 2) {
            softBg.setVisibility(VISIBLE);
            hideSoftKeyboard();
            // The keyboard is hidden first and the panel appears 100 ms later, when the button
            // icon switches to the keyboard image.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emotionContainer.setVisibility(VISIBLE);
                    inputTypeView.setVisibility(VISIBLE);
                    inputTypeView.setImageResource(R.drawable.con_ic_keyboard);
                }
            }, 100);
        } else if (state == 3) {
            if (contentEdit == null) {
                return;
            }
            // State 3 only asks for the keyboard when the panel is not open; from a collapsed bar
            // the focus request moves into state 1 through the focus listener.
            if (inputState != 2) {
                if (needShowKeyboard && !isKeyboardShown()) {
                    contentEdit.requestFocus();
                    showSoftKeyboard();
                }
            }
        }

        // State 3 is neither stored nor reported; commentCallback hears the change before
        // inputState is assigned, so isInputActive there still gives the old answer, and
        // inputEventListener hears it after.
        if (state != 3) {
            if (commentCallback != null) {
                commentCallback.onInputStateChanged(state);
            }
            inputState = state;
            if (inputEventListener != null) {
                inputEventListener.onStateChanged(state);
            }
        }
    }

    /**
     * Posted after the user picker returns, to give back focus and the keyboard through state 3.
     */
    private Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            setInputState(3, true);
        }
    };

    /**
     * Holds the current picker subscription so each terminal callback can dispose it.
     */
    private Disposable disposable;
    /**
     * Users picked since the last send; passed to sendComment and then replaced.
     */
    private Set<AtInfo> atInfos = new HashSet<>();
    private ImageView atView;

    void startAtUserSelection(final Context context, final boolean insertAt) {
        // Logged-out users are sent to login and the picker is not opened.
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(context);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("entrance_rpage", "mkfeed");
        // The picker request runs inside the Observable under RxUtils.asyncTransformer; a null
        // response just completes without onNext.
        Observable.create((ObservableOnSubscribe<MarchResponse>) emitter -> {
            MarchResponse marchResponse = March.newRequest("AcgSearchComponent", context, "ACTION_CHOOSE_USER")
                    .setParams(bundle)
                    .build()
                    .execute();
            if (marchResponse != null && !emitter.isDisposed()) {
                emitter.onNext(marchResponse);
            }
            emitter.onComplete();
        }).compose(RxUtils.asyncTransformer()).subscribe(new Observer<MarchResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(MarchResponse response) {
                //re-set focus
                contentEdit.postDelayed(showKeyboardRunnable, 100);
                RxUtils.dispose(disposable);
                // On failure or an empty user name an @ is typed instead when insertAt is set;
                // both callers here pass true.
                if (response == null || response.getMarchResult() == null || response.getResultType() != MarchResult.ResultType.SUCCESS) {
                    if (insertAt) {
                        contentEdit.insertText("@", 0, 1);
                    }
                    return;
                }

                AtInfo info = (AtInfo) response.getMarchResult().getResult();
                if (info == null || TextUtils.isEmpty(info.userName)) {
                    if (insertAt) {
                        contentEdit.insertText("@", 0, 1);
                    }
                    return;
                }
                if (atInfos == null) {
                    atInfos = new HashSet<>();
                }
                // The user is kept for sendComment and its name goes into the text as a mention.
                atInfos.add(info);

                List<String> atUserNames = new ArrayList<>();
                atUserNames.add(info.userName);
                insertAtUsers(atUserNames);
            }

            @Override
            public void onError(Throwable e) {
                RxUtils.dispose(disposable);
            }

            @Override
            public void onComplete() {
                RxUtils.dispose(disposable);
            }
        });
    }

    public void insertAtUsers(List<String> names) {
        if (CollectionUtils.isEmpty(names)) {
            return;
        }

        DraweeEditText editText = contentEdit;
        if (editText == null) {
            return;
        }

        Editable editable = editText.getEditableText();
        int curPosition = editText.getSelectionStart();
        // With no editable text the names are only registered for highlighting.
        if (editable == null) {
            editText.updateHighlightList(names);
            return;
        }
        boolean shouldMoveToEnd = curPosition == editable.length();
        String curText = editable.toString();
        String insertText = "";
        for (int i = 0; i < names.size(); i++) {
            insertText += "@" + names.get(i) + " ";
        }
        String text;
        if (shouldMoveToEnd) {
            text = curText + insertText;
        } else {
            text = curText.substring(0, curPosition) + insertText + curText.substring(curPosition);
            curPosition += insertText.length();
        }
        // The names go to updateHighlightList before setText replaces the whole content with the
        // new string.
        editText.updateHighlightList(names);
        editText.setText(text + "");
        if (shouldMoveToEnd) {
            editText.setSelection(text.length());
        } else {
            editText.setSelection(curPosition);
        }
    }

    public void setInputEventListener(InputEventListener listener) {
        inputEventListener = listener;
    }

    private void hideSoftKeyboard() {
        // Any exception from the input manager is swallowed, leaving the keyboard as it was.
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    private void showSoftKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The keyboard is requested for the Activity's focused view, so this also needs an
                // Activity context.
                imm.showSoftInput(((Activity) getContext()).getCurrentFocus(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends a pingback on page comment_reply with the given seat and extras; only the layout
     * listener calls it here.
     */
    private void trackComment(String rseat, String ext1, String ext2) {
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setContext(getContext());
        pingbackBuilder.setRpage("comment_reply");
        pingbackBuilder.setRseat(rseat);
        pingbackBuilder.setExt1(ext1);
        pingbackBuilder.setExt2(ext2);
        pingbackBuilder.send("21");
    }

}
