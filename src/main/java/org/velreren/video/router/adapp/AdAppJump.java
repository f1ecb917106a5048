/*
 * Routes a requested app download to an outside store app, a silent installer or the in-app
 * download module, and keeps a stored list of the Game entries it has started.
 * jumpOemAppstoreOrYYB first checks isJumpOemOrYYB. jumpOemAppstoreOrYYBWithRouter then parses the
 * route's escaped extend-params and statistics strings into a Game and looks up an earlier entry
 * for the same package. It tries, in order, the VivoInstallerV2WithGame silent install, the YYB
 * store and the device's own store, falling back to IAdAppDownload. Each path that starts
 * something records the Game in mAppList, which updateList writes as JSON under "app_list" and
 * initData reads back. Calls made from a non-main process go through AdAppJumpCable.
 */
package org.velreren.video.router.adapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.cable.Cable;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.AppUtils;
import com.velreren.baselib.utils.device.BrandUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.ipc.SharedPreferencesFactoryCable;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.R;
import org.velreren.video.router.registry.RegistryBean;

public class AdAppJump {
    private static final String TAG = AdAppJump.class.getSimpleName();
    private static final String EX_TAG = "AdApp";

    /**
     * Store package opened by jumpYingyongbao and version-checked by isYYBInstalled.
     */
    private static final String YYB_PKG = "com.tencent.android.qqdownloader";

    // 版本码
    private static final int MARKET_VERSION_CODE = 7340000;
    /**
     * isLowVersionVivoAppstore counts the checked store as low-version when its versionCode is
     * below this. MARKET_VERSION_CODE above is the upper bound used by isYYBInstalled.
     */
    private static final int TARGET_MARKET_VERSION_CODE = 9811;

    /**
     * Values written to Game.downWay once a route succeeds. The JUMP_WAY_* and DOWNLOAD_WAY_* sets
     * share the numbers 0 to 2, and the code compares downWay against both sets.
     */
    private static final int JUMP_WAY_FW = 0;
    private static final int JUMP_WAY_YYB = 1;
    private static final int JUMP_WAY_OEM_AS = 2;

    /**
     * downWay for the silent install. sendInstalledPingback reports it the same way as
     * JUMP_WAY_OEM_AS.
     */
    private static final int SLIENT_DOWNLOAD_WAY_OEM_AS = 3;

    private static final int DOWNLOAD_WAY_FW = 0;
    private static final int DOWNLOAD_WAY_YYB = 1;
    private static final int DOWNLOAD_WAY_OEM_AS = 2;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private static volatile AdAppJump instance;

    /**
     * Games recorded by this instance, mirrored to preferences by updateList. Copy-on-write
     * iterators walk a snapshot, so the lookup loops below see a stable list while other threads
     * add or replace entries.
     */
    private CopyOnWriteArrayList<Game> mAppList;
    private VivoInstallerV2WithGame mVivoInstaller = null;

    /**
     * The list starts empty. Entries from earlier runs appear only after initData has run.
     */
    private AdAppJump() {
        mAppList = new CopyOnWriteArrayList<>();
        if (mVivoInstaller == null) {
            mVivoInstaller = new VivoInstallerV2WithGame(QyContext.getAppContext());
        }
    }

    public static AdAppJump getInstance() {
        if (instance == null) {
            synchronized (AdAppJump.class) {
                // The second check, inside the lock, stops two racing callers from each building
                // an instance.
                if (instance == null) {
                    instance = new AdAppJump();
                }
            }
        }
        return instance;
    }

    /**
     * Runs in the main process. It appends without checking for an existing package or URL, then
     * rewrites the whole stored JSON.
     */
    private void addData(Context context, Game game) {
        mAppList.add(game);
        updateList(context);
    }

    /**
     * In another process the game goes through AdAppJumpCable, whose addData calls addData on
     * getInstance() with the Cable context.
     */
    private void addDataWithProcess(Context context, Game game) {
        if (QyContext.isMainProcess(context)) {
            addData(context, game);
        } else {
            AdAppJumpCable.mainProcess().addData(game);
        }
    }

    /**
     * True only when the game has a package name, its downloadMgrSource is not 1, and
     * isSupportModel finds the device brand in the adinter_fc preference.
     */
    private boolean canJumpOEMAS(Context context, Game game) {
        DebugLog.log(TAG, "devicemodel: " + DeviceUtil.getMobileModel());
        if (StringUtils.isEmpty(game.appPackageName)) {
            return false;
        }
        if (game.downloadMgrSource == 1) {
            return false;
        }
        if (isSupportModel(context)) {
            return true;
        }
        return false;
    }

