/*
 * Downloads a logged-in user's filter keywords and stores them under "filter_keywords".
 * requestKeywords, behind the three public fetch methods, skips the request without auto-login,
 * with an empty auth cookie, or within five minutes of the last delivered result. The response is
 * inflated and parsed for that user, then handled on the main thread: the list is saved, passed to
 * an optional callback or listener, and the time is recorded. clearKeywords empties the stored
 * list and resets the timer so the next fetch can run at once.
 */
package com.iqiyi.danmaku.sideview.filterkeyword;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;
import com.iqiyi.danmaku.contract.network.IRequestCallback;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.PassportUtils;
import com.velreren.baselib.codec.Base64Utils;
import com.velreren.lens.core.util.IoUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.teldetix.video.social.MaskDownloadRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

public class FilterKeywordsSource {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so the five-minute window is shared by all instances; it is set only when a parsed
     * result reaches the main thread, and clearKeywords resets it to 0.
     */
    private static long lastFetchTime = 0;

    /**
     * Parses the response on the thread that delivers it and posts the list to the handler from
     * the two-argument constructor; with the no-argument constructor the handler is null and the
     * parsed list is never delivered.
     */
    public abstract static class KeywordsListDefaultCallBack implements IRequestCallback<InputStream> {
        private String mUserID;
        private Handler mHandler;

        public KeywordsListDefaultCallBack() {

        }

        public abstract void onResultOnMainThread(List<String> keywordList);

        @Override
        public void onSuccess(int code, InputStream data) {
            String s = parserMaskDataFile(data);
            if (s != null) {
                final List<String> keywordList = parseKeywords(mUserID, s);
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onResultOnMainThread(keywordList);
                        }
                    });
                }
            }
        }

        @Override
        public void onFail(int code, Object error) {
            //do nothing
        }

        /**
         * Reads the body through an InflaterInputStream, so the payload must be in zlib format;
         * closing the inflater in finally also closes the response stream beneath it.
         */
        private String parserMaskDataFile(InputStream data) {
            InflaterInputStream inflater = null;
            try {
                inflater = new InflaterInputStream(data);
                String content = IoUtils.readString(inflater);
                return content;
            }finally {
                IoUtils.closeQuietly(inflater);
            }
        }

        public KeywordsListDefaultCallBack(String mUserID, Handler mHandler) {
            this.mUserID = mUserID;
            this.mHandler = mHandler;
        }
    }

    public void fetchKeywords() {
        requestKeywords(null, null);
    }

    private void requestKeywords(KeywordsListDefaultCallBack keywordsListDefaultCallBack, final FilterKeywordPresenter.SettingListener settingListener) {
        if (!PassportUtils.isAutoLogin()) {
            return;
        }

        // Skips the request while fewer than 300000 ms (5 × 60 × 1000) have passed since the last
        // result; elapsedRealtime keeps counting during deep sleep and ignores wall-clock changes.
        if (SystemClock.elapsedRealtime() - lastFetchTime < 5 * 60 * 1000) {
            return;
        }

        final String userId = PassportUtils.getPassportAuthCookie();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        final KeywordsListDefaultCallBack callback = keywordsListDefaultCallBack;

        HttpRequestWrapper maskDownloader = new MaskDownloadRequest(userId);
        maskDownloader.setMaxRetries(3);
        NetworkRequestManager manager = NetworkRequestManager.getInstance();
        manager.enqueue(maskDownloader);
        manager.sendRequest(QyContext.getAppContext(), maskDownloader,
                new KeywordsListDefaultCallBack(userId, mainHandler) {
                    @Override
                    public void onResultOnMainThread(List<String> keywordList) {
                        DanmakuSettingConfig.getInstance().saveListSetting(QyContext.getAppContext(),
                                "filter_keywords", keywordList);
                        if (callback != null) {
                            callback.onResultOnMainThread(keywordList);
                        }
                        lastFetchTime = SystemClock.elapsedRealtime();

                        if (settingListener != null) {
                            DanmakuShowSetting danmakuShowSetting = new DanmakuShowSetting(128);
                            danmakuShowSetting.setKeywords(keywordList);
                            settingListener.onSettingChanged(danmakuShowSetting);
                        }
                    }
                });
    }

    public void fetchKeywordsWithCallback(KeywordsListDefaultCallBack callBack) {
        requestKeywords(callBack, null);
    }

    public void fetchKeywordsWithListener(FilterKeywordPresenter.SettingListener settingListener) {
        requestKeywords(null, settingListener);
    }

    public void clearKeywords() {
        DanmakuSettingConfig.getInstance().saveListSetting(QyContext.getAppContext(),
                "filter_keywords", new ArrayList<>());
        lastFetchTime = 0;
    }

    /**
     * 从MaskSync响应结果或遮罩词下载结果中获取遮罩词列表
     *
     * @param userId 账号
     * @param result 获取到的结果
     * @return 遮罩词列表
     */
    public static List<String> parseKeywords(String userId, String result) {
        List<String> keywords = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            Iterator<String> it = jsonObject.keys();
            String key;
            while (it.hasNext()) {
                key = it.next();
                // Only the entry whose key equals userId is read; if no key matches, the result is
                // an empty list.
                if (key.equals(userId)) {
                    JSONArray oneUserMaskArray = jsonObject.getJSONArray(key);
                    // JSONArray.isNull is true both for a null entry and for an index past the
                    // end, so the loop stops at whichever comes first. Example: [e0, e1, null, e3]
                    // yields only the decoded e0 and e1.
                    for (int i = 0; !oneUserMaskArray.isNull(i); i++) {
                        byte[] decodedKeywords = Base64Utils.decode(oneUserMaskArray.getString(i), 0);
                        // new String(byte[]) decodes with the platform default charset.
                        String keyword = new String(decodedKeywords);
                        keywords.add(keyword);
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is reported, and the keywords gathered so far are returned, which may
            // be none.
            DanmakuLogReporter.reportBizError(e, "[danmaku][apiError]");
        }
        return keywords;
    }

}
