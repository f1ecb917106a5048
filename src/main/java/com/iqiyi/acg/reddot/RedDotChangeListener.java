/*
 * Callback that receives a node's tag and whether that node should now show a dot.
 */
package com.iqiyi.acg.reddot;

/**
 * 红点监听器，服务于红点状态的改变。参数tag表示节点的tag，因为有可能会一个监听器监听多个事件需要通过tag区分
 */
public interface RedDotChangeListener {
    void onRedDotStatusChanged(String tag, boolean needDot);
}