    /**
     * The checks run in order, and the first failing one returns false. appDownloadUrl must be
     * non-null, and its trimmed form must end in ".apk", so "x.apk " passes.
     */
    private boolean canJumpYYB(Context context, Game game) {
        DebugLog.log(TAG, "devicemodel: " + DeviceUtil.getMobileModel());
        if (game == null) {
            return false;
        }
        if (!game.appDownloadUrl.trim().endsWith(".apk")) {
            return false;
        }
        if (game.silentDownload == 1) {
            return false;
        }
        if (game.downloadMgrSource == 1) {
            return false;
        }
        // isYYBInstalled also demands a versionCode below MARKET_VERSION_CODE, so a newer store
        // counts as not installed here.
        if (!isYYBInstalled(context)) {
            DebugLog.log(TAG, "应用宝没有安装");
            return false;
        }
        if (isSupportModel(context)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only if all of these hold: the checked store is low-version, downloadWay is
     * DOWNLOAD_WAY_OEM_AS, BrandUtils.isVivo() is true and the new game has a packageId. The
     * earlier entry must then be missing, have packageId 0, or be stamped less than an hour ago.
     */
    private boolean conJumpVivoSilentDownload(Context context, Game game, Game existGame, int downloadWay) {
        DebugLog.log(TAG, "packageId: " + game.packageId);
        if (isLowVersionVivoAppstore(context)) {
            // period stays 0 when there is no earlier entry or it has no timestamp. Zero is under
            // one hour, so the test below passes in that case.
            long period = 0;
            if (existGame != null && existGame.currentTime > 0) {
                period = System.currentTimeMillis() - existGame.currentTime;
            }
            if (downloadWay == DOWNLOAD_WAY_OEM_AS && BrandUtils.isVivo() && game.packageId > 0) {
                if (existGame == null) {
                    DebugLog.log(TAG, "existGame is null, jump silent download");
                    return true;
                }

                if (existGame.packageId == 0) {
                    DebugLog.log(TAG, "existGame.packageId is 0, jump silent download");
                    return true;
                }

                // Example: an entry stamped 30 minutes ago gives a period of 1,800,000 ms, which
                // is under 3,600,000, so the silent install is chosen again. After two hours it is
                // not.
                if (period < (3600 * 1000)) {
                    DebugLog.log(TAG, "periodTime less 1h, jump silent download");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty or null URL never matches. Otherwise each stored appDownloadUrl is compared exactly
     * and case-sensitively.
     */
    private boolean containsDownloadUrl(String downloadUrl) {
        if (StringUtils.isEmpty(downloadUrl)) {
            return false;
        }

        Iterator iter = mAppList.iterator();
        while (iter.hasNext()) {
            Game game = (Game)iter.next();
            if (downloadUrl.equals(game.appDownloadUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches this instance's list in the main process, and otherwise asks the instance reached
     * through AdAppJumpCable.
     */
    private boolean containsDownloadUrlDivideProcess(String downloadUrl) {
        if (QyContext.isMainProcess(QyContext.getAppContext())) {
            return containsDownloadUrl(downloadUrl);
        } else {
            return AdAppJumpCable.mainProcess().containDownloadUrl(downloadUrl);
        }
    }

    /**
     * Same exact-match scan as containsDownloadUrl, but on appPackageName.
     */
    private boolean containsPackageName(String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }

        Iterator iter = mAppList.iterator();
        while (iter.hasNext()) {
            Game game = (Game)iter.next();
            if (packageName.equals(game.appPackageName)) {
                return true;
            }
        }
        return false;
    }

    private boolean containsPackageNameDivideProcess(String packageName) {
        if (QyContext.isMainProcess(QyContext.getAppContext())) {
            return containsPackageName(packageName);
        } else {
            return AdAppJumpCable.mainProcess().containPackage(packageName);
        }
    }

    /**
     * Returns null on empty input, on malformed JSON, or on a ClassCastException while mapping.
     * getGame treats null as no game at all.
     */
    private Biz_extend_params getAppBizExtendParams(String value) {
        try {
            if (StringUtils.isEmpty(value)) {
                return null;
            }

            DebugLog.log(TAG, "value: " + value);
            String values = getBizExtendParamsJsonData(value);
            Gson gson = new Gson();
            return gson.fromJson(values, Biz_extend_params.class);
        } catch (JsonSyntaxException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);
        } catch (ClassCastException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);
        }
        return null;
    }

    /**
     * Returns null when the input is empty or the rebuilt JSON does not map onto Biz_statistics.
     */
    private Biz_statistics getAppBizStatistics(String statistics) {
        try {
            if (StringUtils.isEmpty(statistics)) {
                return null;
            }

            // The query-style string is first rewritten into a flat JSON object by
            // getBizStatisticsJsonData.
            String value = getBizStatisticsJsonData(statistics);
            Gson gson = new Gson();
            return gson.fromJson(value, Biz_statistics.class);
        } catch (JsonSyntaxException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);
        } catch (ClassCastException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);
        }
        return null;
    }

    /**
     * Returns the first entry whose package matches, so a later entry for the same package is
     * never returned.
     */
    private Game getAppByPackageName(String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return null;
        }

        Iterator iter = mAppList.iterator();
        while (iter.hasNext()) {
            Game game = (Game) iter.next();
            if (packageName.equals(game.appPackageName)) {
                return game;
            }
        }
        return null;
    }

    /**
     * Like containsPackageNameDivideProcess: the local lookup in the main process, otherwise the
     * one reached through AdAppJumpCable.
     */
    private Game getAppByPackageNameWithMainProcess(String packageName) {
        if (QyContext.isMainProcess(QyContext.getAppContext())) {
            return getAppByPackageName(packageName);
        } else {
            return AdAppJumpCable.mainProcess().getGameByPackageName(packageName);
        }
    }

    /**
     * Each replaceAll runs only when its contains() guard sees the literal text, and the patterns
     * are regexes. The first step turns every β into a double quote, so {βnameβ:βaβ} becomes
     * {"name":"a"}. The second and third guards look for the two-character sequences \? and \\,
     * after which replaceAll rewrites every ? that follows backslashes, with those backslashes,
     * into a quote and deletes every single backslash.
     */
    private String getBizExtendParamsJsonData(String bizExtendParams) {
        if (TextUtils.isEmpty(bizExtendParams)) {
            return null;
        }

        String result = bizExtendParams;

        if (result.contains("β")) {
            result = result.replaceAll("β", "\\\"");
        }

        if (result.contains("\\?")) {
            result = result.replaceAll("\\\\+\\?", "\\\"");
        }

        // This guard needs two adjacent backslashes, so a string that has only lone backslashes
        // keeps them.
        if (result.contains("\\\\")) {
            result = result.replaceAll("\\\\", "");
        }

        DebugLog.log(TAG, "extend params data : " + result);

        return result;
    }

    private String getBizStatisticsJsonData(String statistics) {
        if (TextUtils.isEmpty(statistics)) {
            return null;
        }

        String result = statistics;
        // Example: "a=1&b=2" becomes a=1","b=2 here. The next step makes it a":"1","b":"2, and
        // wrapping gives {"a":"1","b":"2"}.
        if (result.contains("&")) {
            result = result.replaceAll("&", "\\\",\\\"");
        }

        if (result.contains("=")) {
            result = result.replaceAll("=", "\\\":\\\"");
        }

        // The wrap supplies the opening quote of the first key and the closing quote of the last
        // value. All values therefore stay JSON strings.
        result = "{\"" + result + "\"}";
        DebugLog.log(TAG, "statistics data : " + result);

        return result;
    }

    /**
     * Returns null if the extend params are empty or unparseable. A statistics failure only leaves
     * the statistics fields unset.
     */
    private Game getGame(String bizExtendParams, String bizStatistics) {
        return getGameFromBiz_extend_params(getAppBizExtendParams(bizExtendParams), getAppBizStatistics(bizStatistics));
    }

    private Game getGameFromBiz_extend_params(Biz_extend_params bizExtendParams, Biz_statistics bizStatistics) {
        if (bizExtendParams == null) {
            return null;
        }

        Game game = new Game();
        game.qipu_id = bizExtendParams.getQipu_id();
        game.appName = bizExtendParams.getAppName();
        game.appDownloadUrl = bizExtendParams.getAppDownloadUrl();
        game.appImgaeUrl = bizExtendParams.getAppImgaeUrl();
        game.appPackageName = bizExtendParams.getAppPackageName();
        game.appVersionName = bizExtendParams.getAppVersionName();
        // Numeric fields fall back to 0 when the value is absent or not a number.
        game.appVersionCode = transferString2Int(bizExtendParams.getAppVersionCode());
        game.appType = bizExtendParams.getAppType();
        game.md5 = bizExtendParams.getMd5();
        game.recomType = bizExtendParams.getRecomType();
        game.tunnelData = bizExtendParams.getTunnelData();
        game.exitShowInstall = transferString2Int(bizExtendParams.getInstallValue());
        game.silentDownload = transferString2Int(bizExtendParams.getSilentDownload());
        game.downloadMgrSource = transferString2Int(bizExtendParams.getDownloadMgrSource());

        game.adInternal = transferString2Int(bizExtendParams.getAd_internal());
        game.onShelf = bizExtendParams.getOn_shelf();
        game.totalsize = transferString2Long(bizExtendParams.getTotalSize(), 0);
        game.packageId = transferString2Long(bizExtendParams.getPackageId(), 0);

        if (bizStatistics != null) {
            // block is copied into both serverId and block. block is also the key later passed to
            // startDownloadTask.
            game.serverId = game.block = bizStatistics.block;
            game.rpage = bizStatistics.rpage;
            game.rseat = bizStatistics.rseat;
            game.installPosFrom = bizStatistics.install_pos_from;
        }

        return game;
    }

    /**
     * Reads the local preferences in the main process, and otherwise the main process's
     * preferences through SharedPreferencesFactoryCable.
     */
    private int getIntegerSp(Context context, String key, int defVal) {
        int value;
        if (QyContext.isMainProcess(context)) {
            value = SharedPreferencesFactory.get(context, key, defVal);
        } else {
            value = SharedPreferencesFactoryCable.mainProcess().get(key, defVal);
        }
        return value;
    }

    /**
     * Splits on '#', lowercases each token and keeps the first occurrence of each, in order.
     * Example: "A#b#a" gives [a, b]. Empty or null input gives an empty list, never null.
     */
    private List<String> getStrList(String value) {
        List<String> mobileModelList = new ArrayList<>();
        if (!StringUtils.isEmpty(value)) {
            String[] listValue;
            if (value.contains("#")) {
                listValue = value.split("#");
            } else {
                listValue = new String[1];
                listValue[0] = value;
            }

            for (int i = 0; i < listValue.length; i++) {
                if (!mobileModelList.contains(listValue[i].toLowerCase())) {
                    mobileModelList.add(listValue[i].toLowerCase());
                }
            }
        }
        return mobileModelList;
    }

    private String getStringSp(Context context, String key, String defVal) {
        String value;
        if (QyContext.isMainProcess(context)) {
            value = SharedPreferencesFactory.get(context, key, defVal);
        } else {
            value = SharedPreferencesFactoryCable.mainProcess().get(key, defVal);
        }
        return value;
    }

    /**
     * The brand tokens come from the adinter_fc preference. An empty value yields an empty list,
     * which makes isSupportModel false.
     */
    private List<String> getSupportMobileModelList(Context context) {
        String value = getStringSp(context, "adinter_fc", "");
        DebugLog.log(TAG, "adinter_fc: " + value);
        return getStrList(value);
    }

    /**
     * Case-insensitive substring test on the build manufacturer.
     */
    private boolean isGionee() {
        return android.os.Build.MANUFACTURER.toLowerCase().contains("gionee");
    }

    /**
     * False when there is no PackageManager or the store package is not installed. True only for
     * an installed package whose versionCode is below TARGET_MARKET_VERSION_CODE.
     */
    private boolean isLowVersionVivoAppstore(Context context) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            PackageInfo pi;
            try {
                pi = pm.getPackageInfo("com.bbk.appstore", 0);
            } catch (PackageManager.NameNotFoundException e) {
                pi = null;
                e.printStackTrace();
            }
            if (pi != null && pi.versionCode < TARGET_MARKET_VERSION_CODE) {
                result = true;
            }
        }
        return result;
    }

    private boolean isSamsung() {
        return android.os.Build.MANUFACTURER.toLowerCase().contains("samsung");
    }

    /**
     * Exact, case-sensitive match against the comma-separated adinter_rpage preference. Example:
     * "home,search" matches rpage "search" but not "Search" or " search". A null rpage never
     * matches.
     */
    private boolean isSpecificRpage(Context context, String rpage) {
        String value = getStringSp(context, "adinter_rpage", "");
        if (!StringUtils.isEmpty(value)) {
            String[] listValue = value.split(",");
            if ((listValue != null) && (listValue.length > 0)) {
                for (String rpageStr : listValue) {
                    if (rpageStr.equals(rpage)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Branches are tried in order. The first one whose token is in the list and whose brand check
     * also passes returns true.
     */
    private boolean isSupportModel(Context context) {
        List<String> mobileModelList = getSupportMobileModelList(context);
        if (mobileModelList == null || mobileModelList.size() == 0) {
            DebugLog.log(TAG, "机型列表为空");
            return false;
        }
    
        DebugLog.log(TAG, "mobileModelList：" + mobileModelList.toString());
    
        if (mobileModelList.contains("samsung") && (isSamsung())) {
            DebugLog.log(TAG, "samsung mobile");
            return true;
        } else if (mobileModelList.contains("meizu") && (BrandUtils.isMeizu())) {
            DebugLog.log(TAG, "meizu mobile");
            return true;
        } else if (mobileModelList.contains("gionee") && (isGionee())) {
            DebugLog.log(TAG, "gionee mobile");
            return true;
        } else if (mobileModelList.contains("v") && (BrandUtils.isVivo())) {
            DebugLog.log(TAG, "vivo mobile");
            return true;
        } else if (mobileModelList.contains("o") && (BrandUtils.isOppo())) {
            DebugLog.log(TAG, "oppo mobile");
            return true;
        } else if (mobileModelList.contains("h") && (BrandUtils.isHuawei())) {
            DebugLog.log(TAG, "huawei mobile");
            return true;
        } else if (mobileModelList.contains("x") && (BrandUtils.isXiaomi())) {
            DebugLog.log(TAG, "xiaomi mobile");
            return true;
        }
        DebugLog.log(TAG, "isSupportModel failed");
        return false;
    }

    /**
     * True only when the package exists and its versionCode is below MARKET_VERSION_CODE. A
     * missing package is logged and gives false.
     */
    private boolean isYYBInstalled(@NonNull Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    YYB_PKG, 0);
            return pi.versionCode < MARKET_VERSION_CODE;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);
            return false;
        }
    }

    /**
     * Sends a BROWSABLE VIEW intent for the download URL, pinned to YYB_PKG. NEW_TASK lets it
     * start from a non-Activity context. Any exception, such as no handling activity, leaves the
     * result false.
     */
    private boolean jumpYingyongbao(Context context, String downloadUrl) {
        boolean result = false;
        if (StringUtils.isEmpty(downloadUrl)) {
            return result;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(downloadUrl));
            intent.setPackage(YYB_PKG);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Store choice comes from the game's '#'-separated onShelf list, lowercased by getStrList.
     * Only the brand branch that matches the device and is listed opens a store. With no match
     * nothing starts and the method returns false.
     */
    private boolean launcherMarket(Context context, Game game) {
        DebugLog.log(TAG, "launcherMarket");
        try {
            DebugLog.log(TAG, "game: onShelf: " + game.onShelf);
            List<String> allOemAppstoreList = getStrList(game.onShelf);
            DebugLog.log(TAG, "allOemAppstoreList: " + allOemAppstoreList);
            if (allOemAppstoreList == null || allOemAppstoreList.size() == 0) {
                return false;
            }

            if (isSamsung() && (allOemAppstoreList.contains("samsung")
                    || allOemAppstoreList.contains("三星"))) {
                return launcherSamsungappsMarket(context, game.appPackageName);
            }

            Uri uri = Uri.parse("market://details?id=" + game.appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean jumpStatus = false;
            DebugLog.log(TAG, "vivo: " + BrandUtils.isVivo());

            if (BrandUtils.isVivo() && allOemAppstoreList.contains("vivo")) {
                intent.setPackage("com.bbk.appstore");
                jumpStatus = true;
            } else if (BrandUtils.isOppo() && allOemAppstoreList.contains(
                    "oppo")) {
                // From Android 10 (API 29) on, a different store package name is targeted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    intent.setPackage("com.heytap.market");
                } else {
                    intent.setPackage("com.oppo.market");
                }
                jumpStatus = true;
            } else if (BrandUtils.isHuawei() && (allOemAppstoreList.contains(
                    "huawei") || allOemAppstoreList.contains("华为"))) {
                intent.setPackage("com.huawei.appmarket");
                jumpStatus = true;
            } else if (BrandUtils.isXiaomi() && (allOemAppstoreList.contains(
                    "xiaomi") || allOemAppstoreList.contains("小米"))) {
                intent.setPackage("com.xiaomi.market");
                jumpStatus = true;
            } else if (BrandUtils.isMeizu() && (allOemAppstoreList.contains(
                    "meizu") || allOemAppstoreList.contains("魅族"))) {
                intent.setPackage("com.meizu.mstore");
                jumpStatus = true;
            } else if (isGionee() && (allOemAppstoreList.contains("gionee") ||
                    allOemAppstoreList.contains("金立"))) {
                intent.setPackage("com.gionee.aora.market");
                jumpStatus = true;
            } else {
                jumpStatus = false;
            }

            // startActivity runs only when a branch set a package. Any exception, such as no
            // matching activity, lands in the catch and returns false.
            if (jumpStatus) {
                context.startActivity(intent);
            }
            return jumpStatus;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Targets an explicit activity component with a web detail URI built from the package name.
     * Only ActivityNotFoundException is caught here; other exceptions reach the catch in
     * launcherMarket.
     */
    private boolean launcherSamsungappsMarket(Context context, String pkgName) {
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId="
                + pkgName);
        Intent intent = new Intent();
        intent.setClassName("com.sec.android.app.samsungapps",
                "com.sec.android.app.samsungapps.Main");
        intent.setData(uri);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Empty or null input returns defVal unparsed. Unparseable text is logged and also returns
     * defVal, so "12a" with default 0 gives 0.
     */
    private int transferString2Int(String value, int defVal) {
        if (StringUtils.isEmpty(value)) {
            return defVal;
        }

        int result = defVal;
        try {
            result = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);
        }
        return result;
    }

    private long transferString2Long(String value, long defVal) {
        if (StringUtils.isEmpty(value)) {
            return defVal;
        }

        long result = defVal;
        try {
            result = Long.valueOf(value);
        } catch (NumberFormatException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);
        }
        return result;
    }

    /**
     * Replaces the first stored entry that matches by package name or by download URL. Any
     * exception is logged and ends the method; for example, the incoming game's appPackageName
     * must be non-null for equals to run.
     */
    private void updateGameByPackageName(Game game) {
        if (game == null)
            return;
        try {
            Iterator iter = mAppList.iterator();
            while (iter.hasNext()) {
                Game g = (Game) iter.next();
                if (game.appPackageName.equals(g.appPackageName)
                    || game.appDownloadUrl.equals(g.appDownloadUrl)) {
                    // When the incoming game has no packageId, it takes the stored packageId and
                    // currentTime. This keeps the one-hour window in conJumpVivoSilentDownload
                    // measured from the first record.
                    if (g.packageId != 0 && game.packageId == 0) {
                        game.packageId = g.packageId;
                        game.currentTime = g.currentTime;
                    }
                    // The entry is replaced at the same index, and then the whole stored JSON is
                    // rewritten.
                    mAppList.set(mAppList.indexOf(g), game);
                    updateList(QyContext.getAppContext());
                    return;
                }
            }
        } catch (Exception e) {
            DebugLog.e(TAG, e);
        }

    }

    /**
     * Runs locally in the main process and otherwise through AdAppJumpCable, so the update lands
     * in the list the lookups read.
     */
    private void updateGameByPackageNameDivideProcess(Game game) {
        if (QyContext.isMainProcess(QyContext.getAppContext())) {
            updateGameByPackageName(game);
        } else {
            AdAppJumpCable.mainProcess().updateGameByPackageName(game);
        }
    }

    /**
     * Loads the stored JSON into mAppList and appends it to whatever is already held. It then
     * checks each entry: an entry with flag 0 whose app is installed gets its installed report. An
     * entry with flag 1 whose app is gone is removed.
     */
    public void initData() {
        // Gson returns null for an empty string, so with nothing stored the null check on list
        // skips the loop.
        String value = SharedPreferencesFactory.get(QyContext.getAppContext(), "app_list", "");
        if (value != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<Game>>() {
            }.getType();
            List<Game> list = gson.fromJson(value, type);
            if (list != null) {
                mAppList.addAll(list);
                for (Game game : list) {
                    if (!StringUtils.isEmpty(game.appPackageName) &&
                            game.sendInstalledPingback == 0 &&
                            AppUtils.isAppInstalled(QyContext.getAppContext(),game.appPackageName)) {
                        sendInstalledPingback(QyContext.getAppContext(), game.appPackageName);
                    }
                    if (game.sendInstalledPingback == 1
                            && !AppUtils.isAppInstalled(QyContext.getAppContext(),game.appPackageName)) {
                        // removeApp edits only mAppList. The stored JSON keeps the entry until the
                        // next updateList.
                        removeApp(game.appPackageName);
                    }
                }
            }
        }
    }

    /**
     * True only for biz_sub_id "0" or "4" combined with plugin "tv.pps.appstore", or with plugin
     * "android.app.fw" and ad_internal 1. A null bean or empty plugin gives false.
     */
    public boolean isJumpOemOrYYB(RegistryBean registryBean) {
        if (registryBean == null) {
            return false;
        }

        boolean result = false;
        DebugLog.log(TAG, "isJumpOemOrYYB: pluginName: " + registryBean.biz_plugin + "; json: " + registryBean.biz_params);
        if (StringUtils.isEmpty(registryBean.biz_plugin)) {
            return false;
        }

        int adinternal = 0;
        Biz_extend_params params = getAppBizExtendParams(registryBean.biz_extend_params);
        if (params != null) {
            // ad_internal stays 0 when the extend params are missing, unparseable or not numeric.
            adinternal = transferString2Int(params.ad_internal);
            DebugLog.log(TAG, "onShelf: " + params.on_shelf + "; adinternal: " + params.ad_internal);
        }

        if ("0".equals(registryBean.biz_sub_id) || "4".equals(registryBean.biz_sub_id)) {
            if (registryBean.biz_plugin.equals("tv.pps.appstore")) {
                result = true;
            } else if (registryBean.biz_plugin.equals("android.app.fw") && adinternal == 1) {/*常规广告app下载之路由跳转支持adinternal为1的分发*/
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Tries at most one outside route and records the game when it starts. On failure it falls
     * through to the in-app download, which runs only for biz_sub_id "0" or "4". Every recorded
     * case both stores the game and sends a start or continue report.
     */
    public void jumpOemAppstoreOrYYBWithRouter(Context context, RegistryBean registryBean) {
        if (context == null || registryBean == null) {
            return;
        }

        Game game = getGame(registryBean.biz_extend_params, registryBean.biz_statistics);
        if (game == null) {
            DebugLog.log(TAG, "game is null");
            return;
        }

        // The lookup is by package name, so a non-null existGame always has the same package. The
        // YYB branch compares download URLs instead.
        Game existGame = getAppByPackageNameWithMainProcess(game.appPackageName);
        // An earlier entry handled by the in-app download (downWay 0) skips all outside routing.
        if (existGame == null || existGame.downWay != DOWNLOAD_WAY_FW) {
            // adinter_md defaults to 2, which is the device-store route. vivoSilentDownload
            // defaults to 0, which is off.
            int adinterMd = getIntegerSp(context, "adinter_md",JUMP_WAY_OEM_AS);
            DebugLog.log(TAG, "adinter_md：" + adinterMd);

            int vivoSilentDownload = getIntegerSp(context, "vivoSilentDownload",JUMP_WAY_FW);
            DebugLog.log(TAG, "vivoSilentDownload：" + vivoSilentDownload);

            // The silent install is tried first. BrandUtils.isVivo() is checked here and again
            // inside conJumpVivoSilentDownload.
            if (BrandUtils.isVivo() && vivoSilentDownload == 1
                    && conJumpVivoSilentDownload(context, game, existGame, adinterMd)) {
                game.downWay = SLIENT_DOWNLOAD_WAY_OEM_AS;
                // The installer is created again if it is ever null.
                if (mVivoInstaller == null) {
                    mVivoInstaller = new VivoInstallerV2WithGame(QyContext.getAppContext());
                }
                ToastUtils.defaultToast(context, context.getString(R.string.start_vivo_silent_download_tint), 1);
                mVivoInstaller.install(game);
                if (existGame != null && existGame.appPackageName.equals(game.appPackageName)) {
                    updateGameByPackageNameDivideProcess(game);
                    AdAppDownloadPingback.sendContinueDownloadByOutsidePingback(context, game);
                } else {
                    addDataWithProcess(context, game);
                    AdAppDownloadPingback.sendStartDownloadByOemPingback(context, game);
                }
                return;
            }

            // Mode 1, or a preferred device on a listed rpage, selects YYB. If that fails, the
            // device store is not tried, and control drops to the in-app fallback.
            if (adinterMd == 1 || (DeviceUtil.isYybPreferredDevice() && isSpecificRpage(context, game.rpage))) {
                if (canJumpYYB(context, game) && jumpYingyongbao(context, game.appDownloadUrl)) {
                    game.downWay = JUMP_WAY_YYB;
                    // A changed download URL for an already recorded package goes to
                    // addDataWithProcess, which leaves two entries for that package.
                    if (existGame != null && existGame.appDownloadUrl.equals(game.appDownloadUrl)) {
                        updateGameByPackageNameDivideProcess(game);
                        AdAppDownloadPingback.sendContinueDownloadByOutsidePingback(context, game);
                    } else {
                        addDataWithProcess(context, game);
                        AdAppDownloadPingback.sendStartDownloadByYYBPingback(context, game);
                    }
                    return;
                } else {
                    DebugLog.log(TAG, "canJumpYYB failed");
                }
            } else if (adinterMd == 2) {
                if (canJumpOEMAS(context, game) && launcherMarket(context, game)) {
                    game.downWay = JUMP_WAY_OEM_AS;
                    if (existGame != null && existGame.appPackageName.equals(game.appPackageName)) {
                        updateGameByPackageNameDivideProcess(game);
                        AdAppDownloadPingback.sendContinueDownloadByOutsidePingback(context, game);
                    } else {
                        addDataWithProcess(context, game);
                        AdAppDownloadPingback.sendStartDownloadByOemPingback(context, game);
                    }
                    return;
                } else {
                    DebugLog.log(TAG, "canJumpOEMAS failed");
                }
            }
        }

        // Reached when no outside route started, or when an earlier entry already used the in-app
        // download.
        if ("0".equals(registryBean.biz_sub_id) || "4".equals(registryBean.biz_sub_id)) {
            game.downWay = DOWNLOAD_WAY_FW;
            if (existGame != null && existGame.appPackageName.equals(game.appPackageName)) {
                updateGameByPackageNameDivideProcess(game);
            } else {
                addDataWithProcess(QyContext.getAppContext(), game);
            }
            // Sub id "4" additionally sets jumpMyAppPage before the download task starts.
            if ("4".equals(registryBean.biz_sub_id)) {
                game.jumpMyAppPage = 1;
            }
            ModuleManager.getModule("adappdownload", IAdAppDownload.class)
                    .startDownloadTask(game.block, game);
        } else {
            DebugLog.e(TAG, "ERROR: biz_sub_id: " + registryBean.biz_sub_id);
        }
    }

    /**
     * Returns false without doing anything when the route does not qualify. Once it qualifies it
     * returns true, even if nothing was started.
     */
    public boolean jumpOemAppstoreOrYYB(Context context, RegistryBean registryBean) {
        if (!isJumpOemOrYYB(registryBean)) {
            return false;
        }

        jumpOemAppstoreOrYYBWithRouter(context, registryBean);
        return true;
    }

    /**
     * Removes only when an entry with this package exists. Lookup and containment both use exact
     * package-name matching.
     */
    public void removeApp(String packageName) {
        Game game = getAppByPackageName(packageName);
        if (game != null && containsPackageName(packageName)) {
            mAppList.remove(game);
            return;
        }
    }

    /**
     * Sends a report only for entries recorded through YYB, the device store or the silent
     * install. In-app downloads (downWay 0) and unknown packages send nothing here.
     */
    public void sendInstalledPingback(Context context, String packageName) {
        Game game = getAppByPackageName(packageName);
        if (game != null) {
            int downWay = game.downWay;
            if (downWay == JUMP_WAY_YYB) {
                AdAppDownloadPingback.sendInstalledByyybPingback(context, game);
            } else if (downWay == JUMP_WAY_OEM_AS || downWay == SLIENT_DOWNLOAD_WAY_OEM_AS) {
                AdAppDownloadPingback.sendInstalledByOemPingback(context, game);
            }
        }
    }

    /**
     * Serializes the whole list each time it is called. The trailing true is passed through
     * unchanged to SharedPreferencesFactory.set.
     */
    public void updateList(Context context) {
        Gson gson = new Gson();
        String data = gson.toJson(mAppList);
        SharedPreferencesFactory.set(context, "app_list", data, true);
    }

    /**
     * Default of 0, used for every numeric field parsed from the extend params.
     */
    private int transferString2Int(String value) {
        int result = 0;
        return transferString2Int(value, result);
    }

    /**
     * Each method forwards to the getInstance() singleton of the process it runs in. The helpers
     * above use mainProcess() when they run outside the main process.
     */
    public static class AdAppJumpCable implements IAdAppJumpCable {
        public AdAppJumpCable() {
        }

        /**
         * Builds the proxy through Cable.create, using the interface, this implementation class
         * and the app's package name.
         */
        public static IAdAppJumpCable mainProcess() {
            return Cable.create(IAdAppJumpCable.class,
                AdAppJumpCable.class, Cable.getContext().getPackageName());
        }

        @Override
        public void addData(Game game) {
            AdAppJump.getInstance().addData(Cable.getContext(), game);
        }

        @Override
        public boolean containDownloadUrl(String downloadUrl) {
            return AdAppJump.getInstance().containsDownloadUrl(downloadUrl);
        }

        @Override
        public boolean containPackage(String packageName) {
            return AdAppJump.getInstance().containsPackageName(packageName);
        }

        @Override
        public Game getGameByPackageName(String packageName) {
            return AdAppJump.getInstance().getAppByPackageName(packageName);
        }

        @Override
        public void updateGameByPackageName(Game game) {
            AdAppJump.getInstance().updateGameByPackageName(game);
        }
    }

    /**
     * Operations on the game list that other processes may call through AdAppJumpCable.
     */
    public interface IAdAppJumpCable {
        void addData(Game game);

        boolean containDownloadUrl(String downloadUrl);

        boolean containPackage(String packageName);

        Game getGameByPackageName(String packageName);

        void updateGameByPackageName(Game game);
    }
}
