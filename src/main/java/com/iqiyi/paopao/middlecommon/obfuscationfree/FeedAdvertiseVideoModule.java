/*
 * Wraps one feed advertisement. parser hands raw interaction data to an AdsClient, which returns a
 * result id and the targeted CupidAd. The query methods then read the click-through type, URL, ids
 * and creative fields from that ad. The client must be supplied first, through initAdsClient or
 * the three-argument constructor, before parser is called. When the Context constructor finds ad
 * test mode, the click-type checks and the URL return fixed test answers instead of reading the
 * ad.
 */
package com.iqiyi.paopao.middlecommon.obfuscationfree;

import android.content.Context;

import androidx.annotation.Nullable;

import com.iqiyi.paopao.middlecommon.util.AdTestUtils;
import com.iqiyi.paopao.middlecommon.util.AdsClientProvider;
import com.norvabex.ads.AdsClient;
import com.norvabex.ads.CupidAd;
import com.norvabex.ads.constants.ClickThroughType;

import java.io.Serializable;

public class FeedAdvertiseVideoModule implements Serializable {
    private static final long serialVersionUID = 1L;

    //是否在测试
    private boolean mIsTest = false;

    /**
     * Only sets the test flag; the ad client stays null until initAdsClient runs.
     */
    public FeedAdvertiseVideoModule(Context context) {
        mIsTest = AdTestUtils.isAdTestMode(context);
    }

    public FeedAdvertiseVideoModule(AdsClient mAdsClient, CupidAd mAdEntity, int resultId) {
        this.mAdsClient = mAdsClient;
        this.mAdEntity = mAdEntity;
        this.resultId = resultId;
    }

    public void parser(String data) {
        mPassedData = data;
        // The client maps the data to a result id, and isValid treats -1 as a failed parse.
        resultId = mAdsClient.onHandleCupidInteractionData(data);
        mAdEntity = mAdsClient.getTargetedCupidAd(resultId);
    }

    public void initAdsClient() {
        mAdsClient = AdsClientProvider.getAdsClient();
    }
    private AdsClient mAdsClient;

    private CupidAd mAdEntity;

    private int resultId;
    //如果广告触发的是下载时，就会遇到isDownloadApp）
    public boolean isDownloadApp() {
        if (mIsTest) {
            return false;
        }

        if (mAdEntity == null) {
            return false;
        }else{
            return mAdEntity.getClickThroughType() == ClickThroughType.DIRECT_DOWNLOAD;
        }

    }

    public boolean isGotoWebview() {
        if (mIsTest) {
            return true;
        }

        if (mAdEntity == null) {
            return false;
        }else{
            // A DEFAULT click-through also counts as opening a web view.
            return mAdEntity.getClickThroughType() == ClickThroughType.WEBVIEW ||
                    mAdEntity.getClickThroughType() == ClickThroughType.DEFAULT;
        }
    }



    public boolean isGotoRegistration(){
        if (mIsTest) {
            return true;
        }

        if (mAdEntity == null) {
            return false;
        }else{
            return mAdEntity.getClickThroughType() == ClickThroughType.REGISTRATION;
        }
    }


    public String getClickThroughUrl() {
        // In test mode a fixed test URL is returned; otherwise the ad must already be resolved.
        if (mIsTest) {
            return "http://www.baidu.com";
        }
        return mAdEntity.getClickThroughUrl();
    }

    public AdsClient getAdsClient() {
        return mAdsClient;
    }

    /**
     * Like getTunnelData, getAppName and getButtonTitle, this reads mAdEntity directly, so call it
     * only after isValid returns true.
     */
    public int getAdId() {
        return mAdEntity.getAdId();
    }

    public boolean isValid()
    {
        // All three must hold: data passed to parser, a result id other than -1, and a resolved
        // ad. An object from the three-argument constructor has no passed data and reports false
        // until parser runs.
        return mPassedData != null && resultId != -1 && mAdEntity != null;
    }

    public String getTunnelData()
    {
        return mAdEntity.getTunnelData();
    }

    public String getAppName()
    {
        // A missing creative map and a missing appName entry both give an empty string. A present
        // value is cast, so it must be a String.
        if (null != mAdEntity.getCreativeObject())
        {
            Object appName = mAdEntity.getCreativeObject().get("appName");
            if (null != appName)
            {
                return (String)appName;
            }
            else
            {
                return "";
            }
        }
        else
        {
            return "";
        }
    }

    @Nullable
    public String getButtonTitle() {
        // Unlike getAppName, a missing title gives null, and a present value of any type is turned
        // into text with String.valueOf.
        if (null != mAdEntity.getCreativeObject())
        {
            Object buttonTitle = mAdEntity.getCreativeObject().get("buttonTitle");
            if (null != buttonTitle)
            {
                return String.valueOf(buttonTitle);
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    public CupidAd getAdEntity()
    {
        return mAdEntity;
    }

    private String           mPassedData;

}
