/*
 * Bottom panel for composing a danmaku. It has a text box limited to 25 characters, three position
 * buttons mapped to content types 0, 100 and 200, and a row of color swatches. It moves between
 * states 0 (keyboard), 1 (color panel) and 2 (hidden) through setBarrageState. Clicks and
 * KeyboardPopupManager height reports drive the state, and those height reports also size the
 * scroll container. Position and color choices go into BarrageConfigManager's SendBarrageConfig
 * and are read back from it on send. switchShowTheme resyncs the controls to that shared config. A
 * BarrageSendListener hears sends, state changes and click events.
 */
package com.iqiyi.acg.videocomponent.barrage;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightListener;
import com.iqiyi.acg.basewidget.keyboard.KeyboardPopupManager;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.DownloadView;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;

public class SendBarrageView extends ConstraintLayout implements View.OnClickListener, KeyboardHeightListener {

    /**
     * onBarrageSend gets the content type, the trimmed text and the color string from the shared
     * send config.
     */
    public interface BarrageSendListener {
        void onBarrageSend(int contentType, String content, String color);
        void onStateChanged(int state);
        void onEvent(String moduleName, String blockName, String type);
    }

    private View backgroundView;
    private View inputLayout;
    private View scrollContainer;
    private View colorLayout;

    private TextView fontCountText;
    private TextView sendButton;
    private TextView positionText;

    private TextView funColorHint;

    //上下键盘切换状态: 0 键盘, 1 颜色面板, 2 隐藏
    private int barrageState = -1;

    //是否响应键盘高度变化
    private boolean spreadHeightChange = true;

    private RadioGroup typeRadioGroup;
    private RadioButton rollRadio;
    private RadioButton topRadio;
    private RadioButton bottomRadio;

    //选择的color
    private String barrageColor = "ffffff";

    //选择color布局图
    private ImageView funColorView;
    private ImageView whiteColorView;
    private ImageView blackColorView;
    private ImageView yellowColorView;
    private ImageView greenColorView;
    private ImageView pinkColorView;
    private ImageView blueColorView;
    private ImageView violetColorView;
    private ImageView redColorView;

    /**
     * Toggle icon between keyboard and color panel. It shows its checked image while in state 1.
     */
    private ImageView chooseColorView;

    private EditText inputEditText;

    /**
     * Last position picked locally. switchShowTheme compares it with the shared config to decide
     * whether to re-check a button.
     */
    private int contentType = 0;

    //1 为深色主题
    private int theme = 0;

    /**
     * May be null, and every use is guarded.
     */
    private BarrageSendListener callback;

    /**
     * Shows or hides the toggle icon and the swatch row together.
     */
    public void setChooseColorVisible(boolean visible) {
        if (chooseColorView == null) {
            return;
        }
        if (visible) {
            chooseColorView.setVisibility(VISIBLE);
            colorLayout.setVisibility(VISIBLE);
        } else {
            chooseColorView.setVisibility(GONE);
            colorLayout.setVisibility(GONE);
        }
    }

    public SendBarrageView(Context context) {
        this(context, null);
    }

