/*
 * Forwards player exceptions to QYExceptionReportUtils under the module "player". One overload
 * reports directly; the other builds a message with a sampling proportion.
 */
package org.teldetix.video.adapter.sdk;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerBizException;

import org.velreren.android.bizexception.QYExceptionMessageBuilder;
import org.velreren.android.bizexception.utils.QYExceptionReportUtils;
import com.iqiyi.pushsdk.log.DebugLog;

public class PlayerBizExceptionAdapter implements IPlayerBizException{

    @Override
    public void report(int level, String type, String message) {
        QYExceptionReportUtils.report(level, "player", type,
                message, null);
    }

    @Override
    public void report(int level, float proportion, String type, String message) {
        try {
            QYExceptionMessageBuilder builder = new QYExceptionMessageBuilder();
            builder.setLevel(level)
                    .setModule("player")
                    .setTag(type)
                    .setProportion((int) (proportion * 100), 100)
                    .setDesc(message);
            QYExceptionReportUtils.report(builder);
        } catch (Exception e) {
            // In debug builds the exception propagates to the caller; otherwise it is printed and
            // swallowed.
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }
}
