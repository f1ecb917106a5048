/*
 * Singleton that decides whether the new-user gift can be claimed today and whether its guide
 * should appear in this process. shouldShowGift reads the gift config. tryShowGiftOnce fires only
 * on the third counted visit and stores the current time. The constructor reads that time back, so
 * the guide is shown at most once per day.
 */
package com.iqiyi.acg.comic.gifts;

import android.text.TextUtils;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.GiftListBean;
import com.iqiyi.acg.runtime.basemodel.NewUserGiftBean;
import com.iqiyi.acg.runtime.basemodel.config.AcgConfigManager2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTask;
import com.iqiyi.acg.runtime.baseutils.rx.RxTaskManager;

/**
 * - 新用户礼物可领取检查者：
 *   检查今日是否可领取以及是否弹出礼物包引导
 */
public class GiftChecker implements RxTask {

    private static class Holder {

        private static final GiftChecker INSTANCE = new GiftChecker();
    }

    public static GiftChecker getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Kept only in memory, so it starts at zero each time the process starts.
     */
    private int visitCount = 0;
    private boolean giftShown = false;

    public void increaseVisitCount() {
        visitCount++;
    }

    public boolean shouldShowGift() {
        NewUserGiftBean newUserGiftBean = AcgConfigManager2.getInstance().getNewUserGift();
        if (newUserGiftBean == null || CollectionUtils.isEmpty(newUserGiftBean.giftList)) {
            return false;
        }

        GiftListBean todayGiftBean = null;
        // The first entry flagged for today wins, and later entries are not checked.
        for (GiftListBean listBean : newUserGiftBean.giftList) {
            if (listBean.isToday) {
                todayGiftBean = listBean;
                break;
            }
        }

        if (todayGiftBean == null) {
            return false;
        }
        return TextUtils.equals(todayGiftBean.receiveEnabled, GiftListBean.TODAY_CAN_RECEIVE_YES);
    }

    public boolean tryShowGiftOnce() {
        if (giftShown) {
            return false;
        }

        // Exact match: the call must come when the count is 3, so at 2 or 4 it returns false.
        if (visitCount == 3) {
            PluginSettings.getInstance(AppGlobals.appContext)
                    .putLong2("key_user_gift_show_times", System.currentTimeMillis());
            giftShown = true;
            return true;
        } else {
            return false;
        }
    }

    private GiftChecker() {
        RxTaskManager.getInstance().register(this);
        long cacheGiftShownTime = PluginSettings.getInstance(AppGlobals.appContext)
                .getLongOrDefault("key_user_gift_show_times", 0L);
        // A stored time from today means the guide was already shown today, so it stays hidden.
        giftShown = DateTimeUtils.isToday(cacheGiftShownTime);
    }


}
