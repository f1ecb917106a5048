/*
 * Keeps three per-user history lists in memory (topics, feed tags and selected users) and mirrors
 * each one to its own SharedPreferences file, keyed by the current user id. Every public method
 * first calls refreshForCurrentUser, which reloads all three lists from storage when the logged-in
 * user id differs from the one last loaded. Add methods move the given items to the front without
 * duplicating them, while remove and clear shrink the list. Each change rewrites the whole stored
 * string. Entries are stored joined by "$$" and parsed back as JSON on load, and the getters hand
 * out the shared lists themselves.
 */
package com.iqiyi.acg.communitycomponent.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.search.SearchUserItemModel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommunityHistoryCache {

    /**
     * Process-wide lists shared by all callers. Copy-on-write means a caller iterating a returned
     * list works on a snapshot while other calls change it.
     */
    private static final List<TopicBean> topics = new CopyOnWriteArrayList<>();
    private static final List<FeedTagBean> tags = new CopyOnWriteArrayList<>();
    private static final List<SearchUserItemModel> selectedUsers = new CopyOnWriteArrayList<>();
    /**
     * User id whose history the three lists currently hold. refreshForCurrentUser compares it with
     * the logged-in id to decide whether to reload.
     */
    private static String cachedUserId = "0";

    static {
        // Runs the user check once when the class is initialised.
        refreshForCurrentUser();
    }

    /**
     * Returns the live shared list after syncing it to the current user, so later changes made
     * through this class show up in it.
     */
    public static List<TopicBean> getTopics() {
        refreshForCurrentUser();
        return topics;
    }

    public static List<FeedTagBean> getTags() {
        refreshForCurrentUser();
        return tags;
    }

    public static List<SearchUserItemModel> getSelectedUsers() {
        refreshForCurrentUser();
        return selectedUsers;
    }

    /**
     * Marks the given topics removable, moves them to the front in their given order and persists
     * the result. Entries equal to them (by the beans' equals) are removed first, so re-adding
     * never duplicates: history [A, B] plus [B, C] becomes [B, C, A]. The argument must be
     * non-null, since removeAll and addAll are called on it.
     */
    public static List<TopicBean> addTopics(List<TopicBean> baseTopics) {
        refreshForCurrentUser();
        if (!CollectionUtils.isEmpty(baseTopics)) {
            for (TopicBean baseTopic : baseTopics) {
                if (baseTopic == null) {
                    continue;
                }
                // 历史记录可删除
                baseTopic.setUnRemovable(false);
            }
        }
        topics.removeAll(baseTopics);
        topics.addAll(0, baseTopics);
        saveTopics();
        return topics;
    }

    public static List<FeedTagBean> addTags(List<FeedTagBean> baseTags) {
        refreshForCurrentUser();
        if (!CollectionUtils.isEmpty(baseTags)) {
            for (FeedTagBean baseTag : baseTags) {
                if (baseTag == null) {
                    continue;
                }
                // 历史记录可删除
                baseTag.setUnRemovable(false);
            }
        }
        tags.removeAll(baseTags);
        tags.addAll(0, baseTags);
        saveTags();
        return tags;
    }

    /**
     * Same front-moving behaviour as addTopics, but the user models are stored as given, without
     * changing any flag.
     */
    public static List<SearchUserItemModel> addSelectedUsers(List<SearchUserItemModel> seletedUsersParam) {
        refreshForCurrentUser();
        selectedUsers.removeAll(seletedUsersParam);
        selectedUsers.addAll(0, seletedUsersParam);
        saveSelectedUsers();
        return selectedUsers;
    }

    /**
     * Removes every entry equal to one in the argument and rewrites storage. Items that are not
     * present are ignored.
     */
    public static List<TopicBean> removeTopics(List<TopicBean> baseTopics) {
        refreshForCurrentUser();
        topics.removeAll(baseTopics);
        saveTopics();
        return topics;
    }

    public static List<FeedTagBean> removeTags(List<FeedTagBean> baseTags) {
        refreshForCurrentUser();
        tags.removeAll(baseTags);
        saveTags();
        return tags;
    }

    public static List<SearchUserItemModel> removeSelectedUsers(List<SearchUserItemModel> seletedUsersParam) {
        refreshForCurrentUser();
        selectedUsers.removeAll(seletedUsersParam);
        saveSelectedUsers();
        return selectedUsers;
    }

    /**
     * Empties the current user's topic history both in memory and in storage. The stored value
     * becomes an empty string.
     */
    public static List<TopicBean> clearTopics() {
        refreshForCurrentUser();
        topics.clear();
        saveTopics();
        return topics;
    }

    public static List<FeedTagBean> clearTags() {
        refreshForCurrentUser();
        tags.clear();
        saveTags();
        return tags;
    }

    public static List<SearchUserItemModel> clearSelectedUsers() {
        refreshForCurrentUser();
        selectedUsers.clear();
        saveSelectedUsers();
        return selectedUsers;
    }

    /**
     * Appends topics parsed from the current user's entry in CACHE_HISTORY_TOPICS. It does not
     * clear the list first, so it depends on refreshForCurrentUser having cleared it.
     */
    private static void loadTopics() {
        SharedPreferences preferences = AppGlobals.appContext.getSharedPreferences("CACHE_HISTORY_TOPICS", Context.MODE_PRIVATE);
        String jsonStr = preferences.getString(UserInfoModule.getUserId(), "");
        if (!TextUtils.isEmpty(jsonStr)) {
            // The separator is a literal "$$", escaped for the regex. Empty pieces are skipped
            // below.
            List<String> topicsStr = Arrays.asList(jsonStr.split("\\$\\$"));
            if (!CollectionUtils.isEmpty(topicsStr)) {
                for (String topicStr : topicsStr) {
                    if (TextUtils.isEmpty(topicStr)) {
                        continue;
                    }
                    // A piece that fails to parse is only logged and dropped, so one bad entry
                    // does not lose the rest of the history.
                    try {
                        TopicBean topicBean = JsonUtils.fromJson(topicStr, TopicBean.class);
                        if (topicBean != null) {
                            topics.add(topicBean);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same format and parsing as loadTopics, reading FeedTagBean entries from CACHE_HISTORY_TAGS.
     */
    private static void loadTags() {
        SharedPreferences preferences = AppGlobals.appContext.getSharedPreferences("CACHE_HISTORY_TAGS", Context.MODE_PRIVATE);
        String jsonStr = preferences.getString(UserInfoModule.getUserId(), "");
        if (!TextUtils.isEmpty(jsonStr)) {
            List<String> topicsStr = Arrays.asList(jsonStr.split("\\$\\$"));
            if (!CollectionUtils.isEmpty(topicsStr)) {
                for (String topicStr : topicsStr) {
                    if (TextUtils.isEmpty(topicStr)) {
                        continue;
                    }
                    try {
                        FeedTagBean topicBean = JsonUtils.fromJson(topicStr, FeedTagBean.class);
                        if (topicBean != null) {
                            tags.add(topicBean);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same format and parsing as loadTopics, reading SearchUserItemModel entries from
     * CACHE_HISTORY_SELECTED_USERS.
     */
    private static void loadSelectedUsers() {
        SharedPreferences preferences = AppGlobals.appContext.getSharedPreferences("CACHE_HISTORY_SELECTED_USERS", Context.MODE_PRIVATE);
        String jsonStr = preferences.getString(UserInfoModule.getUserId(), "");
        if (!TextUtils.isEmpty(jsonStr)) {
            List<String> topicsStr = Arrays.asList(jsonStr.split("\\$\\$"));
            if (!CollectionUtils.isEmpty(topicsStr)) {
                for (String topicStr : topicsStr) {
                    if (TextUtils.isEmpty(topicStr)) {
                        continue;
                    }
                    try {
                        SearchUserItemModel topicBean = JsonUtils.fromJson(topicStr, SearchUserItemModel.class);
                        if (topicBean != null) {
                            selectedUsers.add(topicBean);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Joins each topic's toString() with "$$" in list order and stores the result under the
     * current user id. loadTopics reads each piece back with JsonUtils.fromJson. An empty list
     * stores an empty string.
     */
    private static void saveTopics() {
        StringBuilder sb = new StringBuilder();
        if (topics.size() > 0) {
            int topicsLen = topics.size();
            for (int i = 0; i < topicsLen; i++) {
                if (i == 0) {
                    sb.append(topics.get(i));
                } else {
                    sb.append("$$");
                    sb.append(topics.get(i));
                }
            }
        }
        Context context = AppGlobals.appContext;
        SharedPreferences preferences = context.getSharedPreferences("CACHE_HISTORY_TOPICS", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a write failure is not reported here.
        preferences.edit().putString(UserInfoModule.getUserId(), sb.toString()).apply();
    }

    /**
     * Tag counterpart of saveTopics, writing to CACHE_HISTORY_TAGS.
     */
    private static void saveTags() {
        StringBuilder sb = new StringBuilder();
        if (tags.size() > 0) {
            int tagsLen = tags.size();
            for (int i = 0; i < tagsLen; i++) {
                if (i == 0) {
                    sb.append(tags.get(i));
                } else {
                    sb.append("$$");
                    sb.append(tags.get(i));
                }
            }
        }
        Context context = AppGlobals.appContext;
        SharedPreferences preferences = context.getSharedPreferences("CACHE_HISTORY_TAGS", Context.MODE_PRIVATE);
        preferences.edit().putString(UserInfoModule.getUserId(), sb.toString()).apply();
    }

    /**
     * Selected-user counterpart of saveTopics, writing to CACHE_HISTORY_SELECTED_USERS.
     */
    private static void saveSelectedUsers() {
        StringBuilder sb = new StringBuilder();
        if (selectedUsers.size() > 0) {
            int selectedUserLen = selectedUsers.size();
            for (int i = 0; i < selectedUserLen; i++) {
                if (i == 0) {
                    sb.append(selectedUsers.get(i));
                } else {
                    sb.append("$$");
                    sb.append(selectedUsers.get(i));
                }
            }
        }
        Context context = AppGlobals.appContext;
        SharedPreferences preferences = context.getSharedPreferences("CACHE_HISTORY_SELECTED_USERS", Context.MODE_PRIVATE);
        preferences.edit().putString(UserInfoModule.getUserId(), sb.toString()).apply();
    }

    /**
     * Reloads all three lists only when the logged-in user id differs from cachedUserId, for
     * example after an account switch. Otherwise it returns at once and the in-memory lists are
     * used as they are.
     */
    private static void refreshForCurrentUser() {
        if (TextUtils.equals(cachedUserId, UserInfoModule.getUserId())){
            return;
        }

        // Set before loading, so later calls for the same user skip the reload.
        cachedUserId = UserInfoModule.getUserId();

        // Cleared before each load because the load methods only append. Without this the previous
        // user's entries would remain.
        topics.clear();
        loadTopics();

        tags.clear();
        loadTags();

        selectedUsers.clear();
        loadSelectedUsers();
    }

}
