/*
 * Preference panel of the reader menu with three line spacing choices, a font size slider and a
 * brightness slider. Line spacing and font size are written to ReaderSettings, after which the
 * reload listener is told and a trace event is sent. Brightness goes through a SettingsHelper and,
 * from Android M on, needs the system write-settings permission, which is requested by opening the
 * system settings screen. onResume and onPause, forwarded from MainMenu, call the helper's
 * brightness methods, and the constructor runs onResume once itself.
 */
package com.velreren.acg.reader.lightning.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.SettingsHelper;
import com.velreren.acg.reader.R;
import com.velreren.acg.reader.lightning.ReloadListener;
import com.velreren.acg.reader.lightning.trace.ReaderTrace;
import com.velreren.lightning.kernel.ReaderSettings;

public class MenuPreferenceBar extends FrameLayout implements View.OnClickListener {

    private ViewGroup tightContainer;
    private ImageView tightIcon;
    private TextView tightText;
    private ViewGroup standardContainer;
    private ImageView standardIcon;
    private TextView standardText;
    private ViewGroup looseContainer;
    private ImageView looseIcon;
    private TextView looseText;

    private SeekBar brightnessSeekBar;

    private SettingsHelper settingsHelper;

    /**
     * Set when the permission screen has been opened; it blocks a second request and tells
     * onResume to apply brightness when the user comes back.
     */
    private boolean pendingWriteSettings = false;

    private SeekBar fontSizeSeekBar;

    private ReloadListener reloadListener;

    /**
     * Ensures saveSystemBrightness is called only once, even though both the constructor and
     * MainMenu call onResume.
     */
    private boolean settingsLoaded = false;

