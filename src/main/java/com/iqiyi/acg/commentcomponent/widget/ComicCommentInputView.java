/*
 * Comment composer view that combines a rich text field, an emoji panel, an at-user picker and one
 * optional picture, and hands the result to an InputEventListener on send. Clicks are routed
 * through onClick into setInputState, which moves between hidden (0), keyboard typing (1) and
 * emoji panel (2) and reports each real change to the listener. The text watcher, picture preview
 * and at-user picker all update the shared fields selectedImage, atInfos and the text, so the send
 * button and the maxLength cap stay consistent. Picture picking, picture preview and user
 * selection go through March requests whose callbacks write those fields later, asynchronously.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.widget.emotion.EmotionInputListener;
import com.iqiyi.acg.commentcomponent.widget.emotion.EmotionInputView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.media.MediaFileUtils;
import com.iqiyi.commonwidget.FeedHighLightAtSharpEditText;
import com.iqiyi.commonwidget.drawee.DraweeEditText;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.emojis.DyEmojiAlbumDetailBean;
import com.iqiyi.dataloader.emojis.EmojiIconBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ComicCommentInputView extends LinearLayout implements View.OnClickListener, EmotionInputListener {

    private static final String TAG = ComicCommentInputView.class.getSimpleName();

    protected DraweeEditText contentEdit;
    protected ImageView inputTypeView;
    protected ImageView atView;
    protected ImageView pictureChoiceView;
    private TextView sendView;
    protected InputEventListener inputEventListener;
    private EmotionInputView emotionInputView;
    private CommentInputHBudView budView;
    /**
     * Starting at -1 means the first setInputState call with 0, 1 or 2 never matches the current
     * state, so it always runs a full branch.
     */
    protected int inputState = -1; //默认状态；0 隐藏，1 普通输入，2 表情输入
    protected String hint = "全文评论等你来造~✪ω✪~";
    /**
     * minLength is only checked for text-only comments, against the trimmed text. maxLength caps
     * typed, pasted, emoji and at-user text. Both can be changed through setLimitLength.
     */
    private int minLength = 3;
    private int maxLength = 5000;
    /**
     * When true, entering state 0 finishes the Activity found by getActivity; setNeedFinish turns
     * this off for hosts that only hide the view.
     */
    private boolean needFinish = true;
    /**
     * Users picked through selectUser accumulate here, and the whole set is passed to onSend.
     * setAtInfos replaces the reference, and selectUser recreates the set if it was set to null.
     */
    private Set<AtInfo> atInfos = new HashSet<>();

    private ViewGroup picturePreviewLayout;
    private SimpleDraweeView picturePreview;
    /**
     * At most one picture; null means none. A non-empty path on it enables send and skips the text
     * checks in checkInputValid.
     */
    private ImageItem selectedImage;
    private ImageView removeCommentView;

    public ComicCommentInputView(Context context) {
        this(context, null);
    }

    public ComicCommentInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated before initViews, because findViewById needs the children.
     * setDefaultHint runs after initViews because setHint writes to contentEdit. Clicks on the
     * container itself fall into the last branch of onClick, which hides the input.
     */
    public ComicCommentInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_comment_detail_input, this, true);
        initViews();
        setDefaultHint();
        setOnClickListener(this);
    }

    /**
     * The view's context may be a ContextWrapper around the Activity, so the loop unwraps base
     * contexts until it finds one. It returns null if the chain ends first, in which case state 0
     * finishes nothing.
     */
    private Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return null;
    }

    /**
     * Send is enabled when the trimmed text is non-empty or a picture with a path is selected. For
     * example, "   " with no picture disables it, while "   " with a picture enables it. Called
     * from the text watcher and refreshPicturePreview.
     */
    private void updateSendEnabled() {
        if (sendView == null) {
            return;
        }
        Editable editable = contentEdit.getText();
        String text = editable == null ? "" : editable.toString();
        // 无文本且没有图片时不可发送
        if (TextUtils.isEmpty(text.trim())
                && (selectedImage == null || TextUtils.isEmpty(selectedImage.path))) {
            sendView.setEnabled(false);
        } else {
            sendView.setEnabled(true);
        }
    }

    /**
     * A picture with a path skips the text and length checks, but the login, network and
     * prohibition checks below still run.
     */
    private boolean checkInputValid() {
        // 有图片则跳过文本检查
        boolean hasImage = selectedImage != null && !TextUtils.isEmpty(selectedImage.path);
        // 文本不可用则不通过
        if (!hasImage && (contentEdit == null || contentEdit.getText() == null)) {
            return false;
        }

        // With a picture the text is treated as empty, so the length check is skipped. For
        // example, "ab" with minLength 3 and no picture shows the too-short toast, but passes when
        // a picture is attached.
        String text = hasImage ? "" : contentEdit.getText().toString().trim();

        if (!hasImage && TextUtils.isEmpty(text)) {
            return false;
        }
        if (!hasImage && text.length() < minLength) {
            ToastHelper.showToastRes(getContext(), R.string.input_over_short_toast);
            return false;
        }
        // When the user is not logged in, this starts the login flow and returns false, so the
        // user has to tap send again after logging in.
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

    /**
     * Opens the picker with the current picture preselected and at most one selection. The first
     * returned item replaces selectedImage; a null or empty result keeps the current choice.
     */
    private void pickImage() {
        List<ImageItem> images = new ArrayList<>();
        if (selectedImage != null) {
            images.add(selectedImage);
        }
        March.newRequest("ImagePickerComponent", getContext(), "action_mood_append")
                .extra("extra_image_items", (Serializable) images)
                .extra("maxSelection", 1)
                .extra("key_camera_mode", 2)
                .build()
                .execute(response -> {
                    if (response == null || response.getResult() == null) {
                        return;
                    }
                    List<ImageItem> imageItems = (List<ImageItem>) response.getResult();
                    if (imageItems.isEmpty()) {
                        return;
                    }
                    selectedImage = imageItems.get(0);
                    refreshPicturePreview();
                });
    }

    /**
     * The preview layout is only made visible when selectedImage is non-null, so the list holds
     * that picture. Editing is disabled, and the first returned item replaces selectedImage.
     */
    private void previewImage() {
        List<ImageItem> images = new ArrayList<>();
        images.add(selectedImage);
        March.newRequest("ImagePickerComponent", getContext(), "action_preview_image_mood")
                .extra("selected_image_position", 1)
                .extra("extra_image_items", (Serializable) images)
                .extra("extra_disable_edit", true)
                .build()
                .execute(response -> {
                    if (response == null || response.getResult() == null) {
                        return;
                    }
                    List<ImageItem> imageItems = (List<ImageItem>) response.getResult();
                    if (imageItems.isEmpty()) {
                        return;
                    }
                    selectedImage = imageItems.get(0);
                    refreshPicturePreview();
                });
    }

    private void initEmotionView() {
        emotionInputView = findViewById(R.id.eiv_emoji_input);
        emotionInputView.setInputListener(this);
    }

    private void initPictureViews() {
        picturePreviewLayout = findViewById(R.id.layout_picture_preview);
        picturePreviewLayout.setOnClickListener(this);

        picturePreview = findViewById(R.id.iv_picture_preview);
        removeCommentView = findViewById(R.id.iv_remove_comment);
        removeCommentView.setOnClickListener(this);
    }

    private void refreshPicturePreview() {
        if (selectedImage == null) {
            picturePreviewLayout.setVisibility(GONE);
        } else {
            picturePreviewLayout.setVisibility(VISIBLE);
            picturePreview.setImageURI(Uri.parse("file://" + selectedImage.getStickiedPath()));
        }

        updateSendEnabled();
    }

    /**
     * Deletes the cached file at the stickied path before dropping the reference. Callers must
     * then call refreshPicturePreview, as onClick does, to hide the preview and update send.
     */
    private void removeImage() {
        if (selectedImage == null) {
            return;
        }
        MediaFileUtils.deleteCachedFile(selectedImage.getStickiedPath());
        selectedImage = null;
    }

    /**
     * textWatcher is an instance field initializer, so it is already assigned when the constructor
     * calls this method. When the field reports onSharpInserted, the user picker opens with addAt
     * true.
     */
    protected void initViews() {
        initPictureViews();

        contentEdit = findViewById(R.id.content);
        contentEdit.setOnClickListener(this);
        contentEdit.addTextChangedListener(textWatcher);
        contentEdit.setHighLight(getResources().getColor(R.color.color_violet), getResources().getColor(R.color.color_violet));
        contentEdit.setAtSharpInterceptor(new FeedHighLightAtSharpEditText.AtSharpInterceptor() {
            @Override
            public void onSharpInserted(FeedHighLightAtSharpEditText editText, int pos) {
                selectUser(getContext(), true);
            }
        });
        inputTypeView = findViewById(R.id.input_type);
        inputTypeView.setOnClickListener(this);

        sendView = findViewById(R.id.comment_send);
        sendView.setOnClickListener(this);

        pictureChoiceView = findViewById(R.id.iv_picture_choice);
        pictureChoiceView.setOnClickListener(this);

        atView = findViewById(R.id.iv_at);
        atView.setOnClickListener(this);

        initEmotionView();
    }

    /**
     * After this, edits no longer update the send button or truncate text at maxLength.
     */
    public void removeTextWatcher(){
        if(contentEdit != null && textWatcher != null){
            contentEdit.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * From state 2 the call matches the current state and returns without change. From any other
     * state it switches to typing and shows the keyboard.
     */
    public void toggleInputState() {
        if (inputState == 2) {
            setInputState(2, false);
        } else {
            setInputState(1, true);
        }
    }

    /**
     * Nothing is sent without a listener. After the checks pass, the listener gets the trimmed
     * text, the picture (possibly null) and the shared atInfos set. The text is not cut here; the
     * watcher keeps it within maxLength.
     */
    protected void submitComment() {
        if (inputEventListener == null) {
            return;
        }
        if (checkInputValid()) {
            Editable editable = contentEdit.getText();
            String text = editable == null ? "" : editable.toString();
            inputEventListener.onSend(text.trim(), selectedImage, atInfos);
        }
    }

    /**
     * Failures are swallowed, so the keyboard simply stays hidden.
     */
    protected void showKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(contentEdit, 0);
            }
        } catch (Exception e) {

        }
    }

    public Set<AtInfo> getAtInfos() {
        return atInfos;
    }

    /**
     * Returns the untrimmed text, or null when the field has no Editable, cut to its first
     * maxLength characters. For example, 5003 characters with maxLength 5000 return the first
     * 5000.
     */
    public String getContentStr() {
        String content;
        if (contentEdit.getText() != null) {
            content = contentEdit.getText().toString();
        } else {
            content = null;
        }
        if (!TextUtils.isEmpty(content) && content.length() > maxLength) {
            content = content.substring(0, maxLength);
        }
        return content;
    }

    /**
     * The send stat event fires after submitComment whether or not validation passed. The final
     * else covers the container itself and moves to state 0.
     */
    @Override
    public void onClick(View v) {
        if (v == contentEdit) {
            if (inputEventListener != null) {
                inputEventListener.onStatEvent("hdci0101", "comment_edit", "");
            }
            setInputState(1, true);
        } else if (v == sendView) {
            submitComment();
            // 发表
            if (inputEventListener != null) {
                inputEventListener.onStatEvent("hdci0101", "0", "");
            }
        } else if (v == inputTypeView) {
            //输入/表情输入 切换
            if (inputState == 2) {
                setInputState(1, true);
            } else {
                setInputState(2, false);
                if (inputEventListener != null) {
                    inputEventListener.onStatEvent("hdci0101", "emoticon_entry", "");
                }
            }
        } else if (v == atView) {
            if (inputEventListener != null) {
                inputEventListener.onStatEvent("hdci0101", "cueusers_entry", "");
            }
            selectUser(atView.getContext(), true);
        } else if (v == pictureChoiceView) {
            pickImage();
        } else if (v == picturePreviewLayout) {
            previewImage();
        } else if (v == removeCommentView) {
            removeImage();
            refreshPicturePreview();
        } else {
            setInputState(0, false);
        }
    }

    /**
     * Stores the caller's set itself, so later picks add to it. A null set is tolerated because
     * selectUser recreates one.
     */
    public void setAtInfos(Set<AtInfo> atInfos) {
        this.atInfos = atInfos;
    }

    public void setBudViewVisibility(boolean show) {
        if (budView != null) {
            budView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    //强制设置输入文本
    public void setContentStr(String value) {
        contentEdit.setRichText(value);
    }

    //设置输入框提示文本
    public void setHint(String hint) {
        // An empty argument keeps the stored hint but still reapplies it to the field.
        if (!TextUtils.isEmpty(hint)) {
            this.hint = hint;
        }
        contentEdit.setHint(this.hint);
    }

    public void setInputEventListener(InputEventListener inputEventListener) {
        this.inputEventListener = inputEventListener;
    }

    //切换输入框状态
    public void setInputState(int state, boolean keepCursorPos) {
        AcgLog2.verbose(TAG, "setInputState [stat]" + state + "  [cur]" + inputState);
        //状态相同，不触发
        if (inputState == state) {
            if(inputState == 1) {
                enterInputMode(keepCursorPos);
            }
            return;
        }
        if (state == 0) {
            contentEdit.clearFocus();
            contentEdit.setCursorVisible(false);
            sendView.setVisibility(VISIBLE);

            // The default hint is restored only when the field is empty; otherwise the current
            // text stays and the hint is unseen.
            if (TextUtils.isEmpty(contentEdit.getText())) {
                hint = "全文评论等你来造~✪ω✪~";
                setHint(hint);
            }

            hideKeyboard();

            if (needFinish) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }

            inputTypeView.setVisibility(GONE);
        } else if (state == 1) {
            enterInputMode(keepCursorPos);
        } else if (state == 2) {
            //显示表情键盘
            hideKeyboard();

            inputTypeView.setVisibility(VISIBLE);
            inputTypeView.setSelected(false);

            // Coming from hidden or the initial state, focus, cursor and send button are restored
            // here. State 1 has already set them, so that path skips this.
            if (inputState != 1) {
                sendView.setVisibility(VISIBLE);
                contentEdit.setCursorVisible(true);
                contentEdit.requestFocus();
                if (!TextUtils.isEmpty(contentEdit.getText())) {
                    int position = Selection.getSelectionEnd(contentEdit.getText());
                    contentEdit.setSelection(Math.min(position, maxLength));
                }
            }
            emotionInputView.setVisibility(VISIBLE);
        }
        // The state is stored and reported only after an actual transition.
        inputState = state;
        if (inputEventListener != null) {
            inputEventListener.onInputStateChanged(inputState);
        }

    }

    /**
     * min is applied only when above 3, and max only when above the given min, not the current
     * minLength. For example, (2, 100) keeps minLength 3 and sets maxLength 100, while (10, 5)
     * sets minLength 10 and keeps maxLength.
     */
    public void setLimitLength(int min, int max) {
        if (min > 3) {
            minLength = min;
        }
        if (max > min) {
            maxLength = max;
        }
    }

    public void setNeedFinish(boolean needFinish) {
        this.needFinish = needFinish;
    }

    public void setShowAt(boolean needShowAt) {
        if (atView != null) {
            atView.setVisibility(needShowAt ? VISIBLE : GONE);
        }
    }

    public void setShowChoicePicture(boolean show) {
        if (pictureChoiceView == null) {
            return;
        }

        pictureChoiceView.setVisibility(show ? VISIBLE : GONE);
    }

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Multi-line text gets the 12dp corner background; a single line keeps the 25dp one.
            if (contentEdit.getLineCount() > 1) {
                contentEdit.setBackgroundResource(R.drawable.corner_radius_12dp_gray);
            } else {
                contentEdit.setBackgroundResource(R.drawable.corner_radius_25dp_gray);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // While hidden, nothing is updated or truncated. Text set in state 0, for example
            // through setContentStr, is only capped by the next edit in another state.
            if (inputState == 0) {
                return;
            }

            updateSendEnabled();

            //过滤超出
            if (s.length() > maxLength) {
                ToastHelper.showToast(getContext(), "Σ(ﾟДﾟ|||)超过" + maxLength + "字，写不下啦~");
                int editEnd = Selection.getSelectionEnd(s);
                contentEdit.removeTextChangedListener(this);
                contentEdit.setRichText(s.delete(maxLength, s.length()).toString());
                contentEdit.setSelection(Math.min(editEnd, maxLength));
                contentEdit.addTextChangedListener(this);
            }
        }
    };

    /**
     * 设置默认hint
     */
    protected void setDefaultHint() {
        setHint("全文评论等你来造~✪ω✪~");
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                // Uses the field's window token, so it works whichever view currently holds focus
                // in that window.
                inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            }
        } catch (Exception e) {

        }
    }

    private void selectUser(Context context, final boolean addAt) {
        if (UserInfoModule.isLogin()) {
            March.newRequest("AcgSearchComponent", context, "ACTION_CHOOSE_USER")
                    .extra("entrance_rpage", "mkfeed")
                    .build()
                    .execute(response -> {
                        if (response != null && response.getMarchResult() != null
                                && response.getResultType() == MarchResult.ResultType.SUCCESS) {
                            AtInfo atInfo = (AtInfo) response.getMarchResult().getResult();
                            if (atInfo != null && !TextUtils.isEmpty(atInfo.userName)) {
                                if (atInfos == null) {
                                    atInfos = new HashSet<>();
                                }
                                atInfos.add(atInfo);
                                List<String> atUserNames = new ArrayList<>();
                                atUserNames.add(atInfo.userName);
                                insertAtUsers(atUserNames);
                                return;
                            }
                        }
                        if (addAt) {
                            contentEdit.insertText("@", 0, 1);
                        }
                    });
        } else {
            UserInfoModule.login(context);
        }
    }

    public void insertAtUsers(List<String> atUserNames) {
        if(!CollectionUtils.isEmpty(atUserNames)) {
            EditText editText = contentEdit;
            if(editText != null) {
                Editable editable = contentEdit.getEditableText();
                // The "@name " strings are inserted at the selection start. For example, "hello"
                // with the cursor at 2 and ["ab"] becomes "he@ab llo" with the cursor at 6. When
                // the cursor is at the end, it moves to the new end clamped to maxLength.
                int insertPos = contentEdit.getSelectionStart();

                if(editable == null) {
                    contentEdit.updateHighlightList(atUserNames);
                    return;
                }

                boolean insertAtEnd = insertPos == editable.length();
                String orig = editable.toString();

                StringBuilder atStrBuilder = new StringBuilder();
                for(int i = 0; i < atUserNames.size(); i++) {
                    atStrBuilder.append("@").append(atUserNames.get(i)).append(" ");
                }

                String newText;
                if(insertAtEnd) {
                    newText = orig + atStrBuilder.toString();
                } else {
                    newText = orig.substring(0, insertPos) + atStrBuilder.toString() + orig.substring(insertPos);
                    insertPos += atStrBuilder.length();
                }
                // The highlight list is updated before setText, so the inserted names are
                // highlighted when the new text is laid out.
                contentEdit.updateHighlightList(atUserNames);
                contentEdit.setText(newText);
                int selection = insertAtEnd ? Math.min(newText.length(), maxLength) : Math.min(insertPos, maxLength);
                contentEdit.setSelection(selection);
            }
        }
    }

    /**
     * Marks inputTypeView as selected to show keyboard mode, and keeps the existing cursor clamped
     * to maxLength. The soft keyboard is only shown when keepCursorPos is true.
     */
    private void enterInputMode(boolean keepCursorPos) {
        emotionInputView.setVisibility(GONE);
        contentEdit.setCursorVisible(true);
        contentEdit.requestFocus();
        if (!TextUtils.isEmpty(contentEdit.getText())) {
            int position = Selection.getSelectionEnd(contentEdit.getText());
            contentEdit.setSelection(Math.min(position, maxLength));
        }
        sendView.setVisibility(VISIBLE);

        inputTypeView.setVisibility(VISIBLE);
        inputTypeView.setSelected(true);

        if (keepCursorPos) {
            showKeyboard();
        }
    }

    @Override
    public void insertEmoji(EmojiIconBean icon) {
        // Negative selection values become 0 and start and end are put in order. The tag replaces
        // the selection on a copy, so an over-limit result only shows the toast and leaves the
        // field untouched. For example, "abc" with 1..2 selected and tag "[x]" gives "a[x]c" with
        // the cursor at 4.
        int start = Math.max(contentEdit.getSelectionStart(), 0);
        int end = Math.max(contentEdit.getSelectionEnd(), 0);

        int pos = Math.min(start, end);
        end = Math.max(start, end);

        Editable editable = Editable.Factory.getInstance().newEditable(contentEdit.getText());
        editable.replace(pos, end, icon.getEmojiTag());

        if (editable.toString().length() > maxLength) {
            ToastHelper.showToast(getContext(), "Σ(ﾟДﾟ|||)超过" + maxLength + "字，写不下啦~");
            return;
        }

        contentEdit.setRichText(editable.toString());

        contentEdit.setSelection(icon.getEmojiTag().length() + pos, pos + icon.getEmojiTag().length());
        if (inputEventListener != null) {
            inputEventListener.onStatEvent("hdci0201", "emoticon_choose", icon.getId());
        }
    }

    @Override
    public void onEmojiAlbumChanged(DyEmojiAlbumDetailBean emojiAlbum) {
        if (inputEventListener != null) {
            inputEventListener.onStatEvent("hdci0201", "emoticon_change", "" + emojiAlbum.getId());
        }
    }


    /**
     * onInputStateChanged receives 0, 1 or 2 after each transition. onSend receives the trimmed
     * text, a picture or null, and the at-user set. onStatEvent carries the statistics identifiers
     * passed by the view.
     */
    public interface InputEventListener {

        void onInputStateChanged(int state);

        void onSend(String content, ImageItem image, Set<AtInfo> atInfo);

        void onStatEvent(String part, String block, String rseat);
    }

}
