/*
 * Settings panel for font size, line spacing and background colour. The size buttons step
 * BookHelper's font size by one within 14 to 26 and dim at the limits. The line-spacing and
 * background radio groups each use a map from a stored value to its button: the group listener
 * maps the checked button back to its value with findKeyForView and saves it, and setup checks the
 * button for the value already stored. Each change is reported to ReaderTrace, and applyTheme
 * reruns setupLineSpacing to recolour those buttons.
 */
package com.velreren.acg.reader.lightning.menu;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.core.widget.CompoundButtonCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.velreren.acg.reader.R;
import com.velreren.acg.reader.lightning.BookHelper;
import com.velreren.acg.reader.lightning.util.MapFactory;
import com.velreren.acg.reader.lightning.binding.MenuFontBinding;
import com.velreren.acg.reader.lightning.trace.ReaderTrace;

import java.util.Map;

/**
 * Desc: 字号及颜色设置
 */

public class MenuFontFragment extends BaseMenuFragment {

    private MenuFontBinding mBinding;

    @Override
    protected int getLayoutId() {
        return R.layout.reader_menu_font_setting;
    }

    @Override
    protected void initViews(View rootView) {
        mBinding = MenuFontBinding.bind(rootView);

        updateFontSizeButtons();
        // Adds one up to 26, so 25 becomes 26 and 26 stays 26. The trace gets the direction and
        // the size read before the change.
        mBinding.fontIncreaseButton.setOnClickListener(view->{
            int fontSize = BookHelper.getFontSize();
            BookHelper.setFontSize(fontSize < 26 ? fontSize + 1 : fontSize);
            updateFontSizeButtons();
            ReaderTrace.INSTANCE.onFontSizeChanged(true, fontSize);
        });
        // Subtracts one down to 14, so 15 becomes 14 and 14 stays 14.
        mBinding.fontDecreaseButton.setOnClickListener(view -> {
            int fontSize = BookHelper.getFontSize();
            BookHelper.setFontSize(fontSize > 14 ? fontSize - 1 : fontSize);
            updateFontSizeButtons();
            ReaderTrace.INSTANCE.onFontSizeChanged(false, fontSize);
        });

        setupLineSpacing();
        setupBackgroundColors();
    }

    private void setupLineSpacing() {
        // Keys are the exact float spacings. The lookup below uses Float equality, so a stored
        // spacing other than 1.2, 1.5 or 2.0 leaves no button checked.
        Map<Float, RadioButton> spaceMap = MapFactory.of(
                1.2F, mBinding.lineSpaceSmallRb,
                1.5F, mBinding.lineSpaceMediumRb,
                2.0F, mBinding.lineSpaceLargeRb);

        // Restyles each button as it is checked or unchecked.
        CompoundButton.OnCheckedChangeListener listener = (btn, checked) -> {
            updateRadioTint(btn, checked);
        };
        for (Map.Entry<Float, RadioButton> entry : spaceMap.entrySet()) {
            entry.getValue().setOnCheckedChangeListener(listener);
        }

        // Turns the checked id back into its spacing. findKeyForView returns null for a view that
        // is not in the map, and that null is passed on to BookHelper and the trace.
        mBinding.lineSpaceGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton selectedView = group.findViewById(checkedId);
            Float key = (Float) findKeyForView(spaceMap, selectedView);
            BookHelper.setLineSpace(key);
            ReaderTrace.INSTANCE.onLineSpaceChanged(key);
        });

        // 回显当前行间距选中状态
        RadioButton checkView = spaceMap.get(BookHelper.getLineSpace());
        // Checking it fires the per-button listener above, which gives it the checked style.
        if (checkView != null) {
            checkView.setChecked(true);
        }
        // 更新未选中样式
        for (Map.Entry<Float, RadioButton> entry : spaceMap.entrySet()) {
            RadioButton rb = entry.getValue();
            if (!rb.isChecked()) {
                updateRadioTint(rb, false);
            }
        }
    }

    /**
     * A checked button uses the accent colour in bold; an unchecked one uses a content colour
     * chosen by night mode. The same colour tints both the text and the radio mark.
     */
    private void updateRadioTint(CompoundButton button, boolean checked) {
        int unCheckColorId = BookHelper.isNightMode() ? R.color.reader_content_day : R.color.reader_content_night;
        int checkColor = getResources().getColor(checked ? R.color.reader_accent : unCheckColorId);
        button.setTextColor(checkColor);
        button.setTypeface(checked ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        CompoundButtonCompat.setButtonTintList(button, ColorStateList.valueOf(checkColor));
    }

    private void setupBackgroundColors() {
        // Keys are background style numbers 1, 2, 3 and 5; a stored style with no entry leaves
        // nothing checked.
        Map<Integer, RadioButton> bgMap = MapFactory.of(
                1, mBinding.bgColor1, 2, mBinding.bgColor2, 3, mBinding.bgColor3, 5, mBinding.bgColor5);

        CompoundButton.OnCheckedChangeListener listener = (btn, checked) -> {
            // A checked swatch gets the ring drawable; resource 0 clears it.
            btn.setBackgroundResource(checked ? R.drawable.shape_ring_purple : 0);
        };

        for (Map.Entry<Integer, RadioButton> entry : bgMap.entrySet()) {
            entry.getValue().setOnCheckedChangeListener(listener);
        }

        mBinding.bgGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton selectedView = group.findViewById(checkedId);
            Integer key = (Integer) findKeyForView(bgMap, selectedView);
            BookHelper.setBgStyle(getContext(), key);
            ReaderTrace.INSTANCE.onBgChanged(key);
        });

        // 更新选中状态
        RadioButton checkView = bgMap.get(BookHelper.getBgStyle());
        if (checkView != null) {
            checkView.setChecked(true);
        }
    }

    private void updateFontSizeButtons() {
        // At 26 or above the increase button is dimmed to alpha 0x33, and at 14 or below the
        // decrease button is dimmed. Only sizes in between restore both buttons to full alpha.
        if (BookHelper.getFontSize() >= 26) {
            mBinding.fontIncreaseButton.setImageAlpha(0x33);
        } else if (BookHelper.getFontSize() <= 14){
            mBinding.fontDecreaseButton.setImageAlpha(0x33);
        } else {
            mBinding.fontIncreaseButton.setImageAlpha(255);
            mBinding.fontDecreaseButton.setImageAlpha(255);
        }
    }

    @Override
    protected void applyTheme(boolean isNight) {
        super.applyTheme(isNight);
        // Rerunning the setup reinstalls the listeners and recolours every line-spacing button for
        // the new mode.
        setupLineSpacing();
    }

    @Override
    protected Drawable[] getTintTargets() {
        return new Drawable[] {
                mBinding.fontIncreaseButton.getDrawable(),
                mBinding.fontDecreaseButton.getDrawable(),
        };
    }

    /**
     * Linear scan using equals; returns the first matching key, or null, and the caller casts it
     * to the map's key type.
     */
    private Object findKeyForView(Map<? extends Number, ? extends View> viewMap, Object selectedView) {
        for (Map.Entry<? extends Number, ? extends View> entry : viewMap.entrySet()) {
            if (entry.getValue().equals(selectedView)) {
                return entry.getKey();
            }
        }
        return null;
    }

}
