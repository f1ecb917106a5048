/*
 * A bottom input panel for sending bullet comments with a 25-character limit and a chosen colour,
 * driven by four state codes set through setState. Clicks on the send button, the colour toggle
 * and nine colour swatches change the chosen hex colour or the state. Each click is reported to
 * the BarrageSendListener, which also gets sent text and state changes. A KeyboardHelper reports
 * the soft keyboard height, which both marks whether the keyboard is open and sizes the colour
 * panel to fill the keyboard's space. Swatch selection is kept in drawable levels, where the fun
 * swatch also reflects VIP status from the hosting context.
 */
package com.iqiyi.agc.videocomponent.barrage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import androidx.annotation.Nullable;
import android.text.Editable;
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

import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightListener;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHelper;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.agc.videocomponent.LoginStateProvider;
import com.iqiyi.agc.videocomponent.R;
import com.iqiyi.agc.videocomponent.widget.ComicVideoMaskView;

public class SendBarrageView extends LinearLayout implements View.OnClickListener, KeyboardHeightListener {
    private Context mContext;
    private View parent;
    private TextView fontCountView;//计数
    private ImageView funColorView;//趣
    private ImageView whiteColorView;//白
    private ImageView blackColorView;//黑
    private ImageView yellowColorView;//黄
    private ImageView greenColorView;//绿
    private ImageView pinkColorView;//粉
    private ImageView blueColorView;//蓝
    private ImageView violetColorView;//紫
    private ImageView redColorView;//红
    private View sendButton;
    private View chooseColorButton;
    private View colorLayout;
    private EditText barrageEditText;

    //键盘
    private KeyboardHelper keyboardHelper;
    /**
     * Last height reported by the keyboard helper; zero is read as keyboard hidden. It only
     * updates while this view is registered with the helper.
     */
    private int keyboardHeight;

    private View rootView;

    /**
     * Starts at -1 so the first setState(3) in initView differs and takes effect.
     */
    private int state = -1;//0:显示view 1:弹出键盘 2:显示选择颜色界面 3:隐藏view

    /**
     * Six hex digits with no leading hash; white until a swatch is picked.
     */
    private String colorHex = "ffffff";

    private BarrageSendListener listener;

    public void setIFaceSendBarrageView(BarrageSendListener listener) {
        this.listener = listener;
    }

    /**
     * onStateChanged receives the same codes as the state field. sendBarrage receives the raw text
     * and the hex colour, and trackEvent receives a block, position and pingback key.
     */
    public interface BarrageSendListener {
        void onStateChanged(int state);

        void sendBarrage(String txt, String colorHex);

        void trackEvent(String block, String position, String pingback);
    }

    public SendBarrageView(Context context) {
        this(context, null);
    }

