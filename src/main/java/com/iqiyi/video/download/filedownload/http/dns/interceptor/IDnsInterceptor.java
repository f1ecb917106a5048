package com.iqiyi.video.download.filedownload.http.dns.interceptor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gives HttpDnsManager the resolver addresses per operator ("cmcc", "cucc", "ctcc", "unknown");
 * empty or null falls back to DnsConfig's local table.
 */
public interface IDnsInterceptor {

    HashMap<String, ArrayList<String>> getDnsIpMap();
}
