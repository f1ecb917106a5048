/*
 * Toggle for the player's gyroscope play mode, built as a single ImageView inside a frame.
 * setupView picks the drawable by layout mode, starts the button selected with gyro mode switched
 * on, and hides the frame. onShow acts only for panoramic video, where it resyncs the selected
 * state from the player. onClick flips the mode, shows a toast and reports the new state to the
 * parent.
 */
package com.velreren.zt.live.player.ui.playerbtns.gyro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.model.PlayMode;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerFrameLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.baselib.utils.ui.DensityUtils;
public class GyroBtn extends AbsPlayerFrameLayout implements View.OnClickListener {

    private View gyroButton;

    /**
     * Sizes by screenMode: mode 2 gives a 40 dp square with a 15 dp left margin, and any other
     * mode gives a 30 dp square with 8 dp, so screenMode 1 yields 30 by 30 dp.
     */
    public GyroBtn(Context context, int screenMode, int id) {
        this(context);
        IPlayerBtn.LayoutInfo layoutInfo = getLayoutInfo();
        layoutInfo.setMode(screenMode);
        layoutInfo.setId(id);
        layoutInfo.setGravity(IPlayerBtn.Gravity.TOP);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DensityUtils.dp2px((screenMode == 2 ? 40 : 30)),
                DensityUtils.dp2px((screenMode == 2 ? 40 : 30)));
        layoutParams.leftMargin = DensityUtils.dp2px((screenMode == 2 ? 15 : 8));
        layoutInfo.setLayoutParams(layoutParams);
    }

    public GyroBtn(@NonNull Context context) {
        super(context);
    }

    public GyroBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GyroBtn(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GyroBtn(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public long getBtnId() {
        return 256L;
    }

    @Override
    public void onHide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // The new state comes from the player's play mode, not the view's selected flag. If VR is
        // enabled, newState is false: the button is deselected, gyro is switched off and the off
        // toast shows.
        boolean newState = !player.getPlayMode().isVrEnabled();
        v.setSelected(newState);
        player.switchPlayMode(PlayMode.Mode.GYRO, newState);
        ToastUtils2
                .show(context,
                        newState ? R.string.gyroscope_is_on : R.string.gyroscope_is_off);

        parent.onButtonAction(this, newState);
    }

    @Override
    protected void setupView(Context context) {
        ImageView gyroButton = new ImageView(this.context);
        if (getLayoutInfo().getMode() == 2) {
            gyroButton.setImageResource(R.drawable.player_fullscreen_btn_gyro_selector);
        } else {
            gyroButton.setImageResource(R.drawable.player_btn_gyro_selector);
        }
        gyroButton.setOnClickListener(this);
        // Starting selected matches switching gyro mode on just below, so the view and the player
        // agree before the first click.
        gyroButton.setSelected(true);
        player.switchPlayMode(PlayMode.Mode.GYRO, true);
        //初始化不显示
        setVisibility(GONE);
        addView(gyroButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        this.gyroButton = gyroButton;
    }

    @Override
    public void onShow(boolean isShow) {
        // For non-panoramic video nothing happens here; after calling super, the selected flag is
        // re-read from the player's current mode.
        if (player.isPanoramicVideo()) {
            super.onShow(isShow);
            gyroButton.setSelected(player.getPlayMode().isVrEnabled());
        }
    }
}
