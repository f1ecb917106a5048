/*
 * Builds in code a 45dp bar with a single-line danmaku input, a remaining-character counter and a
 * send button, and scrolls the hosting row so the bar sits above the soft keyboard. Touching the
 * input notifies the listener and, when logged in, shows the keyboard. Until a keyboard height is
 * known, an invisible proxy bar in a full-screen dialog takes the input instead; it measures the
 * keyboard from the shrinking window, stores that height, and mirrors text and send taps back
 * here. Showing and hiding change the layout height between 0 and 45dp.
 */
package org.velreren.basecard.common.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardToastUtils;
import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.common.utils.ScrollTansfromUtils;
import org.velreren.basecore.uiutils.UIUtils;
import com.velreren.baselib.utils.device.KeyboardUtils;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 弹幕功能中发送弹幕布局
 */
public class CardDanmakuEditView extends FrameLayout {

    /**
     * Longest text that send accepts; the counter shows this minus the current length and can go
     * negative.
     */
    private static final int INPUT_MAX_LENGTH = 25;
    private LinearLayout linearLayout;
    /**
     * Soft input mode restored on the activity window when the input loses focus; gaining focus
     * switches the window to ADJUST_NOTHING instead.
     */
    private int defaultSoftMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    private EditText editText;
    private TextView sendTextview;

    /**
     * ARGB colors for the bar background, input background, send button, hint text, over-limit
     * counter and typed text.
     */
    private int bgColor = 0xff2e2e2e;
    private int bgEditColor = 0xff4b4b4b;
    private int bgSendColor = 0xff23d41e;
    private int fontHintColor = 0xff999999;
    private int fontErrorHintColor = 0xffeb3d40;
    private int fontColor = 0xffffffff;
    //键盘最后一次展示后的高度
    private int keyBordHeight = -1;
    /**
     * Row view and position handed to the scroll helper so the row can be moved clear of the
     * keyboard; while the row view is null, trackMotionScroll does nothing.
     */
    private View mRowViewGroup;
    private int mRowPosition;
    private ISendClickListener mSendClickListener;
    /**
     * Created in initAnimators; both drive the same listener, which writes the animated value into
     * this view's layout height.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Bar height in pixels, 45dp, used as the expanded height by the animators and by
     * setVisibilityNoAnim.
     */
    private static final int HEIGHT = UIUtils.dip2px(45);
    private TextView mCharacterCountDown;

    public CardDanmakuEditView(Context context) {
        this(context, null);
    }

