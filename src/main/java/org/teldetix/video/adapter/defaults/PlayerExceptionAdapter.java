/*
 * Forwards player statistics events to the shared exception reporter, always under module
 * "player".
 */
package org.teldetix.video.adapter.defaults;

import org.velreren.basecore.exception.QYExceptionMessageBuilder;
import org.velreren.basecore.exception.utils.QYExceptionReportUtils;

import com.iqiyi.video.qyplayersdk.adapter.StatisticsSender;

public class PlayerExceptionAdapter implements StatisticsSender {

    @Override
    public void sendEvent(int level, String eventTag, String message) {
        QYExceptionReportUtils.report(level, "player", eventTag, message, null);

    }

    @Override
    public void sendFloatEvent(int level, float segment, String eventTag, String message) {
        QYExceptionMessageBuilder builder = new QYExceptionMessageBuilder();
        builder.setLevel(level).setModule("player")
                .setTag(eventTag)
                .setProportion((int) (segment * 100), 100).setDesc(message);
        QYExceptionReportUtils.report(builder);
    }

}
