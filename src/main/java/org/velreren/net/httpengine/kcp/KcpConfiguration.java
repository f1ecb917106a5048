/*
 * Keeps process-wide KCP settings in static fields: a local port, a stack implementation and a
 * one-shot init flag. Callers set the port and stack first. initKcp then starts the stack at most
 * once, only if the port is positive and the stack is not yet ready. getKcpRemoteAddr resolves the
 * gateway host through the DNS cache.
 */
package org.velreren.net.httpengine.kcp;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.velreren.net.dns.DnsCacheManager;
import org.velreren.net.httpengine.impl.GatewayHelper;

import qiyi.extension.DnsResult;

public class KcpConfiguration {

    private static int kcpLocalPort;

    private static IKcpStack kcpStack = null;

    private static boolean init = false;

    public static void initKcp() {
        if(init || kcpStack==null || kcpLocalPort <=0 ||kcpStack.isReady()){
            return;
        }
        synchronized (KcpConfiguration.class) {
            // Checked again under the class lock so that two racing callers cannot both reach
            // init().
            if(init || kcpStack==null || kcpLocalPort <=0 ||kcpStack.isReady()){
                return;
            }
            // Set before init() runs, so a stack whose init throws is not tried again.
            init = true;
            kcpStack.init();
        }
    }

    public static int getKcpLocalPort() {
        return kcpLocalPort;
    }

    public static void setKcpLocalPort(int kcpLocalPort) {
        KcpConfiguration.kcpLocalPort = kcpLocalPort;
    }

    public static String getKcpRemoteAddr() {
        try {
            DnsResult dnsInfo = DnsCacheManager.getInstance().getDnsByPolicy(GatewayHelper.getGatewayHost(), 2, true);
            if(dnsInfo != null){
                List<InetAddress> ips = dnsInfo.getAddressList();
                if(ips!=null && ips.size()>0){
                    // Only the first resolved address is used.
                    return ips.get(0).getHostAddress();
                }
            }
        }catch (UnknownHostException e){
            e.printStackTrace();
        }
        // Reached after a failed lookup, a null result or an empty address list; the host name
        // itself is returned.
        return GatewayHelper.getGatewayHost();
    }

    public static IKcpStack getKcpStack() {
        return kcpStack;
    }

    public static void setKcpStack(IKcpStack kcpStack) {
        KcpConfiguration.kcpStack = kcpStack;
    }
}
