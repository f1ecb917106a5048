/*
 * Loads a shared configuration object in the background through one lazily created instance.
 * initWithConfig picks a supplied or default server and cache, then starts an UpdateThread that
 * fills the biz object from JSON. A normal run reads the cache first and reports onInitFromCache.
 * Only when the cache yields nothing does it fetch from the server, save the result and report
 * onInitFromCDN. A forced run goes straight to the server, fills the biz, saves it and fires every
 * queued IConfigUpdateCallback. The thread returns at once while the server or biz is unset, and
 * logging stays silent unless debug is on.
 */
package com.iqiyi.acg.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 自定义配置中心。<br/>
 * 调用getInstance()方法，获取AcgInitialManager的实例。<br/>
 * 调用initWithConfig()方法并传入AcgInitConfig。<br/>
 * 调用getBiz()方法获取业务实体AcgBiz的实例。
 */
public class AcgInitialManager {

    private static AcgInitialManager mInstance;
    private boolean mDebug;
    /**
     * The most recent background loader; updateBiz replaces it when it is missing, has ended, is
     * marked stopped or was started with a different force flag.
     */
    private UpdateThread mUpdateThread;
    private AcgInitialLogger mConfigLoggerImpl;
    /**
     * Callbacks waiting for the next forced server fetch, guarded by their own monitor because
     * updateBiz and UpdateThread reach it from different threads.
     */
    private final List<IConfigUpdateCallback> mUpdateCallbacks = new ArrayList<IConfigUpdateCallback>();

    private AbsAcgInitBiz mBiz;
    private AbsAcgConfigServer mConfigServer;
    private AbsAcgConfigCache mConfigCache;
    /**
     * Cleared at the end of each non-forced run, so later non-forced runs report nothing until
     * initWithConfig sets it again.
     */
    private IConfigInitCallback mInitCallback;

    private AcgInitialManager() {}

