/*
 * Supplies a fixed red-dot configuration keyed by tag, forming a tree rooted at
 * "ComicsMainActivity", whose own parentTag is "root". Each call builds a new map, so a caller
 * that changes it does not affect later calls.
 */
package com.iqiyi.acg.reddot;

import java.util.HashMap;
import java.util.Map;

public class ComicHomeRedDotTree implements IRedDotTree {

    @Override
    public Map<String, RedDotCore> getSubTree() {
        return getAnnotatedMap();
    }

    private static Map<String, RedDotCore> getAnnotatedMap() {
        // Every entry uses mode 3, where a node shows a dot if its own flag or any child has one,
        // and each map key equals the entry's tag, which buildNode relies on when it looks up the
        // root by key.
        Map<String, RedDotCore> config = new HashMap<>();
        config.put("ComicsMainActivity",
                new RedDotCore(3, false, false,
                        "ComicsMainActivity", "root"));

        config.put("FollowFeedTab",
                new RedDotCore(3, false, false,
                        "FollowFeedTab", "ComicsMainActivity"));

        // The leaves FollowFeedFragment, FirstShowCommunity265, MyMessageFragment and
        // MyFollowFeeds set dependOnUser to true, while the root and the two intermediate nodes
        // leave it false.
        config.put("FollowFeedFragment",
                new RedDotCore(3, false, true,
                        "FollowFeedFragment", "FollowFeedTab"));

        config.put("FirstShowCommunity265",
                new RedDotCore(3, false, true,
                        "FirstShowCommunity265", "FollowFeedTab"));

        config.put("mypointview",
                new RedDotCore(3, false, false,
                        "mypointview", "ComicsMainActivity"));

        config.put("MyMessageFragment",
                new RedDotCore(3, false, true,
                        "MyMessageFragment", "mypointview"));

        config.put("MyFollowFeeds",
                new RedDotCore(3, false, true,
                        "MyFollowFeeds", "mypointview"));
        return config;
    }
}
