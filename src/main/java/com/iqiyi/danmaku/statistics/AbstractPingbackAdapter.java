/*
 * Declares the single operation a pingback sender must implement: send a map of string fields to
 * the endpoint picked by a URL type.
 */
package com.iqiyi.danmaku.statistics;

import java.util.HashMap;

public abstract class AbstractPingbackAdapter {

    public enum PingbackUrlType {
        
        LONGYUAN, 
        
        PAOPAO, 
        
        OUTSITE, 
        
        RECOMMEND, 
        
        LONGYUAN_ALT, 
        
        CAST, 
        
        PLAY_ERROR, 

        DOWNLOAD_OR_SHARE_PINGBACK_URL
    }

    public abstract void sendPingback(PingbackUrlType type, HashMap<String, String> paramBase);
}
