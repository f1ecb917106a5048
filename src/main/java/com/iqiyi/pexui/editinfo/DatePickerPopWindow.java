/*
 * Shows a full-screen popup holding a date picker preset to the given date. Pressing OK reports
 * the picker's current year, month and day to the supplied listener and closes the popup, while
 * cancel or a click that reaches the root layout only closes it. The picker layout is inflated
 * through a Holo Light themed inflater and added into the popup's picker container.
 */
package com.iqiyi.pexui.editinfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.pexui.view.CustomDatePicker;
import com.iqiyi.psdk.exui.R;

import java.util.Calendar;

/**
 * 日期选择弹窗
 */
public class DatePickerPopWindow extends PopupWindow {

    /**
     * monthOfYear follows DatePicker's zero-based months, so passing 0 selects January. The
     * listener is called only from the OK button, never on cancel or on a tap on the root layout.
     */
    public DatePickerPopWindow(Activity context, final DatePickerDialog.OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        // -1 for width and height is MATCH_PARENT, so the popup covers the whole window.
        super(context.getLayoutInflater().inflate(R.layout.psdk_date_modify_popup, null), -1, -1);
        LinearLayout mll_picker = (LinearLayout) getContentView().findViewById(R.id.ll_picker);
        TextView mtx_cancel = (TextView) getContentView().findViewById(R.id.tv_cancel);
        TextView mtx_ok = (TextView) getContentView().findViewById(R.id.tv_sexy_ok);

        final Calendar c = Calendar.getInstance();

        ContextThemeWrapper ctw = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
        LayoutInflater localInflater = LayoutInflater.from(context);

        // Cloning the inflater onto the themed wrapper makes the picker layout take the Holo Light
        // styling instead of the activity's theme.
        localInflater = localInflater.cloneInContext(ctw);

        View mview_picker = localInflater.inflate(R.layout.psdk_fragment_date, null, false);
        final CustomDatePicker mDatePicker = (CustomDatePicker) mview_picker.findViewById(R.id.datePicker);
        // Blocking descendant focus keeps the picker's inner fields from taking focus, so the soft
        // keyboard does not open for typing a date.
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        mDatePicker.updateDate(year, monthOfYear, dayOfMonth);
        mll_picker.addView(mview_picker);
        mtx_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mtx_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read at click time, so the listener gets whatever the user
                // scrolled to rather than the initial date.
                listener.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                dismiss();
            }
        });

        View view = getContentView().findViewById(R.id.root_layout);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
