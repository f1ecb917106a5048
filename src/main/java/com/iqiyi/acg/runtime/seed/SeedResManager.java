/*
 * Keeps downloadable seed resource packages current and resolves resource ids inside them to local
 * file paths. init must run first: it stores the Context, creates the shared SeedDownloadManager
 * and builds the Retrofit api. startCheck and checkIsLocalSeedResExist call triggerGetSeedPackage,
 * which fetches the package list on an io thread and caches it in mSeedPackageList on the main
 * thread. It then starts a download for each entry whose server version exceeds the version stored
 * under SP_KEY_ plus its seed code. Lookups read config.data.json from the current version
 * directory, parse it into ConfigDataBean and put that directory in front of each relative path.
 */
package com.iqiyi.acg.runtime.seed;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.seed.api.ApiSeedPackageServer;
import com.iqiyi.acg.runtime.seed.model.ConfigDataBean;
import com.iqiyi.acg.runtime.seed.model.SeedPackageBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.io.FileUtils;

import retrofit2.Response;

public class SeedResManager {

    private static final String TAG = SeedResManager.class.getSimpleName();

    /**
     * Created lazily by the first getInstance call and not replaced afterwards.
     */
    private static SeedResManager mInstance;

    /**
     * Static and built only while still null, so a second init with another Context keeps the
     * manager made for the first one.
     */
    private static SeedDownloadManager mSeedDownloadManager;

    /**
     * Package list from the last successful request; null until then. startCheck without force
     * walks this list instead of asking the server for the full list.
     */
    private static List<SeedPackageBean.DataBean> mSeedPackageList;

    /**
     * Null until init runs; every path lookup and version read passes it on.
     */
    private Context mContext;

    private ApiSeedPackageServer api;

    /**
     * Prefix of the settings key that holds a seed code's installed version: code abc is read from
     * SP_KEY_abc, and a missing key reads as 0.
     */
    public static final String SP_KEY_BASE = "SP_KEY_";

