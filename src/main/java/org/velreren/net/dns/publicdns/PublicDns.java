package org.velreren.net.dns.publicdns;

import android.net.TrafficStats;
import android.text.TextUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.velreren.net.exception.PublicDnsException;
import org.velreren.net.toolbox.NetworkUtils;

import qiyi.extension.ComicVideoListener;
import qiyi.extension.PcmListener;

public class PublicDns implements ComicVideoListener {
    public static final String PUBLIC_ALI_DNS_SERVER = "223.5.5.5";
    /**
     * Null when the address could not be resolved, in which case lookup retries with the default
     * server before failing.
     */
    private InetAddress dnsServer;

    public PublicDns(String serverAddress) {
        this.dnsServer = null;
        parseAddress(serverAddress);
    }

    /**
     * A resolution failure is printed and swallowed, which leaves dnsServer unchanged, so it stays
     * null when this is called from the constructor.
     */
    private void parseAddress(String serverAddress) {
        try {
            if (TextUtils.isEmpty(serverAddress)) {
                this.dnsServer = InetAddress.getByName(PUBLIC_ALI_DNS_SERVER);
            } else {
                this.dnsServer = InetAddress.getByName(serverAddress);
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    private byte[] queryDns(byte[] data) throws IOException {
        // 1500 bytes, a common Ethernet MTU, bounds the reply, and receive discards any part of a
        // longer datagram beyond this size.
        byte[] recvData = new byte[1500];
        DatagramSocket udpSocket = null;
        try {
            // tag this thread's socket traffic for network statistics
            TrafficStats.setThreadStatsTag(-844106272);
            udpSocket = new DatagramSocket();
            DatagramPacket sendPacket = new DatagramPacket(data, data.length, this.dnsServer, 53);
            // With a 6000 ms timeout, receive throws SocketTimeoutException, an IOException,
            // instead of blocking forever on a lost reply.
            udpSocket.setSoTimeout(6000);
            udpSocket.send(sendPacket);
            udpSocket.receive(new DatagramPacket(recvData, recvData.length));
            if (udpSocket != null) {
                udpSocket.close();
            }
            return recvData;
        } catch (Throwable th) {
            // Closes the socket on any failure before rethrowing, so a timeout does not leave it
            // open.
            if (udpSocket != null) {
                udpSocket.close();
            }
            throw th;
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Retries the default server when the constructor failed to resolve an address.
        if (this.dnsServer == null) {
            parseAddress(PUBLIC_ALI_DNS_SERVER);
        }
        if (this.dnsServer == null) {
            throw new PublicDnsException("PublicDns failed for " + hostname);
        }
        List<InetAddress> ipList = new ArrayList();
        try {
            short id;
            PublicDnsRecord[] records;
            // Type 28 asks for AAAA records and is sent only when IPv6 is supported, so IPv6
            // addresses come before IPv4 ones in the list.
            if (NetworkUtils.ifSupportIPv6()) {
                id = DnsMessageCodec.nextTransactionId();
                records = DnsMessageCodec.parse(queryDns(DnsMessageCodec.buildDnsQuery(hostname, id, 28)), id, hostname);
                if (records != null) {
                    for (PublicDnsRecord record : records) {
                        // Answer records of other types are skipped.
                        if (record.type == 28) {
                            ipList.add(InetAddress.getByName(record.value));
                        }
                    }
                }
            }
            // Type 1 asks for A records and is always sent.
            id = DnsMessageCodec.nextTransactionId();
            records = DnsMessageCodec.parse(queryDns(DnsMessageCodec.buildDnsQuery(hostname, id, 1)), id, hostname);
            if (records != null) {
                for (PublicDnsRecord record : records) {
                    if (record.type == 1) {
                        ipList.add(InetAddress.getByName(record.value));
                    }
                }
            }
            return ipList;
        } catch (IOException e) {
            e.printStackTrace();
            throw new PublicDnsException("PublicDns queryDns failed for " + hostname);
        }
    }

    @Override
    public PcmListener qyLookup(String hostname) throws UnknownHostException {
        List<InetAddress> ipList = lookup(hostname);
        if (ipList != null) {
            // An empty list still yields a result, so a host with no records is cached as an empty
            // entry by PublicDnsFetcher. Type 4 tells these results apart from the HTTP resolver's
            // type 2.
            return new PcmListener(ipList, 4);
        }
        throw new PublicDnsException("PublicDns qyLookup failed for " + hostname);
    }
}
