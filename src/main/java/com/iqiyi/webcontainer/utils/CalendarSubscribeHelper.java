/*
 * Adds a device calendar event described by a web page, and gets calendar read and write
 * permission first. subscribe stores the event parameters in fields and validates them. It then
 * adds the event at once when both permissions are held, shows a permission dialog when no earlier
 * denial is recorded, or else reports 12. A grant from that dialog also leads to addCalendarEvent,
 * which builds the event from the same fields, so the values from the latest subscribe call are
 * the ones added. A denial flag kept in the "webview_sp" preferences is set on refusal and cleared
 * whenever permission is found granted.
 */
package com.iqiyi.webcontainer.utils;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.webcontainer.core.model.CalendarEventInfo;

import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.container.R;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.basecore.widget.ui.IPermissionsCallBack;
import org.velreren.context.QyContext;

public class CalendarSubscribeHelper {
    /**
     * Receives the outcome of CalendarUtils.addCalendarEvent. addCalendarEvent treats result 1 as
     * success and any other result as the phone_has_subscribed case, while onError carries a
     * failure message.
     */
    public interface CalendarCallback {
        void onResult(int result);

        void onError(String info);
    }

    /**
     * Receives 10 after an event is added and 12 on each failure path. The second argument is
     * always null in this class.
     */
    private final ResultCallback resultCallback;
    /**
     * Event parameters set by subscribe and read later by addCalendarEvent, possibly after the
     * asynchronous permission request. The three times are held in milliseconds.
     */
    private String eventTitle;
    private long startTimeMillis;
    private long endTimeMillis;
    private long alarmTimeMillis;
    private String eventDescription;
    private String eventLocation;
    private final ActivityPermissionHost host;

    public CalendarSubscribeHelper(ActivityPermissionHost host, ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        this.host = host;
    }

    /**
     * Requires an activity, a non-empty description, three positive times, a start not after the
     * end and an alarm not after the start. Title and location are not checked. For example, start
     * 1600000, end 1700000 and alarm 1500000 pass, while alarm 1650000 fails because it falls
     * after the start.
     */
    private boolean isArgsValid() {
        if (host.getActivity() == null
                || TextUtils.isEmpty(eventDescription)
                || startTimeMillis <= 0
                || endTimeMillis <= 0
                || alarmTimeMillis <= 0
                || startTimeMillis > endTimeMillis
                || alarmTimeMillis > startTimeMillis) {

            Logger.debug("PhoneSubscribeMarketing", "H5传入的参数不合法！");
            return false;
        }

        Logger.debug("PhoneSubscribeMarketing", "H5传入的参数合法");
        return true;
    }

