/*
 * Converts red-dot configs between a map and a JSON string keyed by tag, and builds and searches
 * the runtime node tree. convertToString and convertToMap round-trip a config. buildNode consumes
 * a config map: it takes out the root entry and links every core whose parentTag chain reaches
 * that root. findNodeByTag then does a depth-first search over the resulting tree.
 */
package com.iqiyi.acg.reddot;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class RedDotHelper {
    public static String convertToString(Map<String, RedDotCore> mNodeConfig) {
        // Copying the values into a HashSet drops cores that share a tag, because RedDotCore
        // equality is by tag; the JSON key is each core's tag, not its original map key.
        Set<RedDotCore> cores = new HashSet<>(mNodeConfig.values());
        String result = "";
        JSONObject jsonObject = new JSONObject();
        try {
            for (RedDotCore core : cores) {
                JSONObject object = new JSONObject();
                object.put("dependOnChildMode", core.dependOnChildMode);
                object.put("hasDotSelf", core.hasDotSelf);
                object.put("dependOnUser", core.dependOnUser);
                object.put("tag", core.tag);
                object.put("parentTag", core.parentTag);

                jsonObject.put(core.tag, object);
            }

            result = jsonObject.toString();
        } catch (JSONException e) {
            // On a JSONException the method returns the initial empty result instead of partial
            // JSON.
            e.printStackTrace();
        }
        return result;
    }

    public static Map<String, RedDotCore> convertToMap(String json) {
        Map<String, RedDotCore> redDotCoreMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            JSONObject child;
            while (keys.hasNext()) {
                String key = keys.next();
                child = jsonObject.getJSONObject(key);
                RedDotCore core = new RedDotCore(child.getInt("dependOnChildMode"),
                        child.getBoolean("hasDotSelf"),
                        child.getBoolean("dependOnUser"),
                        child.getString("tag"),
                        child.getString("parentTag"));
                redDotCoreMap.put(key, core);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed string, or any entry missing one of the five fields, yields an empty map
            // rather than a partial one, because this clears whatever was read before the failure.
            redDotCoreMap.clear();
        }
        return redDotCoreMap;
    }

    private static void fillNodeChildWithTag(RedDotNode parent, Map<String, RedDotCore> cores) {
        final Collection<RedDotCore> allNodes = cores.values();
        for (RedDotCore node : allNodes) {
            // Skipping a core with the parent's own tag keeps a node whose parentTag names itself
            // from being attached under itself.
            if (TextUtils.equals(parent.mRedDotCore.tag, node.tag)) {
                continue;
            }
            //再次寻找孩子
            if (TextUtils.equals(parent.mRedDotCore.tag, node.parentTag)) {
                // Each child's subtree is filled before the child is attached. Cores whose parent
                // chain never reaches the root are left out of the tree.
                final RedDotNode childNode = new RedDotNode(node,parent);
                fillNodeChildWithTag(childNode, cores);
                parent.children.add(childNode);
            }
        }
    }

    public static RedDotNode buildNode(String rootModuleName, Map<String, RedDotCore> cores) {
       RedDotCore root = cores.get(rootModuleName);
       //如果没有根节点则创建一个默认的根节点
        if (root == null){
            // With no root entry, a default mode-3 root with an empty parentTag is made, and the
            // top level becomes the cores whose parentTag equals rootModuleName.
            root = new RedDotCore(3,
                     false,
                     false,
                     rootModuleName,
                     "");
        }else {
            // This changes the caller's map: the root core is removed so it is not visited again
            // during the child search.
            cores.remove(rootModuleName);
        }

        RedDotNode parent = new RedDotNode(root,null);
        fillNodeChildWithTag(parent, cores);
        return parent;
    }

    public static RedDotNode findNodeByTag(String tag, RedDotNode parend) {
        // Returns the first match in depth-first order, or null if no node in this subtree has the
        // tag. Example: for the ComicHomeRedDotTree config, "MyFollowFeeds" is found via
        // ComicsMainActivity, then mypointview.
        if (TextUtils.equals(tag,parend.mRedDotCore.tag)){
            return parend;
        }else {
            //判断孩子
            RedDotNode childNode = null;
            for (RedDotNode node:parend.children) {
                childNode = findNodeByTag(tag, node);
                if (childNode != null){
                    break;
                }
            }
            return childNode;
        }
    }
}
