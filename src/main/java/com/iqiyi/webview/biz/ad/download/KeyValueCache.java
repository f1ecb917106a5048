/*
 * Holds one static String-to-String HashMap that any caller in the process can read and change.
 */
package com.iqiyi.webview.biz.ad.download;

import java.util.HashMap;
import java.util.Map;

public class KeyValueCache {
    public static Map<String,String> store =  new HashMap<>();
}
