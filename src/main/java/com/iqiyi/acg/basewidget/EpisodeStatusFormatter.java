package com.iqiyi.acg.basewidget;

/**
 * The episode status of a series: a finished one shows its total ("全24集"), an unfinished one the
 * latest episode ("更新至5集"); a count of zero or less shows nothing.
 */
public class EpisodeStatusFormatter {

    public static String format(int lastEpisode, int total, boolean isFinished) {
        if (isFinished) {
            if (total > 0) {
                return String.format("全%s集", total);
            }
        } else {
            if (lastEpisode > 0) {
                return String.format("更新至%d集", lastEpisode);
            }
        }
        return "";
    }
}
