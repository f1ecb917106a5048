/*
 * The main reader menu has a page-progress bar with a percentage and the chapter name, day and
 * night buttons, and buttons that open the catalog, brightness and font panels or toggle day/night
 * through the parent MenuContainerFragment. Dragging the bar seeks the engine from ReaderManager
 * as it moves, and the container receives the final page when the drag ends. refreshProgress
 * rereads the page count and current page whenever the bar changes or is touched. applyTheme also
 * recolors the chapter name, the toggle icon and the bar's layer shapes.
 */
package com.velreren.acg.reader.lightning.menu;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import androidx.annotation.ColorRes;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.velreren.acg.reader.R;
import com.velreren.acg.reader.lightning.Chapter;
import com.velreren.acg.reader.lightning.ChapterManager;
import com.velreren.acg.reader.lightning.ReaderEngine;
import com.velreren.acg.reader.lightning.ReaderManager;
import com.velreren.acg.reader.lightning.binding.MenuMainViews;

public class MainMenuFragment extends BaseMenuFragment {

    private MenuMainViews views;
    private MenuContainerFragment containerFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.reader_menu_main;
    }

    @Override
    protected void initViews(View root) {
        views = MenuMainViews.bind(root);
        // Assumes this fragment is nested in a MenuContainerFragment; any other parent fails the
        // cast.
        containerFragment = (MenuContainerFragment) getParentFragment();

        bindControls();
        bindNavigationClicks();
    }

    private void bindNavigationClicks() {
        views.catalogButton.setOnClickListener(view -> containerFragment.openCatalog());

        views.brightnessButton.setOnClickListener(view -> containerFragment.openBrightnessSettings());

        views.dayNightButton.setOnClickListener(view -> containerFragment.onDayNightToggle());

        views.fontButton.setOnClickListener(view -> containerFragment.openFontSettings());
    }

    private void bindControls() {
        // The bar is filled before the listener is set, so this first setProgress reaches no
        // listener.
        refreshProgress();

        views.nightButton.setOnClickListener(view -> containerFragment.dispatchThemeChange(false));
        views.dayButton.setOnClickListener(view -> containerFragment.dispatchThemeChange(true));

        views.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags move the engine. Afterwards the bar is reset to the page the
                // engine actually reached; that reset comes back here with fromUser false and only
                // refreshes the display.
                if (fromUser) {
                    ReaderManager.getEngine().seekTo(views.progressBar.getProgress());
                }
                refreshProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, the container receives the engine's current page.
                containerFragment.seekToPage(ReaderManager.getEngine().getCurrentPage());
            }
        });

        // 拖动之前刷新进度
        views.progressBar.setOnTouchListener((view, event) -> {
            // Returning false leaves the event to the SeekBar, so dragging still works.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                refreshProgress();
            }
            return false;
        });
    }

    public void refreshProgress() {
        ReaderEngine engine = ReaderManager.getEngine();
        // Without an enabled engine both values stay 0.
        int index = 0, count = 0;
        if (engine != null && engine.isEnable()) {
            // The maximum is the last page index: 10 pages give a maximum of 9, so page index 9
            // fills the bar.
            count = engine.getPageCount() - 1;
            index = engine.getCurrentPage();
        }
        showProgress(index, count);
    }

    private void showProgress(int index, int count) {
        views.progressBar.setMax(count);
        views.progressBar.setProgress(index);
        // The percentage is index over count, truncated: index 4 with count 9 gives 44%. With
        // count 0, 0 / 0.0 is NaN, and the cast turns it into 0%.
        views.progressText.setText("已阅读" + (int)(index / (double) count * 100) + "%");

        Chapter chapter = ChapterManager.getInstance().getCurrentChapter();
        views.chapterNameView.setText(chapter != null ? chapter.chapterName : "");
    }

    @Override
    protected void applyTheme(boolean isDay) {
        super.applyTheme(isDay);
        views.chapterNameView.setTextColor(getResources().getColor(isDay ? R.color.reader_content_day : R.color.reader_content_night));
        views.dayNightButton.setImageResource(isDay ? R.drawable.icon_reader_nighttime : R.drawable.icon_reader_daytime);
        // Both drawables must be LayerDrawables with a GradientDrawable in the
        // android.R.id.background layer, because setLayerColor casts without checking.
        setLayerColor((LayerDrawable) views.progressBar.getThumb(), isDay ? R.color.reader_day : R.color.reader_night);
        setLayerColor((LayerDrawable) views.progressBar.getProgressDrawable(), isDay ? R.color.reader_progress_day : R.color.reader_progress_night);
    }

    private void setLayerColor(LayerDrawable layerDrawable, @ColorRes int targetColorRes) {
        GradientDrawable innerDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(android.R.id.background);
        int targetColor = getResources().getColor(targetColorRes);
        innerDrawable.setColor(targetColor);
    }

    /**
     * The day/night toggle is left out because applyTheme swaps its image rather than tinting it.
     */
    @Override
    protected Drawable[] getTintTargets() {
        return new Drawable[] {
                views.catalogButton.getDrawable(),
                views.brightnessButton.getDrawable(),
                views.fontButton.getDrawable(),
                views.nightButton.getDrawable(),
                views.dayButton.getDrawable(),
        };
    }
}
