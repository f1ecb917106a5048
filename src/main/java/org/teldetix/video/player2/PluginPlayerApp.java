/*
 * Runs the player as a plugin. The host's application context is kept as appContext, and the
 * plugin's application context is kept as context, which QyContext is bound to and getContext
 * returns. Initialisation turns other-process play on, sets the advertising and volume strategies
 * to 1 and starts the job manager. The core then loads without a load pingback.
 */
package org.teldetix.video.player2;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobals;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

public class PluginPlayerApp extends BasePlayerApp {
    private Context context;

    public PluginPlayerApp(PlayerConfig config) {
        super(config);
        // A one-entry map keyed by libdolby_n.so, set as the custom simple-core path at
        // construction.
        Map<String, String> extraParam = new HashMap<>();
        extraParam.put("libdolby_n.so", "");
        DLController.getInstance().getPlayCoreStatus().setCustomSimpleCorePath(extraParam);
    }

    @Override
    protected void initContexts(Context context, Context pluginContext) {
        // A null pluginContext throws here, before any of initAppForQiyi's one-time work.
        if (pluginContext != null) {
            this.appContext = context.getApplicationContext();
            this.context = pluginContext.getApplicationContext();
            PlayerGlobals.appContext = this.context;
            QyContext.bindContext(this.context);
        } else {
            throw new NullPointerException("cooperation type is plugin, pluginContext can not be null");
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (this.layoutInflater == null) {
            // Inflates with the host application's inflater cloned onto the plugin context, and
            // caches the result after the first call.
            this.layoutInflater = LayoutInflater.from(appContext).cloneInContext(context);
        }
        return this.layoutInflater;
    }

    @Override
    public void initAppForQiyi(@NonNull Context context, Context pluginContext, int forWho) {
        super.initAppForQiyi(context, pluginContext, forWho);
        setOtherProcessPlay2(false);
        PlayerStrategy.getInstance().setAdvertisingStrategy(1);
        PlayerStrategy.getInstance().setVolumeStrategy(1);
        JobManagerUtils.init();
    }

    @Override
    protected void loadCore() {
        // Restores the plugin context bound in initContexts, which the base initAppForQiyi had
        // replaced in PlayerGlobals.appContext, so the loader receives the plugin context.
        PlayerGlobals.appContext = QyContext.getAppContext();
        super.loadCore();
        // loads synchronously on the calling thread
        new LibLoadThread(PlayerGlobals.appContext, config.isSimpleCoreOnly(), false,
            false).loadLibrary();
    }

    @Override
    public boolean isPlugin() {
        return true;
    }

    @Override
    public void reLoadPlayerSo(int forWho) {
    }
}
