/*
 * Shows debug-time diagnostics when share parameters are bad. tipsForDebug puts every relevant
 * ShareParams field, in red text, inside an AlertDialog and attaches the caller's dismiss
 * listener. tipsForDebugAllShare runs only when DebugLog reports debug mode, and swaps any
 * existing tagged ShareDebugDialog fragment for a fresh one in a single transaction. The two
 * public static flags are process-wide mutable state.
 */
package com.velreren.share.debug;


import com.iqiyi.pushsdk.log.DebugLog;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import androidx.annotation.NonNull;
import android.widget.TextView;

import org.velreren.share.bean.ShareParams;

public class BugHelper
{
    /**
     * Global mutable switch; it is not read in this class.
     */
    public static boolean SHARE_DEBUG_OPEN;   // 分享debug模式开关

    public static boolean setanim;

    /**
     * 分享后者点击分享之后，如有提供的bean数据有问题，做提示dialog
     */
    public static void tipsForDebug(Activity activity, ShareParams shareBean,
                                    String errerMsg,
                                    DialogInterface.OnDismissListener dismissListener)
    {
        // shareBean must be non-null. Null string fields are concatenated below as the text
        // "null", which the dialog hints at.
        String title = shareBean.getTitle();
        String des = shareBean.getDescription();
        String url = shareBean.getImgUrl();
        String tarjumpurl = shareBean.getUrl();
        String shareType = String.valueOf(shareBean.getShareType());

        TextView tv = new TextView(activity);
        tv.setTextColor(Color.RED);
        tv.setText("错误信息为：" + errerMsg
                + "\n\n 当前传给分享的数据为：\n\n 标题title：" + title
                + "\n    (若为null，则有默认字段)\n\n url：" + tarjumpurl
                + "\n\n 描述des：" + des
                + "\n    (若为null，则有默认字段)\n\n 图片：" + url
                + "\n    (若为null，非截图、非截GIF分享 有默认爱奇艺logo)"
                + "\n\n 分享类型shareType：" + shareType
                + "\n    (0：视频或截视频分享 1：网页分享 2：文字分享 3：截图分享 4：截GIF分享)");

        // show() returns the created AlertDialog, so the listener is attached after the dialog is
        // already visible.
        new AlertDialog.Builder(activity)
                .setTitle("Debug模式下分享数据错误弹框，通知调用方检查数据")
                .setView(tv)
                .show()   //.show() 返回值也是AlertDialog
                .setOnDismissListener(dismissListener);   // 这个setOnDismissListener也是AlertDialog的
    }

    /**
     * 分享时,直接给所有的分享渠道的bean都做出判断、对错误弹出一个对应的dialog
     */
    public static void tipsForDebugAllShare(Activity activity, ShareParams shareBean,
                                            @NonNull ShareDebugDismissListener listener)
    {
        // No dialog is created at all outside debug mode, so the listener is never notified in
        // that case.
        if (DebugLog.isDebug())
        {
            FragmentManager fm = activity.getFragmentManager();
            Fragment fragment = fm.findFragmentByTag("ShareDebugDialog");
            FragmentTransaction ft = fm.beginTransaction();
            // Removing the old fragment in the same transaction keeps at most one dialog under
            // this tag.
            if (fragment != null)
            {
                ft.remove(fragment);
            }
            ShareDebugDialog dialog = ShareDebugDialog.newInstance(shareBean);
            dialog.setDismissInterface(listener);
            // show(ft, tag) adds the dialog to the transaction and commits it.
            dialog.show(ft, "ShareDebugDialog");
        }
    }
}
