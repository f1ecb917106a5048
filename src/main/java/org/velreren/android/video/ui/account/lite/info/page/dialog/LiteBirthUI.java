/*
 * A bottom-sheet style dialog fragment that lets the signed-in user pick a birth date and save it
 * through the passport SDK. The dialog is built in onCreateDialog, which wires the close button,
 * the date picker and the save button. Saving runs in a fixed order. checkDateAvaliable first
 * rejects future dates and stores the chosen date in mCurBirth. Then PassportApi.updateUserInfo
 * sends that value, and the callback updates the cached user, clears the "need birth" flag and
 * finishes the host activity.
 */
package org.velreren.android.video.ui.account.lite.info.page.dialog;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.Calendar;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelfInfoShowHelper;
import com.iqiyi.pexui.view.CustomDatePicker;

public class LiteBirthUI extends LiteBaseFragment {
    public static final String TAG = "LiteBirthUI";
    private CustomDatePicker mDatePicker;
    private TextView mTitleTex;
    private TextView mSaveTex;
    private ImageView mCloseImg;
    private String mCurBirth;
    private Calendar mCalendar;

    private View mContentView;

    /**
     * Creates a fresh instance on each call and shows it on the activity's support fragment
     * manager under TAG, so callers never hold the fragment themselves.
     */
    public static void show(final FragmentActivity activity) {
        final LiteBirthUI liteBirthUI = new LiteBirthUI();

        final FragmentManager fragmentManager = activity.getSupportFragmentManager();

        liteBirthUI.show(fragmentManager, TAG);

    }

    /**
     * Inflates through an inflater cloned onto a Holo Light themed context, so the layout's date
     * picker takes Holo styling whatever the activity's own theme is.
     */
    protected View getContentView() {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(mActivity, android.R.style.Theme_Holo_Light);
        LayoutInflater baseInflater = LayoutInflater.from(mActivity);
        LayoutInflater inflater = baseInflater.cloneInContext(contextThemeWrapper);
        // The parent is null because the view becomes the dialog's content later, so layout params
        // of the root are not applied here.
        View view = inflater.inflate(R.layout.psdk_half_info_birth, null);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Views are looked up here rather than in onCreateView because the dialog, not the
        // fragment's view hierarchy, owns this content.
        mContentView = getContentView();
        mTitleTex = mContentView.findViewById(R.id.psdk_half_info_title);
        mCloseImg = mContentView.findViewById(R.id.psdk_half_info_close);
        mDatePicker = mContentView.findViewById(R.id.psdk_half_info_datepicker);
        mSaveTex = mContentView.findViewById(R.id.psdk_half_info_save);

        mTitleTex.setText(R.string.psdk_half_info_select_birth_title);
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the whole host activity, not only this dialog.
                mActivity.finish();
            }
        });
        // Blocks focus for the picker's child widgets, so its inner fields cannot take focus and
        // be edited by keyboard; the date changes only through the picker itself.
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // mCalendar holds the moment the dialog was built and serves as the "unchanged" reference
        // for the save button below.
        mCalendar = Calendar.getInstance();
        mDatePicker.updateDate(mCalendar.get(1),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        mDatePicker.getCalendarView().setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // Save is disabled when the calendar selection equals the initial date and enabled
                // for any other day. Only calendar-view changes reach this listener.
                if (year == mCalendar.get(1) &&
                        month == mCalendar.get(Calendar.MONTH) &&
                        dayOfMonth == mCalendar.get(Calendar.DAY_OF_MONTH)) {
                    mSaveTex.setEnabled(false);
                } else {
                    mSaveTex.setEnabled(true);
                }
            }
        });
        mSaveTex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCurBirth is set only when this check passes, so the request below always sends
                // the value of the date just validated.
                if (checkDateAvaliable()) {
                    showLoading();
                    // Only the fourth argument, the birthday, carries a value; every other profile
                    // field is sent as an empty string.
                    PassportApi.updateUserInfo("", "", "", mCurBirth,
                            "", "",
                            "", "", "", "",
                            "", new ResultCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    // The result can arrive after the fragment was removed, so
                                    // nothing touches the activity or loading bar unless it is
                                    // still added.
                                    if (isAdded()) {
                                        dismissLoading();
                                        if (!TextUtils.isEmpty(data) && data.equals("success")) {
                                            UserInfo userInfo = PassportManager.getCurrentUser();
                                            // Keeps the locally cached login response in step with
                                            // the server by writing the same timestamp string that
                                            // was sent, then storing the user back.
                                            userInfo.getLoginResponse().birthday = mCurBirth;
                                            PassportManager.setCurrentUser(userInfo);
                                            PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_half_info_save_success);
                                            jumpToNextPage();
                                        } else if (data.startsWith("P00181")) {
                                            // the message to show follows the '#' separator
                                            int index = data.indexOf("#");
                                            ConfirmDialog.showWhenRemoteSwiterOff(mActivity, data.substring(index + 1), null);
                                        } else {
                                            PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_half_info_save_failed);
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(Object o) {
                                    // Any failure callback is reported as a network problem,
                                    // whatever the object passed in holds.
                                    if (isAdded()) {
                                        dismissLoading();
                                        PassportManager.getToastHelper().showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                                    }
                                }
                            });
                }
            }
        });
        return createDialog(mContentView);
    }

    // Rejects dates in the future; otherwise stores the chosen date as a timestamp in mCurBirth.
    private boolean checkDateAvaliable() {
        int year = mDatePicker.getYear();
        int month = mDatePicker.getMonth();
        int dayOfMonth = mDatePicker.getDayOfMonth();
        Calendar calendar = Calendar.getInstance();
        // The checks go from the coarsest field to the finest, so each later branch applies only
        // when the earlier fields equal today's.
        if (year > calendar.get(1)) {
            PassportManager.getToastHelper().showToastText(mActivity, mActivity.getString(R.string.psdk_half_info_year_cant_set_future));
            return false;
        } else if (year == calendar.get(1) && month > calendar.get(Calendar.MONTH)) {
            PassportManager.getToastHelper().showToastText(mActivity, mActivity.getString(R.string.psdk_half_info_month_cant_set_future));
            return false;
        } else if (year == calendar.get(1) &&
                month == calendar.get(Calendar.MONTH) &&
                dayOfMonth > calendar.get(Calendar.DAY_OF_MONTH)) {
            PassportManager.getToastHelper().showToastText(mActivity, mActivity.getString(R.string.psdk_half_info_day_cant_set_future));
            return false;
        } else {
            String strMonth = "";
            if (month < 9) {
                strMonth = "0" + (month + 1);
            } else {
                strMonth += (month + 1);
            }
            String mCurrentDateTEXT = year + "-" + strMonth + "-" + dayOfMonth;
            mCurBirth = String.valueOf(EditInfoUtils.convertDateToTimestamp(mCurrentDateTEXT));
            return true;
        }
    }

    /**
     * Clearing the flag before finishing keeps the self-info flow from asking for the birth date
     * again.
     */
    private void jumpToNextPage() {
        LiteSelfInfoShowHelper.setNeedBirth(false);
        finishActivity();
    }

    /**
     * Uses the host activity's shared loading bar with the "saving" text rather than a
     * dialog-local spinner.
     */
    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    /**
     * Back behaves like the close button and a successful save, finishing the host activity, but
     * leaves the birth flag untouched.
     */
    @Override
    protected void onBackKeyEvent() {
        finishActivity();
    }
}
