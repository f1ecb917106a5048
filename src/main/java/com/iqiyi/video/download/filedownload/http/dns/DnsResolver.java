/*
 * Resolves a host name through an HTTP DNS service in two steps: a bootstrap server is asked once
 * for the address of a preferred server, and that server then answers each host lookup. Every
 * request goes through httpGet, which rejects answers whose check headers do not match and returns
 * only the first semicolon-separated field of the body.
 */
package com.iqiyi.video.download.filedownload.http.dns;

import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.agent.FileDownloadLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DnsResolver {
    private String server;
    private String httpDnsDomain;
    private String preferServer;
    private Random rand;

    public DnsResolver(String server, String httpDnsDomain) {
        this.server = server;
        this.httpDnsDomain = httpDnsDomain;
        this.preferServer = null;
        this.rand = new Random();
    }

    /**
     * Fetches url and returns the body's first field; any network error, mismatched check header
     * or missing header throws, so the caller never gets a partial result.
     */
    private String httpGet(String url) throws Exception {
        // A fresh random number is sent as Check-Number for each request and must come back
        // unchanged in the response header.
        int num = this.rand.nextInt();
        StringBuilder buffer = new StringBuilder();
        HttpURLConnection httpUrlConn = (HttpURLConnection) new URL(url).openConnection();
        BufferedReader reader = null;
        try {
        httpUrlConn.setRequestProperty("Check-Number", Integer.toString(num));
        reader = new BufferedReader(new InputStreamReader(httpUrlConn.getInputStream()));
        FileDownloadLogger.log("CdnDownloadFileTask_HttpDnsManager","requestUrl:", url);

        String line;
        while((line = reader.readLine()) != null) {
            buffer.append(line);
        }

        reader.close();
        FileDownloadLogger.log("CdnDownloadFileTask_HttpDnsManager","result:", buffer);

        for (Map.Entry<String, List<String>> head : httpUrlConn.getHeaderFields().entrySet()) {
            if (head.getKey() != null && "Check-Number".equalsIgnoreCase(head.getKey())) {
                String checkNum = head.getValue().get(0);
                if (!checkNum.trim().equals(Integer.toString(num))) {
                    throw new Exception("Check-Number not match.");
                }
                continue;
            }

            // Query-Result must equal the whole concatenated body, compared before any splitting.
            if (head.getKey() != null && "Query-Result".equalsIgnoreCase(head.getKey())) {
                String resultNum = head.getValue().get(0);
                if (!buffer.toString().equals(resultNum)) {
                    throw new Exception("Query-Result not match");
                }
            }
        }

        // Both headers are required even when the loop saw neither, so a response without check
        // headers still fails.
        if (httpUrlConn.getHeaderField("Check-Number") == null || httpUrlConn.getHeaderField("Query-Result") == null) {
            throw new Exception("Check headers missing");
        }

        if (!TextUtils.isEmpty(buffer.toString())) {
            // Example: body "a;b" returns "a"; a body of only ";" splits to an empty array and
            // falls through to the empty string.
            String[] s = buffer.toString().split(";");
            if (s.length >= 1) {
                return s[0];
            }
        }

        return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            httpUrlConn.disconnect();
        }
    }

    public String getDomainIp(String domain) throws Exception {
        if (domain != null && domain.length() != 0) {
            // The preferred server is stored only after a call that does not throw and is reused
            // afterwards; an empty answer leaves it empty, so the next call asks the bootstrap
            // server again.
            if (TextUtils.isEmpty(this.preferServer)) {
                this.preferServer = this.httpGet(String.format("http://%s/d?dn=%s&business=gphone_baseline", this.server, this.httpDnsDomain));
            }

            String result = this.httpGet(String.format("http://%s/d?dn=%s&business=gphone_baseline", this.preferServer, domain));
            if (TextUtils.isEmpty(result)) {
                return "";
            } else {
                String[] s = result.split(";");
                return s.length >= 1 ? s[0] : "";
            }
        } else {
            // A null or empty domain yields null, unlike the empty string returned for an empty
            // answer.
            return null;
        }
    }
}
