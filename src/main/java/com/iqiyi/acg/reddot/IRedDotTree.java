package com.iqiyi.acg.reddot;

import java.util.Map;

/**
 * 提供需要加入红点树的节点
 * 同一个 module 的子节点要格外注意 parentTag
 */
public interface IRedDotTree {
    /**
     * Map keys should equal each core's tag. A null or empty map is skipped at registration.
     */
    Map<String, RedDotCore> getSubTree();
}
