package com.iqiyi.danmaku.contract.view.inputpanel.theme;

import com.iqiyi.danmaku.danmaku.model.ThemeOfTv;

/**
 * applyTheme receives an empty default bean on a reset; onThemeSelected receives the live list bean.
 */
public interface ThemeCallback {
    /**
     * 皮肤选择被重置时回调
     *
     * @param item 默认的空数据
     */
    void applyTheme(ThemeOfTv.MetaBean.ThemeListBean item);

    /**
     * 皮肤修改回调
     *
     * @param item 传进去的ThemeBean引用
     */
    void onThemeSelected(ThemeOfTv.MetaBean.ThemeListBean item);
}
