package qiyi.extension;

import java.net.InetAddress;
import java.util.List;

/**
 * The DNS result that the app's resolvers (DefaultDns, TimeoutDns, PublicDns, the DNS caches)
 * hand around: a {@link DnsResult}, its address list also read as getInetAddressList().
 */
public class PcmListener extends DnsResult {
    public PcmListener(List<InetAddress> addressList, int type) {
        super(addressList, type);
    }

    public List<InetAddress> getInetAddressList() {
        return getAddressList();
    }
}
