package com.iqiyi.acg.reddot;

import java.util.HashMap;
import java.util.Map;

/**
 * Static description of the red-dot tree.
 */
public class RedDotConfig implements RedDotConfigSource {

    /**
     * Each map key must equal the item's own key, since RedDotManager matches stored items by item
     * key. The last constructor argument links to another entry's key or to "root", the top key
     * RedDotManager builds the tree from.
     */
    private static Map<String, RedDotItem> buildNodes() {
        Map<String, RedDotItem> items = new HashMap<>();
        RedDotItem mainActivityItem = new RedDotItem(3, false, false, "ComicsMainActivity", "root");
        items.put("ComicsMainActivity", mainActivityItem);
        RedDotItem followFeedTabItem = new RedDotItem(3, false, false, "FollowFeedTab", "ComicsMainActivity");
        items.put("FollowFeedTab", followFeedTabItem);
        RedDotItem followFeedFragmentItem = new RedDotItem(3, false, true, "FollowFeedFragment", "FollowFeedTab");
        items.put("FollowFeedFragment", followFeedFragmentItem);
        RedDotItem firstShowCommunityItem = new RedDotItem(3, false, true, "FirstShowCommunity265", "FollowFeedTab");
        items.put("FirstShowCommunity265", firstShowCommunityItem);
        RedDotItem myPointViewItem = new RedDotItem(3, false, false, "mypointview", "ComicsMainActivity");
        items.put("mypointview", myPointViewItem);
        RedDotItem myMessageItem = new RedDotItem(3, false, true, "MyMessageFragment", "mypointview");
        items.put("MyMessageFragment", myMessageItem);
        RedDotItem myFollowFeedsItem = new RedDotItem(3, false, true, "MyFollowFeeds", "mypointview");
        items.put("MyFollowFeeds", myFollowFeedsItem);
        RedDotItem communityItem = new RedDotItem(3, false, true, "CommunityFragment", "ComicsMainActivity");
        items.put("CommunityFragment", communityItem);
        RedDotItem homeItem = new RedDotItem(3, false, true, "HomeFragment", "ComicsMainActivity");
        items.put("HomeFragment", homeItem);

        return items;
    }

    @Override
    public Map<String, RedDotItem> getNodes() {
        // Builds fresh items on every call, so flags set on one returned map never show up in
        // another.
        return buildNodes();
    }

}
