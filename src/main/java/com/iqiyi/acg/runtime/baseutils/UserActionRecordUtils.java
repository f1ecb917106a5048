/*
 * Records the order in which activities are opened as a tree under a static root node called
 * "Application". appendActivity hangs a node for the activity's UUID under the currently active
 * node, and removeActivity only marks that node inactive, so its data and children stay reachable
 * by UUID. updateActivity attaches key/value extras to the active node, and findActivityParent
 * returns the node an activity was opened from. All methods share the one static ROOT.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserActionRecordUtils {
    /**
     * ROOT is created active. When no descendant is active, the active-node search falls back to
     * ROOT, so new activities then become top-level children.
     */
    private static ActivityTreeNode ROOT = new ActivityTreeNode(null, "Application");

    /**
     * 新建节点
     *
     * @param activity
     */
    public static void appendActivity(AcgBaseCompatActivity activity) {
        ActivityTreeNode activeNode = ROOT.findActiveRecursively();
        if (activeNode != null) {
            // New nodes go to index 0 so the newest branch is searched first. For example, with
            // Root → A active, opening B puts B under A; after B is removed, the next activity
            // goes under A again.
            activeNode.mChildNodes.add(0, new ActivityTreeNode(activeNode, activity.getUUID()));
        }
    }

    /**
     * 新建节点，并加入数据
     *
     * @param activity
     */
    public static void appendActivity(AcgBaseCompatActivity activity, String key, Object extra) {
        appendActivity(activity);
        // The node just added is found again by UUID with a depth-first search from ROOT, and the
        // extra is stored on it.
        ActivityTreeNode currentNode = ROOT.findActivityRecursively(activity.getUUID());
        if (currentNode != null) {
            currentNode.putExtra(key, extra);
        }
    }

    /**
     * 更新最顶部节点，用于收集Fragment等信息
     */
    public static void updateActivity(String key, Object extra) {
        ActivityTreeNode activeNode = ROOT.findActiveRecursively();
        if (activeNode != null) {
            activeNode.putExtra(key, extra);
        }
    }

    /**
     * 把节点标记为非活动
     *
     * @param activity
     */
    public static void removeActivity(AcgBaseCompatActivity activity) {
        ActivityTreeNode currentNode = ROOT.findActivityRecursively(activity.getUUID());
        if (currentNode != null) {
            // The node stays in the tree with its extras. Only the active search skips it, and an
            // active child under it is still found.
            currentNode.setInActive();
        }
    }

    /**
     * 获取树中父节点
     *
     * @param currentAct 当前入参
     * @return 父节点
     */
    public static ActivityTreeNode findActivityParent(AcgBaseCompatActivity currentAct) {
        ActivityTreeNode currentNode = ROOT.findActivityRecursively(currentAct.getUUID());
        if (currentNode != null) {
            // For a top-level activity this is ROOT. The result is null when the UUID was never
            // recorded.
            return currentNode.mParentNode;
        }
        return null;
    }

    public static class ActivityTreeNode {
        private final ActivityTreeNode mParentNode;
        private final String UUID;
        private boolean isActive = true;
        private final List<ActivityTreeNode> mChildNodes = new ArrayList<>();
        private final Map<String, Object> mExtras = new HashMap<>();

        ActivityTreeNode(ActivityTreeNode parent, String activity) {
            mParentNode = parent;
            UUID = activity;
        }

        @Override
        public String toString() {
            return "Node{" +
                    "UUID='" + UUID + "," + isActive + "," + mChildNodes.size() +
                    ", parent=" + mParentNode +
                    '}';
        }

        void setInActive() {
            isActive = false;
        }

        /**
         * Searches depth-first with children in list order (newest first) and returns the first
         * active node found. Only when no descendant is active does it return this node, and then
         * only if it is active. For example, Root → [B inactive → [C active], A active] yields C.
         */
        ActivityTreeNode findActiveRecursively() {
            ActivityTreeNode selectedNode = null;
            final int size = mChildNodes.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    selectedNode = mChildNodes.get(i).findActiveRecursively();
                    if (selectedNode != null) {
                        break;
                    }
                }
            }
            if (selectedNode == null && isActive) {
                selectedNode = this;
            }
            return selectedNode;
        }

        /**
         * Pre-order search that returns the first node whose UUID equals the argument, or null.
         */
        ActivityTreeNode findActivityRecursively(String activity) {
            if (TextUtils.equals(activity, this.UUID)) {
                return this;
            }
            final int size = mChildNodes.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    final ActivityTreeNode childResult = mChildNodes.get(i).findActivityRecursively(activity);
                    if (childResult != null) {
                        return childResult;
                    }
                }
            }
            return null;
        }

        /**
         * 向节点中放入数据
         */
        public void putExtra(String key, Object extra) {
            // Null keys and null values are ignored. A repeated key overwrites the earlier value.
            if (extra != null && key != null) {
                mExtras.put(key, extra);
            }
        }

        /**
         * 从节点中取出数据
         */
        public Object getExtra(String key) {
            if (key == null) {
                return null;
            }
            return mExtras.get(key);
        }
    }
}
