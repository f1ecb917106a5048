/*
 * Top part of the input window for typing danmaku, with a color picker panel that can take the
 * keyboard's place. initView inflates the layout and wires click and editor-action handling. It
 * applies the selected color, counts remaining characters against 30, and shows the color button
 * only when more than one color exists. Clicks switch between the keyboard and a lazily inflated
 * DanmakuColorfulPanel. The dialog's soft-input mode is set to adjust-nothing while the panel
 * shows and back to adjust-resize when it hides. onPanelToggled(false) hides the keyboard and
 * dismisses the dialog unless the panel is showing.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.busview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.DanmakuColorInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.widget.DanmakuColorfulPanel;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.widgets.GradientColoredEditText;

/**
 * 带有彩色弹幕设置的输入框容器View
 */
public class ColoredDanmakuContainerView extends InputWindowTopContainerView {
    private ImageView colorSettingButton;
    private DanmakuColorfulPanel colorPanel;
    /**
     * Shows 30 minus the current text length, so it goes negative once the text is longer than 30
     * characters.
     */
    protected TextView msgCountView;

    public ColoredDanmakuContainerView(Context context) {
        super(context);
    }

    /**
     * False until the panel has first been inflated, because colorPanel stays null until then.
     */
    private boolean isColorPanelShown() {
        return colorPanel != null && colorPanel.getVisibility() == VISIBLE;
    }

    /**
     * The observer is bound to the context's lifecycle, so the context must be a LifecycleOwner or
     * the cast throws.
     */
    private void observeColorChange() {
        LiveRoomDataManager.getInstance().getColorLiveData().observe((LifecycleOwner) getContext(), new Observer<DanmakuColorInfo>() {
            @Override
            public void onChanged(DanmakuColorInfo danmakuColorInfo) {
                updateEditTextColor();
            }
        });
    }

