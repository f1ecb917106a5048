/*
 * Birthday editing screen: it shows a date picker with the matching astrological sign, rejects
 * dates after today, and sends the chosen date as a timestamp string through the base class's
 * updateInfo. The picker is inflated with a Holo Light theme into a placeholder frame and starts
 * on today's date. onSaved clears the pending-birthday flag, shows a toast and closes the
 * activity.
 */
package org.velreren.android.video.ui.account.editinfo;


import com.iqiyi.pexui.editinfo.EditInfoUtils;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;

import java.util.Calendar;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelfInfoShowHelper;
import com.iqiyi.pexui.view.CustomDatePicker;

/**
 * 用户信息修改一屏显示--生日编辑
 */
public class MultiEditInfoBirthdayUI extends MultiEditinfoFragment {

    private CustomDatePicker mDatePicker;
    private TextView tv_astro;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.psdk_multieditinfo_birthday, null);
        tv_astro = (TextView) view.findViewById(R.id.tv_astro);
        // The picker layout is inflated through a cloned inflater that carries the Holo Light
        // theme, so only the picker gets that style.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(mActivity, android.R.style.Theme_Holo_Light);
        View datePickerRootView = LayoutInflater.from(mActivity).cloneInContext(contextThemeWrapper).inflate(R.layout.psdk_fragment_date, null, false);
        mDatePicker = (CustomDatePicker) datePickerRootView.findViewById(R.id.datePicker);
        // FOCUS_BLOCK_DESCENDANTS stops the picker's child fields from taking focus, so they
        // cannot be typed into with the keyboard.
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        Calendar calendar = Calendar.getInstance();
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Keeps the sign label in step with the calendar view's selected day; the call after it
        // sets the label for the starting date.
        mDatePicker.getCalendarView().setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                tv_astro.setText(EditInfoUtils.getAstroSign(mActivity, month, dayOfMonth));
            }
        });
        tv_astro.setText(EditInfoUtils.getAstroSign(mActivity, mDatePicker.getMonth(), mDatePicker.getDayOfMonth()));
        ((FrameLayout) view.findViewById(R.id.datePicker_holder)).addView(datePickerRootView);
        view.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSave();
            }
        });
        // The back button shows the success toast and closes the activity without calling
        // updateInfo.
        view.findViewById(R.id.phoneTopMyAccountBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_phone_my_account_reg_success);
                mActivity.finish();
            }
        });
        return view;
    }

    /**
     * Compares the year, then the month, then the day, and looks at the next field only when the
     * previous one equals today's; for example, the current year with a later month is rejected
     * before the day is checked.
     */
    private void onClickSave() {
        Calendar calendar = Calendar.getInstance();
        int datePickerYear = mDatePicker.getYear();
        int datePickerMonth = mDatePicker.getMonth();
        int datePickerDay = mDatePicker.getDayOfMonth();
        int year = calendar.get(calendar.YEAR);
        if (datePickerYear > year) {
            PassportManager.getToastHelper().showToastText(mActivity, "年份不可以设置为未来时间!");
            return;
        } else if (datePickerYear == year) {
            int month = calendar.get(calendar.MONTH);
            if (datePickerMonth > month) {
                PassportManager.getToastHelper().showToastText(mActivity, "月份不可以设置为未来时间!");
                return;
            } else if (datePickerMonth == month) {
                int nowday = calendar.get(Calendar.DAY_OF_MONTH);
                if (datePickerDay > nowday) {
                    PassportManager.getToastHelper().showToastText(mActivity, "日期不可以设置为未来时间!");
                    return;
                }
            }
        }
        //个位的前面加0(前台)
        String nmonth = null;
        // Picker months are zero-based, so indexes 0 to 8 are padded: index 2 gives "03" and index
        // 9 gives "10". The day is not padded, so the 5th of March 1990 becomes "1990-03-5".
        if (datePickerMonth < 9) {
            nmonth = "0" + (datePickerMonth + 1);
        } else {
            nmonth = "" + (datePickerMonth + 1);
        }
        String tobday = datePickerYear + "-" + nmonth + "-" + datePickerDay;
        // The formatted date is turned into a timestamp by EditInfoUtils and sent as a string in
        // the second argument of updateInfo, with the other two arguments empty.
        long birthdatetimemillis = EditInfoUtils.convertDateToTimestamp(tobday);
        String changebirth = String.valueOf(birthdatetimemillis);// 把生日时间转换成时间戳
        updateInfo("", changebirth, "");
    }

    @Override
    protected void onSaved() {
        LiteSelfInfoShowHelper.setNeedBirth(false);
        PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_phone_my_account_reg_success);
        mActivity.finish();
    }
}