    public SendBarrageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendBarrageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Inflates into this layout and wires every clickable child to onClick. White starts at level
     * 1 to match the default colour.
     */
    private void initView() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.player_send_barrage_view, this);
        parent = rootView.findViewById(R.id.parent);
        parent.setOnClickListener(this);
        fontCountView = (TextView) rootView.findViewById(R.id.font_count);
        funColorView = (ImageView) rootView.findViewById(R.id.fun);
        funColorView.setOnClickListener(this);
        whiteColorView = (ImageView) rootView.findViewById(R.id.white);
        whiteColorView.setImageLevel(1);
        whiteColorView.setOnClickListener(this);
        blackColorView = (ImageView) rootView.findViewById(R.id.black);
        blackColorView.setOnClickListener(this);
        yellowColorView = (ImageView) rootView.findViewById(R.id.yellow);
        yellowColorView.setOnClickListener(this);
        greenColorView = (ImageView) rootView.findViewById(R.id.green);
        greenColorView.setOnClickListener(this);
        pinkColorView = (ImageView) rootView.findViewById(R.id.pink);
        pinkColorView.setOnClickListener(this);
        blueColorView = (ImageView) rootView.findViewById(R.id.blue);
        blueColorView.setOnClickListener(this);
        violetColorView = (ImageView) rootView.findViewById(R.id.violet);
        violetColorView.setOnClickListener(this);
        redColorView = (ImageView) rootView.findViewById(R.id.red);
        redColorView.setOnClickListener(this);
        sendButton = rootView.findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        chooseColorButton = rootView.findViewById(R.id.choose_color);
        chooseColorButton.setOnClickListener(this);
        colorLayout = rootView.findViewById(R.id.color_lay);
        barrageEditText = (EditText) rootView.findViewById(R.id.tx_barrage);
        // The context must be an Activity here, or the cast throws during construction.
        keyboardHelper = new KeyboardHelper((Activity) mContext);
        keyboardHelper.setKeyBoardInterFace(this);
        keyboardHelper.start();
        barrageEditText.addTextChangedListener(mTextWatcher);
        // Hides the panel at start. The listener cannot be set yet, so no state callback reaches
        // it.
        setState(3);
    }

    private boolean isKeyboardShown() {
        return keyboardHeight != 0;
    }

    private void toggleKeyboard() {
        // toggleSoftInput flips the keyboard, so each caller first checks isKeyboardShown to open
        // or close it as intended.
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows remaining characters, which goes negative past the limit: 30 characters show
            // -5 in the warning colour.
            fontCountView.setText("" + (25 - s.length()));
            fontCountView.setTextColor(Color.parseColor(s.length() <= 25 ? "#CCCCCC" : "#FF65B3"));
        }
    };

    @Override
    public void onClick(View view) {
        if (view == sendButton) {
            trackClick("brsend");
            // Whitespace-only text is treated as empty and cleared from the field.
            if (TextUtils.isEmpty(barrageEditText.getText()) || TextUtils.isEmpty(barrageEditText.getText().toString().trim())) {
                barrageEditText.setText("");
                ToastUtils2.defaultToast(mContext, "发送的内容不能为空哦!");
            } else {
                // Overlong text is kept so the user can shorten it.
                if (barrageEditText.getText().length() > 25) {
                    ToastUtils2.defaultToast(mContext, "哎呀字数超了(∗´ ⃔ ` )");
                } else {
                    // Hides the panel and closes the keyboard before handing the untrimmed text to
                    // the listener, then empties the field for the next comment.
                    setState(3);
                    if (listener != null) {
                        listener.sendBarrage(barrageEditText.getText().toString(), colorHex);
                    }
                    barrageEditText.setText("");
                }
            }
        } else if (view == chooseColorButton) {
            trackClick("br_color");
            // Toggles between the colour panel and the keyboard.
            if (state == 2) {
                setState(1);
            } else {
                colorLayout.setVisibility(VISIBLE);
                setState(2);
            }
        } else if (view == funColorView) {
            trackClick("color_1");
            // On the fun swatch, level 2 means selected, 1 means available to a VIP and 0 means
            // locked. Clicks on an already selected swatch do nothing, as does a context that
            // cannot report login state.
            if (funColorView.getDrawable().getLevel() != 2 && mContext != null && mContext instanceof LoginStateProvider) {
                if (!isFunVip()) {
                    // A non-VIP click asks the host to open the VIP offer, if the context
                    // implements that interface, and leaves the colour unchanged.
                    if (mContext instanceof ComicVideoMaskView.PlayerBusinessIface) {
                        ((ComicVideoMaskView.PlayerBusinessIface) mContext).onOpenVipClick();
                    }
                } else {
                    colorHex = "ff6f6f";
                    funColorView.setImageLevel(2);
                    whiteColorView.setImageLevel(0);
                    blackColorView.setImageLevel(0);
                    yellowColorView.setImageLevel(0);
                    greenColorView.setImageLevel(0);
                    pinkColorView.setImageLevel(0);
                    blueColorView.setImageLevel(0);
                    violetColorView.setImageLevel(0);
                    redColorView.setImageLevel(0);
                }
            }

        } else if (view == whiteColorView) {
            trackClick("color_2");
            // Each plain swatch uses level 1 for selected. Picking one deselects the others and
            // returns the fun swatch to available or locked by VIP status.
            if (whiteColorView.getDrawable().getLevel() != 1) {
                colorHex = "ffffff";
                funColorView.setImageLevel(isFunVip() ? 1 : 0);
                whiteColorView.setImageLevel(1);
                blackColorView.setImageLevel(0);
                yellowColorView.setImageLevel(0);
                greenColorView.setImageLevel(0);
                pinkColorView.setImageLevel(0);
                blueColorView.setImageLevel(0);
                violetColorView.setImageLevel(0);
                redColorView.setImageLevel(0);
            }
        } else if (view == blackColorView) {
            trackClick("color_3");
            if (blackColorView.getDrawable().getLevel() != 1) {
                colorHex = "000000";
                funColorView.setImageLevel(isFunVip() ? 1 : 0);
                whiteColorView.setImageLevel(0);
                blackColorView.setImageLevel(1);
                yellowColorView.setImageLevel(0);
                greenColorView.setImageLevel(0);
                pinkColorView.setImageLevel(0);
                blueColorView.setImageLevel(0);
                violetColorView.setImageLevel(0);
                redColorView.setImageLevel(0);
            }
        } else if (view == yellowColorView) {
            trackClick("color_4");
            if (yellowColorView.getDrawable().getLevel() != 1) {
                colorHex = "fef102";
                funColorView.setImageLevel(isFunVip() ? 1 : 0);
                whiteColorView.setImageLevel(0);
                blackColorView.setImageLevel(0);
                yellowColorView.setImageLevel(1);
                greenColorView.setImageLevel(0);
                pinkColorView.setImageLevel(0);
                blueColorView.setImageLevel(0);
                violetColorView.setImageLevel(0);
                redColorView.setImageLevel(0);
            }
        } else if (view == greenColorView) {
            trackClick("color_5");
            if (greenColorView.getDrawable().getLevel() != 1) {
                colorHex = "00ff10";
                funColorView.setImageLevel(isFunVip() ? 1 : 0);
                whiteColorView.setImageLevel(0);
                blackColorView.setImageLevel(0);
                yellowColorView.setImageLevel(0);
                greenColorView.setImageLevel(1);
                pinkColorView.setImageLevel(0);
                blueColorView.setImageLevel(0);
                violetColorView.setImageLevel(0);
                redColorView.setImageLevel(0);
            }
        } else if (view == pinkColorView) {
            trackClick("color_6");
            if (pinkColorView.getDrawable().getLevel() != 1) {
                colorHex = "ff8eb3";
                funColorView.setImageLevel(isFunVip() ? 1 : 0);
                whiteColorView.setImageLevel(0);
                blackColorView.setImageLevel(0);
                yellowColorView.setImageLevel(0);
                greenColorView.setImageLevel(0);
                pinkColorView.setImageLevel(1);
                blueColorView.setImageLevel(0);
                violetColorView.setImageLevel(0);
                redColorView.setImageLevel(0);
            }
        } else if (view == blueColorView) {
            trackClick("color_7");
            if (blueColorView.getDrawable().getLevel() != 1) {
                colorHex = "2db9ff";
                funColorView.setImageLevel(isFunVip() ? 1 : 0);
                whiteColorView.setImageLevel(0);
                blackColorView.setImageLevel(0);
                yellowColorView.setImageLevel(0);
                greenColorView.setImageLevel(0);
                pinkColorView.setImageLevel(0);
                blueColorView.setImageLevel(1);
                violetColorView.setImageLevel(0);
                redColorView.setImageLevel(0);
            }
        } else if (view == violetColorView) {
            trackClick("color_8");
            if (violetColorView.getDrawable().getLevel() != 1) {
                colorHex = "a172fe";
                funColorView.setImageLevel(isFunVip() ? 1 : 0);
                whiteColorView.setImageLevel(0);
                blackColorView.setImageLevel(0);
                yellowColorView.setImageLevel(0);
                greenColorView.setImageLevel(0);
                pinkColorView.setImageLevel(0);
                blueColorView.setImageLevel(0);
                violetColorView.setImageLevel(1);
                redColorView.setImageLevel(0);
            }
        } else if (view == redColorView) {
            trackClick("color_9");
            if (redColorView.getDrawable().getLevel() != 1) {
                colorHex = "ff3e3e";
                funColorView.setImageLevel(isFunVip() ? 1 : 0);
                whiteColorView.setImageLevel(0);
                blackColorView.setImageLevel(0);
                yellowColorView.setImageLevel(0);
                greenColorView.setImageLevel(0);
                pinkColorView.setImageLevel(0);
                blueColorView.setImageLevel(0);
                violetColorView.setImageLevel(0);
                redColorView.setImageLevel(1);
            }
        }
    }

    private void trackClick(String pingback) {
        if (listener != null) {
            // Every tracked click shares the same block and position values and differs only by
            // the pingback key.
            listener.trackEvent("player", "3400301", pingback);
        }
    }

    @Override
    public void onKeyboardHeightChanged(int i, int isShow) {
        // A height of zero only updates the stored height, so isKeyboardShown turns false.
        keyboardHeight = i;
        if (keyboardHeight > 0) {
            ViewGroup.LayoutParams layoutParams = colorLayout.getLayoutParams();
            if (i != layoutParams.height) {
                layoutParams.height = i;
                colorLayout.setLayoutParams(layoutParams);
            }
            // the color panel takes the keyboard's height
            colorLayout.setVisibility(state == 2 ? VISIBLE : INVISIBLE);
            // The state is written directly, skipping setState, so no keyboard toggle runs and the
            // listener is not told.
            state = 1;
        }
    }

    public void setState(int state) {
        // Repeating the current state does nothing, including the listener callback.
        if (this.state != state) {
            this.state = state;
            if (state == 0) {
                setVisibility(VISIBLE);
            } else if (state == 1) {
                setVisibility(VISIBLE);
                // The field is made focusable before requestFocus so the keyboard has a target.
                barrageEditText.setFocusable(true);
                barrageEditText.setFocusableInTouchMode(true);
                barrageEditText.requestFocus();
                if (!isKeyboardShown()) {
                    toggleKeyboard();
                }
                // The panel turns invisible, not gone, so its space stays reserved for the
                // keyboard.
                colorLayout.setVisibility(INVISIBLE);
            } else if (state == 2) {
                setVisibility(VISIBLE);
                if (isKeyboardShown()) {
                    toggleKeyboard();
                }
                colorLayout.setVisibility(VISIBLE);
            } else if (state == 3) {
                if (isKeyboardShown()) {
                    toggleKeyboard();
                }
                // GONE frees the panel's space in the parent, unlike the INVISIBLE used for the
                // colour panel.
                setVisibility(GONE);
            }
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
    }

    private boolean isFunVip() {
        // Any context that does not implement LoginStateProvider counts as non-VIP.
        return mContext != null && mContext instanceof LoginStateProvider && ((LoginStateProvider) mContext).isFunVip2();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In portrait the keyboard callbacks are detached; in any other orientation onResume
        // restores them and resyncs the fun swatch.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onPause();
        } else {
            onResume();
        }
    }

    public void onPause() {
        if (keyboardHelper != null) {
            // Detaching the listener stops keyboardHeight updates until onResume registers it
            // again.
            keyboardHelper.setKeyBoardInterFace(null);
        }
    }

    public void onDestroy() {
        if (keyboardHelper != null) {
            // After closing the helper and removing the watcher this view gets no more keyboard or
            // text callbacks.
            keyboardHelper.close();
        }
        if (mTextWatcher != null) {
            barrageEditText.removeTextChangedListener(mTextWatcher);
        }
    }

    public void onResume() {
        if (isFunVip()) {
            // A VIP's locked fun swatch becomes available, while a selected one (level 2) stays
            // selected.
            if (funColorView.getDrawable().getLevel() == 0) {
                funColorView.setImageLevel(1);
            }
        } else {
            // A user who lost VIP while the fun colour was chosen falls back to white. The other
            // swatches are already at 0 then, since picking fun cleared them.
            if (funColorView.getDrawable().getLevel() == 2) {
                whiteColorView.setImageLevel(1);
                colorHex = "ffffff";
            }
            funColorView.setImageLevel(0);
        }
        if (keyboardHelper != null) {
            keyboardHelper.setKeyBoardInterFace(SendBarrageView.this);
        }
    }

    /**
     * Returns the raw state code, -1 through 3, as last set.
     */
    public int getBarrageState() {
        return state;
    }
}
