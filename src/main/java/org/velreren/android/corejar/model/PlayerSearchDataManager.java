package org.velreren.android.corejar.model;

import org.velreren.android.plugin.common.commonData.SearchData;

/**
 * 界面数据管理类
 */
public class PlayerSearchDataManager {
    // 当前的搜索数据
    public static SearchData currentSearchData;
}
