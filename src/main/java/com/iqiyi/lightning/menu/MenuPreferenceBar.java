/*
 * Builds the reader's preference panel with three line-spacing choices, a font-size slider and a
 * brightness slider. Line spacing and font size are saved through BookHelper and recorded through
 * ReaderTrace, then a reload callback follows so the text is laid out again. Brightness goes
 * through a BrightnessManager and only when the app may write system settings. On Android M and
 * later, a drag without that permission opens the system permission screen instead.
 * applyBrightness runs at construction and whenever MainMenu.resumePreference is called, and it
 * acts on the outcome of a permission request.
 */
package com.iqiyi.lightning.menu;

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

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.baseutils.BrightnessManager;
import com.iqiyi.lightning.IReloadListener;
import com.iqiyi.lightning.kernel.BookHelper;
import com.iqiyi.lightning.trace.ReaderTrace;

public class MenuPreferenceBar extends FrameLayout implements
        View.OnClickListener {

    private ViewGroup tightContainer;
    private ViewGroup standardContainer;
    private ViewGroup looseContainer;

    private ImageView tightIcon;
    private ImageView standardIcon;
    private ImageView looseIcon;

    private TextView tightText;
    private TextView standardText;
    private TextView looseText;

    private SeekBar brightnessSeekBar;
    private SeekBar fontSizeSeekBar;
    private IReloadListener reloadListener;

    private BrightnessManager brightnessHelper;

    /**
     * Set when the write-settings screen has been launched; while it is set, brightness drags are
     * ignored, and applyBrightness clears it.
     */
    private boolean permissionRequested = false;
    /**
     * Makes the non-request branch of applyBrightness read the system settings only once.
     */
    private boolean brightnessInitialized = false;

    public MenuPreferenceBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.a_3, this);
        initViews();
    }

    /**
     * initBrightness must run before applyBrightness, which uses the helper and the brightness
     * slider created there.
     */
    protected void initViews() {
        initLineSpace();
        initBrightness();
        initFontSize();
        applyBrightness();
    }

    public void setReloadListener(IReloadListener listener) {
        reloadListener = listener;
    }

    private void notifyReload() {
        if (reloadListener != null) {
            reloadListener.onReload();
        }
    }

    /**
     * Marks exactly the option whose string matches, comparing text rather than numbers, so any
     * other value leaves all three unselected.
     */
    void updateLineSpaceUi(String spaceType) {
        int unselectColor = getResources().getColor(R.color.af1);
        int selectColor = getResources().getColor(R.color.af2);

        if ("1.2".equals(spaceType)) {
            tightIcon.setImageResource(R.drawable.reader_toolbar_line_space_tight_selected);
            tightText.setTextColor(selectColor);
        } else {
            tightIcon.setImageResource(R.drawable.reader_toolbar_line_space_tight);
            tightText.setTextColor(unselectColor);
        }
        if ("1.5".equals(spaceType)) {
            standardIcon.setImageResource(R.drawable.reader_toolbar_line_space_standard_selected);
            standardText.setTextColor(selectColor);
        } else {
            standardIcon.setImageResource(R.drawable.reader_toolbar_line_space_standard);
            standardText.setTextColor(unselectColor);
        }
        if ("2".equals(spaceType)) {
            looseIcon.setImageResource(R.drawable.reader_toolbar_line_space_loose_selected);
            looseText.setTextColor(selectColor);
        } else {
            looseIcon.setImageResource(R.drawable.reader_toolbar_line_space_loose);
            looseText.setTextColor(unselectColor);
        }
    }


    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Returns true when the caller should skip the brightness change, because a request is already
     * pending or one has just been started. The launch needs the context to be an Activity. If no
     * such screen exists, the failure is printed and the request still counts as made. Below M, or
     * with permission granted, it returns false.
     */
    private boolean requestWriteSettings() {
        if (permissionRequested) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !BrightnessManager.canWriteSettings(getContext())) {
            permissionRequested = true;
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                ((Activity) getContext()).startActivityForResult(intent, 1870);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only called with the three option strings from onClick, which parse as floats; the new
     * choice is highlighted only after saving and reloading.
     */
    void setLineSpace(String spaceType) {
        float space = Float.parseFloat(spaceType);
        BookHelper.setLineSpace(space);
        notifyReload();

        ReaderTrace.INSTANCE.onLineSpaceChanged(space);
        updateLineSpaceUi(spaceType);
    }

    private void initLineSpace() {
        tightContainer = findViewById(R.id.pref_tight);
        tightContainer.setOnClickListener(MenuPreferenceBar.this);
        tightIcon = findViewById(R.id.tight_img);
        tightText = findViewById(R.id.tight_text);

        standardContainer = findViewById(R.id.pref_standard);
        standardContainer.setOnClickListener(MenuPreferenceBar.this);
        standardIcon = findViewById(R.id.standard_img);
        standardText = findViewById(R.id.standard_text);

        looseContainer = findViewById(R.id.pref_loose);
        looseContainer.setOnClickListener(MenuPreferenceBar.this);
        looseIcon = findViewById(R.id.loose_img);
        looseText = findViewById(R.id.loose_text);

        // Maps the stored spacing to the nearest option: below 1.3 is tight, below 1.6 is
        // standard, anything else is loose; for example 1.4 shows standard.
        float curSpace = BookHelper.getCurLineSpace();
        if (curSpace < 1.3F) {
            updateLineSpaceUi("1.2");
        } else if (curSpace < 1.6F) {
            updateLineSpaceUi("1.5");
        } else {
            updateLineSpaceUi("2");
        }
    }

    /**
     * Inverse of the listener's mapping: 14 gives 0 and 24 gives 5. Integer division rounds odd
     * sizes down, so 17 shows position 1, which the listener treats as 16.
     */
    void updateFontSizeProgress(int fontSize) {
        int prog = (fontSize - 14) / 2;
        fontSizeSeekBar.setProgress(prog);
    }

    /**
     * When the slider already shows the target position, setProgress does not fire the listener
     * again, so a drag does not loop back into this method.
     */
    void setFontSize(int fontSize) {
        BookHelper.setFontSize(fontSize);
        notifyReload();

        ReaderTrace.INSTANCE.onFontSizeChanged(true, fontSize);
        updateFontSizeProgress(fontSize);
    }

    private void initFontSize() {
        // Both sliders use half of the same dimension as side padding and as thumb offset.
        int sidePadding = getResources().getDimensionPixelSize(R.dimen.vr) / 2;
        fontSizeSeekBar = (SeekBar) findViewById(R.id.preference_font_size_seekbar);
        fontSizeSeekBar.setPadding(sidePadding, 0, sidePadding, 0);
        fontSizeSeekBar.setThumbOffset(sidePadding);
        // Six positions, which the listener maps to sizes 14 to 24.
        fontSizeSeekBar.setMax(5);

        // A stored size outside 14 to 24 is clamped and written back through setFontSize, which
        // also triggers a reload; an in-range size only moves the slider.
        boolean changed = false;
        int fontSize = BookHelper.getCurFontSize();
        if (fontSize < 14) {
            fontSize = 14;
            changed = true;
        } else if (fontSize > 24) {
            fontSize = 24;
            changed = true;
        }

        if (changed) {
            setFontSize(fontSize);
        } else {
            updateFontSizeProgress(fontSize);
        }

        // Attached after the initial position is set, so setup does not count as a change. The
        // callback ignores fromUser, so any later programmatic progress change also saves a font
        // size and reloads.
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // each step is two font sizes, starting at 14
                setFontSize(14 + 2 * progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initBrightness() {
        brightnessHelper = new BrightnessManager("lightning");
        int sidePadding = getResources().getDimensionPixelSize(R.dimen.vr) / 2;
        brightnessSeekBar = (SeekBar) findViewById(R.id.preference_brightness_seekbar);
        brightnessSeekBar.setPadding(sidePadding, 0, sidePadding, 0);
        brightnessSeekBar.setThumbOffset(sidePadding);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A user drag that starts or waits on a permission request is dropped. Otherwise
                // only user changes made with permission reach the helper; progress set from code
                // is not applied.
                if (fromUser && requestWriteSettings()) {
                    return;
                }

                if (BrightnessManager.canWriteSettings(getContext())) {
                    if (fromUser) {
                        brightnessHelper.setBrightness(getContext(), progress);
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
        // syncBrightnessProgress copies the helper's current value, showing negative values as 0,
        // and leaves the slider alone without permission.
        brightnessSeekBar.setMax(255);
        syncBrightnessProgress();
    }

    /**
     * Picks the spacing by comparing the clicked view with the three option containers; other
     * views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == tightContainer) {
            setLineSpace("1.2");
        } else if (v == standardContainer) {
            setLineSpace("1.5");
        } else if (v == looseContainer) {
            setLineSpace("2");
        }
    }

    private void syncBrightnessProgress() {
        if (BrightnessManager.canWriteSettings(getContext())) {
            int brightness = brightnessHelper.getBrightness(getContext());
            brightnessSeekBar.setProgress(brightness < 0 ? 0 : brightness);
        }
    }

    /**
     * After a permission request, the settings are loaded and applied only if permission was
     * granted, and the flag is cleared either way so a later drag can ask again. This branch
     * neither sets brightnessInitialized nor moves the slider.
     */
    public void applyBrightness() {
        if (permissionRequested) {
            if (BrightnessManager.canWriteSettings(getContext())) {
                brightnessHelper.loadSystemSettings(getContext());
                brightnessHelper.applyBrightnessMode(getContext());
            }
            permissionRequested = false;
        } else if (BrightnessManager.canWriteSettings(getContext())) {
            // The system settings are read once on this path, while the brightness is applied on every call.
            if (!brightnessInitialized) {
                brightnessHelper.loadSystemSettings(getContext());
                brightnessInitialized = true;
            }
            brightnessHelper.applyBrightnessMode(getContext());
            syncBrightnessProgress();
        }
    }

    /**
     * Asks the helper to restore brightness, and only when the app may write system settings.
     */
    public void releaseBrightness() {
        if (BrightnessManager.canWriteSettings(getContext())) {
            brightnessHelper.restoreBrightness(getContext());
        }
    }
}
