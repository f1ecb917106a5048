/*
 * Holds one node's static red-dot settings. Identity is by tag alone, so two cores with the same
 * tag are equal whatever their other fields hold.
 */
package com.iqiyi.acg.reddot;

/**
 * 红点节点的静态配置，可序列化存储
 * 依赖孩子的类型，且默认不依赖于某个用户
 */
public class RedDotCore {

    /**
     * At or below 0 only hasDotSelf counts; 1 uses only the children; 2 needs both; any other
     * value (3 in the shown configs) needs either. See RedDotNode.calculateStatus.
     */
    public int dependOnChildMode = 0;
    public boolean hasDotSelf = false; // 节点自身的红点状态，单独存储，默认不依赖用户
    public boolean dependOnUser = false;
    public String tag;
    public String parentTag;

    public RedDotCore(int dependOnChildMode,
                      boolean hasDotSelf,
                      boolean dependOnUser,
                      String tag,
                      String parentTag) {
        this.dependOnChildMode = dependOnChildMode;
        this.hasDotSelf = hasDotSelf;
        this.dependOnUser = dependOnUser;
        this.tag = tag;
        this.parentTag = parentTag;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || RedDotCore.class != obj.getClass()) {
            return false;
        }

        RedDotCore other = (RedDotCore) obj;
        // A null tag here throws NullPointerException, and comparing only tags lets a HashSet
        // collapse cores that share a tag.
        return tag.equals(other.tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }
}
