/*
 * Holds a fixed table of fallback server addresses per operator key, filled by the static block
 * through put, which appends to the key's list or creates it; HttpDnsManager reads this table when
 * no other one is supplied.
 */
package com.iqiyi.video.download.filedownload.http.dns;

import java.util.ArrayList;
import java.util.HashMap;

public class DnsConfig {
    public static HashMap<String,ArrayList<String>> sLocalIpHashMap = new HashMap();

    static {
        put("ctcc","203.0.113.10");
        put("ctcc","203.0.113.11");
        put("cucc","203.0.113.20");
        put("cmcc","203.0.113.30");
        put("unknown","203.0.113.40");
        put("unknown","203.0.113.41");
    }

    public static void put(String type,String ip) {
        if(sLocalIpHashMap.containsKey(type)) {
            sLocalIpHashMap.get(type).add(ip);
        } else {
            ArrayList<String> ipList = new ArrayList<>();
            ipList.add(ip);
            sLocalIpHashMap.put(type,ipList);
        }
    }
}
