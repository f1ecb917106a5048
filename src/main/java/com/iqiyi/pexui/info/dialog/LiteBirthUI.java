/*
 * Shows a half-screen birthday picker that starts at today's date. It rejects future dates,
 * converts the chosen date into a timestamp string and submits it with
 * PassportExtraApi.updatePersonalInfo. The server must reply with the exact string "success". Only
 * then is the birthday written into the cached user info and the need-birth flag cleared before
 * the activity closes. A reply starting with P00181 shows its message in a dialog, and any other
 * reply or a network failure shows a toast and leaves the picker open for another try.
 */
package com.iqiyi.pexui.info.dialog;

import com.iqiyi.psdk.base.PassportSdkFacade;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelfInfoShowHelper;

import java.util.Calendar;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.v.PDatePicker;
import com.iqiyi.pui.dialog.PassportDialogs;

public class LiteBirthUI extends LiteBaseFragment {

    private View contentView;
    private TextView titleView;
    private ImageView closeView;
    private PDatePicker datePicker;
    private TextView saveView;
    private String birthday;
    /**
     * Captured once in onCreateContentView. The save button compares the selected day against this
     * value, not against the current clock.
     */
    private Calendar today;

    // 完善生日
    public static void show(LiteAccountActivity activity) {
        LiteBirthUI liteBirthUI = new LiteBirthUI();
        liteBirthUI.show(activity, "LiteBirthUI");
    }

    protected View getContentView() {
        // Inflating through a cloned inflater themed with Holo Light makes the inflated views,
        // including the date picker, take that theme whatever the activity's theme is.
        ContextThemeWrapper context = new ContextThemeWrapper(mActivity, android.R.style.Theme_Holo_Light);
        LayoutInflater localInflater = LayoutInflater.from(mActivity);
        return localInflater.cloneInContext(context).inflate(mActivity.isCenterView() ? R.layout.psdk_half_info_birth_land : R.layout.psdk_half_info_birth, null);
    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    @Override
    protected void onBackKeyEvent() {
        // Back closes without clearing the need-birth flag. Only a successful save clears it,
        // through finishAndReturn.
        finishActivity();
    }

    private void finishAndReturn() {
        // Clearing the flag first means the birthday prompt is not requested again once it has
        // been saved.
        LiteSelfInfoShowHelper.setNeedBirth(false);
        finishActivity();
    }

    private boolean validateAndFormatBirthday(){
        // DatePicker months are 0-based, and so is Calendar.MONTH, so the comparisons below need
        // no adjustment.
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        Calendar c = Calendar.getInstance();

        // Checks year, then month, then day, so only the first field that lies in the future is
        // reported. A date in an earlier year passes without checking month or day.
        if (year > c.get(Calendar.YEAR)) {
            ToastHelper.show(mActivity, mActivity.getString(R.string.psdk_half_info_year_cant_set_future));
            return false;
        } else if (year == c.get(Calendar.YEAR)) {
            if (month > c.get(Calendar.MONTH)) {
                ToastHelper.show(mActivity, mActivity.getString(R.string.psdk_half_info_month_cant_set_future));
                return false;
            } else if (month == c.get(Calendar.MONTH)) {
                if (day > c.get(Calendar.DAY_OF_MONTH)) {
                    ToastHelper.show(mActivity, mActivity.getString(R.string.psdk_half_info_day_cant_set_future));
                    return false;
                }
            }
        }

        // Month becomes 1-based and is zero-padded below 10, while day is not padded. For year
        // 1990, month 0 and day 5 this gives "1990-01-5", which is then converted to a timestamp.
        String dateForServer = String.valueOf(year) + '-' +
                (month < 9 ? "0" + (month + 1) : "" + (month + 1)) + '-' + day;


        birthday = String.valueOf(EditInfoUtils.convertDateToTimestamp(dateForServer));
        return true;
    }


    @NonNull
    @Override
    public View onCreateContentView(Bundle savedInstanceState) {
        contentView = getContentView();
        titleView = (TextView) contentView.findViewById(R.id.psdk_half_info_title);
        closeView = (ImageView) contentView.findViewById(R.id.psdk_half_info_close);
        datePicker = (PDatePicker) contentView.findViewById(R.id.psdk_half_info_datepicker);
        saveView = (TextView) contentView.findViewById(R.id.psdk_half_info_save);

        titleView.setText(R.string.psdk_half_info_select_birth_title);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭
                mActivity.finish();
                PBPingback.sendClick("psprt_close", "psprt_embed_bith");
            }
        });

        // Blocks focus on the picker's child views so that the keyboard input fields do not take
        // focus.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        today = Calendar.getInstance();
        datePicker.updateDate(today.get(Calendar.YEAR),
                today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH));
        // Save is disabled whenever the selected day equals the captured today value and enabled
        // for any other day. The initial enabled state comes from the layout.
        datePicker.getCalendarView().setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                if (year == today.get(Calendar.YEAR)
                        && month == today.get(Calendar.MONTH)
                        && dayOfMonth == today.get(Calendar.DAY_OF_MONTH)) {
                    saveView.setEnabled(false);
                } else {
                    saveView.setEnabled(true);
                }
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 完成
                PBPingback.sendClick("psprt_bith_ok", "psprt_embed_bith");
                // A rejected date has already shown its own toast, so the click simply ends
                // without sending anything.
                if (!validateAndFormatBirthday()) {
                    return;
                }
                showLoading();

                // Only the fourth argument, birthday, is filled in. The other profile fields are
                // passed as empty strings.
                PassportExtraApi.updatePersonalInfo("", "", "", birthday, "", "", new ICallback<String>() {
                    @Override
                    public void onFailed(Object error) {
                        // The reply can arrive after the fragment has been detached. It is then
                        // ignored so that no UI or mActivity is touched.
                        if (!isAdded()) return;
                        dismissLoading();
                        ToastHelper.show(mActivity, R.string.psdk_tips_network_fail_and_try);
                    }

                    @Override
                    public void onSuccess(String data) {
                        if (!isAdded()) return;
                        dismissLoading();
                        if (!TextUtils.isEmpty(data) && data.equals("success")) {
                            UserInfo info = PassportSdkFacade.getUserInfo();
                            // Updates the locally cached login response and persists it, so later
                            // reads see the new birthday without refetching.
                            info.getLoginResponse().birthday = birthday;
                            PassportSdkFacade.saveUserInfo(info);
                            ToastHelper.show(mActivity, R.string.psdk_half_info_save_success);
                            finishAndReturn();
                        } else {
                            // For a reply like "P00181#msg", the text after the first '#' ("msg")
                            // is shown in a tips dialog. If there is no '#', indexOf returns -1
                            // and the whole reply is shown.
                            if (data.startsWith("P00181")) {
                                int lastIndex = data.indexOf("#");
                                data = data.substring(lastIndex + 1);
                                PassportDialogs.showTipsDialog(mActivity, data, null);
                            } else {
                                ToastHelper.show(mActivity, R.string.psdk_half_info_save_failed);
                            }
                        }
                    }
                });
            }
        });

        // Records the page view each time the content view is created.
        PingbackSender.sendPingbackDefault("psprt_embed_bith");
        return createContentView(contentView);
    }
}
