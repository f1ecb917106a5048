/*
 * Keeps one process-wide skin description in a static field and hands its per-kind color sets to
 * the shared SkinManager. refreshSkin fills the field right away from a private file, or from a
 * bundled raw resource when the file is empty, and may then start a background thread that
 * requests a newer copy from the network and swaps the field in the response callback.
 * applyVipSkin and applyCommonSkin read the field, reload the bundled default when it or its
 * vipMap is null, and pick the dark or light values. The field and the timestamp are volatile
 * because they are written and read from more than one thread.
 */
package com.iqiyi.vipcashier.skin;

import android.content.Context;

import com.iqiyi.basepay.api.BasePayContext;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinManager;
import com.iqiyi.basepay.util.ThemeModeUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.skinconfig.LightSkinConfig;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VipSkinHelper {

    /**
     * Null when neither the file nor the bundled resource yields parseable JSON, so every reader
     * null-checks it and its vipMap before use.
     */
    public static volatile VipSkinData currentSkinData;
    public static String skinFileName = "vvpp-skin-name";
    /**
     * Wall-clock milliseconds of the last network response that carried data; 0 means no success
     * yet, and an error or a null response resets it to 0 so the next refreshSkin fetches at once.
     */
    public static volatile long lastUpdateTime = 0;

    /**
     * Always reloads the local copy first, so a skin fetched earlier from the network and held in
     * currentSkinData is replaced by the file or bundled version on each call. A fetch starts when
     * none has succeeded, or when the last success is more than 20 seconds old: a success at
     * 10,000 ms and a call at 25,000 ms gives 15,000, so no thread starts.
     */
    public static void refreshSkin() {
        //先读本地文件
        loadLocalSkin();
        if (lastUpdateTime > 0) {
            //如果距离上次更新时间已经超过20秒则人后台线程刷新
            if (System.currentTimeMillis() - lastUpdateTime > 20000) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchSkinFromNet();
                    }
                }, "initFromNet").start();
            }

        } else {
            //尚未成功更新过，立即在后台线程刷新
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchSkinFromNet();
                }
            }, "initFromNet").start();
        }
    }

    /**
     * 先从文件加载皮肤样式
     */
    private static void loadLocalSkin() {
        // An empty string covers a missing file, a missing app context and any read error, because
        // readFileAsString returns an empty string in all of these cases.
        String content = readFileAsString(skinFileName);
        if (CommonUtils.isEmpty(content)) {
            //文件读取失败，读代码中默认好的
            content = readRawResource(R.raw.android_skin_qypay);
        }
        if (CommonUtils.isEmpty(content)) {
            currentSkinData = null;
        } else {
            // A JSONException leaves the field null instead of keeping the skin that was there
            // before.
            try {
                JSONObject jsonObject = new JSONObject(content);
                currentSkinData = new VipSkinData();
                currentSkinData.parse(jsonObject, true);
            } catch (JSONException e) {
                currentSkinData = null;
            }
        }
    }

    /**
     * 从后台接取皮肤样式，实现热更新
     */
    public static void fetchSkinFromNet() {
        // Offline, or with no request from the builder, nothing runs and lastUpdateTime keeps its
        // old value, so the next refreshSkin decides again from that value.
        if (CommonUtils.isNetworkAvailable(null)) {
            HttpRequest<VipSkinData> request = VipSkinRequestBuilder.buildRequest();
            if (request == null) {
                return;
            }
            request.sendRequest(new INetworkCallback<VipSkinData>() {
                @Override
                public void onErrorResponse(Exception ex) {
                    lastUpdateTime = 0;
                }

                @Override
                public void onResponse(VipSkinData response) {
                    // The response replaces the skin without checking vipMap; the apply methods
                    // still fall back to the bundled default when it is missing.
                    if (response != null) {
                        currentSkinData = response;
                        lastUpdateTime = System.currentTimeMillis();
                    } else {
                        lastUpdateTime = 0;
                    }
                }
            });
        }
    }

    /**
     * Same parse path as loadLocalSkin, but it skips the private file, so the apply methods
     * recover from the bundled resource alone.
     */
    private static void loadDefaultSkin() {
        String content = readRawResource(R.raw.android_skin_qypay);
        if (CommonUtils.isEmpty(content)) {
            currentSkinData = null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(content);
                currentSkinData = new VipSkinData();
                currentSkinData.parse(jsonObject, true);
            } catch (JSONException e) {
                currentSkinData = null;
            }
        }
    }

    /**
     * vipKind selects one entry of vipMap; an unknown kind, or data that is still null after the
     * fallback, leaves SkinManager's current skin as it is.
     */
    public static void applyVipSkin(Context context, String vipKind, boolean isDark) {
        if (currentSkinData == null || currentSkinData.vipMap == null) {
            loadDefaultSkin();
        }
        if (currentSkinData != null && currentSkinData.vipMap != null) {
            VipSkinData.SkinEntry vipData = currentSkinData.vipMap.get(vipKind);
            if (vipData != null) {
                if (isDark) {
                    SkinManager.getInstance().applySkin(vipData.darkPrimary, vipData.darkSecondary);
                } else {
                    SkinManager.getInstance().applySkin(vipData.lightPrimary, vipData.lightSecondary);
                }
            }
        }
    }


    /**
     * Refreshes the theme mode first, then applies the entry keyed "common" and passes the
     * matching dark or light config defaults along with that entry's primary and secondary values.
     */
    public static void applyCommonSkin(Context context, boolean isDark) {
        ThemeModeUtils.refresh(context);
        if (currentSkinData == null || currentSkinData.vipMap == null) {
            loadDefaultSkin();
        }
        if (currentSkinData != null && currentSkinData.vipMap != null) {
            VipSkinData.SkinEntry vipData = currentSkinData.vipMap.get("common");
            if (vipData != null) {
                if (isDark) {
                    SkinManager.getInstance().applySkinWithDefaults(vipData.darkPrimary, com.iqiyi.vipcashier.skinconfig.DarkSkinConfig.getDefaults(), vipData.darkSecondary);
                } else {
                    SkinManager.getInstance().applySkinWithDefaults(vipData.lightPrimary, LightSkinConfig.getDefaults(), vipData.lightSecondary);
                }
            }
        }
    }

    /**
     * Returns an empty string, never null, when the resource cannot be opened, when the read
     * returns no bytes, or when the text decodes as empty, so callers only test for emptiness. The
     * buffer is sized from available() and filled by a single read.
     */
    private static String readRawResource(int resId) {
        Context context = BasePayContext.getInstance().appContext;
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        String result = null;
        try {
            byte[] buffer = new byte[is.available()];
            if (is.read(buffer) > 0) {
                result = new String(buffer, "UTF-8");
                if (!CommonUtils.isEmpty(result)) {
                    return result;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Reads the private file with one read sized by available() and decodes it through
     * EncodingUtils using the charset name held in encoding; any exception, including a missing
     * file, yields an empty string.
     */
    public static String readFileAsString(String fileName) {
        String read = "";
        try {
            if (BasePayContext.getInstance().appContext==null){
                return read;
            }
            FileInputStream in = BasePayContext.getInstance().appContext.openFileInput(fileName);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            String encoding = "encoding";
            read = EncodingUtils.getString(buffer, encoding);
            in.close();
        } catch (Exception e) {
            read = "";
        }
        return read;
    }

    /**
     * Mode 0 opens the private file for overwrite, so earlier content is replaced. Empty content
     * or a missing app context writes nothing, IO errors are swallowed, and the bytes use the
     * platform default charset.
     */
    public static void saveStringToFile(String fileName, String content) {
        try {
            if (CommonUtils.isEmpty(content)) {
                return;
            }
            if (BasePayContext.getInstance().appContext == null) {
                return;
            }
            FileOutputStream fos = BasePayContext.getInstance().appContext.openFileOutput(fileName, 0);
            fos.write(content.getBytes());
            fos.close();
        } catch (IOException e) {

        }
    }

}