    public SendBarrageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendBarrageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Consumes every touch on the panel so taps do not fall through to the views behind it.
        setOnTouchListener((v, event) -> true);
        // The context must be an Activity, or the cast throws. Registration is repeated in
        // onVisibilityChanged whenever the panel becomes visible.
        KeyboardPopupManager.getInstance().addListener((Activity) context, this);
    }

    private void initView(Context context) {
        ViewGroup.inflate(context, R.layout.player_send_barrage_view, this);

        backgroundView = findViewById(R.id.view_bg_barrage);
        backgroundView.setOnClickListener(this);

        inputLayout = findViewById(R.id.layout_input_barrage_send);

        chooseColorView = findViewById(R.id.choose_color);
        chooseColorView.setOnClickListener(this);

        inputEditText = findViewById(R.id.tx_barrage);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows 25 minus the raw length. For example, 20 characters shows "5" in grey and
                // 28 shows "-3" in red. Sending checks the trimmed length separately.
                fontCountText.setText(""+(25-s.length()));
                fontCountText.setTextColor(Color.parseColor(s.length() <= 25 ? "#CCCCCC" : "#ff5b5b"));
            }
        });

        // Assigned after the watcher is attached, which works because the watcher runs only on
        // later edits.
        fontCountText = findViewById(R.id.font_count);

        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(this);

        scrollContainer = findViewById(R.id.sv_container_barrage);
        colorLayout = findViewById(R.id.layout_color_barrage);

        positionText = findViewById(R.id.tv_barrage_position);

        //type
        typeRadioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        // The checked button stores its code (roll 0, top 100, bottom 200) locally and in the
        // shared send config. This also runs when switchShowTheme checks a button from code.
        typeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.type_roll) {
                contentType = 0;
            } else if (checkedId == R.id.type_top) {
                contentType = 100;
            } else if (checkedId == R.id.type_bottom) {
                contentType = 200;
            }
            BarrageConfigManager.getInstance().setContentType(contentType);
        });
        rollRadio = (RadioButton) findViewById(R.id.type_roll);
        topRadio = (RadioButton) findViewById(R.id.type_top);
        bottomRadio = (RadioButton) findViewById(R.id.type_bottom);

        //color
        funColorHint = (TextView) findViewById(R.id.tv_hint_fun_color);

        funColorView = findViewById(R.id.fun);
        funColorView.setOnClickListener(this);

        whiteColorView = findViewById(R.id.white);
        // Level 1 marks the selected swatch. White starts selected to match the default color
        // "ffffff".
        whiteColorView.setImageLevel(1);
        whiteColorView.setOnClickListener(this);

        blackColorView = findViewById(R.id.black);
        blackColorView.setOnClickListener(this);

        yellowColorView = findViewById(R.id.yellow);
        yellowColorView.setOnClickListener(this);

        greenColorView = findViewById(R.id.green);
        greenColorView.setOnClickListener(this);

        pinkColorView = findViewById(R.id.pink);
        pinkColorView.setOnClickListener(this);

        blueColorView = findViewById(R.id.blue);
        blueColorView.setOnClickListener(this);

        violetColorView = findViewById(R.id.violet);
        violetColorView.setOnClickListener(this);

        redColorView = findViewById(R.id.red);
        redColorView.setOnClickListener(this);

        // Applies the light resources, since theme starts at 0.
        applyTheme();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Keyboard listening follows visibility, so a hidden panel receives no height changes.
        if (visibility == View.VISIBLE) {
            KeyboardPopupManager.getInstance().addListener((Activity) getContext(), this);
        } else {
            // Sets the hidden state directly, without setBarrageState, so no callback fires and a
            // later setBarrageState(2) returns early.
            barrageState = 2;
            KeyboardPopupManager.getInstance().removeListener((Activity) getContext(), this);
        }
    }

    /**
     * Repeated states are ignored. Because barrageState starts at -1, the first call always runs.
     * State 2 hides the keyboard and the view and stops height tracking. State 0 focuses the input
     * and opens the keyboard. Any other value shows the color panel, closes the keyboard and syncs
     * the controls to the shared config. The callback hears the new state last.
     */
    public void setBarrageState(int state) {
        if (barrageState == state) {
            return;
        }
        barrageState = state;

        if (state == 2) {
            hideKeyboard();
            inputEditText.clearFocus();
            // Going GONE triggers onVisibilityChanged, which deregisters the keyboard listener.
            setVisibility(View.GONE);
            spreadHeightChange = false;
        } else {
            //show panel
            spreadHeightChange = true;
            // Becoming visible re-registers the keyboard listener through onVisibilityChanged.
            setVisibility(View.VISIBLE);
            if (barrageState == 0) {
                updateChooseColorIcon();
                inputEditText.requestFocus();
                showKeyboard();
            } else {
                // The keyboard is closed here, and the zero height that follows keeps state 1,
                // because onKeyboardHeightChanged hides the panel only outside state 1.
                chooseColorView.setImageResource(R.drawable.player_barrage_choose_color_checked);
                hideKeyboard();
                switchShowTheme();
            }
        }

        if (callback != null) {
            callback.onStateChanged(state);
        }
    }

    /**
     * Dropping the key listener stops the box from taking typed input, and nothing here restores
     * it.
     */
    public void lockInput() {
        inputEditText.setKeyListener(null);
    }

    public void setIFaceSendBarrageView(BarrageSendListener listener) {
        callback = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs before super while the edit text still has a window token to hide against.
        hideKeyboard();
        super.onDetachedFromWindow();
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // A height of 0 or below hides the panel unless the color panel is open, and a positive
        // height returns to state 0. For example, an 800 px keyboard gives state 0 and an 800 px
        // container. Opening the colors closes the keyboard, and the 0 report that follows keeps
        // state 1 while the container wraps its content.
        if (spreadHeightChange) {
            if (height <= 0 && barrageState != 1) {
                setBarrageState(2);
            } else if (height > 0 && barrageState != 0) {
                setBarrageState(0);
            }
            setContainerHeight(height);
        }
    }

    /**
     * setBarrageState overwrites this flag on every state change, so the override lasts only until
     * the next change.
     */
    public void setHeightEnable(boolean enable) {
        spreadHeightChange = enable;
    }

    /**
     * Positive heights are applied as pixels and anything else becomes WRAP_CONTENT. Missing
     * layout params are created as MATCH_PARENT by WRAP_CONTENT.
     */
    private void setContainerHeight(int height) {
        if (scrollContainer == null) {
            return;
        }
        ViewGroup.LayoutParams lp = scrollContainer.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
        }
        if (height > 0) {
            lp.height = height;
        } else {
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        }
        scrollContainer.setLayoutParams(lp);
    }

    private void updateChooseColorIcon() {
        if (isDarkTheme()) {
            chooseColorView.setImageResource(R.drawable.player_barrage_choose_color_white);
        } else {
            chooseColorView.setImageResource(R.drawable.player_barrage_choose_color_black);
        }
    }

    /**
     * The color sent comes from the shared send config, which getSendBarrageConfig creates if
     * needed.
     */
    private String getBarrageColor() {
        if (BarrageConfigManager.getInstance().getSendBarrageConfig() == null) {
            return barrageColor;
        }
        return BarrageConfigManager.getInstance().getSendBarrageConfig().barrageColor;
    }

    /**
     * The position type also comes from the shared config, not from the local contentType field.
     */
    private int getSendType() {
        if (BarrageConfigManager.getInstance().getSendBarrageConfig() == null) {
            return 0;
        }
        return BarrageConfigManager.getInstance().getSendBarrageConfig().contentType;
    }

    /**
     * Every click report uses the same module and block ids, and only the value varies.
     */
    private void reportClick(String value) {
        if (callback != null) {
            callback.onEvent("player", "3400301", value);
        }
    }

    private void updateContainerBackground() {
        if (isDarkTheme()) {
            scrollContainer.setBackgroundResource(R.color.color_E6000000);
        } else {
            scrollContainer.setBackgroundResource(R.color.color_white);
        }
    }

    private void updateInputBackground() {
        if (isDarkTheme()) {
            inputLayout.setBackgroundResource(R.color.color_E6000000);
        } else {
            inputLayout.setBackgroundResource(R.color.color_white);
        }
    }

    private void updatePositionButtons() {
        ColorStateList colorStateList;
        if (isDarkTheme()) {
            colorStateList = ContextCompat.getColorStateList(getContext(), R.color.player_danmaku_positon_text_color_white);
            rollRadio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.player_danmaku_positon_roll_bg_white, 0, 0);
            topRadio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.player_danmaku_positon_top_bg_white, 0, 0);
            bottomRadio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.player_danmaku_positon_bottom_bg_white, 0, 0);
        } else {
            colorStateList = ContextCompat.getColorStateList(getContext(), R.color.player_danmaku_positon_text_color);
            rollRadio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.player_danmaku_positon_roll_bg, 0, 0);
            topRadio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.player_danmaku_positon_top_bg, 0, 0);
            bottomRadio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.player_danmaku_positon_bottom_bg, 0, 0);
        }
        rollRadio.setTextColor(colorStateList);
        topRadio.setTextColor(colorStateList);
        bottomRadio.setTextColor(colorStateList);
    }

    private void updatePositionTextColors() {
        if (isDarkTheme()) {
            positionText.setTextColor(getResources().getColor(R.color.white));
            funColorHint.setTextColor(getResources().getColor(R.color.white));
        } else {
            positionText.setTextColor(getResources().getColor(R.color.color_99000000));
            funColorHint.setTextColor(getResources().getColor(R.color.color_99000000));
        }
    }

    /**
     * Called from initView and setTheme. Each helper picks dark or light resources through
     * isDarkTheme.
     */
    private void applyTheme() {
        updateInputBackground();
        updateContainerBackground();
        updateChooseColorIcon();
        updatePositionTextColors();
        updatePositionButtons();
    }

    /**
     * Asks to hide only while the input method is active.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            }
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputEditText, 0);
        }
    }

    private boolean isDarkTheme() {
        return theme == 1;
    }

    /**
     * Runs when the color panel opens. A differing type checks the matching button, which fires
     * its listener. A differing color calls performClick on the matching swatch, so onClick runs
     * with its click report and, for the fun color, the VIP checks. Values that match no button or
     * swatch leave the controls unchanged.
     */
    private void switchShowTheme() {
        SendBarrageConfig config = BarrageConfigManager.getInstance().getSendBarrageConfig();
        if (config == null) {
            return;
        }
        if (contentType != config.contentType) {
            if (config.contentType == 0) {
                typeRadioGroup.check(R.id.type_roll);
            } else if (config.contentType == 100) {
                typeRadioGroup.check(R.id.type_top);
            } else if (config.contentType == 200) {
                typeRadioGroup.check(R.id.type_bottom);
            }
        }

        if (!TextUtils.equals(barrageColor, config.barrageColor)) {
            if (TextUtils.equals(config.barrageColor, "ff6f6f")) {
                funColorView.performClick();
            } else if (TextUtils.equals(config.barrageColor, "ffffff")) {
                whiteColorView.performClick();
            } else if (TextUtils.equals(config.barrageColor, "000000")) {
                blackColorView.performClick();
            } else if (TextUtils.equals(config.barrageColor, "fef102")) {
                yellowColorView.performClick();
            } else if (TextUtils.equals(config.barrageColor, "00ff10")) {
                greenColorView.performClick();
            } else if (TextUtils.equals(config.barrageColor, "ff8eb3")) {
                pinkColorView.performClick();
            } else if (TextUtils.equals(config.barrageColor, "2db9ff")) {
                blueColorView.performClick();
            } else if (TextUtils.equals(config.barrageColor, "a172fe")) {
                violetColorView.performClick();
            } else if (TextUtils.equals(config.barrageColor, "ff3e3e")) {
                redColorView.performClick();
            }
        }
    }



    public int getBarrageState() {
        return barrageState;
    }

    /**
     * A value of 1 selects the dark resources and any other value the light ones. The change is
     * applied immediately.
     */
    public void setTheme(int theme) {
        this.theme = theme;
        applyTheme();
    }

    @Override
    public void onClick(View v) {
        // Tapping the dimmed background closes the panel.
        if (v == backgroundView) {
            setBarrageState(2);
        } else if (v == sendButton) { //发送按钮
            reportClick("brsend");
            // The typed text is kept here, unlike in the blank case below.
            if (UserInfoModule.isProhibited()) {//被禁言的用户禁止发送弹幕
                ToastHelper.showToastRes(getContext(), R.string.prohibit_status_send_barrage);
                return;
            }
            Editable editable = inputEditText.getText();
            // Blank or whitespace-only text is cleared and rejected.
            if (TextUtils.isEmpty(editable) || TextUtils.isEmpty(editable.toString().trim())) {
                inputEditText.setText("");
                ToastHelper.showToast(getContext(), "发送的内容不能为空哦!");
                return;
            }
            // The limit applies to the trimmed text. Twenty-five letters with spaces around them
            // pass, while 26 letters fail.
            if (editable.toString().trim().length() > 25) {
                ToastHelper.showToast(getContext(), "哎呀字数超了(∗´ ⃔ ` )");
                return;
            }
            // The panel closes before the callback, so the host sees state 2 first. The box is
            // emptied only after the trimmed text has been passed on.
            setBarrageState(2);
            if (callback != null) {
                callback.onBarrageSend(getSendType(), editable.toString().trim(), getBarrageColor());
            }
            inputEditText.setText("");
        } else if (v == chooseColorView) { //颜色
            reportClick("br_color");
            // Toggles between the color panel and the keyboard.
            if (barrageState == 1) {
                setBarrageState(0);
            } else {
                setBarrageState(1);
            }
        } else if (v == funColorView) { //特殊颜色
            reportClick("color_1");
            // Re-tapping the selected swatch does nothing, not even a config write.
            if (funColorView.getDrawable().getLevel() == 1) {
                return;
            }
            // The fun color needs a context that implements DownloadView. Otherwise the tap is
            // ignored.
            if (getContext() == null || !(getContext() instanceof DownloadView)) {
                return;
            }
            // Without the fun VIP, the color is not selected.
            if (!UserInfoModule.hasFunVip()) {
                if (getContext() != null && getContext() instanceof VideoDetailView) {
                    ((DownloadView) getContext()).toBuyFunVip();
                }
                return;
            }
            // The local field serves switchShowTheme's comparison, while sending reads the shared
            // config.
            barrageColor = "ff6f6f";
            BarrageConfigManager.getInstance().setBarrageColor("ff6f6f");

            // Exactly one swatch ends at level 1, and each branch below repeats this pattern with
            // its own color.
            funColorView.setImageLevel(1);
            whiteColorView.setImageLevel(0);
            blackColorView.setImageLevel(0);
            yellowColorView.setImageLevel(0);
            greenColorView.setImageLevel(0);
            pinkColorView.setImageLevel(0);
            blueColorView.setImageLevel(0);
            violetColorView.setImageLevel(0);
            redColorView.setImageLevel(0);
        } else if (v == whiteColorView) {
            reportClick("color_2");
            if (whiteColorView.getDrawable().getLevel() == 1) {
                return;
            }

            barrageColor = "ffffff";
            BarrageConfigManager.getInstance().setBarrageColor("ffffff");

            funColorView.setImageLevel(0);
            whiteColorView.setImageLevel(1);
            blackColorView.setImageLevel(0);
            yellowColorView.setImageLevel(0);
            greenColorView.setImageLevel(0);
            pinkColorView.setImageLevel(0);
            blueColorView.setImageLevel(0);
            violetColorView.setImageLevel(0);
            redColorView.setImageLevel(0);
        } else if (v == blackColorView) {
            reportClick("color_3");
            if (blackColorView.getDrawable().getLevel() == 1) {
                return;
            }

            barrageColor = "000000";
            BarrageConfigManager.getInstance().setBarrageColor("000000");

            funColorView.setImageLevel(0);
            whiteColorView.setImageLevel(0);
            blackColorView.setImageLevel(1);
            yellowColorView.setImageLevel(0);
            greenColorView.setImageLevel(0);
            pinkColorView.setImageLevel(0);
            blueColorView.setImageLevel(0);
            violetColorView.setImageLevel(0);
            redColorView.setImageLevel(0);
        } else if (v == yellowColorView) {
            reportClick("color_4");
            if (yellowColorView.getDrawable().getLevel() == 1) {
                return;
            }

            barrageColor = "fef102";
            BarrageConfigManager.getInstance().setBarrageColor("fef102");


            funColorView.setImageLevel(0);
            whiteColorView.setImageLevel(0);
            blackColorView.setImageLevel(0);
            yellowColorView.setImageLevel(1);
            greenColorView.setImageLevel(0);
            pinkColorView.setImageLevel(0);
            blueColorView.setImageLevel(0);
            violetColorView.setImageLevel(0);
            redColorView.setImageLevel(0);
        } else if (v == greenColorView) {
            reportClick("color_5");
            if (greenColorView.getDrawable().getLevel() == 1) {
                return;
            }

            barrageColor = "00ff10";
            BarrageConfigManager.getInstance().setBarrageColor("00ff10");

            funColorView.setImageLevel(0);
            whiteColorView.setImageLevel(0);
            blackColorView.setImageLevel(0);
            yellowColorView.setImageLevel(0);
            greenColorView.setImageLevel(1);
            pinkColorView.setImageLevel(0);
            blueColorView.setImageLevel(0);
            violetColorView.setImageLevel(0);
            redColorView.setImageLevel(0);
        } else if (v == pinkColorView) {
            reportClick("color_6");
            if (pinkColorView.getDrawable().getLevel() == 1) {
                return;
            }

            barrageColor = "ff8eb3";
            BarrageConfigManager.getInstance().setBarrageColor("ff8eb3");

            funColorView.setImageLevel(0);
            whiteColorView.setImageLevel(0);
            blackColorView.setImageLevel(0);
            yellowColorView.setImageLevel(0);
            greenColorView.setImageLevel(0);
            pinkColorView.setImageLevel(1);
            blueColorView.setImageLevel(0);
            violetColorView.setImageLevel(0);
            redColorView.setImageLevel(0);
        } else if (v == blueColorView) {
            reportClick("color_7");
            if (blueColorView.getDrawable().getLevel() == 1) {
                return;
            }

            barrageColor = "2db9ff";
            BarrageConfigManager.getInstance().setBarrageColor("2db9ff");

            funColorView.setImageLevel(0);
            whiteColorView.setImageLevel(0);
            blackColorView.setImageLevel(0);
            yellowColorView.setImageLevel(0);
            greenColorView.setImageLevel(0);
            pinkColorView.setImageLevel(0);
            blueColorView.setImageLevel(1);
            violetColorView.setImageLevel(0);
            redColorView.setImageLevel(0);
        } else if (v == violetColorView) {
            reportClick("color_8");
            if (violetColorView.getDrawable().getLevel() == 1) {
                return;
            }

            barrageColor = "a172fe";
            BarrageConfigManager.getInstance().setBarrageColor("a172fe");

            funColorView.setImageLevel(0);
            whiteColorView.setImageLevel(0);
            blackColorView.setImageLevel(0);
            yellowColorView.setImageLevel(0);
            greenColorView.setImageLevel(0);
            pinkColorView.setImageLevel(0);
            blueColorView.setImageLevel(0);
            violetColorView.setImageLevel(1);
            redColorView.setImageLevel(0);
        } else if (v == redColorView) {
            reportClick("color_9");
            if (redColorView.getDrawable().getLevel() == 1) {
                return;
            }

            barrageColor = "ff3e3e";
            BarrageConfigManager.getInstance().setBarrageColor("ff3e3e");

            funColorView.setImageLevel(0);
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
