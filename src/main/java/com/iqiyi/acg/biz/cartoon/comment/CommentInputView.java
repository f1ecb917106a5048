/*
 * A comment bar view that switches between a collapsed state, showing a random tip label, and an
 * expanded input panel with an edit box, a dim background and the soft keyboard. Tapping the tip
 * opens the panel and tapping the background closes it. The send button checks the text length,
 * passes the text to the callback, then collapses the panel. The like zone toggles the like state
 * of the CommentDetail bound by setCommentData: it calls the like API, updates the shared
 * likeCount field and the detail, and redraws the count and icon. Every setInputState call is
 * reported through CommentInputViewCallback.onInputStateChanged.
 */
package com.iqiyi.acg.biz.cartoon.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.api.CommentLikeApi;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.LoginHelper;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.biz.cartoon.model.CommentDetail;

import java.util.Random;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;

/**
 * 评论输入栏：点赞、评论入口与输入框
 */
public class CommentInputView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private int currentLength;
    private View rootView;
    private View contentShortLayout;
    private TextView shortContentText;
    private View likeZone;
    private TextView commentButton;
    private View inputLayout;
    private EditText longContentEdit;
    private View softBackground;
    private TextView likeCountText;
    private ImageView likeIcon;
    private TextView sendCommentButton;
    /**
     * Local like count for the bound comment; setLikeInfo reloads it from the detail, and like or
     * cancelLike step it by one.
     */
    private int likeCount;
    /**
     * Loaded lazily from resources on the first setContentRandomTip call and reused after that.
     */
    private String[] contentTips;
    private CommentInputViewCallback callback;
    private CommentDetail commentDetail;
    private String mComicId;

    /**
     * Shown when the text sent is shorter than minLength; if it is set to empty through
     * setContentOverShortToast, sendComment skips the minimum-length check entirely.
     */
    private String shortContentToast = "连3个字都不肯给我呜呜呜(´つω・`。)";
    /**
     * Shown when typed text is cut back to maxLength; an empty value suppresses the toast but not
     * the truncation.
     */
    private String longContentToast = "吐槽卖萌不宜超过200字(´>_<｀)";

    /**
     * Inclusive length bounds in chars: sendComment needs at least minLength, and the text watcher
     * truncates anything past maxLength.
     */
    private int minLength = 3;
    private int maxLength = 200;

    public CommentInputView(Context context) {
        this(context, null);
    }

    public CommentInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setContentOverShortToast(String shortToast) {
        shortContentToast = shortToast;
    }

    public void setContentOverLenghtToast(String longToast) {
        longContentToast = longToast;
    }

    public void setCommentInputViewCallBack(CommentInputViewCallback callBack) {
        callback = callBack;
    }

    /**
     * Every constructor ends here; the layout is inflated into this view itself, so initView finds
     * its children, and initView must run before initData because the random tip writes into those
     * views.
     */
    public CommentInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_comment_input, this);
        initView();
        initData();
    }

    private void initView() {
        contentShortLayout = rootView.findViewById(R.id.contentShortLay);
        likeZone = rootView.findViewById(R.id.like_zone);
        inputLayout = rootView.findViewById(R.id.input_lay);
        commentButton = rootView.findViewById(R.id.commentBtn);
        likeCountText = rootView.findViewById(R.id.commentLikeCount);
        sendCommentButton = rootView.findViewById(R.id.send_comment);
        longContentEdit = (EditText) rootView.findViewById(R.id.contentLong);
        shortContentText = rootView.findViewById(R.id.contentShort);
        likeIcon = rootView.findViewById(R.id.like_ic);
        softBackground = rootView.findViewById(R.id.softBackGround);
        softBackground.setOnClickListener(this);
        shortContentText.setOnClickListener(this);
        longContentEdit.addTextChangedListener(textWatcher);
        commentButton.setOnClickListener(this);
        sendCommentButton.setOnClickListener(this);
        likeZone.setOnClickListener(this);
    }

    /**
     * Reacts to edits by switching the send button's background on whether non-blank text exists,
     * and by enforcing maxLength through truncation.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            currentLength = s.length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text counts as empty here, so "  " keeps the idle background;
            // sendComment, however, checks the untrimmed length.
            if (s != null && s.toString().trim().length() > 0) {
                sendCommentButton.setBackgroundResource(R.drawable.bg_send_comment_ready);
            } else {
                sendCommentButton.setBackgroundResource(R.drawable.bg_send_comment);
            }

            // Example: pasting 205 chars with maxLength 200 leaves the first 200 with the cursor
            // at 200. The listener is removed around setText so the replacement does not re-enter
            // this method, then added back so later edits are still checked.
            if (s.length() > maxLength && longContentEdit != null) {
                longContentEdit.removeTextChangedListener(this);
                longContentEdit.setText(s.toString().substring(0, maxLength));
                longContentEdit.setSelection(maxLength);
                longContentEdit.addTextChangedListener(this);
                if (mContext != null && !TextUtils.isEmpty(longContentToast)) {
                    ToastUtils2.defaultToast(mContext, longContentToast);
                }
            }
        }
    };

    /**
     * When logged in, it reports the action, calls the cancel API, lowers the count without going
     * below zero, marks the detail as not agreed and redraws. When logged out, it sends a login
     * pingback and opens login, leaving the state unchanged.
     */
    private void cancelLike() {
        if (commentDetail != null) {
            if (UserInfoModule.isLogin()) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_TYPE, PingbackConstants.RPAGE_COMMENT,
                        "1300101", "commentlike_02", mComicId);

                CommentLikeApi.cancelLikeComment(String.valueOf(commentDetail.getWallId()), commentDetail.getFid());

                // The guard keeps the count at 0 instead of letting it go negative, e.g. a detail
                // with count 0 but agree 1L stays at 0.
                if (likeCount > 0)
                    likeCount--;
                commentDetail.setAgreeCount(likeCount);
                commentDetail.setAgree(0L);
                likeCountText.setText(likeCount > 0 ? ("" + CountFormatUtils.formatCount(likeCount)) : "赞");
                commentDetail.setAgreeCount(likeCount);
                commentDetail.setAgree(0L);
                // setLikeInfo reloads likeCount from the detail, sets the icon to level 0 and
                // enables the count text again.
                setLikeInfo(commentDetail.getAgreeCount(), commentDetail.getAgree() == 1L);
            } else {
                PingbackSender.sendCustomizedPingback(PingbackConstants.PINGBACK_TYPE, "", "", "", "tologin", null, null, PingbackConstants.RPAGE_COMMENT);
                LoginHelper.userLogin(mContext);
            }
        }
    }

    /**
     * Same flow as cancelLike: the count rises by one and the detail is marked agreed (1L), e.g. 9
     * becomes 10. The local state changes right after CommentLikeApi.likeComment returns.
     */
    private void like() {
        if (commentDetail != null) {
            if (UserInfoModule.isLogin()) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_TYPE, PingbackConstants.RPAGE_COMMENT,
                        "1300101", "commentlike_01", mComicId);

                CommentLikeApi.likeComment(String.valueOf(commentDetail.getWallId()), commentDetail.getFid());

                likeCount++;
                commentDetail.setAgreeCount(likeCount);
                commentDetail.setAgree(1L);
                likeCountText.setText(likeCount > 0 ? ("" + CountFormatUtils.formatCount(likeCount)) : "赞");
                commentDetail.setAgreeCount(likeCount);
                commentDetail.setAgree(1L);
                setLikeInfo(commentDetail.getAgreeCount(), commentDetail.getAgree() == 1L);
            } else {
                PingbackSender.sendCustomizedPingback(PingbackConstants.PINGBACK_TYPE, "", "", "", "tologin", null, null, PingbackConstants.RPAGE_COMMENT);
                LoginHelper.userLogin(mContext);
            }
        }
    }

    /**
     * A count of 0 shows the placeholder label instead of a number. Icon image level 1 means
     * liked, and the count text is disabled while liked.
     */
    private void setLikeInfo(long likeCount, boolean isLiked) {
        // The count must fit in an int, since it round-trips through a decimal string and
        // Integer.parseInt throws NumberFormatException beyond that range.
        likeCount = Integer.parseInt("" + likeCount);
        this.likeCount = (int) likeCount;
        likeCountText.setText(likeCount > 0 ? ("" + CountFormatUtils.formatCount(this.likeCount)) : "赞");
        likeIcon.setImageLevel(isLiked ? 1 : 0);
        likeCountText.setEnabled(!isLiked);
    }

    /**
     * Sends when the text has at least minLength chars, or whenever shortContentToast is empty.
     * With minLength 3, "ab" shows the toast and keeps the text, while "abc" goes to
     * onCommentSend, then the panel collapses and the box is cleared.
     */
    @SuppressLint("NewApi")
    private void sendComment() {
        // 如果 shortContentToast 字段不为空，则需要有字数显示的限制
        if ((!TextUtils.isEmpty(longContentEdit.getText().toString()) && longContentEdit.getText().toString().length() >= minLength) || TextUtils.isEmpty(shortContentToast)) {
            // 发送评论
            if (callback != null) {
                callback.onCommentSend(longContentEdit.getText().toString());
            }
            // 清空输入框内容，关掉输入框
            setInputState(0);
            // Cleared only after the callback has read the text; clearing also fires the watcher,
            // which restores the idle send background.
            longContentEdit.setText("");
        } else {
            ToastUtils2.defaultToast(mContext, shortContentToast);
        }
    }

    private void initData() {
        setContentRandomTip();
    }

    /**
     * Picks the collapsed label and the edit hint independently, so the two can differ. The tip
     * array must be non-empty, because nextInt(0) throws.
     */
    private void setContentRandomTip() {
        if (contentTips == null) {
            contentTips = getResources().getStringArray(R.array.dynamic_detail_content_tips);
        }

        shortContentText.setText(contentTips[new Random().nextInt(contentTips.length)]);
        // Runs on every collapse, so it replaces any hint set through setHint.
        longContentEdit.setHint(contentTips[new Random().nextInt(contentTips.length)]);
    }

    /**
     * toggleSoftInput flips the keyboard rather than forcing a state. States 0 and 1 check
     * isKeyboardShowing first so the toggle only hides it, while state 2 toggles unconditionally
     * to show it.
     */
    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Infers the keyboard from window geometry: the decor height, minus the visible frame bottom,
     * minus the navigation bar height. With decor 2000, visible bottom 1200 and bar 0, the result
     * is 800 > 0, so it counts as shown. mContext must be an Activity, or the cast throws
     * ClassCastException.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isKeyboardShowing() {
        int diff = ((Activity) mContext).getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        boolean isKeyBoardShown = diff - rect.bottom - getSoftButtonsBarHeight() > 0;
        return isKeyBoardShown;
    }

    /**
     * Estimates the navigation bar as real display height minus usable height, e.g. 2340 real and
     * 2214 usable give 126, and 0 when the two match.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * Null or empty hints are ignored and the current hint stays.
     */
    public void setHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            longContentEdit.setHint(hint);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.softBackGround:
                hideInputPanel();
                break;
            case R.id.contentShort:
                showInputPanel();
                break;
            case R.id.commentBtn:
                if (callback != null) {
                    callback.onCommentButtonClick();
                }
                break;
            case R.id.send_comment:
                sendComment();
                break;
            case R.id.like_zone:
                onLikeZoneClick();
                break;
        }
    }

    /**
     * An agree value of 1L means already liked, so the click cancels; any other value likes.
     * Nothing happens before setCommentData binds a detail.
     */
    private void onLikeZoneClick() {
        if (commentDetail != null) {
            if (commentDetail.getAgree() != 1L) {
                like();
            } else {
                cancelLike();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void hideInputPanel() {
        setInputState(0);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showInputPanel() {
        setInputState(2);
    }

    /**
     * Binds the comment used by the like zone and by pingbacks. A null info clears the binding but
     * leaves the previous texts shown, and a comment count of 0 shows the placeholder label
     * instead of a number.
     */
    public void setCommentData(CommentDetail info, String comicId) {
        commentDetail = info;
        mComicId = comicId;
        if (commentDetail != null) {
            commentButton.setText(info.getCommentCount() == 0 ? "评论" : CountFormatUtils.formatCount(info.getCommentCount()));
            setLikeInfo(commentDetail.getAgreeCount(), commentDetail.getAgree() == 1L);
        }
    }

    /**
     * 0：输入框收起；1：输入框展开、键盘未弹出；2：输入框展开且键盘弹出
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int getInputState() {
        // State 1 occurs when the panel is visible but the keyboard is hidden, e.g. after the user
        // dismisses the keyboard.
        return inputLayout.getVisibility() == View.VISIBLE ?
                (isKeyboardShowing() ? 2 : 1) :
                0;
    }

    /**
     * State 0 hides the background and panel, shows the tip, picks new tips and closes an open
     * keyboard. State 1 only shows the dim background and hides the keyboard, leaving the panel as
     * it was. State 2 opens the panel, focuses the edit box and toggles the keyboard on. Any other
     * value changes no view but is still reported to the callback.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setInputState(int state) {
        if (state == 0) {
            softBackground.setVisibility(View.GONE);
            contentShortLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
            setContentRandomTip();

            if (isKeyboardShowing()) {
                toggleKeyboard();
            }

        } else if (state == 1) {
            softBackground.setVisibility(View.VISIBLE);

            if (isKeyboardShowing()) {
                toggleKeyboard();
            }
        } else if (state == 2) {
            softBackground.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.VISIBLE);
            contentShortLayout.setVisibility(View.GONE);
            // The box is made focusable and focused before toggleKeyboard, so typed input lands in
            // it.
            longContentEdit.setFocusable(true);
            longContentEdit.setFocusableInTouchMode(true);
            longContentEdit.requestFocus();

            toggleKeyboard();
        }

        if (callback != null) {
            callback.onInputStateChanged(state);
        }
    }

    /**
     * onCommentSend receives the raw, untrimmed text that passed the length check;
     * onInputStateChanged receives the requested state after the views are updated;
     * onCommentButtonClick fires from the comment count button.
     */
    public interface CommentInputViewCallback {
        void onCommentSend(String comment);

        void onInputStateChanged(int state);

        void onCommentButtonClick();
    }


}
