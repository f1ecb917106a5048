/*
 * Resolves domain names over HTTP in two steps. It first asks the configured server for the
 * address list of httpDnsDomain and keeps the first entry as the preferred resolver. It then asks
 * that resolver for the requested domain and turns the reply into InetAddress objects. Every reply
 * goes through httpGet, which accepts a body only when the response echoes the random Check-Number
 * header and carries a Query-Result header equal to the body. Empty domains and unsuccessful or
 * empty replies give null; a rejected reply throws.
 */
package com.velreren.net.adapter.tool;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpResponse;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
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

    private List<String> httpGet(String url) throws Exception {
        // A new random number is drawn for each request and must come back unchanged in the
        // Check-Number response header.
        int magicNumber = rand.nextInt();

        HttpRequest.Builder<String> builder = new HttpRequest.Builder<>();
        HttpRequest request = builder.url(url).addHeader("Check-Number", Integer.toString(magicNumber)).genericType(String.class).build();
        HttpResponse<String> response = request.execute();
        if (response.isSuccessful() && response.getResult() != null) {
            String data = response.getResult();
            // 校验响应头，防止结果被篡改；缺少任一个校验头同样认为被篡改
            boolean checkNumberSeen = false, queryResultSeen = false;
            for (Map.Entry<String, List<String>> entry : response.getMultiHeaders().entrySet()) {
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase("Check-Number")) {
                    if (!entry.getValue().get(0).trim().equals(Integer.toString(magicNumber))) {
                        throw new Exception("Check-Number not match.");
                    }
                    checkNumberSeen = true;
                } else if (entry.getKey() != null && entry.getKey().equalsIgnoreCase("Query-Result")) {
                    // The body is compared with the Query-Result header ignoring case.
                    if (!data.equalsIgnoreCase(entry.getValue().get(0))) {
                        throw new Exception("Query-Result not match");
                    }
                    queryResultSeen = true;
                }
            }
            if (!checkNumberSeen || !queryResultSeen) {
                throw new Exception("Check headers missing");
            }

            return Arrays.asList(data.split(";"));
        }

        return null;
    }

    public List<InetAddress> getDomainIpList(String domain) throws Exception {
        if (domain != null && domain.length() != 0) {
            if (preferServer == null) {
                String url = String.format("http://%s/d?dn=%s", server, httpDnsDomain);
                List<String> ipList = httpGet(url);
                if (ipList != null && ipList.size() > 0) {
                    // The preferred server is cached for the lifetime of this object and never
                    // cleared, so later calls skip the first query.
                    preferServer = ipList.get(0);
                }
            }

            if (preferServer != null) {
                String url = String.format("http://%s/d?dn=%s", preferServer, domain);
                List<String> ipList = httpGet(url);
                if (ipList != null && ipList.size() > 0) {
                    List<InetAddress> addresses = new ArrayList<>();
                    for (String ip : ipList) {
                        // A literal IP is parsed without a lookup; an entry that cannot be parsed
                        // or resolved throws UnknownHostException out of this method.
                        addresses.add(InetAddress.getByName(ip));
                    }

                    return addresses;
                }
            }
        }

        return null;
    }
}
