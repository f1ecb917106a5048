/*
 * Defines how a pingback is sent: the caller picks a PingbackUrlType and passes a parameter map,
 * and the subclass chooses the endpoint and the send options.
 */
package org.teldetix.video.statistics;

import java.util.HashMap;

public abstract class AbstractPingbackAdapter {

    public enum PingbackUrlType {
        LONGYUAN,
        RECOMMEND,
        LONGYUAN_ALT,
        CAST,
        PLAY_ERROR,
        LVJING_OR_DOWNLOAD_OR_SHARE_PINGBACK_URL,
        BABEL,
        PINGBACK_V1,
        PINGBACK_V2,
        QOS,
        LIULIANGBAO;
    }

    /**
     * 打点
     * @param uType             {@link PingbackUrlType}
     * @param httpParamsMap     打点参数
     */
    public abstract void sendPingback(PingbackUrlType uType, HashMap<String, String> httpParamsMap);

}
