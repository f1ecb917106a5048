/*
 * Queries the history component synchronously and converts only its cartoon entries into RC
 * records. Any exception is caught and logged, including one from a null result map. Callers
 * therefore get the records built so far, possibly an empty list, but never null.
 */
package com.iqiyi.acg.videocomponent.download.module;

import android.content.Context;

import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.playrecord.exbean.RC;

public class HistoryHelper {
    public static List<RC> getCartoonHistoryRecords(Context context){
        List<RC> list = new ArrayList<>();
        try {
            Map<?, AcgHistoryItemData> result = (Map<?, AcgHistoryItemData>) March.newRequest("AcgHistoryComponent", context, "ACTION_QUERY_LIST")
                    .build()
                    .executeSync();
            for (AcgHistoryItemData data : result.values()) {
                if (data.type != AcgBizType.CARTOON) {
                    continue;
                }
                RC record = new RC();
                record.albumId = data.comicId;
                // The play-time field receives the read image index, and tvId receives the latest
                // chapter id.
                record.videoPlayTime = data.readImageIndex;
                record.tvId = data.latestChapterId;
                list.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
