/*
 * Shows a full-screen popup that hosts a date picker and reports the chosen date. The constructor
 * inflates the popup layout, places a themed picker inside it, sets the picker to the given date
 * and caps it at the current time. The OK button passes the picker's year, month and day to the
 * supplied OnDateSetListener, dismisses the popup, and then notifies the page through
 * DatePickerCallback if the page implements it. Cancel notifies the page with false, and a tap on
 * the root layout only dismisses.
 */
package com.iqiyi.pexui.editinfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;

import psdk.v.PDatePicker;

public class DatePickerPopup extends PopupWindow{

    /**
     * Null unless the page passed in implements DatePickerCallback, so every use checks it first.
     */
    private DatePickerCallback pageCallback;

    public DatePickerPopup(Activity activity, PUIPage page,
            final DatePickerDialog.OnDateSetListener listener,
               int year, int month, int day) {
        // Builds the same popup but leaves the OK button with its layout text.
        this(activity, page, listener, year, month, day, false);
    }

    public DatePickerPopup(Activity activity, PUIPage page,
            final DatePickerDialog.OnDateSetListener listener,
               int year, int month, int day, boolean isShowSaveText) {
        super(activity.getLayoutInflater().inflate(R.layout.psdk_date_modify_popup,null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.setOutsideTouchable(false);
        // Focusable so the popup receives key events while it is shown.
        setFocusable(true);
        if (page instanceof DatePickerCallback) {
            pageCallback = (DatePickerCallback)page;
        }

        LinearLayout llPicker = getContentView().findViewById(R.id.ll_picker);
        TextView tvCancel = getContentView().findViewById(R.id.tv_cancel);
        TextView tvSexyOK = getContentView().findViewById(R.id.tv_sexy_ok);
        if (isShowSaveText) {
            tvSexyOK.setText(activity.getString(R.string.psdk_phone_my_account_save));
        }

        // the picker is inflated with the Holo light theme
        ContextThemeWrapper contextThemeWrapper;
        contextThemeWrapper = new ContextThemeWrapper(activity , android.R.style.Theme_Holo_Light);
        View contentView = LayoutInflater.from(activity).cloneInContext(contextThemeWrapper)
                .inflate(R.layout.psdk_fragment_date, null, false);
        final PDatePicker datePicker = contentView.findViewById(R.id.datePicker);
        // Keeps the picker's child fields from taking focus.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        datePicker.updateDate(year, month, day);
        // Dates after the moment the popup is built cannot be selected.
        datePicker.setMaxDate(System.currentTimeMillis());

        llPicker.addView(contentView);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageCallback!=null) {
                    pageCallback.onDatePicked(false);
                }
                DatePickerPopup.this.dismiss();
            }
        });
        tvSexyOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener has no null check, so callers must pass a non-null one; the month
                // comes straight from DatePicker and is zero-based.
                listener.onDateSet(datePicker,
                        datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                DatePickerPopup.this.dismiss();
                // The page is told true only after dismiss, while Cancel notifies before
                // dismissing.
                if (pageCallback!=null) {
                    pageCallback.onDatePicked(true);
                }
            }
        });

        getContentView().findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without notifying the date listener or the page callback.
                DatePickerPopup.this.dismiss();
            }
        });
    }

    /**
     * Implemented by a page to learn whether the popup closed through OK (true) or Cancel (false);
     * a tap on the root layout triggers neither.
     */
    public interface DatePickerCallback{
        void onDatePicked(boolean confirmOK);
    }
}
