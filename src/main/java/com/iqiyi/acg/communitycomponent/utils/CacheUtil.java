/*
 * Keeps two recent-history lists, one of topics and one of tags, in memory and mirrors each into
 * its own SharedPreferences file under the current user id. The static block loads both lists
 * once, when the class is first used: it splits the stored string on "$$" and parses each piece as
 * JSON. The add, remove and clear methods change the list, rewrite the whole stored string and
 * return the same shared list. Both lists are copy-on-write, so a caller iterating a returned list
 * sees a snapshot while other calls change it.
 */
package com.iqiyi.acg.communitycomponent.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CacheUtil {

    /**
     * The topic history, shared by every caller; added topics go to the front, so the newest come
     * first.
     */
    private static final List<TopicBean> mHistoryTopicsCache = new CopyOnWriteArrayList<>();
    private static final List<FeedTagBean> mHistoryTagsCache = new CopyOnWriteArrayList<>();

    static {
        // This block runs on the first use of the class, so AppConstants.mAppContext must already
        // be set; the user id at that moment picks which stored history is loaded.
        initHistoryTopics();
        initHistoryTags();
    }

    /*********************************************历史话题开始*********************************************/

    private static void initHistoryTopics() {
        SharedPreferences historyTopic = AppConstants.mAppContext.getSharedPreferences("CACHE_HISTORY_TOPICS", Context.MODE_PRIVATE);
        // The empty default stands for "nothing stored for this user", and the loading is then
        // skipped.
        String cacheTopics = historyTopic.getString(UserInfoModule.getUserId(), "");
        if (!TextUtils.isEmpty(cacheTopics)) {
            // "$" is a regex anchor, so it is escaped to split on the literal "$$"; for example,
            // "A$$B" gives ["A", "B"].
            List<String> historyTopics = Arrays.asList(cacheTopics.split("\\$\\$"));
            if (!CollectionUtils.isNullOrEmpty(historyTopics)) {
                for (String topicStr : historyTopics) {
                    // Empty pieces come from adjacent separators, for example "A$$$$B" gives ["A",
                    // "", "B"], and are skipped.
                    if (TextUtils.isEmpty(topicStr))
                        continue;

                    // A piece that fails to parse is logged and dropped, so the remaining entries
                    // still load.
                    try {
                        TopicBean topicBean = JsonUtils.fromJson(topicStr, TopicBean.class);
                        if (topicBean != null)
                            mHistoryTopicsCache.add(topicBean);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The live cache is returned, not a copy, so later add, remove and clear calls show through
     * it.
     */
    public static List<TopicBean> getHistoryTopics() {
        return mHistoryTopicsCache;
    }

    /**
     * Moves the given topics to the front, in their given order. For example, with the cache [A,
     * B, C], adding [C, D] gives [A, B] after removeAll and then [C, D, A, B].
     */
    public static List<TopicBean> addHistoryTopics(List<TopicBean> topics) {
        if (!CollectionUtils.isNullOrEmpty(topics)) {
            for (TopicBean topicBean : topics) {
                if (topicBean == null) continue;
                // Each incoming bean, except nulls, is marked removable before it enters the
                // history.
                topicBean.setUnRemovable(false);
            }
        }
        // Removing first (matched with the beans' equals) keeps a re-added topic from appearing
        // twice.
        mHistoryTopicsCache.removeAll(topics);
        mHistoryTopicsCache.addAll(0, topics);
        saveHistoryTopics();
        return mHistoryTopicsCache;
    }

    /**
     * Drops every entry equal to one of the given topics, then persists the result.
     */
    public static List<TopicBean> removeHistoryTopics(List<TopicBean> topics) {
        mHistoryTopicsCache.removeAll(topics);
        saveHistoryTopics();
        return mHistoryTopicsCache;
    }

    /**
     * Persisting an empty cache stores "", which the loader treats as no history.
     */
    public static List<TopicBean> clearHistoryTopics() {
        mHistoryTopicsCache.clear();
        saveHistoryTopics();
        return mHistoryTopicsCache;
    }

    /**
     * Joins the beans' string forms with "$$", for example [A, B] gives "A$$B" and an empty cache
     * gives "". The result replaces the value stored under the user id current at save time.
     */
    private static void saveHistoryTopics() {
        StringBuilder sb = new StringBuilder();
        if (mHistoryTopicsCache.size() > 0) {
            int size = mHistoryTopicsCache.size();
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    sb.append(mHistoryTopicsCache.get(i));
                } else {
                    sb.append("$$");
                    sb.append(mHistoryTopicsCache.get(i));
                }
            }
        }
        // apply() updates the preferences in memory at once and writes to disk in the background.
        AppConstants.mAppContext
                .getSharedPreferences("CACHE_HISTORY_TOPICS", Context.MODE_PRIVATE)
                .edit()
                .putString(UserInfoModule.getUserId(), sb.toString())
                .apply();
    }

    /*********************************************历史话题结束*********************************************/

    /*********************************************历史标签开始*********************************************/

    private static void initHistoryTags() {
        // Loads the tag history in the same way as the topics, but from its own preferences file.
        SharedPreferences historyTag = AppConstants.mAppContext.getSharedPreferences("CACHE_HISTORY_TAGS", Context.MODE_PRIVATE);
        String cacheTags = historyTag.getString(UserInfoModule.getUserId(), "");
        if (!TextUtils.isEmpty(cacheTags)) {
            List<String> historyTags = Arrays.asList(cacheTags.split("\\$\\$"));
            if (!CollectionUtils.isNullOrEmpty(historyTags)) {
                for (String feedTagStr : historyTags) {

                    if (TextUtils.isEmpty(feedTagStr)) continue;

                    try {
                        FeedTagBean feedTagBean = JsonUtils.fromJson(feedTagStr, FeedTagBean.class);
                        if (feedTagBean != null)
                            mHistoryTagsCache.add(feedTagBean);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        }
    }

    public static List<FeedTagBean> getHistoryTags() {
        return mHistoryTagsCache;
    }

    /**
     * The same move-to-front as addHistoryTopics: for example, with [A, B], adding [B, C] gives
     * [B, C, A], and all incoming tags are marked removable.
     */
    public static List<FeedTagBean> addHistoryTags(List<FeedTagBean> tags) {
        if (!CollectionUtils.isNullOrEmpty(tags)) {
            for (FeedTagBean tagBean : tags) {
                if (tagBean == null) continue;
                tagBean.setUnRemovable(false);
            }
        }
        mHistoryTagsCache.removeAll(tags);
        mHistoryTagsCache.addAll(0, tags);
        saveHistoryTags();
        return mHistoryTagsCache;
    }

    public static List<FeedTagBean> removeHistoryTags(List<FeedTagBean> tags) {
        mHistoryTagsCache.removeAll(tags);
        saveHistoryTags();
        return mHistoryTagsCache;
    }

    public static List<FeedTagBean> clearHistoryTags() {
        mHistoryTagsCache.clear();
        saveHistoryTags();
        return mHistoryTagsCache;
    }

    /**
     * Uses the same "$$" join as saveHistoryTopics, written to the tag preferences file.
     */
    private static void saveHistoryTags() {
        StringBuilder sb = new StringBuilder();
        if (mHistoryTagsCache.size() > 0) {
            int size = mHistoryTagsCache.size();
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    sb.append(mHistoryTagsCache.get(i));
                } else {
                    sb.append("$$");
                    sb.append(mHistoryTagsCache.get(i));
                }
            }
        }
        AppConstants.mAppContext
                .getSharedPreferences("CACHE_HISTORY_TAGS", Context.MODE_PRIVATE)
                .edit()
                .putString(UserInfoModule.getUserId(), sb.toString())
                .apply();
    }

    /*********************************************历史标签结束*********************************************/
}
