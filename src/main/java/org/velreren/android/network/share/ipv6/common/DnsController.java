/*
 * Decides for each domain whether a resolved address list should put IPv6 or IPv4 addresses first,
 * then sorts the list in place. IPv6 goes first only when all of these hold: the list contains an
 * IPv6 address, IPv6 is enabled, a listener exists, the domain is covered by the first-for-all
 * switch or the whitelist, and the listener reports the fail rate as reasonable. Any other list
 * that contains IPv6 is sorted IPv4-first. A list without IPv6 keeps its order, and the list is
 * logged in every case.
 */
package org.velreren.android.network.share.ipv6.common;

import android.content.Context;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.velreren.android.network.share.ipv6.common.utils.AddressUtils;

public class DnsController {

    private static final String TAG = "DnsController";

    private IpAddressComparator ipv6FirstComparator = null;
    private IpAddressComparator ipv4FirstComparator = null;
    private NetworkConfiguration networkConfiguration = null;
    private ICommonConnectListener connectListener = null;

    public DnsController(Context context, NetworkConfiguration networkConfiguration, ICommonConnectListener connectListener) {
        this.networkConfiguration = networkConfiguration;
        this.connectListener = connectListener;

        // The comparators hold no state apart from their direction, so one instance of each is
        // reused for every call.
        ipv4FirstComparator = new IpAddressComparator(false);
        ipv6FirstComparator = new IpAddressComparator(true);
    }

    public void customize(List<InetAddress> addresses, String domain) {
        // 如果host对应的ip列表中存在IPv6地址，则决定优先使用哪种类型的IP协议
        if (AddressUtils.containsIpv6Address(addresses)) {
            if (networkConfiguration.isIpv6Enable() &&
                    connectListener != null) {
                Set<String> ipv6Domains = networkConfiguration.getIpv6DomainSet();
                // This set can be null after an update whose domain array was empty or missing,
                // hence the null check.
                if (networkConfiguration.isIpv6FirstAll() ||
                        (ipv6Domains != null && !ipv6Domains.isEmpty() && ipv6Domains.contains(domain))) {
                    // Consulted only for domains that already qualify for IPv6, so a high fail
                    // rate can demote IPv6 but never promote it.
                    if (connectListener.isFailRateReasonable(domain)) {
                        // 优先使用IPv6地址
                        Collections.sort(addresses, ipv6FirstComparator);
                    }else {
                        // IPv6失败率过高，优先使用IPv4地址
                        Collections.sort(addresses, ipv4FirstComparator);
                    }
                }else {
                    // 优先使用IPv4地址
                    Collections.sort(addresses, ipv4FirstComparator);
                }
            }else {
                // 优先使用IPv4地址
                Collections.sort(addresses, ipv4FirstComparator);
            }
        }

        AddressUtils.printAddressList(addresses, domain, "IPv6AddressList");
    }

    /**
     * Orders addresses by family only and treats two addresses of the same family as equal.
     * Collections.sort is stable, so each family keeps its resolver order. Example: [v4a, v6a,
     * v4b] with ipv6First true becomes [v6a, v4a, v4b].
     */
    public static class IpAddressComparator implements Comparator<InetAddress> {

        private boolean ipv6First = false;

        public IpAddressComparator(boolean ipv6First) {
            this.ipv6First = ipv6First;
        }

        @Override
        public int compare(InetAddress o1, InetAddress o2) {
            if (o1 instanceof Inet4Address && o2 instanceof Inet6Address) {
                return ipv6First ? 1 : -1;
            }

            if (o1 instanceof Inet6Address && o2 instanceof Inet4Address) {
                return ipv6First ? -1 : 1;
            }

            /* Both addresses are of the same family */
            return 0;
        }
    }


}
