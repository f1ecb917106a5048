/*
 * Runs the player as an ordinary app, not a plugin. It sends an init pingback at construction,
 * after the base constructor has applied the config. It loads the core on a new LibLoadThread with
 * the load pingback enabled. It keeps the base context handling, so getContext returns the
 * application context.
 */
package org.teldetix.video.player2;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import org.teldetix.video.mode.PlayerGlobals;
import org.velreren.android.coreplayer.bigcore.event.PlayerInitEvent;

public class DefaultPlayerApp extends  BasePlayerApp {

    public DefaultPlayerApp(PlayerConfig config) {
        super(config);
        PlayerInitEvent event = new PlayerInitEvent();
        event.sendPingback();
    }

    @Override
    public void loadCore() {
        super.loadCore();
        // Does not wait: initAppForQiyi returns while the thread loads, with initFlag false and
        // sendPingbackFlag true.
        new LibLoadThread(PlayerGlobals.appContext, config.isSimpleCoreOnly(), false, true).start();
    }

    @Override
    public Context getContext() {
        return this.appContext;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(appContext);
        }
        return layoutInflater;
    }

    @Override
    public void initAppForQiyi(@NonNull Context context, Context pluginContext, int forWho) {
        super.initAppForQiyi(context, pluginContext, forWho);
        // Runs after the base call, so other-process play ends up off and the volume strategy ends
        // up 0.
        setOtherProcessPlay2(true);
    }

    @Override
    public boolean isPlugin() {
        return false;
    }
    @Override
    public void reLoadPlayerSo(int forWho) {
        // do nothing
    }
}
