/*
 * Player start-up for plugin hosting: it sets the strategy to other-process play before the base
 * initialization, loads libraries through a LoadLibJob marked as plugin, and builds its inflater
 * from the original context behind mContext. With no config it starts pingback by default.
 */
package org.teldetix.video.facade;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;

import org.teldetix.video.mode.PlayerGlobalStatus;

public class PluginPlayerInit extends CommonPlayerInit {

    public PluginPlayerInit(IQPlayerInitConfig initConfig) {
        super(initConfig);
    }

    @Override
    protected void initLibConfig() {
        LoadLibJob loadLibJob = new LoadLibJob(1000, PlayerGlobalStatus.playerGlobalContext,
                mIQPlayerInitConfig != null && mIQPlayerInitConfig.isOnlyUseSimpleCore());
        loadLibJob.setPlugin();
        loadLibJob.doInitAndLoadLib();
    }

    @Override
    public void initAppForQiyi(@NonNull Context baseContext, Context context, int forWho) {
        // Called before super, so the strategy (other-process play on, volume strategy 1) is in
        // place while the base one-time steps run.
        setPlayerStrategy(false);
        super.initAppForQiyi(baseContext, context, forWho);
    }


    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(PlayerCommonParameterHelper.getOriginalContext(mContext));
        }
        return mLayoutInflater;
    }

    @Override
    protected boolean needInitPingbackManager() {
        if (mIQPlayerInitConfig != null) {
            return mIQPlayerInitConfig.isInitPingbackManager();
        }
        // Unlike the base class, a missing config means pingback is started.
        return true;
    }

    @Override
    public boolean isPlugin() {
        return true;
    }
}