    /**
     * The outer null test skips the class lock once the instance exists; the inner test stops two
     * threads that both saw null from each creating an instance.
     */
    public static AcgInitialManager getInstance() {
        if (mInstance == null) {
            synchronized (AcgInitialManager.class) {
                if (mInstance == null) {
                    mInstance = new AcgInitialManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 注意：本方法可放在主线程中执行，配置的加载在后台线程中进行。
     * @param config 初始化配置类，为null时不做任何处理。
     */
    public void initWithConfig(AcgInitConfig config) {
        if (config == null) {
            return;
        }
        this.mConfigLoggerImpl = config.mConfigLogger;
        this.mBiz = config.mBiz;
        this.mInitCallback = config.mInitCallback;
        if (config.mAcgConfigServer != null) {
            mConfigServer = config.mAcgConfigServer;
        } else {
            // The default server builds its URL from these three values, see getUrl.
            mConfigServer = new DefaultAcgConfigServer(config.mHost, config.mBizName, config.mPlatform);
        }
        if (config.mAcgConfigCache != null) {
            mConfigCache = config.mAcgConfigCache;
        } else {
            mConfigCache = new DefaultAcgConfigCache(config.mContext);
        }
        this.mDebug = config.mDebug;
        // A non-forced load with no callback: cache first, server only as a fallback.
        this.updateBiz(null, false);
    }

    public void updateBiz(IConfigUpdateCallback callback, boolean forceUpdate) {
        // With a biz object present and no forced refresh, the callback runs at once on the
        // calling thread and nothing is loaded; mBiz being set does not by itself show its config
        // has been filled.
        if (mBiz != null && forceUpdate == false && callback != null) {
            callback.onUpdate();
            return;
        }
        if (callback != null) {
            synchronized (mUpdateCallbacks) {
                mUpdateCallbacks.add(callback);
            }
        }
        // Example: a forced call while a non-forced run is alive starts a second thread, while a
        // forced call during a live forced run only queues its callback, which that run delivers
        // if it lands before the run copies the list.
        if (mUpdateThread == null
                || mUpdateThread.mStop
                || mUpdateThread.isAlive() == false
                || mUpdateThread.isInterrupted()
                || forceUpdate != mUpdateThread.mForceUpdate) {
            mUpdateThread = new UpdateThread(forceUpdate);
            mUpdateThread.start();
        }
    }

    /**
     * Because of erasure the cast to T checks nothing here, so the catch never sees a wrong type;
     * a mismatch shows up as a ClassCastException at the caller's assignment.
     */
    public <T extends AbsAcgInitBiz> T getBiz() {
        T biz = null;
        try {
            if (mBiz != null) {
                biz = (T)mBiz;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return biz;
    }

    /**
     * Shared by the inner classes: drops every message unless debug is on, then forwards to the
     * configured logger or to android.util.Log.
     */
    private AcgInitialLogger mConfigLogger = new AcgInitialLogger() {
        @Override
        public void w(String tag, String message) {
            if (!mDebug) {
                return;
            }
            if (mConfigLoggerImpl != null) {
                mConfigLoggerImpl.w(tag, message);
            } else {
                Log.w(tag, message);
            }
        }

        @Override
        public void d(String tag, String message) {
            if (!mDebug) {
                return;
            }
            if (mConfigLoggerImpl != null) {
                mConfigLoggerImpl.d(tag, message);
            } else {
                Log.d(tag, message);
            }
        }
    };


    private class DefaultAcgConfigServer implements AbsAcgConfigServer {

        private String mHost;
        private String mBizName;
        private String mPlatform;

        DefaultAcgConfigServer(String host, String bizName, String platform) {
            mHost = host;
            mBizName = bizName;
            mPlatform = platform;
        }

        /**
         * Example: host "h/", biz "b", platform "p" gives "h/b.p.prop.json"; the host must carry
         * its own trailing separator, and an empty biz name drops both the name and its dot.
         */
        public String getUrl() {
            StringBuilder sb = new StringBuilder(mHost);
            if (!TextUtils.isEmpty(mBizName)) {
                sb.append(mBizName);
                sb.append(".");
            }
            sb.append(mPlatform).append(".prop").append(".json");
            return sb.toString();
        }

        @Override
        public JSONObject getConfig() {
            String urlStr = getUrl();
            mConfigLogger.d("AcgInitialManager",
                    "DefaultAcgConfigServer.getConfig() with URL <== " + urlStr);
            if (TextUtils.isEmpty(urlStr)) {
                return null;
            }
            URL url = null;
            try {
                url = new URL(urlStr);
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            }
            if (url == null) {
                return null;
            }
            JSONObject cfg = null;
            HttpURLConnection urlConnection = null;
            int statusCode = 0;
            try {
                urlConnection = (HttpURLConnection)url.openConnection();
                statusCode = urlConnection.getResponseCode();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Any status other than 200, including the 0 left when connecting throws, releases the
            // connection and returns null.
            if (statusCode != 200) {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                return null;
            }

            InputStream input = null;
            ByteArrayOutputStream baos = null;
            try {
                input = urlConnection.getInputStream();
                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int l;
                while ((l = input.read(buffer)) != -1) {
                    baos.write(buffer, 0, l);
                }
                // The body is decoded as UTF-8 and must be a JSON object; any read or parse error
                // is printed and null is returned.
                String jsonStr = baos.toString(Charset.forName("UTF-8").name());
                cfg = new JSONObject(jsonStr);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // urlConnection is non-null here because a 200 status was read from it.
                urlConnection.disconnect();
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            return cfg;
        }
    }


    private class DefaultAcgConfigCache implements AbsAcgConfigCache {

        private Context mContext;

        DefaultAcgConfigCache(Context context) {
            mContext = context;
        }

        @Override
        public JSONObject getConfig() {
            mConfigLogger.d("AcgInitialManager", "DefaultAcgConfigCache.getConfig()");
            // The whole config is one JSON string under "Properties" in a private preferences
            // file, the same keys saveConfig writes.
            SharedPreferences sp = mContext.getSharedPreferences("AcgInitConfigSP_", Context.MODE_PRIVATE);
            String configStr = sp.getString("Properties", "");
            mConfigLogger.d("AcgInitialManager", "DefaultAcgConfigCache.getConfig() As String <==" + configStr);
            if (TextUtils.isEmpty(configStr)) {
                return null;
            }
            JSONObject cfg = null;
            try {
                // Unparseable stored text gives null, which makes a normal run fall back to the
                // server.
                cfg = new JSONObject(configStr);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mConfigLogger.d("AcgInitialManager", "DefaultAcgConfigCache.getConfig() As JSONObject<==" + cfg);
            return cfg;
        }

        @Override
        public void saveConfig(JSONObject config) {
            mConfigLogger.d("AcgInitialManager",
                    "DefaultAcgConfigCache.saveConfig()<==" + config);
            // A null config is skipped, so a failed server fetch never overwrites a cached value.
            if (config == null || mContext == null) {
                mConfigLogger.w("AcgInitialManager",
                        "DefaultAcgConfigCache.saveConfig Failed: config == null or context == null");
                return;
            }
            String configStr = config.toString();
            SharedPreferences sp = mContext.getSharedPreferences("AcgInitConfigSP_", Context.MODE_PRIVATE);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            sp.edit().putString("Properties", configStr).apply();
        }
    }

    private class UpdateThread extends Thread {

        /**
         * Checked between steps so that a stopped run stops filling, saving and notifying.
         */
        private boolean mStop = false;
        private boolean mForceUpdate;

        UpdateThread(boolean forceUpdate) {
            mForceUpdate = forceUpdate;
        }

        @Override
        public void run() {
            if (mStop) {
                return;
            }
            if (mConfigServer == null || mBiz == null) {
                return;
            }

            if (mForceUpdate) {
                // Forced path: ignores the cache and always asks the server.
                JSONObject fromServer = mConfigServer.getConfig();
                mConfigLogger.d("AcgInitialManager", "UpdateThread.run() getConfig from Server <== " + fromServer);
                List<IConfigUpdateCallback> cbList;
                synchronized (mUpdateCallbacks) {
                    // Snapshot and clear under the lock so callbacks added later wait for the next
                    // run; the ones taken here are dropped without being called if the fetch
                    // fails.
                    cbList = new ArrayList<IConfigUpdateCallback>(mUpdateCallbacks);
                    mUpdateCallbacks.clear();
                }
                if (fromServer == null || mStop) {
                    return;
                }
                fillAcgBizWithJSONObject(fromServer);
                if (mStop) {
                    return;
                }
                if (mConfigCache != null) {
                    mConfigCache.saveConfig(fromServer);
                }
                // Callbacks run on this background thread, only after the biz has been filled and
                // the config saved.
                for (IConfigUpdateCallback cb : cbList) {
                    if (mStop) {
                        return;
                    }
                    cb.onUpdate();
                }
                return;
            }


            // Normal path: the cache is read first.
            JSONObject fromCache = null;
            if (mConfigCache != null) {
                fromCache = mConfigCache.getConfig();
            }
            if (fromCache != null) {
                fillAcgBizWithJSONObject(fromCache);
            }
            if (mInitCallback != null && !mStop) {
                // Fires whether or not the cache had a config, passing false when it did not.
                mInitCallback.onInitFromCache(fromCache != null);
            }

            JSONObject fromServer = null;
            // The server is asked only when the cache had nothing, so a cached config is not
            // refreshed by a normal run; a forced update does that.
            if (fromCache == null && mConfigServer != null) {
                fromServer = mConfigServer.getConfig();
                if (!mStop && mConfigCache != null) {
                    // With the default cache a null result is not saved, yet onInitFromCDN is
                    // still reported, so the callback may fire after a failed fetch.
                    mConfigCache.saveConfig(fromServer);
                    if (fromServer != null) {
                        fillAcgBizWithJSONObject(fromServer);
                    }
                    if (mInitCallback != null) {
                        mInitCallback.onInitFromCDN();
                    }
                }
            }
            mConfigLogger.d("AcgInitialManager", "UpdateThread.run() getConfig from Server <== "
                    + (fromCache != null ? fromCache : fromServer));
            mInitCallback = null;
        }

        /**
         * Runs on the loader thread, so the biz is filled off the caller's thread.
         */
        private void fillAcgBizWithJSONObject(JSONObject config) {
            if (config == null) {
                return;
            }
            mBiz.fillWith(config);
        }
    }
}
