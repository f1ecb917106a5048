/*
 * Turns the memory pre-cache size switch, given in megabytes, into the byte budget for the page
 * cache.
 */
package com.iqiyi.webview.performance.cache;

import com.iqiyi.webview.performance.switcher.PerfSwitchHelper;

public class CacheSize {


    public static int getCacheSizeBytes(){
        int memorySizeMb = PerfSwitchHelper.getMemoryPreCacheSize();
        int byteSize;
        // Zero also comes back for a missing or unparseable switch, so those cases fall back to 10
        // MB; a value of 5 gives 5 * 1024 * 1024 = 5242880 bytes.
        if(memorySizeMb == 0){
            byteSize = 1024 * 1024 *10;
        }else {
            byteSize =  memorySizeMb * 1024 * 1024;
        }
        return byteSize;
    }
}
