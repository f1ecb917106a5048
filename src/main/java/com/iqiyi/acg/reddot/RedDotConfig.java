/*
 * Describes a fixed red-dot tree as a map from key to RedDotCore, where each entry's fourth
 * argument repeats its map key and the fifth names its parent's key. "ComicsMainActivity" hangs
 * from "root" and has four children: FollowFeedTab (two children), mypointview (two children),
 * CommunityFragment and HomeFragment.
 */
package com.iqiyi.acg.reddot;

import java.util.HashMap;
import java.util.Map;

public class RedDotConfig implements IRedDotTree {

    /**
     * The third boolean argument is true on exactly the six entries that no other entry names as
     * its parent, and false on the three that have children.
     */
    private static Map<String, RedDotCore> buildNodes() {
        Map<String, RedDotCore> items = new HashMap<>();
        RedDotCore mainActivityItem = new RedDotCore(3, false, false, "ComicsMainActivity", "root");
        items.put("ComicsMainActivity", mainActivityItem);
        RedDotCore followFeedTabItem = new RedDotCore(3, false, false, "FollowFeedTab", "ComicsMainActivity");
        items.put("FollowFeedTab", followFeedTabItem);
        RedDotCore followFeedFragmentItem = new RedDotCore(3, false, true, "FollowFeedFragment", "FollowFeedTab");
        items.put("FollowFeedFragment", followFeedFragmentItem);
        RedDotCore firstShowCommunityItem = new RedDotCore(3, false, true, "FirstShowCommunity265", "FollowFeedTab");
        items.put("FirstShowCommunity265", firstShowCommunityItem);
        RedDotCore myPointViewItem = new RedDotCore(3, false, false, "mypointview", "ComicsMainActivity");
        items.put("mypointview", myPointViewItem);
        RedDotCore myMessageItem = new RedDotCore(3, false, true, "MyMessageFragment", "mypointview");
        items.put("MyMessageFragment", myMessageItem);
        RedDotCore myFollowFeedsItem = new RedDotCore(3, false, true, "MyFollowFeeds", "mypointview");
        items.put("MyFollowFeeds", myFollowFeedsItem);
        RedDotCore communityItem = new RedDotCore(3, false, true, "CommunityFragment", "ComicsMainActivity");
        items.put("CommunityFragment", communityItem);
        RedDotCore homeItem = new RedDotCore(3, false, true, "HomeFragment", "ComicsMainActivity");
        items.put("HomeFragment", homeItem);

        return items;
    }

    @Override
    public Map<String, RedDotCore> getSubTree() {
        return buildNodes();
    }

}
