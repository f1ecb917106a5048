/*
 * Exposes a resource URI's scheme, host, path and query parameters as separate parts.
 */
package com.iqiyi.video.qyplayersdk.playerapi;

import java.util.Map;

/**
 * 资源来源
 */

public interface UriSource {
    String getScheme();

    String getHost();

    String getPath();
    
    /**
     * 获取Uri中的参数
     * @return 参数列表
     */
    Map<String,String> getQueryParams();
}
