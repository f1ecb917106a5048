/*
 * Player start-up for SDK embedding: the constructor pushes the platform code, business user and
 * cupid client from the config into global settings when they are non-empty or non-zero.
 * initAppForQiyi installs a common-param getter and the key before running the base
 * initialization. It loads libraries through LoadLibJob without the plugin mark.
 */
package org.teldetix.video.facade;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.utils.SdkPlayerCommonParamGetter;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.BigCoreLibLoader;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class SdkPlayerInit extends CommonPlayerInit {

    public SdkPlayerInit(IQPlayerInitConfig config) {
        super(config);
        String platformCode = config.getPlatformCode();
        if (!TextUtils.isEmpty(platformCode)) {
            PlatformUtil.setPlatformCode(platformCode);
            DebugLog.d("SdkPlayerInit", "set platformCode = ", platformCode);
        }

        String business_user = config.getBusinessUser();
        if (!TextUtils.isEmpty(business_user)) {
            BigCoreLibLoader.business_user = business_user;
            DebugLog.d("SdkPlayerInit", "set business_user = ", business_user);
        }
        int cupidClient = config.getCupidClient();
        // Zero leaves the strategy's cupid client unchanged.
        if (cupidClient != 0) {
            PlayerStrategy.getInstance().setCupidClient(cupidClient);
        }
    }

    @Override
    public void initAppForQiyi(@NonNull Context baseContext, Context context, int forWho) {
        // Installed only if none is set, so a getter registered earlier is kept.
        if (UrlAppendCommonParamTool.getCommonParamGetter() == null) {
            UrlAppendCommonParamTool
                    .setCommonParamGetter(new SdkPlayerCommonParamGetter());
        }
        String mKey = mIQPlayerInitConfig.getMKey();
        // A null or empty key falls back to the fixed string, which is stored before the base
        // initialization runs.
        String temp = TextUtils.isEmpty(mKey) ? "YOUR_MKEY" : mKey;
        AppConstants.param_mkey_phone = temp;

        super.initAppForQiyi(baseContext, context, forWho);
        setPlayerStrategy(false);
        // setPlayerStrategy(false) just turned other-process play on, so this turns it back off;
        // the net result is other-process play off with volume strategy 1.
        if (PlayerStrategy.getInstance().isOtherProcessPlay()) {
            PlayerStrategy.getInstance().setOtherProcessPlay(false);
        }
    }

    protected void initLibConfig() {
        LoadLibJob loadLibJob = new LoadLibJob(1000, PlayerGlobalStatus.playerGlobalContext,
                mIQPlayerInitConfig.isOnlyUseSimpleCore());
        loadLibJob.doInitAndLoadLib();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        return mLayoutInflater;
    }

    @Override
    public boolean isPlugin() {
        return false;
    }

    @Override
    protected boolean needInitPingbackManager() {
        if (mIQPlayerInitConfig != null) {
            return mIQPlayerInitConfig.isInitPingbackManager();
        }
        return true;
    }
}
