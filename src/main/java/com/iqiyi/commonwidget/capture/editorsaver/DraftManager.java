/*
 * Holds Draft objects keyed by id for the whole process, kept only in memory in a concurrent map.
 * The holder class creates the singleton lazily on the first getInstance call. Its constructor
 * queues a one-time migration on a single-thread executor that copies the legacy "Acg_Draft_V1"
 * setting to "Acg_Draft_V1_clip" and removes the old keys. getDraft returns the cached draft or
 * creates and caches a new one, generating a fresh id when none is given; findDraft only looks up
 * and never creates.
 */
package com.iqiyi.commonwidget.capture.editorsaver;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.commonwidget.capture.editorsaver.draft.Draft;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 草稿的管理入口。草稿按id缓存在内存中
 */


public class DraftManager {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Hashes the current time plus a random long with MD5, so two calls in the same millisecond
     * still get different ids unless their random values collide.
     */
    private String generateDraftId() {
        StringBuilder container = new StringBuilder();
        container.append(System.currentTimeMillis())
                .append("_")
                .append(new Random().nextLong());
        String id = Md5Utils.md5(container.toString());
        return id;
    }
    public static DraftManager getInstance() {
        return Holder.INSTANCE;
    }

    private void clearLegacyDrafts(){
        // Skips queuing once the executor no longer accepts tasks, since execute would then reject
        // the task.
        if(executor.isShutdown() || executor.isTerminated()){
            return;
        }
        executor.execute(()->{
            PluginSettings pluginSettings = PluginSettings.getInstance(AppGlobals.appContext);
            String oldClipDraft = pluginSettings.getString("Acg_Draft_V1");
            if(!TextUtils.isEmpty(oldClipDraft)){
                // The old value is copied before its key is removed so the content survives under
                // the new name. An empty value is not copied, but both old keys are removed
                // anyway.
                pluginSettings.putString2("Acg_Draft_V1_clip", oldClipDraft);
            }
            pluginSettings.remove2("Acg_Draft_V1");
            pluginSettings.remove2("AcgCaptureList");
        });

    }
    private static final class Holder {
        static final DraftManager INSTANCE = new DraftManager();
    }

    private Map<String, Draft> drafts = new ConcurrentHashMap<>();

    public Draft getDraftV2() {
        return getDraft("Acg_Draft_V2");
    }

    public Draft getDraftV1() {
        return getDraft("Acg_Draft_V1");
    }
    private DraftManager() {
        clearLegacyDrafts();
    }

    public Draft getDraft(@Nullable String draftId) {
        if (TextUtils.isEmpty(draftId)) {
            draftId = generateDraftId();
        }
        // Repeated calls with the same id return the same instance, so all callers share one Draft
        // per id.
        if (drafts.containsKey(draftId)) {
            return drafts.get(draftId);
        }
        Draft draft = new Draft(draftId);
        drafts.put(draftId, draft);

        return draft;
    }

    public Draft findDraft(String draftId) {
        if (TextUtils.isEmpty(draftId)) {
            return null;
        }
        Draft draft = drafts.get(draftId);
        return draft;
    }

}
