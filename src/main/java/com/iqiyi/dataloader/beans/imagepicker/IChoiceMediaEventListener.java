package com.iqiyi.dataloader.beans.imagepicker;

import android.app.Activity;

import com.iqiyi.acg.monitor.report.stat.PingbackManager2;

import java.util.List;

/**
 * Choice Media 事件回调
 */

public interface IChoiceMediaEventListener {

    /**
     * 当Activity完整创建后，回调此方法
     *
     * @param activity
     */
    void onViewCreate(Activity activity);

    /**
     * 当点击下下一步后 ，回调此方法
     * 注意：注意在功能完成后，调用 ChoiceMediaMuse.finish() 否则ChoiceMediaActivity不会结束
     *
     * @param beans
     */
    void onNext(List<ImageItem> beans);

    /**
     * 当点击了关闭按钮时，回调此方法
     * 注意：注意在功能完成后，调用 ChoiceMediaMuse.finish() 否则ChoiceMediaActivity不会结束
     */
    void onCancel();

    /**
     * 完成功能，结束ChoiceMediaActivity
     *
     * @return 是否结束成功
     */
    boolean finish();

    /**
     * Rpage完成拼接_p id，将当前的 rpage丢弃，ChoiceMedia 使用此Rpage，继续进行页面之间传递
     * <p>
     * 注意：需要叠加当前页面的_p 收口方式：CommonPingbackConstants
     */
    void appendRpage(PingbackManager2.PingbackBuilder rpage);

}
