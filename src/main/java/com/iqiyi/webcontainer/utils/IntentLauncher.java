/*
 * Starts a service or an activity with an ACTION_VIEW intent built from a URI string and limited
 * to one package. The start failures caught below are printed and swallowed.
 */
package com.iqiyi.webcontainer.utils;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.velreren.basecore.utils.ExceptionUtils;

public class IntentLauncher {
    /**
     * 用指定包名打开uri，按类型启动service或activity，并统一捕获启动时抛出的异常.
     *
     * @param context 当前上下文.
     * @param isSingleProcess 要打开的uri.
     * @param isSingleProcess2 目标包名.
     * @param isMultiProcess 0启动service，1启动activity.
     */
    public static void launchIntent(Context context, String isSingleProcess, String isSingleProcess2, int isMultiProcess) {
        // A null context or URI string returns without doing anything. A value of isMultiProcess
        // other than 0 or 1 builds the intent but starts nothing.
        if (null == context || null == isSingleProcess) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(isSingleProcess));
            // An Application context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context instanceof Application) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setPackage(isSingleProcess2);
            if (0 == isMultiProcess) {
                context.startService(intent);
            } else if (1 == isMultiProcess) {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (IllegalArgumentException ex) {
            ExceptionUtils.printStackTrace(ex);

        } catch (SecurityException se) {
            ExceptionUtils.printStackTrace(se);
        } catch (IllegalStateException se) {
            ExceptionUtils.printStackTrace(se);
        }
    }
}
