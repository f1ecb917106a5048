/*
 * Loads a cartoon's tags and hands an RxJava observer a pair of a tag list and a string.
 */
package com.iqiyi.acg.componentmodel.ad;

import android.util.Pair;

import io.reactivex.Observer;

import java.util.List;

public interface TagRepository {

    /**
     * 加载标签
     */
    void loadTags(String CartoonId, Observer<Pair<List<String>, String>> observer);
}
