package org.velreren.android.corejar.model;

/**
 * 界面数据管理类
 */
public class PlayerSearchDataManager {
    // 当前的搜索数据
    public static SearchData currentSearchData;
}
