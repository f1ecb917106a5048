/*
 * Keeps process-wide emotion data in one lazily created instance. load reads grouped emotion lists
 * from the "emotion.json" asset and keeps every group, setting aside those whose type is not 1 as
 * pickable. It also collects the emotions whose desc equals one of a fixed set of tags.
 * getMatchedEmotions returns null until load has run. findEmoji searches only the pickable groups,
 * and getEmojiRegex supplies the pattern for bracketed tokens in text.
 */
package com.iqiyi.dataloader.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.PreferenceHelper;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.comment.EmotionBean;
import com.iqiyi.dataloader.beans.comment.EmotionListBean;
import com.iqiyi.dataloader.beans.comment.EmotionManifest;

import java.util.ArrayList;
import java.util.List;

public class EmotionManager {

    private static EmotionManager instance;
    /**
     * The order of these tags fixes the order of matchedEmotions, because the outer loop in
     * buildMatchedEmotions runs over tags.
     */
    private List<String> emotionTags = new ArrayList<String>() {{
        add("[bud_棒棒]");
        add("[bud_比心]");
        add("[bud_沙发]");
        add("[bud_汗]");
        add("[bud_震惊]");
        add("[bud_喝茶]");
        add("[bud_求你了]");
    }};

    /**
     * Null until load calls buildMatchedEmotions.
     */
    private List<EmotionBean> matchedEmotions;

    /**
     * Creation happens while the class lock is held, so concurrent first callers all receive the
     * same instance.
     */
    public static EmotionManager getInstance() {
        synchronized (EmotionManager.class) {
            if (instance == null) {
                synchronized (EmotionManager.class) {
                    instance = new EmotionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 关联表情
     */
    private void buildMatchedEmotions(){
        // Each build starts from a new list; an emotion that appears in several groups, or several
        // emotions sharing one desc, are all added.
        matchedEmotions = new ArrayList<>();
        // This resolves to the same singleton, and getEmotionLists is synchronized on it; load
        // already holds that lock, and Java locks are reentrant, so the call does not block.
        EmotionManager manager = EmotionManager.getInstance();
        List<EmotionListBean> emotionLists = manager.getEmotionLists();

        for (String emotionTag : emotionTags) {
            for (EmotionListBean listBean : emotionLists) {
                if (listBean == null || CollectionUtils.isEmpty(listBean.list))
                    continue;
                for (EmotionBean item : listBean.list) {
                    if (item != null && TextUtils.equals(item.desc, emotionTag)) {
                        matchedEmotions.add(item);
                    }
                }
            }
        }
    }


    private volatile boolean loaded = false;
    private volatile boolean loading = false;
    private int guideStatus = -1;

    // 分组列表
    private List<EmotionListBean> emotionLists = new ArrayList<>(4);
    private List<EmotionListBean> pickableLists = new ArrayList<>(4);

    private EmotionManager() {

    }

    public synchronized void load(Context context) {
        // The check and the flag set both run under the method lock, so once a load has finished,
        // later calls return here and the clear calls below never wipe loaded data.
        if (!loaded && !loading) {
            loading = true;
        } else {
            return;
        }

        emotionLists.clear();
        pickableLists.clear();

        EmotionManifest emotionManifest = EmotionManifest.loadFromAsset(context, "emotion.json");
        // A missing manifest or an empty emotions list leaves both lists empty, yet loaded is
        // still set below, so no later call retries the asset.
        if (emotionManifest != null && emotionManifest.emotions != null && emotionManifest.emotions.size() > 0) {
            for (EmotionListBean listBean : emotionManifest.emotions) {
                emotionLists.add(listBean);
                // Groups of type 1 stay in emotionLists but never reach pickableLists, so
                // findEmoji cannot return their entries.
                if (listBean.type != 1) {
                    pickableLists.add(listBean);
                }
            }
        }
        //关联表情
        buildMatchedEmotions();

        // Guides are fetched only after the emotion lists are filled, while this method still
        // holds the instance lock.
        FeedCommentGuidesManager.getInstance().fetchGuides(context);

        loading = false;
        loaded = true;
    }

    public List<EmotionBean> getMatchedEmotions() {
        return matchedEmotions;
    }

    /**
     * guideStatus starts at -1, and 0 marks a click, so repeat calls skip the preference write;
     * the application context is used for the preference store.
     */
    public void markGuideClicked(Context context) {
        if (guideStatus == 0) {
            return;
        }
        guideStatus = 0;
        PreferenceHelper.getInstance(context.getApplicationContext()).putBoolean("emotion_guide_clicked", true);
    }

    public boolean shouldShowGuide(Context context) {
        return false;
    }

    public synchronized List<EmotionListBean> getEmotionLists() {
        return emotionLists;
    }


    /**
     * Returns the first match in pickable group order, or null before load has filled the lists or
     * when no group knows the name.
     */
    public synchronized EmotionBean findEmoji(String name) {
        if (pickableLists == null || pickableLists.size() < 1) {
            return null;
        }

        for (EmotionListBean list : pickableLists) {
            EmotionBean emoji = list.findEmoji(name);
            if (emoji != null) {
                return emoji;
            }
        }
        return null;
    }

    /**
     * For "hi [bud_汗]!" the match is "[bud_汗]"; in "[a[b]]" only "[b]" matches, because the inner
     * part may contain no bracket.
     */
    public static String getEmojiRegex() {
        // [里面没有中括号]
        return "\\[[^\\[\\]]+\\]";
    }
}
