package com.iqiyi.acg.runtime.animation;

/**
 * The pingback keys (rpageValue, blockValue, rseatValue, ...) under the name the home pages use:
 * they are {@link RPageRegistry}'s.
 */
public class PingbackKeys extends RPageRegistry {
}
