/*
 * Maps a plugin package name to the PluginBaseAction subclass that serves it, and hands out one
 * shared instance per package. A static table links package names to class names.
 * createPluginAction first checks the factory's cache, then loads the mapped class by name, calls
 * its no-argument constructor through reflection and caches the result. The factory is a lazily
 * created singleton, so its cache lasts as long as the process. Empty or unknown package names,
 * and classes that fail to load or construct, all yield null.
 */
package org.velreren.android.plugin.common;

import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.plugin.plugins.appframework.AppFrameworkPluginAction;
import org.velreren.android.plugin.plugins.appstore.AppStorePluginAction;
import org.velreren.android.plugin.plugins.ar.ARPluginAction;
import org.velreren.android.plugin.plugins.baiduvoice.VoicePluginAction;
import org.velreren.android.plugin.plugins.baiduwallet.BaiduWalletPluginAction;
import org.velreren.android.plugin.plugins.bi.BIPluginAction;
import org.velreren.android.plugin.plugins.comic.QYComicPluginAction;
import org.velreren.android.plugin.plugins.debugcenter.DebugCenterPluginAction;
import org.velreren.android.plugin.plugins.dementor.QiyiDementorPluginAction;
import org.velreren.android.plugin.plugins.dynamic.DynamicCardPluginAction;
import org.velreren.android.plugin.plugins.gamecenter.GameCenterPluginAction;
import org.velreren.android.plugin.plugins.gamelive.GameLivePluginAction;
import org.velreren.android.plugin.plugins.ishow.IshowPluginAction;
import org.velreren.android.plugin.plugins.knowledge.KnowledgePluginAction;
import org.velreren.android.plugin.plugins.lightning.LightNingPluginAction;
import org.velreren.android.plugin.plugins.loansdk.LoanSdkPluginAction;
import org.velreren.android.plugin.plugins.passport.PassportPluginAction;
import org.velreren.android.plugin.plugins.qiyimall.QiyiMallPluginAction;
import org.velreren.android.plugin.plugins.reader.ReaderPluginAction;
import org.velreren.android.plugin.plugins.sample.SamplePluginAction;
import org.velreren.android.plugin.plugins.share.SharePluginAction;
import org.velreren.android.plugin.plugins.tickets.TicketsPluginAction;
import org.velreren.android.plugin.plugins.traffic.QiyiTrafficPluginAction;
import org.velreren.android.plugin.plugins.videotransfer.VideoTransferUtils;

/**
 * 根据插件包名返回相应的Action
 */
public class PluginActionFactory {

    /**
     * The cache is a ConcurrentHashMap, so gets and puts from different threads don't corrupt it;
     * a failed build never reaches put, so no null is ever stored.
     */
    private PluginActionFactory() {
        mPluginActionCache = new ConcurrentHashMap<String, PluginBaseAction>();
    }

    private static class SingletonHolder {
        static PluginActionFactory sInstance = new PluginActionFactory();
    }

    public static PluginActionFactory getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Filled once by the static block below and only read after that, by createPluginAction;
     * adding a plugin means adding one put here with its package name and action class name.
     */
    private static Map<String, String> mPluginActionMap = new HashMap<String, String>();
    static {
        mPluginActionMap.put("tv.pps.bi.biplugin", BIPluginAction.class.getName());
        // 百度语音SDK
        mPluginActionMap.put("com.velreren.module.voice", VoicePluginAction.class.getName());
        mPluginActionMap.put("com.iqiyi.ishow", IshowPluginAction.class.getName());
        mPluginActionMap.put("org.velreren.android.tickets", TicketsPluginAction.class.getName());
        mPluginActionMap.put("tv.pps.appstore", AppStorePluginAction.class.getName());
        //分享组件
        mPluginActionMap.put("com.iqiyi.share", SharePluginAction.class.getName());
        mPluginActionMap.put("org.velreren.videotransfer", VideoTransferUtils.class.getName());
        //路由插件
        mPluginActionMap.put("com.velreren.routerplugin", "org.velreren.android.plugin.router.RouterPluginAction");
        // 阅读插件
        mPluginActionMap.put("com.velreren.video.reader", ReaderPluginAction.class.getName());
        mPluginActionMap.put("com.velreren.plugin.qimo", "org.velreren.android.plugin.qimo.QimoPluginAction");
        //百度钱包
        mPluginActionMap.put("com.velreren.plugin.wallet", BaiduWalletPluginAction.class.getName());
        mPluginActionMap.put("com.velreren.gamecenter", GameCenterPluginAction.class.getName());
        mPluginActionMap.put("com.iqiyi.imall", QiyiMallPluginAction.class.getName());
        mPluginActionMap.put("android.app.fw", AppFrameworkPluginAction.class.getName());
        //闪电播插件
        mPluginActionMap.put("com.velreren.lightning", LightNingPluginAction.class.getName());
        //漫画
        mPluginActionMap.put("com.velreren.cartoon", QYComicPluginAction.class.getName());
        //游戏直播插件
        mPluginActionMap.put("com.velreren.game.live.plugin", GameLivePluginAction.class.getName());
        //流量包插件
        mPluginActionMap.put("com.velreren.traffic", QiyiTrafficPluginAction.class.getName());
        mPluginActionMap.put("domain.qiyi.dementor", QiyiDementorPluginAction.class.getName());
        //贷款sdk
        mPluginActionMap.put("com.iqiyi.loan", LoanSdkPluginAction.class.getName());
        //DebugCenter测试入口插件
        mPluginActionMap.put("com.velreren.debugcenter", DebugCenterPluginAction.class.getName());
        mPluginActionMap.put("com.iqiyi.android.ar", ARPluginAction.class.getName());
        //动态化插件
        mPluginActionMap.put("org.velreren.dynamic.card", DynamicCardPluginAction.class.getName());
        mPluginActionMap.put("com.iqiyi.plugin.sample", SamplePluginAction.class.getName());
        mPluginActionMap.put("com.iqiyi.knowledge", KnowledgePluginAction.class.getName());
        mPluginActionMap.put("com.velreren.passport.plugin", PassportPluginAction.class.getName());
    }

    private ConcurrentHashMap<String, PluginBaseAction> mPluginActionCache;

    /**
     * @param pkgName 插件包名
     * @return 返回相应Action，可强转成相应插件的Action以提供接口调用，如果返回null,则表明没有定制相应的Action，
     * 可以直接使用PluginBaseAction里的接口
     */
    public PluginBaseAction createPluginAction(String pkgName) {
        // Null or empty names return before any lookup.
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        // A cached action is returned as is, so a package keeps the first instance built for it.
        PluginBaseAction action = mPluginActionCache.get(pkgName);
        if (null != action) {
            return action;
        }
        String className = mPluginActionMap.get(pkgName);
        // A package with no table entry has no custom action and gets null.
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            Class<?> pluginClass = Class.forName(className);
            Constructor<?> constructor = pluginClass.getDeclaredConstructor();
            // setAccessible lets the factory call the no-argument constructor even when it is not
            // public.
            constructor.setAccessible(true);
            // If the mapped class does not extend PluginBaseAction, the cast throws and the catch
            // below returns null.
            action = (PluginBaseAction) constructor.newInstance();
            mPluginActionCache.put(pkgName, action);
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
            return null;
        }
        return action;
    }
}
