package qiyi.extension;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The addresses one DNS lookup gave for a host and the kind of lookup that gave them (the
 * resolvers pass 1 for the system DNS, 2 for the HTTP DNS, 3 for an app policy, and their own
 * codes for the public DNS and the caches).
 */
public class DnsResult {
    private final List<InetAddress> addressList;
    private final int type;

    public DnsResult(List<InetAddress> addressList, int type) {
        this.addressList = addressList != null ? addressList : new ArrayList<InetAddress>();
        this.type = type;
    }

    public List<InetAddress> getAddressList() {
        return addressList;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "DnsResult{type=" + type + ", addressList=" + addressList + "}";
    }
}
