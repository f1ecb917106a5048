package qiyi.extension;

import java.net.UnknownHostException;

/** The app's resolvers: an {@link ExtendedDns} whose lookups answer a {@link PcmListener}. */
public interface ComicVideoListener extends ExtendedDns {
    @Override
    PcmListener qyLookup(String hostname) throws UnknownHostException;
}
