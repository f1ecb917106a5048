/*
 * Loads a cloud configuration manifest from a SharedPreferences cache and from a network request,
 * then copies its feature and config fields into AcgConfigManager2. init starts both loads on
 * RxJava io threads, so either may finish first. The cached copy is applied only if nothing has
 * been applied yet. A successful network reply is always applied and is also saved when it differs
 * from the cached copy. The two manifest fields are shared state, read and written inside methods
 * synchronized on the instance.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.config.AcgConfigManager2;
import com.iqiyi.acg.runtime.basemodel.cloudconfig.CloudManifestBean;
import com.iqiyi.acg.runtime.basemodel.cloudconfig.ConcaveModelBean;
import com.iqiyi.acg.runtime.basemodel.cloudconfig.FrescoConfigBean;
import com.iqiyi.acg.runtime.basemodel.cloudconfig.ThreadPoolConfigBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.dataloader.apis.FeedUserService;
import com.iqiyi.dataloader.utils.AppUserUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CloudConfigHelper {

    private final String logTag = CloudConfigHelper.class.getSimpleName();
    /**
     * Created on the first getInstance call.
     */
    public static CloudConfigHelper instance;
    private FeedUserService apiService;
    /**
     * Mirrors what is stored in SharedPreferences, so a network reply equal to it is not written
     * again.
     */
    private CloudManifestBean cachedManifest;
    /**
     * The last manifest pushed to AcgConfigManager2, used to skip re-applying an equal manifest
     * and to keep the older cache from replacing a network result.
     */
    private CloudManifestBean appliedManifest;

    public static CloudConfigHelper getInstance() {
        // The whole check runs under the class lock, so concurrent first calls still create only
        // one instance.
        synchronized (CloudConfigHelper.class) {
            if(instance == null) {
                synchronized (CloudConfigHelper.class) {
                    if(instance == null) {
                        instance = new CloudConfigHelper();
                    }
                }
            }
            return instance;
        }
    }

    public CloudConfigHelper() {
        apiService = AcgApiFactory.createApi(FeedUserService.class, PlayerConfigHelper.getPlayerVersion());
        cachedManifest = null;
        appliedManifest = null;
    }

    /**
     * 从缓存获取本地配置文件
     */
    private synchronized void loadFromCache() {
        // The preference file name and the "conf" key must match those used in saveToCache.
        SharedPreferences sp = AppGlobals.appContext.getSharedPreferences("cloud_config_cache", Context.MODE_PRIVATE);
        String conf = sp.getString("conf", "");
        if(!TextUtils.isEmpty(conf)) {
            Gson gson = new Gson();
            // Malformed stored JSON makes Gson throw here, and the exception is caught and printed
            // in loadCachedConfigAsync.
            CloudManifestBean manifest = gson.fromJson(conf, CloudManifestBean.class);
            // A manifest already applied from the network is newer than the cached copy.
            if (appliedManifest == null) {
                applyConfig(manifest);
            }
            // Recorded even when not applied, so a later network reply can be compared against it.
            cachedManifest = manifest;
        }
    }

    public void fetchCloudConfigAsync() {
        try {
            // The emitter never emits or completes; the work runs once on an io thread, and errors
            // are only printed.
            Observable.create(emitter -> {
                        try {
                            fetchCloudConfig();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void fetchCloudConfig() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("appVersion", "5.5.5");
        jsonObj.put("channel", AppInitializer.getExportKey());
        jsonObj.put("greyVersion", "");
        jsonObj.put("bundleVersion", "");
        jsonObj.put("hotfixVersion", "");
        jsonObj.put("srcPlatform", "23");
        jsonObj.put("deviceOS", Build.VERSION.SDK_INT);
        jsonObj.put("deviceUA", Build.MODEL);
        // For example, a 1080 by 1920 screen gives "1080*1920".
        jsonObj.put("screenInfo", ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight());
        jsonObj.put("qyId", AppUserUtils.getQiyiId());
        if (UserInfoModule.isLogin()) {
            jsonObj.put("userId", String.valueOf(UserInfoModule.getUserId()));
        }

        Map<String, String> params = new HashMap<>();
        // The whole request JSON is sent as one string under the single "params" key.
        params.put("params", jsonObj.toString());
        // enqueue returns at once, and the result arrives later in one of the callbacks below.
        apiService.initCloudManifest(AppUserUtils.getHeaders(), params).enqueue(new Callback<ComicServerBean<CloudManifestBean>>() {
            @Override
            public void onFailure(@NonNull Call<ComicServerBean<CloudManifestBean>> call, @NonNull Throwable throwable) {
                AcgLog2.debug(logTag, "newUserFreeSwitch=0  common/init onFailure");
                throwable.printStackTrace();
                // Only index and host are reset here; every other setting keeps what the cache or
                // an earlier apply set.
                AcgConfigManager2.getInstance().setIndex(0);
                AcgConfigManager2.getInstance().setHost("");
            }

            @Override
            public void onResponse(@NonNull Call<ComicServerBean<CloudManifestBean>> call, @NonNull Response<ComicServerBean<CloudManifestBean>> response) {
                // Success needs HTTP 200, a body, and the body code "A00000"; anything else takes
                // the reset branch.
                if (response.code() ==200 && response.body() != null && response.body().code.equals("A00000")) {
                    CloudManifestBean manifest = response.body().data;
                    applyConfig(manifest);
                    // Compared with CloudManifestBean.equals, so an unchanged reply is applied but
                    // causes no disk write.
                    if (cachedManifest == null || !cachedManifest.equals(manifest)) {
                        saveToCache(manifest);
                    }
                } else {
                    AcgConfigManager2.getInstance().setIndex(0);
                    AcgConfigManager2.getInstance().setHost("");
                }
                AcgLog2.debug(logTag, "common/init onResponse ===> " + response.toString());
            }
        });
    }

    /**
     * 从SP缓存读取配置文件，异步
     */
    public void loadCachedConfigAsync() {
        Observable.create(emitter -> {
                    try {
                        loadFromCache();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Order does not decide the outcome. If the network wins, loadFromCache sees appliedManifest
     * set and skips applying. If the cache wins, the network reply later replaces it unless the
     * two are equal.
     */
    public void init() {
        loadCachedConfigAsync();
        fetchCloudConfigAsync();
    }

    private synchronized void saveToCache(CloudManifestBean bean) {
        Gson gson = new Gson();
        String conf = gson.toJson(bean);
        AppGlobals.appContext.getSharedPreferences("cloud_config_cache", Context.MODE_PRIVATE)
                .edit().putString("conf", conf).apply();
        cachedManifest = bean;
    }

    public synchronized void applyConfig(CloudManifestBean manifest) {
        // An equal manifest returns before any setter runs. A null manifest with nothing applied
        // yet still goes on and sets every default.
        if(appliedManifest != null && appliedManifest.equals(manifest)) {
            return;
        }

        if (manifest != null && manifest.feature != null) {
            // Unlike the values below, state is not reset when feature is missing, so its previous
            // value stays.
            AcgConfigManager2.getInstance().setState(manifest.feature.ptDevice);
        }

        // Defaults used when config or feature is absent: index 0, host "", enabled 0, both flags
        // false, no fresco list.
        int index = 0;
        String host = "";
        int enabled = 0;
        boolean flag = false;
        boolean debugFlag = false;
        ThreadPoolConfigBean threadPoolBean = null;
        List<ConcaveModelBean> models = null;
        List<FrescoConfigBean> frescoConfigs = null;
        if (manifest != null && manifest.config != null) {
            models = manifest.config.concaveModels;
            threadPoolBean = manifest.config.threadPool;
            host = manifest.config.h5SharePath;
            if(manifest.config.fresco != null) {
                frescoConfigs = manifest.config.fresco;
            }
        }

        if (manifest != null && manifest.feature != null) {
            index = manifest.feature.newUserFree;
            enabled = manifest.feature.comicDownload;
            // A flag is true only for exactly 1; for example, 2 gives false.
            flag = (manifest.feature.showPwcEntry == 1);
            debugFlag = (manifest.feature.sendPerfData == 1);
        }
        AcgConfigManager2.getInstance().setIndex(index);
        AcgConfigManager2.getInstance().setHost(host);
        AcgConfigManager2.getInstance().setEnabled(enabled);
        AcgConfigManager2.getInstance().setFlag(flag);
        AcgConfigManager2.getInstance().setDebugFlag(debugFlag);
        // The fresco list is passed even when null, which replaces any earlier list. Thread pool
        // and models are set only when present, so their earlier values stay otherwise.
        AcgConfigManager2.getInstance().setFrescoConfigs(frescoConfigs);
        if(threadPoolBean != null) {
            AcgConfigManager2.getInstance().setThreadPoolConfig(threadPoolBean);
        }

        if(models != null) {
            AcgConfigManager2.getInstance().setConcaveModels(models);
        }

        // Recorded only after every setter has run, so the equality check above compares against
        // fully applied values.
        appliedManifest = manifest;
    }
}
