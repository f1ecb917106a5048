/*
 * Subclasses DatePicker and, in its constructor, reaches into the month, day and year NumberPicker
 * children through reflection, giving each a light-gray divider one pixel high and black input and
 * wheel text. Any reflection failure is logged and the picker keeps whatever styling was applied
 * up to that point.
 */
package com.iqiyi.pexui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.iqiyi.psdk.base.utils.PassportLog;

import java.lang.reflect.Field;

public class CustomDatePicker extends DatePicker {
    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Restyle the internal number pickers' divider and text colors via reflection
        Class<?> rClass;
        try {
            // The child picker ids are looked up as static int fields of the platform's internal
            // id class, so getInt takes null as its receiver.
            rClass = Class.forName("com.android.internal.R$id");
            Field month = rClass.getField("month");
            Field day = rClass.getField("day");
            Field year = rClass.getField("year");

            NumberPicker mMonthNumberPicker = (NumberPicker) findViewById(month.getInt(null));
            NumberPicker mDayNumberPicker = (NumberPicker) findViewById(day.getInt(null));
            NumberPicker mYearNumberPicker = (NumberPicker) findViewById(year.getInt(null));
            Class<?> numberPickerClass = Class.forName("android.widget.NumberPicker");

            // These are private instance fields of NumberPicker, so getDeclaredField is needed,
            // and setAccessible must run before any get or set.
            Field selectionDivider = numberPickerClass.getDeclaredField("mSelectionDivider");
            Field selectionDividerHeight = numberPickerClass.getDeclaredField("mSelectionDividerHeight");
            Field mInputText = numberPickerClass.getDeclaredField("mInputText");
            Field mSelectorWheelPaint = numberPickerClass.getDeclaredField("mSelectorWheelPaint");

            selectionDivider.setAccessible(true);
            selectionDividerHeight.setAccessible(true);
            mInputText.setAccessible(true);
            mSelectorWheelPaint.setAccessible(true);

            // A single drawable instance is shared by all three pickers.
            ColorDrawable colorDrawable = new ColorDrawable(Color.LTGRAY);
            selectionDivider.set(mMonthNumberPicker, colorDrawable);
            selectionDivider.set(mDayNumberPicker, colorDrawable);
            selectionDivider.set(mYearNumberPicker, colorDrawable);

            // The divider height field holds pixels, so the line is 1 px on every density.
            selectionDividerHeight.set(mMonthNumberPicker, 1);
            selectionDividerHeight.set(mDayNumberPicker, 1);
            selectionDividerHeight.set(mYearNumberPicker, 1);
            // The input text field shows the current value while editing, while the wheel paint
            // below draws the scrolling values, so both are recolored to keep the text uniform.
            EditText mMText = (EditText) mInputText.get(mMonthNumberPicker);
            EditText mDText = (EditText) mInputText.get(mDayNumberPicker);
            EditText mYText = (EditText) mInputText.get(mYearNumberPicker);
            mMText.setTextColor(Color.BLACK);
            mDText.setTextColor(Color.BLACK);
            mYText.setTextColor(Color.BLACK);

            ((Paint) mSelectorWheelPaint.get(mMonthNumberPicker)).setColor(Color.BLACK);
            ((Paint) mSelectorWheelPaint.get(mDayNumberPicker)).setColor(Color.BLACK);
            ((Paint) mSelectorWheelPaint.get(mYearNumberPicker)).setColor(Color.BLACK);

        } catch (ClassNotFoundException e) {
            // Each caught exception is only logged at debug level; construction still succeeds and
            // the picker remains usable with its default look.
            PassportLog.d("CustomDatePicker", "CustomDatePicker:%s", e.getMessage());
        } catch (NoSuchFieldException e) {
            PassportLog.d("CustomDatePicker", "CustomDatePicker:%s", e.getMessage());
        } catch (IllegalAccessException e) {
            PassportLog.d("CustomDatePicker", "CustomDatePicker:%s", e.getMessage());
        } catch (IllegalArgumentException e) {
            PassportLog.d("CustomDatePicker", "CustomDatePicker:%s", e.getMessage());
        }
    }
}
