/*
 * Process-wide singleton holding reader recommendation state: the public must-read list that
 * dialogs sample from, per-action sets of ids already shown, and the remote switches for the
 * "enter_read" and "reader_exit" actions. Config is fetched through March on first use and cached
 * in the instance, so later calls reuse the first non-null result. RecommendDisplayLimiter reads
 * the daily show cap from here, and ReaderExitRecommendFragment draws its grid from
 * getRecommendList.
 */
package com.iqiyi.acg.comic.creader.enter;

import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.dataloader.beans.comic.EnterMustReadBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ReaderRecommendManager {

    /**
     * Maps an action key to the ids shown under it; a set is created on the first add for that
     * key.
     */
    private final HashMap<String, HashSet<String>> shownIds = new HashMap<>();

    public void addShownId(String actionKey, String id) {
        HashSet<String> set;
        if (shownIds.containsKey(actionKey)) {
            set = shownIds.get(actionKey);
        } else {
            set = new HashSet<>();
            shownIds.put(actionKey, set);
        }
        if (set != null) {
            set.add(id);
        }
    }

    /**
     * Returns the stored set itself when present, so caller changes write through; otherwise a new
     * empty set that isn't stored, so adding to it is lost.
     */
    public HashSet<String> getShownIds(String actionKey) {
        if (shownIds.containsKey(actionKey)) {
            return shownIds.get(actionKey);
        }
        return new HashSet<>();
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * guarantees only one is created.
     */
    private static class SingletonHolder {
        private static final ReaderRecommendManager instance = new ReaderRecommendManager();
    }

    public static ReaderRecommendManager getInstance() {
        return ReaderRecommendManager.SingletonHolder.instance;
    }

    public void clearShownIds() {
        shownIds.clear();
    }

    private ReaderRecommendManager() {
    }

    /**
     * Set from outside; getRecommendList works on a copy, so shuffling never reorders this list.
     */
    public List<EnterMustReadBean> mustReadList;

    /**
     * Example: ten items with the current comic at index 3 leave nine after removal; they are
     * shuffled and the first six are returned as a new list. Four items without the id come back
     * as all four, shuffled.
     */
    public List<EnterMustReadBean> getRecommendList(String currentId) {
        if (CollectionUtils.isEmpty(mustReadList)) {
            return new ArrayList<>();
        }
        List<EnterMustReadBean> list = new ArrayList<>(mustReadList);
        if (!TextUtils.isEmpty(currentId)) {
            // Only the first element with a matching id is removed.
            int index = indexOfId(list, currentId);
            if (index != -1) {
                list.remove(index);
            }
        }
        Collections.shuffle(list);
        // The sublist is copied so the caller gets an independent list rather than a view into the
        // local one.
        return list.size() <= 6 ? list : new ArrayList<>(list.subList(0, 6));
    }

    private int indexOfId(List<EnterMustReadBean> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private ConfigInfo configInfo;

    private ConfigInfo getConfigInfo() {
        // A null query result isn't cached, so the query runs again on the next call.
        if (configInfo == null) {
            configInfo = (ConfigInfo) March.newRequest("AcgAppComponent",
                    AppGlobals.appContext, "QUERY_CONFIG_INFO")
                    .extra("EXTRA_IS_NEW_QUERY", false)
                    .build().executeAndGet();
        }
        return configInfo;
    }

    public boolean isReaderRecommendEnabled() {
        ConfigInfo config = getConfigInfo();
        if (config == null) {
            return false;
        }
        ConfigInfo.ReaderActionConfig recommendConfig =
                getConfigInfo().readerRecommendConfig;
        return recommendConfig != null && recommendConfig.enable == 1;
    }

    public boolean isReaderExitEnabled() {
        ConfigInfo config = getConfigInfo();
        if (config == null) {
            return false;
        }
        ConfigInfo.ReaderActionConfig recommendConfig =
                getConfigInfo().readerExitConfig;
        return recommendConfig != null && recommendConfig.enable == 1;
    }

    /**
     * Only "enter_read" and "reader_exit" map to config sections; any other action, or a missing
     * config, yields null.
     */
    public ConfigInfo.ReaderActionConfig getReaderActionConfig(String action) {
        if ("enter_read".equals(action)) {
            ConfigInfo config = getConfigInfo();
            return config != null ? config.readerRecommendConfig : null;

        } else if ("reader_exit".equals(action)) {
            ConfigInfo config = getConfigInfo();
            return config != null ? config.readerExitConfig : null;
        }
        return null;
    }

    /**
     * Returns 0 when there is no config for the action, which makes
     * RecommendDisplayLimiter.shouldDisplay return false.
     */
    public int getShowTimes(String actionKey) {
        ConfigInfo.ReaderActionConfig config = ReaderRecommendManager.getInstance()
                .getReaderActionConfig(actionKey);
        return config != null ? config.showTimes : 0;
    }
}
