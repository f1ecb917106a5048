package com.iqiyi.acg.runtime.common;

/**
 * Intent extra keys the screens share.
 */
public class ParamsConstants {
    /**
     * The page a jump came from, as the senders put it (RPageRegistry.readSource, "read_source"):
     * the main screen hands it to the bookshelf when a route opens its collection tabs.
     */
    public static final String INTENT_SOURCE = "read_source";
}
