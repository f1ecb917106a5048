/*
 * Checks on cached comic catalogs. A catalog is valid when it has episodes, and optionally a given
 * episode. It is complete when every episode has pictures. compareCatalog decides whether two
 * catalogs count as equal, so a distinctUntilChanged stream can drop repeats. All the helpers read
 * the episode list, and compareCatalog also reads the catalog-level flags.
 */
package com.iqiyi.dataloader.utils;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.List;

public class ProviderUtil {

    public static boolean checkCatalogValid(ComicCatalog catalog) {
        return catalog != null && (!CollectionUtils.isNullOrEmpty(catalog.episodeItemList));
    }

    /**
     * An empty episode id reduces this to the basic check. Otherwise the catalog must be valid and
     * hold an episode whose id matches exactly.
     */
    public static boolean checkCatalogValid(ComicCatalog catalog, String episodeId) {
        boolean isValid = checkCatalogValid(catalog);
        if (TextUtils.isEmpty(episodeId)) {
            return isValid;
        }

        if (isValid) {
            for (EpisodeItem item : catalog.episodeItemList) {
                if (TextUtils.equals(item.episodeId, episodeId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty list counts as incomplete. The scan stops at the first episode without
     * pictures.
     */
    public static boolean checkIsCompleted(List<EpisodeItem> episodeItemList) {
        if (CollectionUtils.isNullOrEmpty(episodeItemList)) {
            return false;
        }

        boolean isCompleted = true;
        for (EpisodeItem item : episodeItemList) {
            if (CollectionUtils.isNullOrEmpty(item.pictureItems)) {
                isCompleted = false;
                break;
            }
        }

        return isCompleted;
    }

    /**
     * Compares two catalogs for distinctUntilChanged
     */
    public static boolean compareCatalog(ComicCatalog l, ComicCatalog r){
        // The start time feeds only the log line below.
        long l_nano = System.nanoTime();
        // The comic id and every catalog-level flag must match before any episode is compared.
        // Because &= does not short-circuit, every field is read regardless.
        boolean areEquals = TextUtils.equals(l.comicId, r.comicId);
        areEquals &= l.autoBuy == r.autoBuy;
        areEquals &= l.episodeCount == r.episodeCount;
        areEquals &= (l.isMonthlyMemberFreeRead == r.isMonthlyMemberFreeRead);
        areEquals &= (l.monthlyMemberBenefitType == r.monthlyMemberBenefitType);
        areEquals &= (l.hasGeneralAuth == r.hasGeneralAuth);
        if(areEquals) {
            int count1 = l.episodeItemList == null?0:l.episodeItemList.size();
            int count2 = r.episodeItemList == null?0:r.episodeItemList.size();
            // Only r's episodes are checked, and extra episodes in l are ignored. For example, l
            // with 5 and r with 3, all found in l with equal statuses, gives true. If r has
            // episodes but l's list is null, count1 is 0, so this returns false before the null
            // list is touched. Early returns skip the log.
            if(count2 <= 0){
                // no episodes to compare
                return true;
            }else if(count2 > count1) {
                return false;
            }else {
                for(int i=0; i<count2; i++) {
                    EpisodeItem item2 = r.episodeItemList.get(i);
                    // indexOf finds the match through EpisodeItem's equals, so that method decides
                    // which episodes pair up.
                    int pos = l.episodeItemList.indexOf(item2);
                    if(pos >=0) {
                        EpisodeItem item1 = l.episodeItemList.get(pos);
                        if(item1.authStatus != item2.authStatus || item1.memberOnlyStatus != item2.memberOnlyStatus) {
                            return false;
                        }
                    }else {
                        return false;
                    }
                }
            }
        }
        // Reached only when catalog fields differ or all episodes matched. Dividing the elapsed
        // nanoseconds by 1 000 000 logs whole milliseconds.
        L.e("ComicProvider", "distinctUntilChanged (" + areEquals + ") costTime : " + (System.nanoTime() - l_nano)/1000000);
        return areEquals;
    }

}
