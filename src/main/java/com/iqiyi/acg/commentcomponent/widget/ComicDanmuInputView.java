/*
 * Bottom input bar that switches between a text keyboard, an emoji panel and a closed state, and
 * between normal comment and danmu modes. `setInputState` is the single state machine: clicks, the
 * edit field's touch listener and the mode methods all go through it, and it tells the
 * `InputEventListener` after each change. Danmu mode swaps the length limits between 1000 and 15
 * characters. Drafts are kept in static fields shared by every instance, keyed by the comic id set
 * in `setComicId`, so each mode keeps its own draft while the comic stays the same. The keyboard
 * counts as shown only while `onKeyboardHeightChanged` reports a positive height.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightListener;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHelper;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.widget.emotion.EmotionInputListener;
import com.iqiyi.acg.commentcomponent.widget.emotion.EmotionInputView;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.commonwidget.drawee.DraweeEditText;
import com.iqiyi.commonwidget.drawee.DraweeSpan;
import com.iqiyi.commonwidget.drawee.EmojiSpanHelper;
import com.iqiyi.dataloader.emojis.DyEmojiAlbumDetailBean;
import com.iqiyi.dataloader.emojis.EmojiIconBean;

import java.util.HashSet;

public class ComicDanmuInputView extends LinearLayout implements View.OnClickListener, KeyboardHeightListener,
        EmotionInputListener{
    protected KeyboardHelper closeListener;
    private final static String TAG = ComicDanmuInputView.class.getSimpleName();

    protected static final int STATE_KEYBOARD = 1; //文字输入，软键盘
    protected static final int STATE_EMOJI = 2; //表情键盘
    protected static final int STATE_INITIAL = 0; //初始状态

    protected ImageView typeButton;
    protected ImageView preTypeButton;

    private ImageView sendButton;

    protected DraweeEditText contentEdit;

    protected EmotionInputView emotionContainer;

    protected View softBackground;
    protected int keyboardHeight;
    /**
     * -1 matches no state constant, so the first `setInputState` call always runs rather than
     * returning early as a repeat.
     */
    protected int inputState = -1; //尚未设置任何状态
    private String comicId;
    /**
     * Hold the normal-mode limits while danmu mode is on. Both start at 0, which `applyDanmuMode`
     * treats as "keep the current limits".
     */
    private int savedCountLimit, savedTextLimit;
    /**
     * Static so drafts outlive a single view. They apply only while `comicId` equals
     * `danmuComicId`.
     */
    private static String danmuComicId;
    private static String normalSavedText;
    private static String danmuSavedText;
    public interface InputEventListener extends ComicCommentInputView.InputEventListener{
        void onSendContent(String content);
    }

    protected InputEventListener inputEventListener;
    protected String hintText = "全文评论等你来造~✪ω✪~";
    protected int limitCount = 3;
    protected int limitLength = 1000;

    public ComicDanmuInputView(Context context) {
        this(context, null);
    }

    public ComicDanmuInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicDanmuInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The new set is not stored.
        new HashSet<>();

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Layout must be inflated before `initViews` looks up its children.
        layoutInflater.inflate(R.layout.view_reader_comment_detail_input,  this, true);
        initViews();
        resetHint();
    }

    public boolean isDanmuMode() {
        return isDanmuModeEnabled;
    }

    protected boolean isKeyboardShown() {
        return keyboardHeight > 0;
    }

    protected void initViews() {
        contentEdit = findViewById(R.id.content);
        // On finger-up while the emoji panel is open, switch back to the keyboard. Returning false
        // lets the edit field still handle the touch normally.
        contentEdit.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                if(inputState == STATE_EMOJI) { //需要隐藏表情界面
                    setInputState(STATE_KEYBOARD, true);
                }
            }
            return false;
        });
        emotionContainer = findViewById(R.id.emotion_container);
        emotionContainer.setInputListener(this);

        typeButton = findViewById(R.id.input_type);
        typeButton.setOnClickListener(this);
        preTypeButton = findViewById(R.id.input_pre_type);
        preTypeButton.setOnClickListener(this);


        softBackground = findViewById(R.id.soft_bg);

        sendButton = findViewById(R.id.comment_send);
        sendButton.setOnClickListener(this);
        contentEdit.setOnClickListener(this);
        softBackground.setOnClickListener(this);

        contentEdit.addTextChangedListener(textWatcher);
        // Back-key release finishes the host Activity. This requires the view's context to be an
        // Activity, or the cast throws.
        contentEdit.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                if (closeListener != null) {
                    closeListener.onResume();
                }
                ((Activity) getContext()).finish();
                return true;
            }
            return false;
        });
        // Applies normal mode at startup. With the saved limits still 0 it leaves 3/1000 in place,
        // and since `comicId` is still null it clears the text.
        setDanmuMode(false, contentEdit.getText().toString());
    }

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The background corner radius follows the line count. This runs before the
            // closed-state check, so it also updates while the bar is closed.
            if (contentEdit.getLineCount() > 1) {
                contentEdit.setBackgroundResource(R.drawable.corner_radius_12dp_gray);
            } else {
                contentEdit.setBackgroundResource(R.drawable.corner_radius_25dp_gray);
            }
            // While closed, skip the send-button state and the length check.
            if (inputState == STATE_INITIAL) {
                return;
            }

            // Image level 1 marks the send button active. Text made only of whitespace counts as
            // empty.
            if(!TextUtils.isEmpty(s.toString().trim())) {
                sendButton.setImageLevel(1);
            } else {
                sendButton.setImageLevel(0);
            }

            // Oversized text is cut to its first `limitLength` characters, e.g. 20 pasted
            // characters in danmu mode keep the first 15. The watcher is removed around
            // `setRichText` so the rewrite does not call back into it.
            if(s.length() > limitLength){
                contentEdit.removeTextChangedListener(this);
                contentEdit.setRichText(s.toString().substring(0, limitLength));
                contentEdit.setSelection(limitLength);
                contentEdit.addTextChangedListener(this);
                ToastHelper.showToast(getContext(), "Σ(ﾟДﾟ|||)超过" + limitLength + "字，写不下啦~");
            }
        }
    };

    public void toggleDanmuMode(String comicId) {
        // Flips the current mode and reapplies it. The `comicId` argument is passed on but
        // `setDanmuMode` does not read it.
        isDanmuModeEnabled = !isDanmuModeEnabled;
        setDanmuMode(isDanmuModeEnabled, comicId);
    }

    public void setDanmuMode(boolean enabled, String comicId) {
        isDanmuModeEnabled = enabled;
        // Saves the current limits before forcing 1 and 15, so that turning danmu off can restore
        // them.
        if (enabled) {
            savedCountLimit = limitCount;
            savedTextLimit = limitLength;
            int danmuCountLimit = 1;
            int danmuTextLimit = 15;
            applyDanmuMode(danmuCountLimit, danmuTextLimit);
        } else{
            applyDanmuMode(savedCountLimit, savedTextLimit);
        }
    }

    public void refreshDanmuMode(boolean danmuMode) {
        // Already in the requested mode: only resync the emoji button's visibility, without
        // touching text or limits.
        if(isDanmuModeEnabled == danmuMode) {
            typeButton.setVisibility(isDanmuModeEnabled ? View.GONE : View.VISIBLE);
            return;
        }
        setDanmuMode(danmuMode, "");

    }
    private boolean isDanmuModeEnabled = false;
    private void applyDanmuMode(int countLimit, int textLimit) {
        // 延迟显示表情按钮，保证先隐藏键盘
        typeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                typeButton.setVisibility(isDanmuModeEnabled ? View.GONE : View.VISIBLE);
            }
        }, 16);
        // Enabled and selected states change at once; only visibility waits for the 16 ms post.
        typeButton.setEnabled(!isDanmuModeEnabled);
        preTypeButton.setSelected(isDanmuModeEnabled);
        // Switching mode always moves to keyboard state and asks for the keyboard if none is
        // reported shown.
        setInputState(STATE_KEYBOARD, true);

        // When the comic matches the stored one, stash the current text as the other mode's draft
        // and restore this mode's draft. Otherwise the field is cleared.
        if (comicId != null && comicId.equals(danmuComicId)) {
            if (isDanmuModeEnabled) {
                normalSavedText = contentEdit.getText().toString();
                contentEdit.setText(danmuSavedText);
            } else {
                danmuSavedText = contentEdit.getText().toString();
                contentEdit.setText(normalSavedText);
            }
        } else {
            contentEdit.setText("");
        }
        this.contentEdit.setHint(isDanmuModeEnabled? "弹幕撩一下~（//▽//）~" : "来一发评论穿透我心吧~（//▽//）~");

        // A limit of 0 (the unsaved default) leaves `limitCount` and `limitLength` as they were.
        if (textLimit > 0) {
            setLimitLenght(countLimit, textLimit);
        }
    }

    protected void sendContent() {
        // Sends only when a listener exists and the text has non-whitespace content. The text is
        // sent untrimmed.
        if (inputEventListener != null && contentEdit.getText() != null &&
                !TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            // Danmu text goes to `onSendContent`; normal comments go to the inherited `onSend`
            // with null extra arguments.
            if (isDanmuModeEnabled) {
                inputEventListener.onSendContent(contentEdit.getText().toString());
            } else {
                inputEventListener.onSend(contentEdit.getText().toString(), null, null);
            }
        }
    }

    protected void showSoftKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) {
                if(contentEdit != null) {
                    // Waits 80 ms before focusing and showing input, giving layout and state
                    // changes time to settle. If `showSoftInput` returns false, it falls back to
                    // toggling the input method.
                    contentEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            contentEdit.requestFocus();
                            boolean res = imm.showSoftInput(contentEdit, 0);
                            if(!res) { //切换输入法并显示
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    }, 80);
                } else {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        }catch (Exception ignore){
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View v) {
        if(v == contentEdit) {
            setInputState(STATE_KEYBOARD, false);
            if(inputEventListener != null){
                inputEventListener.onStatEvent("hdci0101", "comment_edit", "");
            }
        } else if (v == softBackground) {
            setInputState(STATE_INITIAL, false);
        } else if (v == sendButton) {
            sendContent();
        } else if(v == typeButton) { //表情按钮点击
            // The emoji button toggles between emoji panel and keyboard, and reports a stat event
            // only when opening the panel.
            if(inputState == STATE_EMOJI) {
                setInputState(STATE_KEYBOARD, false);
            } else {
                setInputState(STATE_EMOJI, false);
                if(inputEventListener != null){
                    inputEventListener.onStatEvent("hdci0101", "emoticon_entry", "");
                }
            }
        } else if (v == preTypeButton) {
            toggleDanmuMode(contentEdit.getText().toString());
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Height 0 means the keyboard is hidden; see `isKeyboardShown`.
        keyboardHeight = height;
    }


    public void setComicId(String entityId) {
        this.comicId = entityId;
        // A different comic (null compared safely by `TextUtils.equals`) drops both drafts, so
        // text never carries across comics.
        if (!TextUtils.equals(entityId, danmuComicId)) {
            danmuComicId = entityId;
            normalSavedText = null;
            danmuSavedText = null;
        }
    }

    public void setContentStr(String content) {
        // Empty content is ignored, so an existing draft is not overwritten with nothing.
        if(TextUtils.isEmpty(content)) {
            return;
        }
        contentEdit.setRichText(content);
    }

    public void setHint(String hint) {
        if(!TextUtils.isEmpty(hint)) {
            this.hintText = hint;
            contentEdit.setHint(hint);
        }
    }

    public void setInputEventListener(InputEventListener inputEventListener) {
        this.inputEventListener = inputEventListener;
    }

    public void setInputState(int stat, boolean verify) {
        AcgLog2.verbose(TAG,"setInputState [stat]" + stat + "  [cur]" + inputState);

        // Repeated requests for the current state do nothing, including the listener callback.
        if(inputState == stat) {
            return;
        }
        // Closed state: hide the cursor and overlay, collapse non-empty text to one line or reset
        // the hint, hide the keyboard, then finish the host Activity.
        if(stat == STATE_INITIAL) {
            contentEdit.setCursorVisible(false);
            softBackground.setVisibility(View.INVISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(contentEdit.getText())){
                contentEdit.setSingleLine(true);
            }else{
                hintText = "全文评论等你来造~✪ω✪~";
                setHint("全文评论等你来造~✪ω✪~");
            }
            if(isKeyboardShown()) {
                hideKeyboard();
            }
            ((Activity) getContext()).finish();
            typeButton.setVisibility(View.GONE);

        } else if(stat == STATE_KEYBOARD) {
            emotionContainer.setVisibility(View.GONE);
            // Restores a text input type, undoing `TYPE_NULL` set by the emoji state.
            contentEdit.setInputType(InputType.TYPE_CLASS_TEXT);

            contentEdit.setFocusable(true);
            contentEdit.setFocusableInTouchMode(true);
            contentEdit.requestFocus();

            contentEdit.setCursorVisible(true);
            softBackground.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(contentEdit.getText())){
                //当contentEdit中有文本的时候需要重置其imageSpan
                String contentText = contentEdit.getText().toString();
                // Re-setting the text as rich text rebuilds the emoji image spans.
                contentEdit.setRichText(contentText);
                contentEdit.setSingleLine(false);
                contentEdit.setMaxLines(5);
                contentEdit.setHintTextColor(getResources().getColor(R.color.message_session_time_color));
                contentEdit.setHint("全文评论等你来造~✪ω✪~");
                // Puts the cursor at the end, but never past `limitLength`.
                if(contentEdit.getText().length() <= limitLength){
                    contentEdit.setSelection(contentEdit.getText().length());
                }else{
                    contentEdit.setSelection(limitLength);
                }
            }

            // Coming from the emoji panel always raises the keyboard. From other states it appears
            // only when `verify` is true and no keyboard height has been reported.
            if(inputState == STATE_EMOJI) { //表情切换
                showSoftKeyboard();
            } else if (verify && !isKeyboardShown()) { //显示键盘
                showSoftKeyboard();
            }
            typeButton.setVisibility(View.VISIBLE);
            typeButton.setSelected(true);
        } else if(stat == STATE_EMOJI) {
            // From keyboard state the field is already focused and editable. From other states
            // `TYPE_NULL` lets it take focus and show a cursor without raising the keyboard.
            if(inputState != STATE_KEYBOARD) { //不显示键盘的时候需要设置输入框状态
                contentEdit.setInputType(InputType.TYPE_NULL);
                contentEdit.setCursorVisible(true);
                contentEdit.setFocusable(true);
                contentEdit.setFocusableInTouchMode(true);
                contentEdit.requestFocus();
                softBackground.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(contentEdit.getText())){
                    String sT = contentEdit.getText().toString();
                    contentEdit.setRichText(sT);
                    contentEdit.setSingleLine(false);
                    contentEdit.setMaxLines(5);
                    contentEdit.setHintTextColor(getResources().getColor(R.color.message_session_time_color));
                    contentEdit.setHint("全文评论等你来造~✪ω✪~");
                    if(contentEdit.getText().length() <= limitLength){
                        contentEdit.setSelection(contentEdit.getText().length());
                    }else{
                        contentEdit.setSelection(limitLength);
                    }
                }
            }

            hideKeyboard();

            // The panel appears 100 ms after the keyboard hide request so the two do not show
            // together.
            postDelayed(()-> {
                emotionContainer.setVisibility(View.VISIBLE);
                typeButton.setVisibility(View.VISIBLE);
                typeButton.setSelected(false);
            }, 100);
        }
        // Recorded only after the transitions, so the branches above can still compare against the
        // previous state.
        inputState = stat;
        if(inputEventListener != null){
            inputEventListener.onInputStateChanged(stat);
        }
    }

    /**
     * Sets both limits in one call; `limitCount` is stored here but not read elsewhere in this
     * class.
     */
    public void setLimitLenght(int count, int limitLength) {
        limitCount = count;
        this.limitLength = limitLength;
    }

    protected void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Uses this view's window token, so it closes the keyboard for the whole window.
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }catch (Exception ignore ){
        }
    }

    protected void resetHint() {
        setHint("全文评论等你来造~✪ω✪~");
    }

    @Override
    public void insertEmoji(EmojiIconBean bean) {
        // Negative selection values become 0, and start/end are ordered, so a reversed selection
        // replaces the same range.
        int editStart = contentEdit.getSelectionStart();
        editStart = Math.max(editStart, 0);
        int editEnd = contentEdit.getSelectionEnd();
        editEnd = Math.max(editEnd, 0);

        int bgn = Math.min(editStart, editEnd);
        int end = Math.max(editStart, editEnd);

        // Works on a copy, so a rejected insert leaves the field unchanged.
        Editable editable = Editable.Factory.getInstance().newEditable(contentEdit.getText());
        editable = editable.replace(bgn, end, bean.getEmojiTag());
        //长度限制
        if(editable.toString().length() > limitLength) {
            ToastHelper.showToast(getContext(), "Σ(ﾟДﾟ|||)超过" + limitLength + "字，写不下啦~");
            return;
        }
        DraweeSpan emojiIconSpan = EmojiSpanHelper.createEmojiSpan(getContext(), bean, contentEdit.getLineHeight());
        if(emojiIconSpan != null) {
            // The span covers exactly the inserted tag. For a selection 3..5 and a 4-character
            // tag, it spans 3..7.
            editable.setSpan(emojiIconSpan, bgn, bgn + bean.getEmojiTag().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentEdit.setText(editable);
        // Moves the cursor to just after the inserted tag (7 in the example above).
        contentEdit.setSelection(bgn + bean.getEmojiTag().length(),bgn + bean.getEmojiTag().length());
        if(inputEventListener != null){
            inputEventListener.onStatEvent("hdci0201", "emoticon_choose", bean.getId());
        }
    }

    @Override
    public void onEmojiAlbumSelected(DyEmojiAlbumDetailBean detailBean) {
        if(inputEventListener != null){
            inputEventListener.onStatEvent("hdci0201", "emoticon_change", detailBean.getId() + "");
        }
    }
}
