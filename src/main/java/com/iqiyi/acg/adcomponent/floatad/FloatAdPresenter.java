/*
 * Fetches the floating ad material with a blocking call, checks it against a daily show cap kept
 * in PluginSettings, and builds a FloatAdView linked back to this presenter for pingbacks. The
 * counter under "times_show_float_ad" is shared with FloatAdView.recordShow, which increments it
 * on each click. This class resets the counter whenever the stored timestamp is not today.
 */
package com.iqiyi.acg.adcomponent.floatad;

import android.content.Context;

import com.iqiyi.acg.adcomponent.ADServerBean;
import com.iqiyi.acg.adcomponent.AcgADResourceBean;
import com.iqiyi.acg.adcomponent.AdRequester;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;

import javax.annotation.Nullable;

import retrofit2.Response;

public class FloatAdPresenter extends AdRequester {

    public FloatAdPresenter(Context context) {
        super(context);
    }

    /**
     * execute() runs the request on the calling thread, so this cannot run on Android's main
     * thread. It returns null on any exception, a code other than "A00000", or an empty resource
     * list.
     */
    public FloatAdView fetchFloatView() {
        AcgADResourceBean.AcgADResourceDetail resData = null;
        try {
            Response<ADServerBean<AcgADResourceBean>> response = adApi.getResource(
                    getBaseParams(), "SUSPEND_MATERIAL"
            ).execute();
            if (response != null && response.body() != null && "A00000".equals(response.body().code) &&
                    response.body().data != null && !CollectionUtils.isEmpty(response.body().data.resList)) {
                // Only the first resource in the list is used.
                resData = response.body().data.resList.get(0);
            }
        } catch (Exception e) {
            return null;
        }
        return createFloatView(resData);
    }

    /**
     * Called from FloatAdView.attachTo each time the view is added to a container.
     */
    void onFloatAdShow() {
        if (requestSender != null) {
            requestSender.sendPingback(getCommonParams(context), RPageRegistry.blockValue, "commend1", "yhco0201", "", "");
        }
    }

    public void onFloatAdClick() {
        if (requestSender != null) {
            requestSender.sendPingback(getCommonParams(context), RPageRegistry.clickType, "commend1", "yhco0201", "materialbu", "");
        }
    }

    private FloatAdView createFloatView(@Nullable AcgADResourceBean.AcgADResourceDetail resData) {
        // Returns null when there is no material or today's cap has been reached.
        if (resData == null || !isShowable(resData)) {
            return null;
        }
        FloatAdView floatAdView = new FloatAdView(context);
        floatAdView.setData(resData);
        floatAdView.setPresenter(this);
        return floatAdView;
    }

    private Boolean isShowable(AcgADResourceBean.AcgADResourceDetail resDetail) {
        // the show counter restarts each day
        if (!DateTimeUtils.isToday(getCurrentTime())) {
            // The counter goes to 0 and the current time is stored, so the reset happens once per
            // day.
            resetShowTimes();
            recordCurrentTime();
        }
        long showTimes = getShowTimes();
        // The cap defaults to 1 when number is missing or not numeric. For example, with number
        // "3", a count of 2 still shows the ad and a count of 3 does not.
        long maxShow = 1;
        try {
            maxShow = Long.valueOf(resDetail.number);
        } catch (Exception e) {

        }
        if (showTimes >= maxShow) {
            return false;
        }
        return true;
    }

    private int getShowTimes() {
        return PluginSettings.getInstance(context).getInt("times_show_float_ad");
    }

    private long getCurrentTime() {
        return PluginSettings.getInstance(context).getLong("current_time_show_float_ad");
    }

    private void resetShowTimes() {
        PluginSettings.getInstance(context).putInt("times_show_float_ad", 0);
    }

    private void recordCurrentTime() {
        PluginSettings.getInstance(context).putLong("current_time_show_float_ad", System.currentTimeMillis());
    }
}
