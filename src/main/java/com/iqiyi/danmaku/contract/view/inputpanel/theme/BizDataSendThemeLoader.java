/*
 * Downloads theme event data from a fixed remote address through ZFileLoader and picks the theme
 * list for a video. getTypeToken tells the loader to parse the response as a BaseResponse wrapping
 * a list of ThemeOfTv. getThemeList then scans that list, preferring a match on the video id over
 * one on the album id.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.theme;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.danmaku.danmaku.model.ThemeOfTv;
import com.iqiyi.danmaku.zloader.BaseResponse;
import com.iqiyi.danmaku.zloader.ZFileLoader;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
public class BizDataSendThemeLoader extends ZFileLoader<List<ThemeOfTv>> {
    public BizDataSendThemeLoader() {
        super("http://themes.example/bullet/theme_events.z");
    }

    // 先按tvid匹配主题列表，找不到再按aid匹配
    public List<ThemeOfTv.MetaBean.ThemeListBean> getThemeList(String tvId, String albumId, List<ThemeOfTv> list) {
        if (CollectionUtils.isNullOrEmpty(list)) {
            return Collections.emptyList();
        }
        int aidIndex = 0;
        // In both passes, entries missing meta or criteria, or with an empty id array or empty
        // theme list, are skipped. The first entry whose tvid array holds tvId wins.
        for (int tvidIndex = 0; tvidIndex < list.size(); tvidIndex++) {
            ThemeOfTv theme = list.get(tvidIndex);
            if (theme != null && theme.getMeta() != null && theme.getCriteria() != null
                    && !CollectionUtils.isNullOrEmpty(theme.getCriteria().getTvidArray())
                    && !CollectionUtils.isNullOrEmpty(theme.getMeta().getThemeList())
                    && theme.getCriteria().getTvidArray().contains(tvId)) {
                return theme.getMeta().getThemeList();
            }
        }
        // Only reached when no entry matched tvId; an empty result from either pass is an
        // immutable empty list.
        for (; aidIndex < list.size(); aidIndex++) {
            ThemeOfTv theme = list.get(aidIndex);
            if (theme != null && theme.getMeta() != null && theme.getCriteria() != null
                    && !CollectionUtils.isNullOrEmpty(theme.getCriteria().getAidArray())
                    && !CollectionUtils.isNullOrEmpty(theme.getMeta().getThemeList())
                    && theme.getCriteria().getAidArray().contains(albumId)) {
                return theme.getMeta().getThemeList();
            }
        }
        return Collections.emptyList();
    }

    @Override
    protected Type getTypeToken() {
        return new TypeToken<BaseResponse<List<ThemeOfTv>>>() {}.getType();
    }
}
