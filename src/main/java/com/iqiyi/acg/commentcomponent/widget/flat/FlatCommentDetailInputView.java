/*
 * A comment-detail bottom bar that switches between a collapsed row showing reply and like counts
 * and an expanded editor with an emoji panel, an @-user picker and a send button. setInputState
 * drives every transition; onClick calls it from taps, and the text watcher reads the shared
 * inputState to ignore edits made in the default state. Typed text, emoji tags and @-mentions all
 * pass through the edit text, capped at 5000 characters. Send cleans the text, validates it and
 * hands it with the collected AtInfo set to CommentDetailCallback. setData fills counts and like
 * icons from a feed or comment bean, and updateLikeAnimation plays or resets the like icon's scale
 * animation.
 */
package com.iqiyi.acg.commentcomponent.widget.flat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightListener;
import com.iqiyi.acg.basewidget.keyboard.KeyboardPopupManager;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.widget.emotion.EmotionInputListener;
import com.iqiyi.acg.commentcomponent.widget.emotion.EmotionInputView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.TextCleaner;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.LottieLoader;
import com.iqiyi.commonwidget.FeedHighLightAtSharpEditText;
import com.iqiyi.commonwidget.drawee.DraweeEditText;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeMaterialBean;
import com.iqiyi.dataloader.emojis.DyEmojiAlbumDetailBean;
import com.iqiyi.dataloader.emojis.EmojiIconBean;
import com.iqiyi.dataloader.providers.CommunityProviderDelegate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FlatCommentDetailInputView extends FrameLayout implements View.OnClickListener , KeyboardHeightListener {
    private static final String TAG = FlatCommentDetailInputView.class.getSimpleName();

    //当前输入的文本
    private String content;
    /**
     * Shown in the count slot by setReplyMode when reply mode is on and commentCount is zero or
     * less; setCommentString replaces it only with a non-empty value.
     */
    private String replyPrefix = "回复 @";
    //输入框中的hint文字
    private String hint = "适当吐槽，勇于调戏~";
    /**
     * likeIcon is the liked picture and disLikeIcon the unliked one; exactly one of them is made
     * visible by setLiked, resetLikeViews and the animator listeners.
     */
    private SimpleDraweeView likeIcon, disLikeIcon;
    /**
     * likeScaleAnimator pulses likeIcon, and likeProgressAnimator drives the Lottie view's
     * progress; both are built once in initLikeViews.
     */
    private ValueAnimator likeScaleAnimator, likeProgressAnimator;
    /**
     * Set true by the start listener of either animator and false on end or cancel;
     * startLikeScaleAnimation refuses to start while it is true, so a second like tap cannot
     * restart a running animation.
     */
    private boolean likeAnimating = false;

    /**
     * Fixed default hint; entering STATE_DEFAULT with empty content restores it, replacing any
     * reply hint set by setData.
     */
    private String hintText = "适当吐槽，勇于调戏~";

    /**
     * Starts at -1, which matches none of the STATE_ constants, so the first setInputState call is
     * never skipped by the same-state check, and the text watcher still records content before any
     * state is set.
     */
    private int inputState = -1;
    private View softBgView;
    private DraweeEditText contentEditText;
    private ImageView inputTypeView;
    private ImageView atView;
    private ImageView replyIcon;
    private TextView sendView;
    private TextView likeCountView, commentCountView;
    private AcgLottieAnimationView likeAnimationView;
    private View replyActionView, likeActionView;
    private CommentDetailCallback callback;
    private InputEventListener inputEventListener;
    private EmotionInputView emotionInputView;
    /**
     * Either "comm_st_reply" or "comm_st_top", chosen by setReplyMode and passed to
     * CommentDetailCallback.commentAction when the reply action is tapped.
     */
    private String commentStatus = "comm_st_reply";
    /**
     * True when setLiked found no LikeMaterialBean; while true, startLikeScaleAnimation does
     * nothing.
     */
    private boolean noLikeMaterial = true;
    /**
     * Read only by showInputViews, so a change takes effect the next time text-edit state is
     * entered.
     */
    private boolean showAt = false;

    private boolean replyMode = true;

    public FlatCommentDetailInputView(Context context) {
        this(context, null);
    }

    public FlatCommentDetailInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view first, because initViews looks up every child by id and
     * would get null otherwise.
     */
    public FlatCommentDetailInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_flat_comment_detail_input, this, true);
        initViews(context);
    }

    /**
     * Order matters: soft_bg and the like views must be found before any state change, and the
     * text watcher is attached in initContentViews before the keyboard listener is registered.
     */
    private void initViews(Context context) {
        softBgView = findViewById(R.id.soft_bg);
        softBgView.setOnClickListener(this);
        initDefaults();
        initLikeViews(context);
        initContentViews();
        initSendViews();
        initEmotionInput();
        registerKeyboardListener();
    }

    /**
     * Registers only when the context is an Activity; inside another context wrapper no keyboard
     * height callbacks arrive.
     */
    public void registerKeyboardListener() {
        if (getContext() instanceof Activity) {
            KeyboardPopupManager.getInstance().addListener((Activity) getContext(), this);
        }
    }

    private void initDefaults() {
    }

    private void initLikeViews(Context context) {
        replyActionView = findViewById(R.id.reply_action);
        replyActionView.setOnClickListener(this);
        replyIcon = findViewById(R.id.reply_ic);
        commentCountView = findViewById(R.id.comment_txt);
        likeActionView = findViewById(R.id.like_action);
        likeActionView.setOnClickListener(this);
        likeIcon = findViewById(R.id.like_ic);
        disLikeIcon = findViewById(R.id.dis_like_ic);
        // Scale goes 0 to 1.4 and back to 1 over 400 ms with an accelerating curve, so the icon
        // grows past its size and settles.
        likeScaleAnimator = ValueAnimator.ofFloat(0, 1.4f, 1f).setDuration(400);
        likeScaleAnimator.setInterpolator(new AccelerateInterpolator());
        likeScaleAnimator.addUpdateListener((animation) -> {
            float v = (float) animation.getAnimatedValue();
            likeIcon.setScaleX(v);
            likeIcon.setScaleY(v);
        });
        likeScaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Starting the pulse swaps to the liked icon immediately, so the pulse is always
                // shown on the liked picture.
                likeIcon.setVisibility(VISIBLE);
                disLikeIcon.setVisibility(INVISIBLE);
                likeAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                likeAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                likeAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Loads the Lottie asset into like_animation, then hides it at frame 0 until
        // likeProgressAnimator starts.
        LottieLoader.loadAssetAnimation(context, likeAnimationView = findViewById(R.id.like_animation), "feed_like_anim.json", true);
        likeAnimationView.setVisibility(INVISIBLE);
        likeAnimationView.setProgress(0);
        // Maps a 0 to 1 value over 1000 ms directly onto the Lottie progress.
        likeProgressAnimator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        likeProgressAnimator.addUpdateListener((animation) -> {
                likeAnimationView.setProgress((float) animation.getAnimatedValue());
        });
        likeProgressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                likeAnimating = true;
                // While the Lottie view plays, both static icons are hidden; end and cancel both
                // restore the liked icon, so the view never stays blank.
                likeAnimationView.setVisibility(VISIBLE);
                likeIcon.setVisibility(INVISIBLE);
                disLikeIcon.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                likeAnimating = false;
                likeAnimationView.setVisibility(INVISIBLE);
                likeIcon.setVisibility(VISIBLE);
                disLikeIcon.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                likeAnimating = false;
                likeAnimationView.setVisibility(INVISIBLE);
                likeIcon.setVisibility(VISIBLE);
                disLikeIcon.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        likeCountView = findViewById(R.id.like_count);
    }

    private void initContentViews() {
        contentEditText = findViewById(R.id.et_content);
        contentEditText.setOnClickListener(this);
        contentEditText.addTextChangedListener(inputTextWatcher);
        // Highlight colour for @ and # spans; both arguments use the same violet.
        contentEditText.setHighLight(getResources().getColor(R.color.color_violet), getResources().getColor(R.color.color_violet));

        // Typing # inside the edit text opens the same user picker as the @ button.
        contentEditText.setAtSharpInterceptor(new FeedHighLightAtSharpEditText.AtSharpInterceptor() {
            @Override
            public void onSharpInserted(FeedHighLightAtSharpEditText editText, int selectionStart) {
                openAtUserPicker(getContext(), true);
            }
        });
    }

    /**
     * Runs after every text change, including programmatic ones from setRichText.
     */
    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The background corner radius follows line count: more than one line uses the 12dp
            // rounded shape, a single line the 25dp pill shape.
            if (contentEditText.getLineCount() > 1) {
                contentEditText.setBackgroundResource(R.drawable.corner_radius_12dp_gray);
            } else {
                contentEditText.setBackgroundResource(R.drawable.corner_radius_25dp_gray);
            }
            // In the collapsed state the text is not copied into content, so only edits made while
            // expanded (or before any state is set) are recorded.
            if (inputState == STATE_DEFAULT) {
                return;
            }
            content = s.toString();

            if (sendView != null) {
                // Send is enabled only when the text has non-whitespace characters; "   " leaves
                // it disabled.
                sendView.setEnabled(!TextUtils.isEmpty(content.trim()));
            }
            // Example: pasting 5003 characters keeps the first 5000. The watcher is removed around
            // setRichText because that call would fire afterTextChanged again and recurse; the
            // caret is placed at 5000 and a toast reports the limit.
            if (s.length() > 5000) {
                content = s.toString().substring(0, 5000);

                contentEditText.removeTextChangedListener(this);
                contentEditText.setRichText(content);
                contentEditText.setSelection(5000);
                contentEditText.addTextChangedListener(this);
                ToastHelper.showToast(getContext(),
                        getResources().getString(R.string.input_over_long_toast, 5000));
            }
        }
    };

    /**
     * @-mentions chosen through the picker; sent with the comment, replaced by an empty set in
     * clearInput. Being a HashSet, repeats collapse only as far as AtInfo equality allows.
     */
    private Set<AtInfo> atInfos = new HashSet<>();

    private void initSendViews() {
        inputTypeView = findViewById(R.id.input_type);
        inputTypeView.setOnClickListener(this);

        atView = findViewById(R.id.iv_at);
        atView.setOnClickListener(this);

        sendView = findViewById(R.id.comment_send);
        sendView.setOnClickListener(this);
    }

    /**
     * Emoji picks are inserted as their text tag into the edit text, and album switches are
     * reported to inputEventListener.
     */
    private void initEmotionInput() {
        emotionInputView = findViewById(R.id.eiv_input);
        emotionInputView.setInputListener(new EmotionInputListener() {
            @Override
            public void onEmojiSelected(EmojiIconBean icon) {
                if (icon == null || TextUtils.isEmpty(icon.getEmojiTag())) {
                    return;
                }
                // Selection indices can be -1 when the field has no selection; clamping to 0 and
                // ordering them makes replace work for a caret, a forward selection or a backward
                // one.
                int start = contentEditText.getSelectionStart();
                int end = contentEditText.getSelectionEnd();
                start = Math.max(start, 0);
                end = Math.max(end, 0);
                int s = Math.min(start, end);
                int e = Math.max(start, end);

                // The replacement is built on a copy, so when the result would exceed 5000
                // characters the toast shows and the field is left unchanged.
                Editable editable = Editable.Factory.getInstance().newEditable(contentEditText.getText());
                editable = editable.replace(s, e, icon.getEmojiTag());

                if (editable.toString().length() > 5000) {
                    ToastHelper.showToast(getContext(), "Σ(ﾟДﾟ|||)超过5000字，写不下啦~");
                    return;
                }
                contentEditText.setRichText(editable.toString());
                // Example: caret at 3 and a 6-character tag puts the caret at 9, just after the
                // inserted tag.
                contentEditText.setSelection(s + icon.getEmojiTag().length(), s + icon.getEmojiTag().length());
                if (inputEventListener != null) {
                    inputEventListener.onInputEvent("hdci0201", "emoticon_choose", icon.getId());
                }
            }

            @Override
            public void onEmojiAlbumChanged(DyEmojiAlbumDetailBean comicEmojiAlbumDetailBeanComplex) {
                if (inputEventListener == null) {
                    return;
                }
                // Reports the new album id as a string; no null check is made on the album bean,
                // only on the listener.
                inputEventListener.onInputEvent("hdci0201", "emoticon_change", comicEmojiAlbumDetailBeanComplex.getId() + "");
            }
        });
    }

    public void setIFaceCommentDetailInputView(CommentDetailCallback iFaceInputView) {
        this.callback = iFaceInputView;
    }

    public void setInputEventListener(InputEventListener inputEventListener) {
        this.inputEventListener = inputEventListener;
    }

    //初始状态
    public static final int STATE_DEFAULT = 0;
    //文字编辑状态
    public static final int STATE_TEXT_EDIT = 1;
    //表情编辑状态
    public static final int STATE_EMOJI_EDIT = 2;
    //准备进入文字编辑状态
    public static final int STATE_READY_TO_TEXT_EDIT = 3;

    /**
     * Despite its name, this sets replyPrefix, the text shown in the count slot in reply mode when
     * there are no replies; empty input keeps the previous value.
     */
    public void setCommentString(String replyPrefix) {
        if(!TextUtils.isEmpty(replyPrefix)) {
            this.replyPrefix = replyPrefix;
        }
    }

    /**
     * Moves the bar between collapsed, text-edit and emoji-edit layouts. Repeating the current
     * state does nothing. STATE_READY_TO_TEXT_EDIT only asks for focus and the keyboard and does
     * not change inputState or notify the listener. autoKeyboard decides whether the soft keyboard
     * opens on entering text edit.
     */
    public void setInputState(int state, boolean autoKeyboard) {
        AcgLog2.verbose(TAG, "setInputState [stat]" + state + "  [cur]" +  inputState + "  [content]" + content);
        if (inputState == state) {
            return;
        }
        if (state == STATE_DEFAULT) {
            emotionInputView.setVisibility(View.GONE);
            contentEditText.setCursorVisible(false);
            softBgView.setVisibility(INVISIBLE);
            hideActionViews();
            showReplyViews();
            // Collapsed with text: the field shrinks to one line but keeps its text. Collapsed and
            // empty: the default hint comes back.
            if (!TextUtils.isEmpty(content)) {
                contentEditText.setSingleLine(true);
            } else {
                hint = hintText;
                setHint(hintText);
            }
            hideSoftInput();
        } else if (state == STATE_TEXT_EDIT) {
            softBgView.setVisibility(VISIBLE);
            emotionInputView.setVisibility(View.GONE);
            // Re-applies the saved content so multi-line mode (up to 4 lines) shows all of it, and
            // puts the caret at its end.
            if (!TextUtils.isEmpty(content)) {
                contentEditText.setRichText(content);
                contentEditText.setSingleLine(false);
                contentEditText.setMaxLines(4);
                contentEditText.setHintTextColor(getResources().getColor(R.color.message_session_time_color));
                contentEditText.setHint(hintText);
                contentEditText.setSelection(content.length());
            }
            contentEditText.setCursorVisible(true);
            contentEditText.setFocusable(true);
            contentEditText.setFocusableInTouchMode(true);
            contentEditText.requestFocus();
            showInputViews();
            inputTypeView.setImageResource(R.drawable.comment_ic_emoticon);
            hideReplyViews();
            if (autoKeyboard) {
                showSoftInput();
            }
        } else if (state == STATE_EMOJI_EDIT) {
            // The keyboard is hidden before the emoji panel appears so the two do not both take
            // the lower screen; the toggle icon switches to a keyboard glyph for the way back.
            hideSoftInput();
            emotionInputView.setVisibility(View.VISIBLE);
            inputTypeView.setImageResource(R.drawable.con_ic_keyboard);
        } else if (state == STATE_READY_TO_TEXT_EDIT) {
            // The keyboard is not forced open when coming from emoji edit; other previous states
            // get focus and the keyboard if autoKeyboard is set.
            int statePre = inputState;
            if (contentEditText != null) {
                if (statePre != STATE_EMOJI_EDIT) {
                    if (autoKeyboard) {
                        contentEditText.requestFocus();
                        showSoftInput();
                    }
                }
            }
        }
        // Only real states are stored and reported, so listeners never see
        // STATE_READY_TO_TEXT_EDIT.
        if (state != STATE_READY_TO_TEXT_EDIT) {
            inputState = state;
            if (inputEventListener != null) {
                inputEventListener.onInputStateChanged(state);
            }
        }
    }

    private void hideReplyViews() {
        replyActionView.setVisibility(GONE);
        likeActionView.setVisibility(GONE);
    }

    private void showReplyViews() {
        replyActionView.setVisibility(VISIBLE);
        likeActionView.setVisibility(VISIBLE);
    }

    private void showInputViews() {
        inputTypeView.setVisibility(VISIBLE);
        // The @ button follows showAt; input type and send are always shown in text edit.
        atView.setVisibility(showAt ? VISIBLE : GONE);
        sendView.setVisibility(VISIBLE);
    }

    private void hideActionViews() {
        inputTypeView.setVisibility(GONE);
        atView.setVisibility(GONE);
        sendView.setVisibility(GONE);
    }

    /**
     * Empty hints are ignored, so the stored hint and the field hint keep their previous value.
     */
    public void setHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            this.hint = hint;
            contentEditText.setHint(hint);
        }
    }

    /**
     * True only in text-edit or emoji-edit state; collapsed, ready and the initial -1 all return
     * false.
     */
    public boolean isInputActive() {
        return inputState == STATE_EMOJI_EDIT || inputState == STATE_TEXT_EDIT;
    }

    /**
     * true：显示回复数，false：显示“正文”
     */
    public void setReplyMode(boolean replyMode) {
        // Level 0 selects the reply icon and level 1 the main-text icon of replyIcon's level
        // drawable. The count text uses commentCount from the last setData call, so calling this
        // before setData shows replyPrefix.
        this.replyMode = replyMode;
        if(replyIcon != null) {
            replyIcon.setImageLevel(replyMode ? 0 : 1);
        }
        if(commentCountView != null) {
            commentCountView.setText(replyMode ? (commentCount <=0 ? replyPrefix : CountFormatUtils.formatCountShort(commentCount)) : "正文");
        }
        commentStatus = replyMode ? "comm_st_reply" : "comm_st_top";
    }

    public boolean isReplyMode() {
        return replyMode;
    }

    public interface InputEventListener {
        /**
         * onInputStateChanged fires after each applied state change; onInputEvent receives the
         * three string arguments exactly as passed by this view.
         */
        void onInputStateChanged(int state);
        void onInputEvent(String rseat, String position, String block);
    }

    public interface CommentDetailCallback {
        /**
         * Receives commentStatus so the host can tell reply mode from main-text mode.
         */
        void commentAction(String commentStatus);

        void likeAction();

        void onInputContentClick();

        /**
         * Receives the cleaned comment text and the live atInfos set, not a copy made here.
         */
        void sendComment(String comment, Set<AtInfo> atInfos);
    }

    @Override
    public void onClick(View v) {
        // Tapping the field notifies the host and then expands to text edit with the keyboard.
        if (v == contentEditText) {
            if (callback != null) {
                callback.onInputContentClick();
            }
            setInputState(STATE_TEXT_EDIT, true);
        } else if (v == replyActionView) {
            if (callback != null) {
                callback.commentAction(commentStatus);
            }
        } else if (v == softBgView) {
            setInputState(STATE_DEFAULT, false);
        } else if (v == sendView) {
            if (callback != null) {
                // A space is appended after cleaning, so the length check in checkCommentValid
                // counts it: a single cleaned character gives length 2 and is rejected, two
                // characters give 3 and pass.
                String comment = TextCleaner.cleanText(contentEditText.getText().toString(), true, true) + " ";

                if (checkCommentValid(comment)) {
                    callback.sendComment(comment, atInfos);
                }
            }
        } else if (v == likeActionView) {
            if (callback != null) {
                callback.likeAction();
            }
        } else if (v == inputTypeView) {
            // The input-type button toggles: from emoji edit it returns to text edit with the
            // keyboard, from any other state it opens the emoji panel and logs the entry.
            if (inputState == STATE_EMOJI_EDIT) {
                setInputState(STATE_TEXT_EDIT, true);
            } else {
                setInputState(STATE_EMOJI_EDIT, false);
                if (inputEventListener != null) {
                    inputEventListener.onInputEvent("hdci0101", "emoticon_entry", "");
                }
            }
        } else if (v == atView) {
            openAtUserPicker(atView.getContext(), true);
        }
    }

    /**
     * Checks run in this order and the first failure stops the rest: blank text is rejected
     * silently, under 3 characters shows a toast, not logged in starts login, no network and
     * prohibited accounts show toasts.
     */
    private boolean checkCommentValid(String comment) {
        if (TextUtils.isEmpty(comment) || TextUtils.isEmpty(comment.trim())) {
            return false;
        }
        if (comment.length() < 3) {
            ToastHelper.showToastRes(getContext(), R.string.input_over_short_toast);
            return false;
        }
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(getContext());
            return false;
        }
        if (!NetUtils.isNetworkAvailable(getContext())) {
            ToastHelper.showToastRes(getContext(), R.string.network_invalid_error);
            return false;
        }
        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(getContext(), R.string.prohibit_status_publish_comment);
            return false;
        }
        return true;
    }


    private void openAtUserPicker(Context context, boolean tryAt) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(context);
            return;
        }
        March.newRequest("AcgSearchComponent", context, "ACTION_CHOOSE_USER")
                .extra("entrance_rpage", "mkfeed")
                .build()
                .call((MarchResponse marchResponse) -> {
                    if (marchResponse != null && marchResponse.getResultType() == MarchResult.ResultType.SUCCESS
                            && marchResponse.getMarchResult() != null) {
                        AtInfo user = (AtInfo) marchResponse.getMarchResult().getResult();
                        if (user != null && !TextUtils.isEmpty(user.userName)) {
                            // atInfos can only be null if reassigned elsewhere; recreating it here
                            // keeps the add below from failing.
                            if (atInfos == null) {
                                atInfos = new HashSet<>();
                            }
                            atInfos.add(user);
                            List<String> names = new ArrayList<>();
                            names.add(user.userName);
                            insertAtUsers(names);
                            return;
                        }
                    }
                    if (tryAt) {
                        contentEditText.insertText("@", 0, 1);
                    }
                });
    }

    public void insertAtUsers(List<String> names) {
        if (!CollectionUtils.isEmpty(names) && contentEditText != null) {
            Editable editable = contentEditText.getText();
            // With no Editable only the highlight list is updated and no text is inserted.
            if (editable == null) {
                contentEditText.updateHighlightList(names);
                return;
            }
            int startPosition = contentEditText.getSelectionStart();
            boolean insertInEnd = startPosition == editable.length();
            String text = editable.toString();
            StringBuilder ateTexts = new StringBuilder();

            for (int i = 0; i < names.size(); i++) {
                ateTexts.append("@");
                ateTexts.append(names.get(i));
                ateTexts.append(" ");
            }

            if (insertInEnd) {
                text = text + ateTexts;
            } else {
                text = text.substring(0, startPosition) + ateTexts + text.substring(startPosition);
                startPosition = startPosition + ateTexts.length();
            }
            // The highlight list is updated before setRichText so the new names are styled when
            // the text is applied.
            contentEditText.updateHighlightList(names);
            contentEditText.setRichText(text);
            if (insertInEnd) {
                startPosition = Math.min(text.length(), 5000);
            } else {
                startPosition = Math.min(startPosition, 5000);
            }
            contentEditText.setSelection(startPosition);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending showInputRunnable and the text watcher before detaching, so neither
        // runs against a view that is off screen.
        removeListeners();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps the watcher registered once when the view is attached again
        // after a detach.
        if (contentEditText != null && inputTextWatcher != null) {
            contentEditText.removeTextChangedListener(inputTextWatcher);
            contentEditText.addTextChangedListener(inputTextWatcher);
        }
    }

    /**
     * Posted runnable that asks for the ready-to-edit step with the keyboard; removeListeners
     * clears any pending run.
     */
    private Runnable showInputRunnable = () -> setInputState(STATE_READY_TO_TEXT_EDIT, true);

    /**
     * Set only by the setData overloads and read by setReplyMode to choose between replyPrefix and
     * the formatted count.
     */
    private int commentCount = 0;
    /**
     * Feed variant: resets like views first, shows "评论" when there are no comments and "赞" when
     * there are no likes. The topic id is turned into a string to look up like material. The like
     * count text is disabled once liked.
     */
    public void setData(FeedModel data) {
        if(data == null) {
            return;
        }
        resetLikeViews();
        // The comment count is cast to int; values beyond int range wrap.
        commentCount = (int) data.getCommentCount();
        this.commentCountView.setText(commentCount <= 0 ? "评论" : CountFormatUtils.formatCountShort(commentCount));
        this.likeCountView.setText(data.getLikeCount() <= 0 ? "赞" : CountFormatUtils.formatCountShort(data.getLikeCount()));
        setLiked(data.getTopicId() + "", data.isLiked());
        this.likeCountView.setEnabled(!data.isLiked());

    }

    /**
     * Comment variant: a reply hint is built from the author's nickname when present. getIsLike()
     * == 1 means liked, and like material is looked up with a null id.
     */
    public void setData(FlatCommentBean data) {
        if(data == null) {
            return;
        }
        if(data.getUser() != null && !TextUtils.isEmpty(data.getUser().nickName)) {
            setHint("回复 @" + data.getUser().nickName);
        }
        resetLikeViews();
        commentCount = data.getCommentTotal();
        this.commentCountView.setText(commentCount <= 0 ? "回复" : CountFormatUtils.formatCountShort(commentCount));
        this.likeCountView.setText(data.getLikes() <= 0 ? "赞" : CountFormatUtils.formatCountShort(data.getLikes()));
        setLiked(null, data.getIsLike() == 1);
        this.likeCountView.setEnabled(data.getIsLike() != 1);

    }

    //设置like图标
    public void setLiked(String articleId, boolean isLiked) {
        LikeMaterialBean materialBean = CommunityProviderDelegate.getInstance(getContext()).getLikeMaterial(articleId);
        noLikeMaterial = materialBean == null;


        if (isLiked) {
            likeIcon.setVisibility(VISIBLE);
            disLikeIcon.setVisibility(INVISIBLE);
        } else {
            likeIcon.setVisibility(INVISIBLE);
            disLikeIcon.setVisibility(VISIBLE);
        }

        if (materialBean != null) {
            likeIcon.setImageURI(materialBean.getAfterPic());
            disLikeIcon.setImageURI(materialBean.getGrayPic());
        }
    }

    private void removeListeners() {
        if (contentEditText == null) {
            return;
        }
        contentEditText.removeCallbacks(showInputRunnable);
        if (inputTextWatcher != null) {
            contentEditText.removeTextChangedListener(inputTextWatcher);
        }
    }

    /**
     * Cancelling first matters: each cancel listener sets likeAnimating false and the progress one
     * makes likeIcon visible, so the lines after it put the view back to the unliked look.
     */
    private void resetLikeViews() {
        if (likeProgressAnimator != null && likeProgressAnimator.isRunning()) {
            likeProgressAnimator.cancel();
        }
        if (likeScaleAnimator != null && likeScaleAnimator.isRunning()) {
            likeScaleAnimator.cancel();
        }
        likeIcon.setScaleX(1);
        likeIcon.setScaleY(1);
        likeIcon.setVisibility(INVISIBLE);
        disLikeIcon.setVisibility(VISIBLE);
    }

    /**
     * true starts the scale pulse when allowed; false stops any animation and shows the unliked
     * icon.
     */
    public void updateLikeAnimation(boolean animating) {
        if (animating) {
            startLikeScaleAnimation();
        } else {
            resetLikeViews();
        }
    }

    /**
     * Plays only when no like animation is running and like material was found by the last
     * setLiked call.
     */
    private void startLikeScaleAnimation() {
        if (likeAnimating) {
            return;
        }
        boolean playAnimation = !noLikeMaterial;

        if (playAnimation) {
            if (likeScaleAnimator != null && !likeScaleAnimator.isRunning()) {
                likeScaleAnimator.start();
            }
        }
    }

    /**
     * Failures from the input method manager are caught and ignored, so a state change still
     * completes if hiding the keyboard throws.
     */
    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks the input method to show the keyboard for contentEditText; exceptions are ignored as in
     * hideSoftInput.
     */
    private void showSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(contentEditText, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the text recorded by the watcher, which can lag the field: edits made while
     * collapsed are not copied, and it is null before the first recorded change.
     */
    public String getContentStr() {
        return content;
    }

    public void setShowAt(boolean showAt) {
        this.showAt = showAt;
    }

    /**
     * Restores the stored hint, empties the text and the mention set, collapses the bar and
     * disables send. The hint is set before the state change so the collapsed field shows it
     * straight away.
     */
    public void clearInput() {
        contentEditText.setHint(hint);
        content = "";
        atInfos = new HashSet<>();
        contentEditText.setRichText(content);
        setInputState(STATE_DEFAULT, false);

        sendView.setEnabled(false);
    }

    @Override
    public void onKeyboardHeightChanged(final int height, int diff) {}
}
