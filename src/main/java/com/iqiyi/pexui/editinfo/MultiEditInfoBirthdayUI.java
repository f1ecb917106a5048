/*
 * Last step of a multi-page profile setup: the user picks a birthday on a Holo-themed date picker,
 * and the star sign for the selected month and day is shown as the selection changes. Saving
 * rejects future dates, builds a "year-month-day" string, converts it to a timestamp and passes it
 * to updateInfo. onSaveFinished clears the birthday modify limit and finishes the activity; the
 * title's left button finishes it too, with the same success toast.
 */
package com.iqiyi.pexui.editinfo;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.exui.R;

import java.util.Calendar;

import psdk.v.PDatePicker;
import psdk.otherway.PTB;

public class MultiEditInfoBirthdayUI extends MultiEditinfoFragment {
    private PDatePicker datePicker;
    private TextView astroText;

    /**
     * Compares against the device clock field by field, so only the current year and month need
     * the finer checks.
     */
    private void saveBirthday() {
        Calendar calendar = Calendar.getInstance();
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        int nowYear = calendar.get(Calendar.YEAR);
        // A later year fails at once; an earlier year skips the month and day checks entirely.
        if (year > nowYear) {
            ToastHelper.showToastRes(activity, R.string.psdk_half_info_year_cant_set_future);
            return;
        } else if (year == nowYear) {
            int nowMonth = calendar.get(Calendar.MONTH);
            if (month > nowMonth) {
                ToastHelper.showToastRes(activity, R.string.psdk_half_info_month_cant_set_future);
                return;

            } else if (month == nowMonth) {
                int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
                if (day > nowDay) {
                    ToastHelper.showToastRes(activity, R.string.psdk_half_info_day_cant_set_future);
                    return;
                }
            }
        }

        // Month is zero-based, so it is shifted by one and padded below 9; for example, month 2
        // and day 5 in year Y give "Y-03-5", while month 10 gives "11". The day is not padded.
        String birthdayString = year + "-" +
                (month < 9 ? "0" + (month + 1) : (month + 1) + "") + "-" +
                day;
        String birthday = String.valueOf(EditInfoUtils.convertDateToTimestamp(birthdayString));
        // The timestamp goes in the second argument and the other two stay empty.
        updateInfo("", birthday, "");

    }

    @Override
    protected void onSaveFinished() {
        PassportSpHelper.setBirthdayModifyLimitedCurrentUser(false);
        ToastHelper.showToastRes(activity, R.string.psdk_phone_my_account_reg_success);
        activity.finish();
    }

    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.psdk_multieditinfo_birthday, container, false);
        PTB ptb = rootView.findViewById(R.id.phoneTitleLayout);
        astroText = rootView.findViewById(R.id.tv_astro);
        // The date picker layout is inflated with a Holo Light themed inflater, while the rest of
        // the page uses the fragment's own inflater.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light);
        LayoutInflater layoutInflater = LayoutInflater.from(activity).cloneInContext(contextThemeWrapper);
        View defaultDateTimePicker = layoutInflater.inflate(R.layout.psdk_fragment_date, container, false);
        datePicker = defaultDateTimePicker.findViewById(R.id.datePicker);
        // Blocks focus on the picker's child views.
        datePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        Calendar calendar = Calendar.getInstance();
        // Starts the picker on today so the initial star sign matches the default selection.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        //设置日历的时间变化回调
        datePicker.getCalendarView().setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView also reports a zero-based month, the same convention the initial
                // call below passes from datePicker.getMonth().
                String astros = EditInfoUtils.getAstroSign(activity, month, dayOfMonth);
                astroText.setText(astros);
            }
        });

        String astros = EditInfoUtils.getAstroSign(activity, datePicker.getMonth(), datePicker.getDayOfMonth());
        astroText.setText(astros);
        ((FrameLayout) rootView.findViewById(R.id.datePicker_holder)).addView(defaultDateTimePicker);
        rootView.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBirthday();

            }
        });
        ptb.getLeftTextTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.showToastRes(activity, R.string.psdk_phone_my_account_reg_success);
                activity.finish();

            }
        });
        return rootView;
    }

}