    /**
     * Explains the need for calendar access. The positive button requests READ_CALENDAR and
     * WRITE_CALENDAR together under request code 10000.
     */
    private void showPermissionDialog() {
        //没有日历权限，弹出授权
        int title = R.string.phone_iqiyi_want_to_access_calendar;
        int msg = R.string.phone_iqiyi_want_to_access_calendar;
        AbstractAlertDialog.Builder builder = new AlertDialog2.Builder(host.getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.phone_allow_permission_request, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        String[] permissionArray = new String[]{
                                Manifest.permission.READ_CALENDAR,
                                Manifest.permission.WRITE_CALENDAR
                        };

                        // The request code passed here must match the 10000 checked in the
                        // callback, or the result is ignored.
                        host.checkPermissions(10000, permissionArray, new IPermissionsCallBack() {
                            @Override
                            public void onRequestPermissionsResult(String[] permissions, int[] grantResults, int requestCode) {
                                // Both grant entries are read by index below, so fewer than two
                                // results returns early without adding an event or calling
                                // resultCallback.
                                if (permissions.length < 2 || grantResults.length < 2) {
                                    Logger.debug("PhoneSubscribeMarketing", "onRequestPermissionsResult invalid，走短信通知逻辑");
                                    return;
                                }
                                if (requestCode == 10000) {
                                    // Both permissions must be granted. One denial out of the two
                                    // counts as a refusal.
                                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                                            && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                                        Logger.debug("PhoneSubscribeMarketing", "用户授予日历读写权限");
                                        addCalendarEvent();
                                    } else {//没有允许授权
                                        Logger.debug("PhoneSubscribeMarketing", "用户拒绝授予日历权限");
                                        // Recording the refusal makes later subscribe calls skip
                                        // the dialog and report 12 directly, until a later check
                                        // finds permission granted.
                                        SharedPreferencesFactory.set(QyContext.getAppContext(),
                                                "SP_HAS_REJECTED_CALENDAR_PERMISSSION",
                                                true, "webview_sp");
                                        resultCallback.onResult(12,null);
                                    }
                                }
                            }
                        });
                    }
                }).setNegativeButton(R.string.phone_forBid_permission_request, new DialogInterface.OnClickListener() {
                    // Cancelling only logs. No event is added and resultCallback is not called.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.debug("PhoneSubscribeMarketing", "取消权限请求");
                    }
                });
        builder.show();

    }


    /**
     * 参数为字符串形式的时间秒
     */
    public void subscribe(String eventTitle, String startTimeMillis, String endTimeMillis,
                          String alarmTimeMillis, String eventDescription, String eventLocation) {
        // Times arrive as decimal seconds. A non-numeric string becomes 0 and then fails
        // validation.
        this.eventTitle = eventTitle;
        this.startTimeMillis = parseTimeMillis(startTimeMillis);
        this.endTimeMillis = parseTimeMillis(endTimeMillis);
        this.alarmTimeMillis = parseTimeMillis(alarmTimeMillis);
        this.eventDescription = eventDescription;
        this.eventLocation = eventLocation;

        // Validation runs before any permission check, so invalid input never brings up the
        // permission dialog.
        if (!isArgsValid()) {
            ToastUtils.defaultToast(host.getActivity(), R.string.phone_calendar_event_add_failure);
            resultCallback.onResult(12,null);
            return;
        }

        //先检查日历权限
        if (hasCalendarPermission(host.getActivity())) {
            //已经有日历读写权限
            Logger.debug("PhoneSubscribeMarketing", "有日历权限");
            //之前可能因为拒绝过权限，此时要清除记录
            SharedPreferencesFactory.set(QyContext.getAppContext(),
                    "SP_HAS_REJECTED_CALENDAR_PERMISSSION",
                    false, "webview_sp");
            addCalendarEvent();

        } else {
            //没有日历读写权限
            if (!(SharedPreferencesFactory.get(host.getActivity(), "SP_HAS_REJECTED_CALENDAR_PERMISSSION", false, "webview_sp"))) {
                // The dialog is shown only while no refusal has been recorded. Once the user
                // refuses, later calls take the branch below instead.
                Logger.debug("PhoneSubscribeMarketing", "没有日历权限，弹出权限请求弹框");
                showPermissionDialog();
            } else {
                // After a recorded denial no dialog is shown, no event is added and 12 is
                // reported.
                resultCallback.onResult(12,null);
            }
        }
    }

    /**
     * Shows a one-button dialog with the given text. The button only dismisses it.
     */
    private void showMessageDialog(String msginfo) {
        AbstractAlertDialog.Builder builder = new AlertDialog1.Builder(host.getActivity())
                .setMessage(msginfo)
                .setPositiveButton(R.string.phone_affirm_info, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        builder.show();
    }

    private long parseTimeMillis(String seconds) {
        // Seconds to milliseconds, for example "1600" becomes 1600000. Null, empty or
        // non-numeric gives 0, which then fails validation.
        try {
            return TextUtils.isEmpty(seconds) ? 0L : Long.parseLong(seconds) * 1000;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Runtime permissions do not exist below Android M, so true is returned there before the null
     * check. From M on, a null context gives false, and both READ_CALENDAR and WRITE_CALENDAR must
     * be granted.
     */
    private boolean hasCalendarPermission(Context context) {
        Logger.debug("PhoneSubscribeMarketing", "首先检查日历权限");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (context == null) {
            return false;
        }
        return !(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) !=
                PackageManager.PERMISSION_GRANTED) && !(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) !=
                PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Builds a CalendarEventInfo from the stored fields and hands it to CalendarUtils together
     * with the host activity.
     */
    private void addCalendarEvent() {
        Logger.debug("PhoneSubscribeMarketing", "添加到日历-----开始");

        CalendarEventInfo.Builder eventBuilder = new CalendarEventInfo.Builder();
        eventBuilder.setTitle(eventTitle);
        eventBuilder.setStartTimeMillis(startTimeMillis);
        eventBuilder.setEndTimeMillis(endTimeMillis);
        eventBuilder.setAlarmTimeMillis(alarmTimeMillis);
        eventBuilder.setDescription(eventDescription);
        eventBuilder.setLocation(eventLocation);
        CalendarEventInfo event = eventBuilder.build();
        Logger.debug("PhoneSubscribeMarketing", "待添加的CalendarEvent：", event.toString());

        CalendarUtils.addCalendarEvent(host.getActivity(), event, new CalendarCallback() {
            @Override
            public void onResult(int result) {
                // Only 1 counts as success: the success text is shown and 10 is reported. Any
                // other value shows the phone_has_subscribed text without calling resultCallback.
                if (result == 1) {
                    Logger.debug("PhoneSubscribeMarketing", "添加成功！");
                    showMessageDialog(host.getActivity().getResources()
                            .getString(R.string.phone_calendar_event_add_sucsess));
                    resultCallback.onResult(10,null);
                } else {
                    Logger.debug("PhoneSubscribeMarketing", "已经日历预约过了！");
                    showMessageDialog(host.getActivity().getResources()
                            .getString(R.string.phone_has_subscribed));
                }
            }


            @Override
            public void onError(String info) {
                // Failures report 12 and show a toast through the application context rather than
                // the activity.
                Logger.debug("PhoneSubscribeMarketing", "失败信息：", info);
                resultCallback.onResult(12,null);
                ToastUtils.defaultToast(QyContext.getAppContext(), R.string.phone_calendar_event_add_failure);
            }
        });
    }

}
