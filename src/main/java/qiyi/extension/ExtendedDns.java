package qiyi.extension;

import java.net.UnknownHostException;

import okhttp3.Dns;

/** An OkHttp DNS that also tells how it found the addresses (qyLookup). */
public interface ExtendedDns extends Dns {
    DnsResult qyLookup(String hostname) throws UnknownHostException;
}
