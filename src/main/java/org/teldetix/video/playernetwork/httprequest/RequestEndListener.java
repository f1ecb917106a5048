package org.teldetix.video.playernetwork.httprequest;

import java.util.HashMap;
import java.util.List;

/**
 * <p>description : 请求执行结束后的回调接口，传递请求结果
 */
public interface RequestEndListener
{
    /**
     * 回调
     */
    void onRequestEnd(List<HashMap<String, Object>> results);
}
