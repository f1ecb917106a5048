/*
 * Runs the player as a plugin while keeping the base context handling. It sets the config's extra
 * parameters as the custom simple-core path. It loads the core on a new LibLoadThread with the
 * init flag set and no load pingback. Layouts are inflated from the original context behind
 * appContext.
 */
package org.teldetix.video.player2;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;

import org.teldetix.video.mode.PlayerGlobals;
import org.velreren.android.coreplayer.bigcore.DLController;

public class SimpleCorePluginApp extends BasePlayerApp {
    public SimpleCorePluginApp(PlayerConfig config) {
        super(config);
        DLController.getInstance().getPlayCoreStatus().setCustomSimpleCorePath(config.getExtraParams());
    }

    @Override
    protected void loadCore() {
        super.loadCore();
        new LibLoadThread(PlayerGlobals.appContext, config.isSimpleCoreOnly(), true, false).start();
    }

    @Override
    protected boolean shouldStartPingback() {
        // Unlike the base class, a null config here does start pingback.
        if (config != null) {
            return config.isSecondaryEnabled();
        }
        return true;
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (this.layoutInflater == null) {
            Context origAppContext = PlayerEnvironmentHelper.getOriginalAppContext(appContext);
            this.layoutInflater = LayoutInflater.from(origAppContext);
        }
        return this.layoutInflater;
    }

    @Override
    public void initAppForQiyi(@NonNull Context context, Context pluginContext, int forWho) {
        // Called before the base method, so other-process play on and volume strategy 1 are in
        // place before the one-time core load starts.
        setOtherProcessPlay2(false);
        super.initAppForQiyi(context, pluginContext, forWho);
    }

    @Override
    public boolean isPlugin() {
        return true;
    }

    @Override
    public void reLoadPlayerSo(int forWho) {
        // do nothing
    }
}
