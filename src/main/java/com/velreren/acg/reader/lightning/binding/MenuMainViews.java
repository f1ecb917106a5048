package com.velreren.acg.reader.lightning.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velreren.acg.reader.R;

/**
 * The views of the main menu (reader_menu_main): chapter name, progress bar and text, the day and
 * night buttons, and the catalog, brightness, day/night and font buttons.
 */
public class MenuMainViews {

    public final TextView chapterNameView;
    public final SeekBar progressBar;
    public final TextView progressText;
    public final ImageView dayButton;
    public final ImageView nightButton;
    public final ImageView catalogButton;
    public final ImageView brightnessButton;
    public final ImageView dayNightButton;
    public final ImageView fontButton;

    private MenuMainViews(View root) {
        chapterNameView = root.findViewById(R.id.menu_chapter_name_tv);
        progressBar = root.findViewById(R.id.menu_progress_sb);
        progressText = root.findViewById(R.id.menu_progress_tv);
        dayButton = root.findViewById(R.id.menu_day_iv);
        nightButton = root.findViewById(R.id.menu_night_iv);
        catalogButton = root.findViewById(R.id.menu_catalog_iv);
        brightnessButton = root.findViewById(R.id.menu_brightness_iv);
        dayNightButton = root.findViewById(R.id.menu_day_night_iv);
        fontButton = root.findViewById(R.id.menu_font_iv);
    }

    public static MenuMainViews bind(View root) {
        return new MenuMainViews(root);
    }
}
