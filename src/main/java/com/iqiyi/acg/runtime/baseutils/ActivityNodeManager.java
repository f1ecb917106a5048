/*
 * Keeps a static tree of nodes, one per registered activity UUID, under a root node named
 * "Application", and attaches a key-to-object map to each node. Registering adds a node as the
 * newest child of the currently active node, so nesting follows the order activities register
 * while earlier ones are alive. Finishing only clears a node's alive flag, and the node, its data
 * and its children stay in the tree. All lookups walk the tree from the root: getActiveNode picks
 * the newest alive node depth-first, and findNodeByUuid matches by UUID. No call here removes a
 * node.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于通过树形结构管理多层Activity
 */

public class ActivityNodeManager {

    /**
     * The root is created alive. While it stays alive, getActiveNode falls back to it when no
     * activity node is alive, so registerActivity finds a parent.
     */
    private static ActivityNode rootNode = new ActivityNode(null, "Application");

    /**
     * Example: with only A registered and alive, registering B puts B under A. After B finishes, A
     * is active again, so a new C goes under A at index 0, ahead of B. Registering the same
     * activity twice adds a second node with the same UUID.
     */
    public static void registerActivity(AcgBaseCompatActivity activity) {

        ActivityNode activeNode = rootNode.getActiveNode();

        if (activeNode != null) {
            // 插入在首位
            activeNode.children.add(0, new ActivityNode(activeNode, activity.getUUID()));
        }

    }

    /**
     * An activity registered with no alive activity before it gets the root as parent. One never
     * registered gets null.
     */
    public static ActivityNode getActivityParent(AcgBaseCompatActivity activity) {
        ActivityNode node = rootNode.findNodeByUuid(activity.getUUID());
        if (node != null) {
            return node.parent;
        } else {
            return null;
        }

    }

    public static void finishActivity(AcgBaseCompatActivity activity) {
        // Depth-first lookup, so with duplicate UUIDs only the first node found is marked.
        ActivityNode node = rootNode.findNodeByUuid(activity.getUUID());
        if (node != null) {
            node.markFinished();
        }
    }

    public static void putActivityData(AcgBaseCompatActivity activity, String key, Object data) {
        // Registers only when the activity has no node yet. Lookup is depth-first and
        // returns the first node with that uuid.
        ActivityNode node = rootNode.findNodeByUuid(activity.getUUID());
        if (node == null) {
            registerActivity(activity);
            // registerActivity returns nothing, so the new node is found by a second lookup.
            node = rootNode.findNodeByUuid(activity.getUUID());
        }
        if (node != null) {
            node.setData(key, data);
        }
    }

    /**
     * 在当前活动Activity上设置信息
     */
    public static void putRootData(String key, Object data) {
        // With no alive activity node, the data goes on the root.
        ActivityNode node = rootNode.getActiveNode();
        if (node != null) {
            node.setData(key, data);
        }
    }


    public static class ActivityNode {
        private final List<ActivityNode> children = new ArrayList<>();
        private final ActivityNode parent;
        private final String uuid;
        private boolean alive = true;

        private final Map<String, Object> data = new HashMap<>();


        ActivityNode(ActivityNode parent, String uuid) {
            this.parent = parent;
            this.uuid = uuid;
        }

        /**
         * 搜索最活跃的Node，若当前Node正在使用，则返回当前节点，若子节点有更加活跃的Node则返回子节点，依次上溯
         */
        ActivityNode getActiveNode() {
            // Children are tried in list order, newest first, and the first child subtree that
            // yields a node wins. Example: root has children [C (finished, with alive D), B
            // (alive)], so the result is D, not B.
            int childCount = children.size();
            ActivityNode result = null;
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    result = children.get(i).getActiveNode();
                    if (result != null) {
                        break;
                    }
                }
            }
            // A node that is not alive still passes on an alive descendant. It returns itself only
            // when alive and no child yields a node, and returns null otherwise.
            return result == null && alive ? ActivityNode.this : result;
        }

        void markFinished() {
            this.alive = false;
        }

        public Object getData(String key) {
            if (key == null) {
                return null;
            }
            return data.get(key);
        }

        /**
         * Pre-order search: this node first, then each child subtree in list order, newest first.
         */
        ActivityNode findNodeByUuid(String uuid) {
            if (TextUtils.equals(uuid, ActivityNode.this.uuid)) {
                return ActivityNode.this;
            }

            ActivityNode result;
            int childCount = children.size();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    result = children.get(i).findNodeByUuid(uuid);
                    if (result != null) {
                        return result;
                    }
                }
            }

            return null;
        }

        @Override
        public String toString() {
            // The parent part calls the parent's toString, so the text nests every ancestor up to
            // the root.
            return "Node{" +
                    "UUID='" + uuid + "," + alive + "," + children.size() +
                    ", parent=" + parent +
                    '}';
        }

        public void setData(String key, Object value) {
            // A null value is ignored, so an existing key cannot be cleared through this method.
            if (value == null || key == null) {
                return;
            }
            data.put(key, value);
        }
    }
}
