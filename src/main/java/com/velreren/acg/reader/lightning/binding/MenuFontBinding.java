package com.velreren.acg.reader.lightning.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velreren.acg.reader.R;

/**
 * The views of the font settings menu (reader_menu_font_setting).
 */
public class MenuFontBinding {

    public final ImageView fontIncreaseButton;
    public final ImageView fontDecreaseButton;
    public final RadioGroup lineSpaceGroup;
    public final RadioButton lineSpaceSmallRb;
    public final RadioButton lineSpaceMediumRb;
    public final RadioButton lineSpaceLargeRb;
    public final RadioGroup bgGroup;
    public final RadioButton bgColor1;
    public final RadioButton bgColor2;
    public final RadioButton bgColor3;
    public final RadioButton bgColor5;

    private MenuFontBinding(View root) {
        fontIncreaseButton = root.findViewById(R.id.font_increase_iv);
        fontDecreaseButton = root.findViewById(R.id.font_decrease_iv);
        lineSpaceGroup = root.findViewById(R.id.line_space_rg);
        lineSpaceSmallRb = root.findViewById(R.id.line_space_small_rb);
        lineSpaceMediumRb = root.findViewById(R.id.line_space_medium_rb);
        lineSpaceLargeRb = root.findViewById(R.id.line_space_large_rb);
        bgGroup = root.findViewById(R.id.bg_color_rg);
        bgColor1 = root.findViewById(R.id.bg_color_1_rb);
        bgColor2 = root.findViewById(R.id.bg_color_2_rb);
        bgColor3 = root.findViewById(R.id.bg_color_3_rb);
        bgColor5 = root.findViewById(R.id.bg_color_5_rb);
    }

    public static MenuFontBinding bind(View root) {
        return new MenuFontBinding(root);
    }
}
