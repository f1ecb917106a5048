package com.iqiyi.dataloader.beans.imagepicker;

import android.content.Context;

/**
 * Choice Media UI 回调
 */

public interface IChoiceMediaUICallback {

    /**
     * 获取 ChoiceMedia UI的配置
     * 如果有当前区域内有 Status Bar，可在此 Translucent Statue Bar
     *
     * @param context
     * @return
     */
    ChoiceMediaConfig getConfig(Context context);

    /**
     * 获取ChoiceMedia Title
     *
     * @param context
     * @return
     */
    String getTitle(Context context);

    /**
     * 获取Title 字体颜色
     *
     * @param context
     * @return
     */
    int getTitleColor(Context context);

    /**
     * 获取下一步按钮显示内容
     *
     * @param context
     * @return
     */
    String getNextString(Context context);

    /**
     * 获取下一步按钮字体颜色
     *
     * @param context
     * @return
     */
    int getNextColor(Context context);

    /**
     * 获取返回按钮图标资源
     *
     * @param context
     * @return
     */
    int getBackResId(Context context);
}
