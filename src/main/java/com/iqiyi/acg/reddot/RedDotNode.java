/*
 * Runtime tree node that pairs a RedDotCore with its parent and children and works out whether a
 * dot shows. calculateStatus sets currentStatus from the node's own flag and, depending on the
 * mode, from its children. Child statuses are recomputed recursively on each call, so the result
 * reflects the current hasDotSelf values down the tree.
 */
package com.iqiyi.acg.reddot;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 这个主要是用来在运行时红点之间联动关系，包括到树的整个路径的关系人
 * 它属于易失性对象，即随着App的销毁而销毁
 */
public class RedDotNode {

    public boolean currentStatus; // 动态改变
    public RedDotNode parent;
    public final Set<RedDotNode> children = new HashSet<>();
    public RedDotCore mRedDotCore;


    public RedDotNode(RedDotCore redDotCore, RedDotNode parent) {
        this.parent = parent;
        this.mRedDotCore = redDotCore;
    }

    public boolean hasDotChild() {
        if (children.size() == 0 ){
            return false;
        }
        Iterator<RedDotNode> iterator = children.iterator();
        while (iterator.hasNext()) {
            RedDotNode redDotNode = iterator.next();
            // The loop stops at the first child with a dot, so later children keep their old
            // currentStatus.
            redDotNode.calculateStatus();
            if (redDotNode.currentStatus) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: mode 2 with hasDotSelf true and no dotted child gives false. Mode 3 with hasDotSelf
     * false and one dotted child gives true. Because && and || short-circuit, mode 2 with
     * hasDotSelf false and mode 3 with hasDotSelf true skip recomputing the children.
     */
    public void calculateStatus() {
        //单独 hasDotSelf
        if (mRedDotCore.dependOnChildMode <= 0) {
            currentStatus = mRedDotCore.hasDotSelf;
        } else if (mRedDotCore.dependOnChildMode == 1) { // 依赖于孩子
            currentStatus = hasDotChild();
        } else if (mRedDotCore.dependOnChildMode == 2) {
            // 本身和孩子都有红点才显示
            currentStatus = mRedDotCore.hasDotSelf && hasDotChild();
        } else {  // 本身或孩子任一有红点即显示
            currentStatus = mRedDotCore.hasDotSelf || hasDotChild();
        }
    }
}
