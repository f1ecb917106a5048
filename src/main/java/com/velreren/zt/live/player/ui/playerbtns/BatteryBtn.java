/*
 * Shows a battery level bar, a charging indicator and an HH:mm clock, all kept current by one
 * broadcast receiver. setupView inflates the views, reads the sticky battery status once through
 * initAttr, then registers the receiver, and release unregisters it. After that, power connect and
 * disconnect flip the charging state, battery changes move the bar only while not charging, and
 * the minute tick refreshes the clock.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.base.util.TimeFormatter;
import com.velreren.zt.live.player.R;
import com.velreren.baselib.utils.ui.DensityUtils;

public class BatteryBtn extends AbsPlayerRelativeLayout {

  private ProgressBar progressBar = null;//电池电量
  private ImageView batteryIcon = null;//充电标识
  private TextView timeText = null;//当前时间
  private boolean isCharging = false;

  private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Switching on a null action string would throw, so it must be non-null and non-empty before
      // the switch.
      if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
        return;
      }
      switch (intent.getAction()) {
        case Intent.ACTION_POWER_CONNECTED://充电
          setCurrentBatteryStatus(true);
          break;
        case Intent.ACTION_POWER_DISCONNECTED://未充电
          setCurrentBatteryStatus(false);
          break;
        case Intent.ACTION_BATTERY_CHANGED://电量改变
          // The bar is GONE while charging, so level updates are skipped rather than applied to a
          // hidden view.
          if (isCharging) {
            return;
          }
          int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
          progressBar.setProgress(level);
          break;
        case Intent.ACTION_TIME_TICK://时间改变
          updateTime();
          break;
        default:
          break;
      }
    }
  };

  public BatteryBtn(Context context, int position) {
    this(context);
    getLayoutInfo().setId(position);
  }

  private void setCurrentBatteryStatus(boolean chargeStatus) {
    isCharging = chargeStatus;
    if (batteryIcon != null) {
      batteryIcon.setImageLevel(chargeStatus ? 0x01 : 0x00);
      progressBar.setVisibility(chargeStatus ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public void release() {
    // deregister batteryReceiver
    try {
      // Unregistering throws IllegalArgumentException for a receiver that is not registered, so
      // the catch lets release run more than once.
      context.unregisterReceiver(batteryReceiver);
    } catch (Exception e) {
    }
    super.release();
  }

  @Override
  protected void setupView(Context context) {

    inflate(context, R.layout.layout_btn_battery_time, this);
    progressBar = findViewById(R.id.pb_battery);
    batteryIcon = findViewById(R.id.img_battery);
    timeText = findViewById(R.id.tv_time);
    // initAttr runs before registration so isCharging is already set when the sticky battery
    // broadcast arrives on registering, and a charging device never shows a level.
    initAttr(context);
    registerBatteryReceiver();
  }

  @Override
  protected LayoutInfo createLayoutInfo() {
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(40.0F), DensityUtils.dp2px(40.0F));
    layoutParams.leftMargin = DensityUtils.dp2px(10.0F);
    return new LayoutInfo(2, Gravity.TOP, layoutParams);
  }

  private void registerBatteryReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
    intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
    intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
    intentFilter.addAction(Intent.ACTION_TIME_TICK);
    // ACTION_TIME_TICK is only delivered to receivers registered in code, so the clock depends on
    // this dynamic registration.
    context.registerReceiver(batteryReceiver, intentFilter);
  }

  private void updateTime() {
    if (timeText != null) {
      String time = TimeFormatter.format(System.currentTimeMillis(), "HH:mm");
      timeText.setText(time);
    }
  }

  public BatteryBtn(@NonNull Context context) {
    super(context);
  }

  public BatteryBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public BatteryBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public BatteryBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  private void initAttr(Context context) {
    // With a null receiver nothing is registered; the call just returns the last sticky battery
    // intent, or null if there is none.
    Intent batteryStatus = context.registerReceiver(null,
        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    // A status of FULL counts as charging too, so the icon shows and the bar hides.
    if (batteryStatus != null && (batteryStatus
        .getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING
        || batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS,
        -1) ==
        BatteryManager.BATTERY_STATUS_FULL)) {
      setCurrentBatteryStatus(true);
    } else {
      setCurrentBatteryStatus(false);
    }
    updateTime();
  }

  @Override
  public long getBtnId() {
    // 1 << 9; each other shown button returns a different single bit, and SpaceBtn returns 0.
    return 512L;
  }
}