    /**
     * The ViewStub is inflated only on the first show, and later shows reuse colorPanel. The
     * height is recomputed on every show, so a screen-mode change between shows is picked up.
     */
    private void showColorPanel() {
        if (colorPanel == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.input_window_danmaku_setting_stub);
            colorPanel = (DanmakuColorfulPanel) viewStub.inflate();
            updatePanelHeight();
        }
        // With adjust-nothing the window is not resized when the keyboard hides and the panel
        // takes its place.
        inputWindow.dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        updatePanelHeight();
        colorPanel.setVisibility(VISIBLE);
        colorSettingButton.setSelected(true);
    }

    /**
     * One color sets plain text color, and any other length goes to the gradient. No selection
     * leaves the field unchanged.
     */
    private void updateEditTextColor() {
        DanmakuColorInfo colorInfo = LiveRoomDataManager.getInstance().getSelectedColor();
        if (colorInfo != null) {
            // chatEditText is declared as EditText, so the layout must supply a
            // GradientColoredEditText or a multi-color selection throws ClassCastException.
            if (colorInfo.getGradientColors().length == 1) {
                chatEditText.setTextColor(colorInfo.getGradientColors()[0]);
            } else {
                ((GradientColoredEditText) chatEditText).setGradientColor(colorInfo.getGradientColors());
            }
            chatEditText.invalidate();
        }
    }

    /**
     * Requires colorPanel to be non-null, so it is only called after inflation. The landscape and
     * portrait dimensions give different panel heights.
     */
    private void updatePanelHeight() {
        ViewGroup.LayoutParams params = colorPanel.getLayoutParams();
        if (LiveRoomDataManager.getInstance().getScreenMode().isLandscape()) {
            params.height = getResources().getDimensionPixelSize(R.dimen.zt_colored_danmaku_panel_height_land);
        } else {
            params.height = getResources().getDimensionPixelSize(R.dimen.zt_colored_danmaku_panel_height_port);
        }
        colorPanel.setLayoutParams(params);
    }

    protected void onPanelToggled(boolean show) {
        if (!show) {
            hideKeyboard();
        } else {
            hideColorPanel();
            showKeyboard();
        }
        // The send button's selected state is the inverse of show.
        sendButton.setSelected(!show);
        if (!show && !isColorPanelShown()) {
            inputWindow.dialog.dismiss();
        }
    }

    /**
     * Soft-input mode is restored only if the panel exists, but the color button is deselected in
     * every case.
     */
    public void hideColorPanel() {
        if (colorPanel != null) {
            inputWindow.dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            colorPanel.setVisibility(GONE);
        }
        colorSettingButton.setSelected(false);
    }

    /**
     * Has no effect until the panel has been inflated at least once.
     */
    public void resetColorPanel() {
        if (colorPanel != null) {
            colorPanel.selectCurrentColor();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the field while the keyboard is hidden, for example with the panel up, swaps
        // back to the keyboard. With the keyboard already up, only super handles the tap.
        if (chatEditText == v && !inputWindow.keyboardShown) {
            // 切换到键盘输入
            hideColorPanel();
            showKeyboard();
        } else if (v == colorSettingButton) {
            // The color button toggles between panel and keyboard. Each branch hides one before
            // showing the other.
            if (isColorPanelShown()) {
                hideColorPanel();
                showKeyboard();
            } else {
                showColorPanel();
                hideKeyboard();
            }
        }
    }

    public ColoredDanmakuContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated into this view, attached as its content.
        LayoutInflater.from(context).inflate(R.layout.zt_colored_danmaku_container_view, this, true);

        colorSettingButton = (ImageView) findViewById(R.id.gamelive_chat_danmaku_setting);
        chatEditText = (EditText) findViewById(R.id.chat_edit_text);
        sendButton = (TextView) findViewById(R.id.chat_send_btn);
        msgCountView = (TextView) findViewById(R.id.gamelive_chat_msg_count);
        sendButton.setOnClickListener(this);
        colorSettingButton.setOnClickListener(this);
        // The container itself routes taps to onClick, which first passes them to super.
        setOnClickListener(this);
        // 进入窗口时先应用当前选中的颜色
        if (LiveRoomDataManager.getInstance().getSelectedColor() != null) {
            // Posted, so the color is applied after initView returns rather than during inflation.
            chatEditText.post(new Runnable() {
                @Override
                public void run() {
                    updateEditTextColor();
                }
            });
        }
        chatEditText.setCursorVisible(true);
        chatEditText.requestFocus();

        chatEditText.setOnClickListener(this);
        chatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 12 characters show "18" in the normal color, 30 show "0" still normal,
                // and 33 show "-3" in red. Empty text disables send.
                int len = s.length();
                sendButton.setEnabled(len > 0);
                msgCountView.setText(String.valueOf(30 - len));
                msgCountView.setTextColor(ContextCompat.getColor(getContext(),
                        len > 30 ? R.color.color_ffff3b30 : R.color.color_3dffffff));
            }
        });
        // Sets "send" as the keyboard action label. The action itself is handled by
        // editorActionListener.
        chatEditText.setImeActionLabel(getResources().getString(R.string.send), EditorInfo.IME_ACTION_SEND);
        chatEditText.setOnEditorActionListener(editorActionListener);
        msgCountView.setText(String.valueOf(30));
        // 只有一个色值时，不显示入口
        if (LiveRoomDataManager.getInstance().getDanmakuColors() != null &&
                LiveRoomDataManager.getInstance().getDanmakuColors().size() > 1) {
            colorSettingButton.setOnClickListener(this);
            colorSettingButton.setSelected(false);
            colorSettingButton.setVisibility(VISIBLE);
        } else {
            colorSettingButton.setVisibility(GONE);
        }
        // The hint is set after the views are found.
        updateHint();

        // The color observer is registered after the color button is set up.
        observeColorChange();

        // Portrait gets extra container, input, field and button styling, while landscape keeps
        // the layout's own look.
        if (LiveRoomDataManager.getInstance().getScreenMode().isPortrait()) {
            ViewUtils2.styleContainer(findViewById(R.id.container), 0);
            ViewUtils2.setInputBackgroundSkin(findViewById(R.id.container_input), 2.0F);
            ViewUtils2.styleEditText(chatEditText);
            ViewUtils2.styleButton((View) sendButton);
            ViewUtils2.styleButtonText(sendButton);
        }
    }

    public ColoredDanmakuContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
