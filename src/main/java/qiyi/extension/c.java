package qiyi.extension;

import java.net.InetAddress;
import java.util.List;

/** A {@link DnsResult} under the name some resolvers use; a() is its address list. */
public class c extends DnsResult {
    public c(List<InetAddress> addressList, int type) {
        super(addressList, type);
    }

    public List<InetAddress> a() {
        return getAddressList();
    }
}
