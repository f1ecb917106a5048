/*
 * Enum singleton mapping tag ids to titles while keeping titles unique: updateTag stores id to
 * title and then removes any other id with the same title. That rule lets getTagIdByTitle, which
 * scans values, find at most one id for a title.
 */
package com.iqiyi.dataloader.utils;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public enum TagCache {
    INSTANCE;
    private Map<String,String> mTagMap = new HashMap<>();

    public void clear() {
        if(null!=mTagMap){
            mTagMap.clear();
        }
    }

    /*read*/
    public String getTagIdByTitle(String title) {
        String id = "";
        // An empty map or title gives "".
        if (!CollectionUtils.isEmpty(mTagMap)  && !TextUtils.isEmpty(title)) {
            for (Map.Entry<String, String> entry : mTagMap.entrySet()) {
                if (entry == null || !TextUtils.equals(entry.getValue(), title)) continue;
                // No break, so with several matches the last one wins; updateTag's uniqueness rule
                // means there is normally only one.
                id = entry.getKey();
            }
        }
        return id;
    }

    /*write*/
    public void updateTag(String id, String title) {
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(title)) {
            // Example: {1:"cat"} then updateTag("2","cat") puts 2 to "cat" and the loop removes 1,
            // leaving {2:"cat"}; updateTag("1","dog") just overwrites id 1's title.
            mTagMap.put(id, title);
            Iterator it = mTagMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                if (entry!=null && !TextUtils.equals(entry.getKey(), id) && TextUtils.equals(entry.getValue(), title)) {//有冲突,则上步加新tagName,这步删旧tagName
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the scan.
                    it.remove();
                }
            }
        }
    }

    public void updateTags(List<FeedTagBean> tagBeans) {
        if (CollectionUtils.isEmpty(tagBeans)) return;
        for (FeedTagBean tagBean : tagBeans) {
            if(tagBean==null) continue;
            // Null beans are skipped, and beans with an empty id or title are ignored inside
            // updateTag.
            updateTag(tagBean.getTagId(), tagBean.getTitle());
        }
    }
}
