package com.iqiyi.webcontainer.cons;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The cache states of ad landing pages (keys run up to ".html"), which the ad page is told in
 * its url (#preStatus=...): cached, ready to show, or still being fetched.
 */
public class AdCacheConstants {
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_CACHED = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_PENDING = 3;
    /** A page still being fetched, as it is reported to the page. */
    public static final int STATE_PENDING_REPORTED = 4;

    public static final Set<String> cachedPages = Collections.synchronizedSet(new HashSet<String>());
    public static final Set<String> readyPages = Collections.synchronizedSet(new HashSet<String>());
    public static final Set<String> pendingPages = Collections.synchronizedSet(new HashSet<String>());

    private AdCacheConstants() {
    }
}
