/*
 * A brightness panel whose seek bar writes the system screen brightness directly. On setup it
 * checks whether the app may write system settings; on Android M and later it opens the system
 * permission screen when it may not. It then tries to switch brightness to manual mode and loads
 * the current brightness into a bar of 0 to 255. After the permission screen, onResume checks
 * again and retries the switch to manual. Brightness writes are skipped while permission is
 * missing, and settings errors are printed instead of thrown.
 */
package com.velreren.acg.reader.lightning.menu;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velreren.acg.reader.R;
import com.velreren.acg.reader.lightning.util.AssetUtils;

public class MenuBrightnessFragment extends BaseMenuFragment {

    private SeekBar brightnessBar;
    private ImageView lowIcon;
    private ImageView highIcon;

    /**
     * The result of the write-settings check, set in initViews and onResume and read on every bar
     * change.
     */
    private volatile boolean canWriteSettings;

    /**
     * Set shortly after the permission screen is launched; onResume acts on it once and then
     * clears it.
     */
    private boolean awaitingPermission = false;

    @Override
    protected int getLayoutId() {
        return R.layout.reader_menu_brightness;
    }

    @Override
    protected void initViews(View root) {
        brightnessBar = (SeekBar) root.findViewById(R.id.brightness_sb);
        lowIcon = (ImageView) root.findViewById(R.id.low_iv);
        highIcon = (ImageView) root.findViewById(R.id.high_iv);

        // Android M and later ask Settings.System.canWrite; earlier versions check the
        // WRITE_SETTINGS permission through AssetUtils.
        canWriteSettings = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(getContext())
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M && AssetUtils.hasPermission(getContext(), Manifest.permission.WRITE_SETTINGS);

        // 申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !canWriteSettings) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                startActivityForResult(intent, 1870);

                // The flag is raised 20 ms after launch, by a task posted to the root view.
                root.postDelayed(() -> awaitingPermission = true, 20);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Runs even without permission; a failed write is caught and printed.
        disableAutoBrightness();
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 尝试修改系统屏幕亮度
                if (canWriteSettings) {
                    try {
                        // progress is written unchanged, so the bar's range of 0 to 255 is the
                        // range written to SCREEN_BRIGHTNESS.
                        Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        int progress = readSystemBrightness();
        // setMax comes before setProgress so a value above the default maximum of 100 is kept; for
        // example, 180 would otherwise show as 100.
        brightnessBar.setMax(255);
        brightnessBar.setProgress(progress);
    }

    private int readSystemBrightness() {
        try {
            return Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Throwable t) {
            t.printStackTrace();
            // If the setting cannot be read, 0 is returned and the bar starts at its minimum.
            return 0;
        }
    }

    private void disableAutoBrightness() {
        if (isAutoBrightnessOn()) {
            try {
                Settings.System.putInt(getContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private boolean isAutoBrightnessOn() {
        boolean autoBrightnessOn;
        int brightnessMode;
        try {
            brightnessMode = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Throwable t) {
            t.printStackTrace();
            // A mode that cannot be read counts as automatic, so disableAutoBrightness still tries
            // to switch to manual.
            brightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        }

        autoBrightnessOn = (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

        return autoBrightnessOn;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (awaitingPermission) {
            canWriteSettings = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(getContext())
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.M && AssetUtils.hasPermission(getContext(), Manifest.permission.WRITE_SETTINGS);
            // Now that writing is allowed, retry the switch to manual mode that may have failed
            // during setup.
            if (canWriteSettings) {
                disableAutoBrightness();
            }

            awaitingPermission = false;
        }
    }

    @Override
    protected void applyTheme(boolean isDay) {
        super.applyTheme(isDay);
        // The thumb must be a LayerDrawable whose background layer is a GradientDrawable, because
        // the casts are unchecked.
        GradientDrawable innerDrawable = (GradientDrawable) ((LayerDrawable) brightnessBar.getThumb()).findDrawableByLayerId(android.R.id.background);
        int targetColor = getResources().getColor(isDay ? R.color.reader_day : R.color.reader_night);
        innerDrawable.setColor(targetColor);
    }

    @Override
    protected Drawable[] getTintTargets() {
        return new Drawable[]{
                lowIcon.getDrawable(),
                highIcon.getDrawable()
        };
    }

}
