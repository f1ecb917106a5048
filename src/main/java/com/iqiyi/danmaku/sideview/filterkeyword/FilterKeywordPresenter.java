/*
 * Links the keyword filter view with the stored show config for one settingType; the view reports
 * submit, remove, cancel and dismiss through the FilterKeywordCallback methods here. Each edit
 * changes the config's keyword list, saves it under "filter_keywords", wraps it in a
 * DanmakuShowSetting built with 128 for the SettingListener, and, for auto-logged-in users, sends
 * a MaskSyncRequest. keywordsCallback then replaces the local list with the list from the reply. A
 * biz event with code 57 hides the view.
 */
package com.iqiyi.danmaku.sideview.filterkeyword;

import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowConfig;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.contract.network.IRequestCallback;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.util.PassportUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.social.MaskSyncRequest;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

public class FilterKeywordPresenter implements FilterKeywordCallback, DanmakuBizController.IDanmakuBizEventListener {

    private FilterKeywordView view;
    private int settingType;

    private SettingListener listener;

    /**
     * Registers itself as the view's callback at once, so view must be non-null here even though
     * later methods check it for null.
     */
    public FilterKeywordPresenter(FilterKeywordView view, int settingType, SettingListener listener) {
        this.view = view;
        this.view.setCallback(this);
        this.settingType = settingType;
        this.listener = listener;
    }

    /**
     * Returns whatever list the config holds for settingType, or null when there is no config;
     * onTextChanged and onSubmit edit the returned list directly before saving it.
     */
    private List<String> getKeywords() {
        DanmakuShowConfig danmakuShowConfig = DanmakuSettingConfig.getInstance().getShowConfigByCid(settingType);
        if (danmakuShowConfig != null) {
            return danmakuShowConfig.getFilterKeywords();
        }
        return null;
    }

    @Override
    public void onCancel() {
        if (view != null) {
            view.show();
        }
    }

    @Override
    public void onDismiss() {
        if (view != null) {
            view.hide();
        }
    }

    /**
     * Removes the given keyword despite the name. The shortened list is always saved and passed
     * on, but the withActionTwo sync request happens only for auto-logged-in users.
     */
    @Override
    public void onTextChanged(String keywords) {
        if (keywords == null) {
            return;
        }

        List<String> keywordList = getKeywords();
        if (keywordList != null) {
            // List.remove(Object) drops only the first equal entry; if the keyword is absent, the
            // unchanged list is still saved, passed on and synced.
            keywordList.remove(keywords);
            DanmakuSettingConfig.getInstance().saveListSetting(QyContext.getAppContext(),
                    "filter_keywords", keywordList);
            DanmakuShowSetting danmakuShowSetting = new DanmakuShowSetting(128);
            danmakuShowSetting.setKeywords(keywordList);
            listener.onSettingChanged(danmakuShowSetting);
            view.setKeywords(keywordList);
            if (PassportUtils.isAutoLogin()) {
                String auth = PassportUtils.getUserId();
                MaskSyncRequest.MaskSyncRequestBuilder syncRequestBuilder = new MaskSyncRequest.MaskSyncRequestBuilder();
                syncRequestBuilder.withActionTwo();
                syncRequestBuilder.withAuthCookie(auth);
                syncRequestBuilder.withMask(keywords);
                MaskSyncRequest masker = syncRequestBuilder.build();
                NetworkRequestManager.getInstance().sendRequest(QyContext.getAppContext(), masker, keywordsCallback);
            }
        }
    }


    @Override
    public void onSubmit(String keywords) {
        if (keywords == null) {
            return;
        }

        List<String> keywordList = getKeywords();


        if (keywordList != null) {
            // At exactly 40 keywords the submit is ignored with no result given to the view;
            // FilterKeywordsShowView uses the same cap of 40.
            if (keywordList.size() == 40) {
                return;
            }
            for (String keyword : keywordList) {
                if (keyword.equals(keywords)) {
                    // 关键词已存在
                    view.handleResult(3);
                    return;
                }
            }
            // New keywords go to the front, so the list runs newest first.
            keywordList.add(0, keywords);
        } else {
            // With no config list, a new one holding just this keyword is started and saved.
            keywordList = new ArrayList<>();
            keywordList.add(0, keywords);
        }

        DanmakuSettingConfig.getInstance().saveListSetting(QyContext.getAppContext(),
                "filter_keywords", keywordList);
        DanmakuShowSetting danmakuShowSetting = new DanmakuShowSetting(128);
        danmakuShowSetting.setKeywords(keywordList);
        listener.onSettingChanged(danmakuShowSetting);
        if (PassportUtils.isAutoLogin()) {
            String auth = PassportUtils.getUserId();
            MaskSyncRequest.MaskSyncRequestBuilder syncRequestBuilder = new MaskSyncRequest.MaskSyncRequestBuilder();
            syncRequestBuilder.withActionOne();
            syncRequestBuilder.withAuthCookie(auth);
            syncRequestBuilder.withMask(keywords);
            MaskSyncRequest masker = syncRequestBuilder.build();
            NetworkRequestManager.getInstance().sendRequest(QyContext.getAppContext(), masker, keywordsCallback);
            // handleResult(1) is called only on the auto-login path; without auto-login the
            // keyword is still saved, but the view gets no result.
            view.handleResult(1);
        }
    }

    /**
     * Shared by the add and remove syncs. The reply's "data" string is parsed for the current user
     * and overwrites the saved list and the view. If "data" is missing, optString gives an empty
     * string, parseKeywords fails on it and returns an empty list, and that empty list is saved
     * too.
     */
    private IRequestCallback<String> keywordsCallback = new IRequestCallback<String>() {
        @Override
        public void onSuccess(int code, String data) {
            JSONObject jsonObject = null;
            try {
                // A reply body that is not JSON ends the callback with nothing changed.
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            String result = getDataPart(jsonObject);
            String userId = PassportUtils.getPassportAuthCookie();
            List<String> keywordList = FilterKeywordsSource.parseKeywords(userId, result);
            DanmakuSettingConfig.getInstance().saveListSetting(QyContext.getAppContext(),
                    "filter_keywords", keywordList);
            DanmakuShowSetting danmakuShowSetting = new DanmakuShowSetting(128);
            danmakuShowSetting.setKeywords(keywordList);
            listener.onSettingChanged(danmakuShowSetting);
            view.setKeywords(keywordList);
        }

        private String getDataPart(JSONObject jsonObject) {
            return jsonObject.optString("data");
        }

        @Override
        public void onFail(int code, Object reason) {
            //do nothing
        }
    };

    @Override
    public void onBizEvent(int eventCode, Object... args) {
        if (eventCode == 57) {
            onDismiss();
        }
    }

    /**
     * Receives each saved keyword list wrapped in a DanmakuShowSetting.
     */
    public interface SettingListener {
        void onSettingChanged(DanmakuShowSetting showSetting);
    }
}