    public CardDanmakuEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardDanmakuEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This frame holds a horizontal row. The row holds a relative layout that takes the remaining
     * width by weight, with the input filling it and the tip icon and counter overlaid at its
     * right end, followed by a fixed 50dp send button.
     */
    private void init() {
        this.setBackgroundColor(bgColor);
        linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams linearLayoutParams = new LayoutParams
                (LayoutParams.MATCH_PARENT, HEIGHT);
        this.addView(linearLayout, linearLayoutParams);

        RelativeLayout editRelativeLayout = new RelativeLayout(getContext());
        editText = (EditText) View.inflate(getContext()
                , CardContext.getResourcesTool().getResourceIdForLayout("card_edittext"), null);
        editText.setHintTextColor(fontHintColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(13));
        editText.setHint(CardContext.getResourcesTool().getResourceIdForString("danmaku_input_hint"));
        StateListDrawable editDrawable = (StateListDrawable) DrawableUtils.createDrawable(bgEditColor, bgEditColor, 0,
                UIUtils.dip2px(3), 0);
        editText.setBackgroundDrawable(editDrawable);
        editText.setTextColor(fontColor);
        editText.setSingleLine();
        // The 40dp right padding keeps typed text from running under the counter overlaid at the
        // input's right edge.
        editText.setPadding(UIUtils.dip2px(7), UIUtils.dip2px(1), UIUtils.dip2px(40), UIUtils.dip2px(1));

        LinearLayout characterLayout = new LinearLayout(getContext());
        characterLayout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView mIconTips = new ImageView(getContext());
        mIconTips.setImageResource(CardContext.getResourcesTool().getResourceIdForDrawable("card_danmaku_tips_icon"));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(UIUtils.dip2px(22),UIUtils.dip2px(22));
        mIconTips.setLayoutParams(iconParams);
        mCharacterCountDown = new TextView(getContext());
        mCharacterCountDown.setTextColor(fontHintColor);
        // The counter starts at the full limit, matching an empty input.
        mCharacterCountDown.setText(String.valueOf(INPUT_MAX_LENGTH));
        mCharacterCountDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(13));
        characterLayout.addView(mIconTips);
        characterLayout.addView(mCharacterCountDown);
        characterLayout.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                UIUtils.dip2px(28));
        RelativeLayout.LayoutParams iconTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        iconTextParams.rightMargin = UIUtils.dip2px(5);
        iconTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        editRelativeLayout.addView(editText, editTextParams);
        editRelativeLayout.addView(characterLayout, iconTextParams);

        LinearLayout.LayoutParams edittextLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        edittextLayoutParams.weight = 1;
        edittextLayoutParams.rightMargin = UIUtils.dip2px(10);
        edittextLayoutParams.leftMargin = UIUtils.dip2px(10);

        sendTextview = new TextView(getContext());
        LinearLayout.LayoutParams sendTextviewLayoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(50),
                UIUtils.dip2px(28));
        sendTextviewLayoutParams.rightMargin = UIUtils.dip2px(10);
        sendTextview.setText(CardContext.getResourcesTool().getResourceIdForString("danmaku_send"));
        StateListDrawable sendDrawable = (StateListDrawable) DrawableUtils.createDrawable(bgSendColor, bgSendColor, 0,
                UIUtils.dip2px(3), 0);
        sendTextview.setBackgroundDrawable(sendDrawable);
        sendTextview.setTextColor(fontColor);

        editText.setOnTouchListener(mOnTouchListener);
        editText.setOnFocusChangeListener(mOnFocusChangeListener);
        sendTextview.setGravity(Gravity.CENTER);
        sendTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(13));
        // initAnimators also attaches the send and text-change listeners, so it must run after
        // editText and sendTextview have been created.
        initAnimators();
        linearLayout.addView(editRelativeLayout, edittextLayoutParams);
        linearLayout.addView(sendTextview, sendTextviewLayoutParams);
    }

    private void initAnimators() {
        showAnimator = new ValueAnimator();
        showAnimator.setIntValues(0, HEIGHT);
        showAnimator.setDuration(200);
        hideAnimator = new ValueAnimator();
        hideAnimator.setIntValues(HEIGHT, 0);
        hideAnimator.setDuration(200);
        ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                // Relies on layout params already being set, that is, on this view having been
                // added to a parent; the Integer cast matches the int values given to the
                // animators.
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.height = (Integer) value;
                setLayoutParams(lp);
            }
        };
        showAnimator.addUpdateListener(animatorUpdateListener);
        hideAnimator.addUpdateListener(animatorUpdateListener);
        sendTextview.setOnClickListener(mSendTextViewClickListener);
        editText.addTextChangedListener(mTextWatcher);
    }

    /**
     * On finger lift the edit tap is reported to the listener first, so a caller hears it even
     * when not logged in; the keyboard is shown only when logged in. Returning false lets the
     * EditText handle the touch as usual.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mSendClickListener != null) {
                    mSendClickListener.onEditClick(v);
                }
                if (!CardContext.isLogin()) {
                    return false;
                }
                showKeyboard(v);
            }
            return false;
        }
    };

    /**
     * Casts the view's context to Activity, so this only works when the view was created with an
     * Activity context.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Window parentWindow = ((Activity) v.getContext()).getWindow();
            if (hasFocus) {
                //SOFT_INPUT_ADJUST_NOTHING 键盘完全遮盖输入框
                parentWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            } else {
                parentWindow.setSoftInputMode(defaultSoftMode);
            }
        }
    };

    /**
     * Loads the saved keyboard height while the in-memory value is still negative, -1 meaning none
     * measured yet. With a known height the keyboard opens here and the row is scrolled by that
     * height at once; without one, the dialog path measures it.
     */
    protected void showKeyboard(View v) {
        if (keyBordHeight < 0) {
            keyBordHeight = SharedPreferencesFactory.get(getContext(), DanmakuDialog.CARD_SP_KEYBOARD_HEIGHT, -1);
        }
        linearLayout.setFocusable(true);
        linearLayout.setFocusableInTouchMode(true);
        if (keyBordHeight < 0) {
            showAboveWidows();
        } else {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            KeyboardUtils.showKeyboard(v);
            trackMotionScroll(keyBordHeight);
        }
    }

    /**
     * 在未测量到键盘高度前 通过弹出window 等待键盘弹出计算键盘高度，防止键盘遮盖住输入框
     */
    private void showAboveWidows() {
        new DanmakuDialog(getContext(), this).initView().show();
    }

    /**
     * The offset is screen height minus keyboard height minus this bar's bottom; with screen 1920,
     * keyboard 800 and bar bottom 1500 it is 1920 - 800 - 1500 = -380, passed to the scroll helper
     * along with the row position.
     */
    protected void trackMotionScroll(int yOffsetBottom) {
        if (mRowViewGroup != null) {
            Rect rect = new Rect();
            //得到整个View的矩形区域
            getGlobalVisibleRect(rect);
            int offset = ScreenTool.getHeight(getContext()) - yOffsetBottom - rect.bottom;
            ScrollTansfromUtils.triggerMatchSmoothScroll(mRowViewGroup, mRowPosition, offset);
        }
    }

    /**
     * Empty text and text longer than 25 characters only show a toast and leave the text in place.
     * Otherwise the listener receives the text before the field is cleared and the keyboard is
     * hidden.
     */
    private View.OnClickListener mSendTextViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Editable editable = editText.getText();
            if (editable == null || editable.length() == 0) {
                CardToastUtils.showDirect(getContext().getString(
                        CardContext.getResourcesTool().getResourceIdForString("danmaku_input_empty")));
            } else if (editable.length() > INPUT_MAX_LENGTH) {
                CardToastUtils.showDirect(getContext().getString(
                        CardContext.getResourcesTool().getResourceIdForString("danmaku_content_length_max")));
            } else {
                if (mSendClickListener != null) {
                    mSendClickListener.onClick(v, editable);
                }
                editText.setText("");
                KeyboardUtils.hideKeyboard(editText);
            }
        }
    };

    /**
     * Keeps the counter in step with the input. For example, 30 characters shows -5 in the error
     * color, and 10 characters shows 15 in the hint color.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            if (text != null) {
                mCharacterCountDown.setText(String.format(Locale.getDefault(), "%d", INPUT_MAX_LENGTH - text.length()));
                if (text.length() > INPUT_MAX_LENGTH) {
                    mCharacterCountDown.setTextColor(fontErrorHintColor);
                } else {
                    mCharacterCountDown.setTextColor(fontHintColor);
                }
            }
        }
    };

    public EditText getEditText() {
        return editText;
    }

    public TextView getSendTextview() {
        return sendTextview;
    }

    public void setDefaultSoftMode(int defaultSoftMode) {
        this.defaultSoftMode = defaultSoftMode;
    }


    /**
     * Stores the row and its position that trackMotionScroll passes to the scroll helper.
     */
    public void setRowView(View view, int position) {
        mRowViewGroup = view;
        mRowPosition = position;
    }

    public void setSendClickListener(ISendClickListener listener) {
        this.mSendClickListener = listener;
    }

    /**
     * Sets the height directly. Any value other than GONE expands the bar to full height. Hiding
     * also makes the input and row unfocusable, so the input cannot take focus while collapsed.
     */
    public void setVisibilityNoAnim(int visibility) {
        if (visibility == GONE) {
            getLayoutParams().height = 0;
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            linearLayout.setFocusable(false);
            linearLayout.setFocusableInTouchMode(false);
        } else {
            getLayoutParams().height = HEIGHT;
        }
    }

    /**
     * Full-screen overlay dialog used while the keyboard height is unknown. It hosts an invisible
     * proxy bar at its bottom, so the keyboard opens for the proxy and the dialog window shrinks,
     * which reveals the keyboard height.
     */
    static class DanmakuDialog extends Dialog {

        /**
         * Shared-preferences key, also read by showKeyboard in the outer view.
         */
        private static final String CARD_SP_KEYBOARD_HEIGHT = "card_sp_keyboard_height";
        CardDanmakuEditView mCardDanmakuEditViewProxy;
        CardDanmakuEditView mCardDanmakuEditView;
        /**
         * mDisPlayRect holds the decor view's area captured before the keyboard appears; mRect is
         * reused on every later layout pass.
         */
        private Rect mDisPlayRect = new Rect();
        private Rect mRect = new Rect();

        DanmakuDialog(@NonNull Context context, CardDanmakuEditView cardDanmakuEditView) {
            super(context, CardContext.getResourcesTool().getResourceIdForStyle("ContentOverlay"));
            this.mCardDanmakuEditView = cardDanmakuEditView;
        }

        public DanmakuDialog initView(){
            // The proxy's own focus listener is removed so focusing it leaves the activity's soft
            // input mode alone. Its touch handler only opens the keyboard, skipping the login
            // check and the send listener.
            mCardDanmakuEditViewProxy = new CardDanmakuEditView(getContext());
            //透明度为0，代理输入框不可见
            mCardDanmakuEditViewProxy.setAlpha(0f);
            mCardDanmakuEditViewProxy.linearLayout.setFocusable(false);
            mCardDanmakuEditViewProxy.linearLayout.setFocusableInTouchMode(false);
            mCardDanmakuEditViewProxy.editText.setOnFocusChangeListener(null);
            mCardDanmakuEditViewProxy.editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        KeyboardUtils.showKeyboard(v);
                    }
                    return false;
                }
            });
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            // A tap anywhere on the overlay outside the proxy closes the dialog.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Send on the proxy runs the real view's send logic against the real input, which the
            // watcher below keeps in sync, then closes the dialog.
            mCardDanmakuEditViewProxy.sendTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCardDanmakuEditView.mSendTextViewClickListener.onClick
                            (mCardDanmakuEditView.sendTextview);
                    dismiss();
                }
            });
            mCardDanmakuEditViewProxy.editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    mCardDanmakuEditView.mTextWatcher.beforeTextChanged(s, start, count, after);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    mCardDanmakuEditView.mTextWatcher.onTextChanged(s, start, before, count);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each change is copied into the real input with the cursor at its end, so the
                    // real view's text is what send validates and its counter follows.
                    mCardDanmakuEditView.editText.setText(s);
                    mCardDanmakuEditView.editText.setSelection(s.length());
                    mCardDanmakuEditView.mTextWatcher.afterTextChanged(s);
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayout.addView(mCardDanmakuEditViewProxy, params);
            setContentView(relativeLayout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (getWindow() != null) {
                getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                getWindow().setWindowAnimations(0);
            }
            final View decorView = getWindow().getDecorView();
            // Posted so the decor view's area is captured after the dialog's first layout, before
            // the keyboard shrinks it; the emptiness check keeps that first capture.
            relativeLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!mDisPlayRect.isEmpty()) {
                        return;
                    }
                    decorView.getDrawingRect(mDisPlayRect);
                }
            });
            // Each layout pass compares the current area with the first one. A positive difference
            // is taken as the keyboard height; for example, 1920 first and 1120 now gives 800.
            // That height is saved for later showKeyboard calls and used to scroll the real view's
            // row.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //显示区域缩小的高度即键盘高度
                    decorView.getDrawingRect(mRect);
                    int yOffset = mDisPlayRect.height() - mRect.height();
                    if (yOffset > 0) {
                        SharedPreferencesFactory.set(getContext(), CARD_SP_KEYBOARD_HEIGHT, yOffset);
                        mCardDanmakuEditView.trackMotionScroll(yOffset);
                    }
                }
            });
            // Starts the proxy with any text already typed in the real input, with the cursor at
            // the end.
            Editable editable = mCardDanmakuEditView.editText.getText();
            if(editable != null) {
                mCardDanmakuEditViewProxy.editText.setText(editable);
                mCardDanmakuEditViewProxy.editText.setSelection(editable.length());
            }
            // Back closes the dialog and consumes the key.
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK == keyCode && dialog != null) {
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            return this;
        }

        /**
         * The keyboard request is posted so it runs after the dialog is shown and the proxy is
         * attached.
         */
        @Override
        public void show() {
            super.show();
            final Context context = getContext();
            mCardDanmakuEditViewProxy.post(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(context);
                }
            });
        }
    }

    /**
     * Cancels the opposite animation first, and starts only when the height is not already at the
     * target, so repeated calls do not restart it. Hiding also removes focusability at once.
     */
    public void setVisibilityAnim(boolean isVisibility) {
        if (isVisibility) {
            if (hideAnimator != null && hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
            if (getLayoutParams().height != HEIGHT && showAnimator != null) {
                showAnimator.start();
            }
        } else {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            linearLayout.setFocusable(false);
            linearLayout.setFocusableInTouchMode(false);
            if (showAnimator != null && showAnimator.isRunning()) {
                showAnimator.cancel();
            }
            if (getLayoutParams().height != 0 && hideAnimator != null) {
                hideAnimator.start();
            }
        }
    }


    /**
     * onClick receives the checked text when send succeeds; onEditClick fires on each finger lift
     * on the input.
     */
    public interface ISendClickListener {
        void onClick(View view, Editable editable);
        void onEditClick(View view);
    }

}
