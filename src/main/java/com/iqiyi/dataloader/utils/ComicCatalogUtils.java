/*
 * Predicates over comic catalogs and their episode lists. isSameCatalog compares the catalog-level
 * fields, then checks that each episode in the second catalog is found in the first with the same
 * auth and member flags, and logs how long the comparison took.
 */
package com.iqiyi.dataloader.utils;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.List;

public class ComicCatalogUtils {
    public static boolean hasEpisodes(ComicCatalog catalog) {
        if (catalog == null || CollectionUtils.isEmpty(catalog.episodeItemList)) {
            return false;
        }
        return true;
    }

    public static boolean hasEpisode(ComicCatalog catalog, String episodeId) {
        if (!hasEpisodes(catalog)) {
            return false;
        }
        // An empty episodeId matches any catalog that has at least one episode.
        if (TextUtils.isEmpty(episodeId)) {
            return true;
        }
        for (EpisodeItem item : catalog.episodeItemList) {
            if (TextUtils.equals(item.episodeId, episodeId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean allHavePictures(List<EpisodeItem> episodeItems) {
        if (CollectionUtils.isEmpty(episodeItems)) {
            // A null or empty list gives false rather than a vacuous true.
            return false;
        }
        for (EpisodeItem item : episodeItems) {
            if (CollectionUtils.isEmpty(item.pictureItems)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both catalogs must be non-null; their fields are read without checks.
     */
    public static boolean isSameCatalog(ComicCatalog catalog1, ComicCatalog catalog2) {
        long start = System.nanoTime();
        boolean equals = TextUtils.equals(catalog1.comicId, catalog2.comicId)
                && catalog1.autoBuy == catalog2.autoBuy
                && catalog1.episodeCount == catalog2.episodeCount
                && catalog1.isMonthlyMemberFreeRead == catalog2.isMonthlyMemberFreeRead
                && catalog1.memberBookType == catalog2.memberBookType
                && catalog1.hasGeneralAuth == catalog2.hasGeneralAuth;
        if (equals) {
            int count = (catalog1.episodeItemList == null) ? 0 : catalog1.episodeItemList.size();
            int count2 = (catalog2.episodeItemList == null) ? 0 : catalog2.episodeItemList.size();
            // If the second catalog has no episodes, it is treated as unchanged whatever the first
            // holds; this early return skips the timing log.
            if (count2 <= 0) {
                //没有数据不变
                return true;
            }
            // The second catalog listing more episodes than the first always counts as different.
            if (count2 > count) {
                return false;
            }

            for (int i = 0; i < count2; i++) {
                EpisodeItem item2 = catalog2.episodeItemList.get(i);
                // Reaching here means count >= count2 > 0, so catalog1's list is non-null; indexOf
                // locates the match through EpisodeItem's equals with a linear scan, so the loop
                // costs about count2 × count comparisons.
                int index = catalog1.episodeItemList.indexOf(item2);
                if (index < 0) return false;
                EpisodeItem item1 = catalog1.episodeItemList.get(index);
                if (item1.authStatus != item2.authStatus ||
                        item1.memberOnlyStatus != item2.memberOnlyStatus ||
                        item1.memberBenefitType != item2.memberBenefitType) {
                    return false;
                }
            }
        }
        // Only reached when no early return fired; nanoseconds / 1,000,000 gives whole
        // milliseconds in the log.
        long end = System.nanoTime();
        AcgLog2.warn("ComicProvider", "distinctUntilChanged (" + equals + ") costTime : " + ((end - start) / 1000000));
        return equals;
    }
}
