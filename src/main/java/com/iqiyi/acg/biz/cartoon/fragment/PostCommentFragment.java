/*
 * Holds the title and content editors for writing a post about one comic, with an emoticon
 * keyboard dialog and pingbacks for taps. The comic id comes in through newInstance arguments and
 * is read in onCreate. Text watchers keep titleLength and contentLength current, post each new
 * length on the EventBus and cut over-long text, while input filters screen what is typed. The
 * host reads the result through getTitle, getContent and isContentEmpty. Tapping the face button
 * records the focused editor in currentEditText, and emoticon taps and the delete tool act on that
 * editor.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.keyboard.KeyboardDialog;
import com.iqiyi.acg.biz.cartoon.keyboard.EmoticonAdapterFactory;
import com.iqiyi.acg.biz.cartoon.utils.CommentEvents;
import com.iqiyi.acg.biz.cartoon.utils.ContentLengthFilter;
import com.iqiyi.acg.biz.cartoon.utils.InputMethodUtils;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import sj.keyboard.widget.EmoticonsEditText;

public class PostCommentFragment extends AcgBaseCompatFragment {

    public static String firstReleaseDynamicKey = "FIRST_RELEASE_DYNAMIC";

    /**
     * 标题编辑栏
     */
    EmoticonsEditText titleEditText;

    /**
     * 内容编辑栏
     */
    EmoticonsEditText contentEditText;

    /**
     * Face button that toggles the emoticon keyboard through onClick.
     */
    ImageView faceButton;

    /**
     * Current title and content lengths, kept by the onTextChanged watchers and summed by
     * isContentEmpty.
     */
    private int titleLength = 0;

    private int contentLength = 0;

    private KeyboardDialog emoticonsKeyboard;

    /**
     * Editor that emoticon inserts and deletes act on; set only in onClick, so it is null until
     * the face button is tapped while an EditText has focus.
     */
    private EditText currentEditText;

    private String mComicId;

    /**
     * Hint texts for the content editor, one picked at random per view.
     */
    private String[] contentTips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here; newInstance supplies a bundle with "comicId".
        Bundle bundle = getArguments();
        mComicId = bundle.getString("comicId");
        contentTips = getResources().getStringArray(R.array.release_dynamic_content_tips);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_comment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleEditText = (EmoticonsEditText) view.findViewById(R.id.postTitle);
        contentEditText = (EmoticonsEditText) view.findViewById(R.id.postContent);
        faceButton = (ImageView) view.findViewById(R.id.face_btn);
        faceButton.setOnClickListener(this);

        titleEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reports the pingback only on ACTION_DOWN, so one per tap, and returns false so
                // the EditText still handles the touch for focus and cursor.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_POST_COMMENT, "900101", "title_in", mComicId);
                }
                return false;
            }
        });

        contentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_POST_COMMENT, "900101", "comment_in", mComicId);
                }
                return false;
            }
        });

        addTextWatchers();
        // Focus is requested on content and then on title, so the title ends up focused and gets
        // the soft keyboard; a field that refuses focus is made focusable.
        contentEditText.requestFocus();
        if (!contentEditText.isFocused()) {
            contentEditText.setFocusable(true);
            contentEditText.setFocusableInTouchMode(true);
        }
        titleEditText.requestFocus();
        if (!titleEditText.isFocused()) {
            titleEditText.setFocusable(true);
            titleEditText.setFocusableInTouchMode(true);
        }
        InputMethodUtils.showSoftInput(getActivity(), titleEditText);
        initKeyboard();
        setRandomHint();
        PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_PAGE_SHOW, PingbackConstants.RPAGE_POST_COMMENT, null, null, mComicId);
    }

    private void setRandomHint() {
        // Picks each hint with equal chance; the array must be non-empty, since Random.nextInt
        // throws for a bound of 0.
        int index = new Random().nextInt(contentTips.length);
        contentEditText.setHint(contentTips[index]);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the emoticon dialog with the view.
        if (emoticonsKeyboard != null && emoticonsKeyboard.isShowing()) {
            emoticonsKeyboard.dismiss();
        }
    }

    /**
     * 判断发送的帖子标题和内容是否为空
     */
    public boolean isContentEmpty() {
        // True only when both fields are empty, e.g. title 0 and content 3 gives false.
        return titleLength + contentLength == 0;
    }

    public String getTitle(){
        // Returns null before the view is created.
        return titleEditText == null ? null : titleEditText.getText().toString();
    }

    public String getContent(){
        return contentEditText == null ? null : contentEditText.getText().toString();
    }

    private void addTextWatchers() {
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers post the same event type, one with the title length and one with
                // the content length, so the event alone does not say which field changed.
                titleLength = s.length();
                EventBus.getDefault().post(new CommentEvents.PostCommentEvent(titleLength));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts the title to 23 characters with the watcher detached during setText, so the
                // truncation does not re-enter this method, then moves the cursor to the end and
                // toasts.
                if (s != null && s.length() > 23 && titleEditText != null) {
                    titleEditText.removeTextChangedListener(this);
                    titleEditText.setText(s.toString().substring(0, 23));
                    if (!TextUtils.isEmpty(titleEditText.getText())) {
                        titleEditText.setSelection(titleEditText.getText().length());
                    }
                    titleEditText.addTextChangedListener(this);
                    if (getActivity() != null) {
                        ToastUtils2.defaultToast(getActivity(), "老师说，标题不能超过23字Σ(ﾟДﾟ|||)");
                    }
                }
            }
        });

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contentLength = s.length();
                EventBus.getDefault().post(new CommentEvents.PostCommentEvent(contentLength));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same truncation for content with a limit of 2000 characters.
                if (s != null && s.length() > 2000 && contentEditText != null) {
                    contentEditText.removeTextChangedListener(this);
                    contentEditText.setText(s.toString().substring(0, 2000));
                    if (!TextUtils.isEmpty(contentEditText.getText())) {
                        contentEditText.setSelection(contentEditText.getText().length());
                    }
                    contentEditText.addTextChangedListener(this);
                    if (getActivity() != null) {
                        ToastUtils2.defaultToast(getActivity(), "Σ(ﾟДﾟ|||)超过2000字，写不下啦~");
                    }
                }
            }
        });

        // setFilters replaces any filters set before, such as ones from the layout.
        contentEditText.setFilters(new InputFilter[] {
                new ContentLengthFilter(),
        });

        // The title gets only the space and newline filter.
        titleEditText.setFilters(new InputFilter[] {
                new SpaceNewlineFilter(),
        });
    }

    /**
     * Stores comicId under the key that onCreate reads back.
     */
    public static PostCommentFragment newInstance(String comicId) {
        PostCommentFragment newFragment = new PostCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("comicId", comicId);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    private void initKeyboard() {
        // The dialog is created per view; its listener inserts emoticon text and its delete tool
        // sends backspace to currentEditText.
        emoticonsKeyboard = new KeyboardDialog(getContext());
        sj.keyboard.a21aux.EmoticonClickListener listener = new sj.keyboard.a21aux.EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object emoticon, int actionType, boolean isDelBtn) {
                String content = null;
                // Only EmoticonEntity items give text; other items or empty content are ignored.
                if (emoticon instanceof sj.keyboard.data.EmoticonEntity) {
                    content = ((sj.keyboard.data.EmoticonEntity) emoticon).getContent();
                }
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                if (currentEditText != null) {
                    // Inserts at the selection start, i.e. at the cursor, and refocuses the
                    // editor.
                    int index = currentEditText.getSelectionStart();
                    Editable text = currentEditText.getText();
                    text.insert(index, content);
                    currentEditText.requestFocus();
                }
            }
        };
        emoticonsKeyboard.setAdapter(EmoticonAdapterFactory.createAdapter(listener));
        emoticonsKeyboard.getEmoticonsToolBarView().addFixedToolItemView(true, R.drawable.soft_back, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A synthetic KEYCODE_DEL key-down makes the editor delete as a hardware backspace
                // would.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                if(currentEditText != null) {
                    currentEditText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The focused editor is recorded before the dialog opens, so emoticons go to the field the
        // user was typing in.
        if (getActivity().getCurrentFocus() instanceof EditText) {
            currentEditText = (EditText) getActivity().getCurrentFocus();
            currentEditText.setFocusable(true);
            currentEditText.requestFocus();
        }
        // Toggles the dialog: a tap while it shows closes it, otherwise the pingback is sent and
        // it opens.
        if (emoticonsKeyboard != null && emoticonsKeyboard.isShowing()) {
            emoticonsKeyboard.dismiss();
        } else {
            PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_POST_COMMENT, "900102", "expression", mComicId);
            emoticonsKeyboard.showKeyboard();
        }
    }

    /**
     * Drops input whose whole source is a single space or newline by returning an empty string;
     * returning null keeps the input unchanged. Typing a space is blocked, while pasting "a b"
     * passes because the source is longer than one character.
     */
    class SpaceNewlineFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" ") || source.equals("\n"))
                return "";
            return null;
        }
    }
}
