package com.iqiyi.video.qyplayersdk.cupid.statistics;

/**
 * The ad views' own statistics (ViewPointADAdapter sends its buy click through it).
 */
public interface IPlayerStatisticsTool {
    void onStatisticViewPointAdBuyClick();
}
