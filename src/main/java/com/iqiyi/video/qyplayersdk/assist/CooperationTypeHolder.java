package com.iqiyi.video.qyplayersdk.assist;

/**
 * The cooperation type the host set for this process; null while the player is built into the
 * app (not a plugin).
 */
public class CooperationTypeHolder {
    public static volatile CooperationType currentType;

    private CooperationTypeHolder() {
    }
}