    public MenuPreferenceBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.reader_menu_preference, this);
        initViews();
    }

    /**
     * The seek bars are set up before onResume so that syncBrightnessProgress inside it has a bar
     * to update.
     */
    protected void initViews() {
        initLineSpacing();
        initBrightness();
        initFontSize();
        onResume();
    }

    public void setReloadListener(ReloadListener listener) {
        this.reloadListener = listener;
    }

    /**
     * Does nothing while no listener is set, which is the case for any change made during
     * construction.
     */
    private void notifySettingsChanged() {
        if (reloadListener != null) {
            reloadListener.onReload();
        }
    }

    /**
     * Highlights the option whose key matches exactly; a key other than "1.2", "1.5" or "2" leaves
     * all three unselected.
     */
    void updateLineSpacingUi(String spaceKey) {
        int normalColor = getResources().getColor(R.color.reader_preference_text_color);
        int selectedColor = getResources().getColor(R.color.reader_preference_text_color_selected);
        // tight
        if ("1.2".equals(spaceKey)) {
            tightIcon.setImageResource(R.drawable.reader_toolbar_line_space_tight_selected);
            tightText.setTextColor(selectedColor);
        } else {
            tightIcon.setImageResource(R.drawable.reader_toolbar_line_space_tight);
            tightText.setTextColor(normalColor);
        }
        // standard
        if ("1.5".equals(spaceKey)) {
            standardIcon.setImageResource(R.drawable.reader_toolbar_line_space_standard_selected);
            standardText.setTextColor(selectedColor);
        } else {
            standardIcon.setImageResource(R.drawable.reader_toolbar_line_space_standard);
            standardText.setTextColor(normalColor);
        }
        // loose
        if ("2".equals(spaceKey)) {
            looseIcon.setImageResource(R.drawable.reader_toolbar_line_space_loose_selected);
            looseText.setTextColor(selectedColor);
        } else {
            looseIcon.setImageResource(R.drawable.reader_toolbar_line_space_loose);
            looseText.setTextColor(normalColor);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Returns true while a permission request is pending or has just been started, telling the
     * caller not to write brightness. The context must be an Activity for the cast to work, and if
     * no screen handles the intent the request still stays marked as pending.
     */
    private boolean requestWriteSettings() {
        boolean pending = false;

        if (pendingWriteSettings) {
            pending = true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !SettingsHelper.canWriteSettings(getContext())) {
            pending = true;
            pendingWriteSettings = true;
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // Points the system write-settings screen at this app's own package.
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                ((Activity)getContext()).startActivityForResult(intent, 1870);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        return pending;
    }

    /**
     * The key is parsed as a float, so "1.2" becomes 1.2f, and the same string then selects the
     * highlight.
     */
    void setLineSpacing(String spaceKey) {
        final float space = Float.parseFloat(spaceKey);
        ReaderSettings.setLineSpace(space);
        notifySettingsChanged();
        ReaderTrace.INSTANCE.onLineSpaceChanged(space);
        updateLineSpacingUi(spaceKey);
    }

    private void initLineSpacing() {
        tightContainer = (ViewGroup) findViewById(R.id.pref_tight);
        tightContainer.setOnClickListener(this);
        tightIcon = (ImageView) findViewById(R.id.tight_img);
        tightText = (TextView) findViewById(R.id.tight_text);

        standardContainer = (ViewGroup) findViewById(R.id.pref_standard);
        standardContainer.setOnClickListener(this);
        standardIcon = (ImageView) findViewById(R.id.standard_img);
        standardText = (TextView) findViewById(R.id.standard_text);

        looseContainer = (ViewGroup) findViewById(R.id.pref_loose);
        looseContainer.setOnClickListener(this);
        looseIcon = (ImageView) findViewById(R.id.loose_img);
        looseText = (TextView) findViewById(R.id.loose_text);

        // Maps any stored value onto one of the three choices: below 1.3 is tight, below 1.6
        // standard and anything else loose, so 1.4 shows standard and 1.8 shows loose.
        float lineSpace = ReaderSettings.getLineSpace();
        if (lineSpace < 1.3f) {
            updateLineSpacingUi("1.2");
        } else if (lineSpace < 1.6f) {
            updateLineSpacingUi("1.5");
        } else {
            updateLineSpacingUi("2");
        }
    }

    /**
     * Inverse of the slider's size = progress*2 + 14, so size 18 gives progress 2. Integer
     * division rounds odd sizes down, so 17 gives 1, the position of 16.
     */
    void updateFontSizeProgress(int fontSize) {
        int progress = (fontSize - 14)/2;
        fontSizeSeekBar.setProgress(progress);
    }

    /**
     * When the call comes from the slider, setting the same progress again does not fire its
     * listener, so no loop follows.
     */
    void setFontSize(int fontSize) {
        ReaderSettings.setFontSize(fontSize);
        notifySettingsChanged();

        ReaderTrace.INSTANCE.onFontSizeChanged(true, fontSize);
        updateFontSizeProgress(fontSize);
    }

    private void initFontSize() {
        int margin = getResources().getDimensionPixelSize(R.dimen.seek_bar_thumb_size)/2;

        fontSizeSeekBar = (SeekBar) findViewById(R.id.preference_font_size_seekbar);
        fontSizeSeekBar.setPadding(margin, 0, margin, 0);
        fontSizeSeekBar.setThumbOffset(margin);
        // Max 5 gives six positions, progress 0 to 5 for sizes 14 to 24.
        fontSizeSeekBar.setMax(5);

        // font sizes range from 14 to 24 in steps of 2
        boolean needReset = false;
        int curFontSize = ReaderSettings.getFontSize();
        // An out-of-range stored size is clamped and saved back, so 30 becomes 24 at progress 5;
        // this runs before the slider listener is attached, so it causes no second save.
        if (curFontSize < 14) {
            needReset = true;
            curFontSize = 14;
        } else if (curFontSize > 24) {
            needReset = true;
            curFontSize = 24;
        }

        if (needReset) {
            setFontSize(curFontSize);
        } else {
            // A size already in range only moves the slider.
            updateFontSizeProgress(curFontSize);
        }

        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 3 gives 20.
                int fontSize = progress*2 + 14;
                setFontSize(fontSize);
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    private void initBrightness() {
        settingsHelper = new SettingsHelper("lightning");;
        int margin = getResources().getDimensionPixelSize(R.dimen.seek_bar_thumb_size)/2;
        brightnessSeekBar = (SeekBar) findViewById(R.id.preference_brightness_seekbar);
        brightnessSeekBar.setPadding(margin, 0, margin, 0);
        brightnessSeekBar.setThumbOffset(margin);
        // The listener is attached before setMax and syncBrightnessProgress, so those programmatic
        // changes reach it with fromUser false and write nothing.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A user drag writes the progress only when no permission request is pending or
                // just started and the permission is present; the first drag without permission
                // opens the settings screen instead, and its value is dropped.
                if (!fromUser || !requestWriteSettings()) {
                    if (SettingsHelper.canWriteSettings(getContext())) {
                        if (fromUser) {
                            settingsHelper.setBrightness(getContext(), progress);
                        }
                    }
                }
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Range 0 to 255 for the progress values passed to setBrightness.
        brightnessSeekBar.setMax(255);
        syncBrightnessProgress();
    }

    @Override
    public void onClick(View view) {
        if (view == tightContainer) {
            setLineSpacing("1.2");
        } else if (view == standardContainer) {
            setLineSpacing("1.5");
        } else if (view == looseContainer) {
            setLineSpacing("2");
        }
    }

    private void syncBrightnessProgress() {
        if (SettingsHelper.canWriteSettings(getContext())) {
            int progress = settingsHelper.getBrightness(getContext());
            // A negative reading is shown as 0; without permission the slider stays where it was.
            brightnessSeekBar.setProgress(progress < 0 ? 0 : progress);
        }
    }

    /**
     * After a permission request, applyBrightness runs only if the permission is now present, and
     * the pending flag clears either way so a later drag can ask again. Otherwise, with
     * permission, saveSystemBrightness runs once, then applyBrightness and the slider sync run on
     * every resume.
     */
    public void onResume() {
        if (pendingWriteSettings) {
            if (SettingsHelper.canWriteSettings(getContext())) {
                settingsHelper.saveSystemBrightness(getContext());
                settingsHelper.applyBrightness(getContext());
            }
            pendingWriteSettings = false;
        } else if (SettingsHelper.canWriteSettings(getContext())) {
            if (!settingsLoaded) {
                settingsHelper.saveSystemBrightness(getContext());
                settingsLoaded = true;
            }
            settingsHelper.applyBrightness(getContext());
            syncBrightnessProgress();
        }
    }

    /**
     * Pairs with onResume: with permission it calls saveBrightness first, then
     * restoreSystemBrightness, and without permission it does nothing.
     */
    public void onPause() {
        if (SettingsHelper.canWriteSettings(getContext())) {
            settingsHelper.saveBrightness(getContext());
            settingsHelper.restoreSystemBrightness(getContext());
        }
    }
}