    /**
     * Turns a bean into a field-name to value map by reflection over its declared fields. The
     * object must be non-null, because getClass() runs outside the try. If a field's non-null
     * value is not a String, the cast throws; the stack trace is printed and that field is left
     * out. A null value is stored as a null entry.
     */
    public static Map<String, String> entityToMap(Object object) {
        Map<String, String> map = new HashMap<>();
        Field[] declaredFields = object.getClass().getDeclaredFields();
        for (Field field : declaredFields) {
            try {
                // Remembers the previous accessibility so it can be put back after reading a
                // private field.
                boolean wasAccessible = field.isAccessible();
                field.setAccessible(true);
                Object fieldValue = field.get(object);

                map.put(field.getName(), (String) fieldValue);
                field.setAccessible(wasAccessible);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * Lazy creation with no locking; the instance holds no Context until init runs.
     */
    public static SeedResManager getInstance() {
        if (mInstance == null) {
            mInstance = new SeedResManager();
        }
        return mInstance;
    }

    private SeedResManager() {
    }

    /**
     * Must run before any other instance method: mSeedDownloadManager and api stay null until
     * here.
     */
    public void init(Context context) {
        this.mContext = context;
        if (mSeedDownloadManager == null) {
            mSeedDownloadManager = new SeedDownloadManager(mContext);
        }

        api = AcgApiFactory.createApi(ApiSeedPackageServer.class, PlayerConfigHelper.getPlayerCoreId());
    }

    /**
     * 1、请求种子资源信息
     * 2、对比现在的版本
     * 3、如果有更新，更新包下载
     * 4、下载完成，该包已经可用
     */
    public void startCheck(Boolean force) {
        //todo 可能得放到子线程
        if (mSeedPackageList != null && !force) {
            // Cached branch: each cached entry is checked again against its stored version, and
            // only seed codes that moved ahead are requested again. Example: cached version 3 with
            // stored version 2 calls triggerGetSeedPackage for that code; stored version 3 does
            // nothing.
            AcgLog2.debug(TAG, "startCheck " + force);
            for (SeedPackageBean.DataBean packageBean : mSeedPackageList) {
                AcgLog2.debug(TAG, "startCheck while");
                if (checkIsNeedUpdateSeedRes(packageBean)) {
                    //有更新
                    AcgLog2.debug(TAG, "startCheck need update");
                    //todo 这个地方是有可能耗时的
                    triggerGetSeedPackage(packageBean.getSeedCode());

                }
            }
        } else {
            // First run or force: the empty seed code keeps seedCode out of the query, and the
            // reply replaces the whole cache.
            AcgLog2.debug(TAG, "startCheck " + force);
            //首次检查或强制检查，即重新拉取种子色彩包信息
            triggerGetSeedPackage("");
        }
    }

    /**
     * Joins the current version directory with the relative path stored under res_id in the image
     * config. Example: entry bud_play_gene_00 mapped to img/a.png gives that directory followed by
     * /img/a.png. Returns null for an empty seed code, a missing config.data.json or an unknown
     * res_id; it does not check that the image file exists.
     */
    public String getImageUriBySeedCode(String seedCode, String res_id) {
        Map<String, String> imageMap = getAllImageUriMapBySeedCode(seedCode);
        if (imageMap != null && imageMap.containsKey(res_id)) {
            return mSeedDownloadManager.getCurrentVersionSeedPath(mContext, seedCode)
                    + "/" + imageMap.get(res_id);
        }
        return null;
    }

    /**
     * Same lookup as getImageUriBySeedCode, but against the lotties section of the config.
     */
    public String getLottieUriBySeedCode(String seedCode, String res_id) {
        Map<String, String> lottieMap = getAllLottieUriMapBySeedCode(seedCode);
        if (lottieMap != null && lottieMap.containsKey(res_id)) {
            return mSeedDownloadManager.getCurrentVersionSeedPath(mContext, seedCode)
                    + "/" + lottieMap.get(res_id);
        }
        return null;
    }


    /**
     * Reads the resolved lottie file as text; returns null when the id does not resolve or the
     * file is absent.
     */
    public String getLottieStringBySeedCode(String seedCode, String res_id) {
        String lottieUrl = getLottieUriBySeedCode(seedCode, res_id);
        if (lottieUrl != null && lottieUrl.length() > 0) {
            File jsonFile = new File(lottieUrl);

            if (FileUtils.isFileExist(lottieUrl)) {
                String lottieString = FileUtils.file2String(jsonFile);
                return lottieString;
            }
        }
        return null;
    }

    /**
     * A null or empty seed code returns null before any file is touched.
     */
    public Map<String, String> getAllImageUriMapBySeedCode(String seedCode) {
        if (seedCode == null || seedCode.length() <= 0) {
            return null;
        }
        ConfigDataBean dataBean = getAllResUriBySeedCode(seedCode);
        if (dataBean != null) {
            return entityToMap(dataBean.getImages());
        }
        return null;
    }

    /**
     * Returns the parsed images bean itself rather than a map; it is null under the same
     * conditions as the map form.
     */
    public ConfigDataBean.ImagesBean getAllImageUriBeanBySeedCode(String seedCode) {
        if (seedCode == null || seedCode.length() <= 0) {
            return null;
        }
        ConfigDataBean dataBean = getAllResUriBySeedCode(seedCode);
        if (dataBean != null) {
            return dataBean.getImages();
        }
        return null;
    }


    public Map<String, String> getAllLottieUriMapBySeedCode(String seedCode) {
        if (seedCode == null || seedCode.length() <= 0) {
            return null;
        }
        ConfigDataBean dataBean = getAllResUriBySeedCode(seedCode);
        if (dataBean != null) {
            return entityToMap(dataBean.getLotties());
        }
        return null;
    }

    public ConfigDataBean.LottiesBean getAllLottieUriBeanBySeedCode(String seedCode) {
        if (seedCode == null || seedCode.length() <= 0) {
            return null;
        }
        ConfigDataBean dataBean = getAllResUriBySeedCode(seedCode);
        if (dataBean != null) {
            return dataBean.getLotties();
        }
        return null;
    }


    /**
     * Returns null when config.data.json is absent from the current version directory. Nothing is
     * cached, so each lookup reads and parses the file again.
     */
    public ConfigDataBean getAllResUriBySeedCode(String seedCode) {
        //依赖seedCode拿到对应的配置文件路径
        String filePath = mSeedDownloadManager.getCurrentVersionSeedPath(mContext, seedCode) + "/config.data.json";
        //解析为配置实体
        File jsonFile = new File(filePath);
        if (FileUtils.isFileExist(filePath)) {
            String jsonStr = FileUtils.file2String(jsonFile);
            return JsonUtils.fromJson(jsonStr, ConfigDataBean.class);
        }
        return null;
    }

    /**
     * 检查本地种子色彩包是否为目标版本且已存在，否则重新拉取
     *
     * @param seedCode
     * @return
     */
    public boolean checkIsLocalSeedResExist(String seedCode, int targetVersion) {
        // The result is true only when the stored version equals targetVersion and the zip for the
        // seed code exists. In every other case it returns false at once and starts an
        // asynchronous fetch for that code, so the package is not ready when false comes back.
        // Example: stored 2 with target 3 returns false and requests again; stored 3 with the zip
        // present returns true.
        Boolean result = false;
        int curVersion = PluginSettings.getInstance(mContext).getIntOrDefault(SP_KEY_BASE + seedCode, 0);
        if (curVersion != targetVersion) {
            result = false;
        } else {
            // Checks the downloaded zip path, not the contents of the version directory.
            result = FileUtils.isFileExist(mSeedDownloadManager.getZipPath(mContext, seedCode));
        }
        if (!result) {
            triggerGetSeedPackage(seedCode);
        }
        return result;
    }

    /**
     * 检查色彩包是否需要更新：服务端版本高于本地记录的版本时需要更新
     *
     * @param packageBean
     * @return
     */
    public boolean checkIsNeedUpdateSeedRes(SeedPackageBean.DataBean packageBean) {
        String seedCode = packageBean.getSeedCode();
        int curVersion = PluginSettings.getInstance(mContext).getIntOrDefault(SP_KEY_BASE + seedCode, 0);

        // The test is strictly greater: equal versions need no update. A seed code that was never
        // stored counts as version 0, so any positive server version triggers a download.
        if (packageBean.getVersion() > curVersion) {
            return true;
        }
        return false;
    }

    /**
     * 请求种子色彩更新信息接口
     *
     * @param seedCode
     */
    public void triggerGetSeedPackage(String seedCode) {
        // Returns at once; the listener runs later on the main thread.
        getSeedPackage(seedCode, new ResultListener2() {
            @Override
            public void onSuccess(List<SeedPackageBean.DataBean> data) {
                AcgLog2.debug(TAG, "triggerGetSeedPackage onGetSuccess");
                // The reply replaces the cache as a whole, even when it lists only the requested
                // seed code.
                mSeedPackageList = data;
                for (SeedPackageBean.DataBean packageBean : data) {
                    AcgLog2.debug(TAG, "triggerGetSeedPackage while");
                    // Skips entries whose version is not newer than the stored one.
                    if (!checkIsNeedUpdateSeedRes(packageBean)) {
                        continue;
                    }
                    //有更新，进行下载
                    AcgLog2.debug(TAG, "triggerGetSeedPackage startDownload");
                    // Passes the entry's URL, version, seed code and MD5 to the download manager.
                    mSeedDownloadManager.startDownload(mContext,
                            packageBean.getSeedPackageUrl(), packageBean.getVersion(),
                            packageBean.getSeedCode(), packageBean.getSeedPackageMd5());
                }
            }

            @Override
            public void onFailure(String message) {
                // Failure is only logged; the cache and the stored versions stay as they were.
                AcgLog2.debug(TAG, "triggerGetSeedPackage errorMessage");
            }
        });
    }

    public SeedDownloadManager getDownloadManager() {
        return mSeedDownloadManager;
    }

    /**
     * Runs the request on Schedulers.io() and delivers the result on the main thread. Success
     * requires an HTTP success, a body, code "A00000" and non-null data.
     */
    private void getSeedPackage(final String seedCode, final ResultListener2 listener) {

        Observable.create(new ObservableOnSubscribe<List<SeedPackageBean.DataBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SeedPackageBean.DataBean>> emitter) throws Exception {
                // Common device parameters form the query; seedCode is added only when non-empty,
                // otherwise the query carries no seedCode.
                Map<String, String> params = DeviceInfo.getHttpCommonParams();
                if (seedCode != null && seedCode.length() > 0) {
                    params.put("seedCode", seedCode);
                }
                Response<SeedPackageBean> response = null;
                try {
                    // A synchronous call, which works here because subscribe runs on
                    // Schedulers.io(). An exception is logged and leaves response null, which
                    // falls into the error branch.
                    response = api.getSeedPackage(params).execute();
                } catch (Exception e) {
                    AcgLog2.logThrowable(e);
                }
                // Error message examples: a body with code E1 and msg m gives "E1,m"; a response
                // with no body gives its HTTP status, such as "500"; no response gives "no
                // response".
                if (response != null && response.isSuccessful() &&
                        response.body() != null &&
                        TextUtils.equals("A00000", response.body().getCode())
                        && response.body().getData() != null) {
                    emitter.onNext(response.body().getData());
                } else {
                    //todo 重试
                    emitter.onError(new Throwable(response != null && response.body() != null
                            ? response.body().getCode() + "," + response.body().getMsg()
                            : (response != null ? String.valueOf(response.code()) : "no response")));
                }
                // Ends the stream after a success; after onError the stream is already over and
                // this call has no effect.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SeedPackageBean.DataBean>>() {
                    // The Disposable is not kept, so a started request cannot be cancelled from
                    // here.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<SeedPackageBean.DataBean> data) {
                        listener.onSuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the message reaches the listener, built as in the error branch
                        // above.
                        listener.onFailure(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Main-thread callbacks for getSeedPackage: the data list on success, a message on failure.
     */
    private interface ResultListener2 {
        public void onSuccess(List<SeedPackageBean.DataBean> data);

        public void onFailure(String errorMessage);
    }

}
