/*
 * Declares the contract for starting and configuring the player: overloads that initialise it from
 * a client type or from a PlayerConfig, setters for global values such as the debug flag, base
 * context, P2P value, ad control and new-user flag, and queries about whether the big core loaded,
 * whether live playback is possible and whether it runs as a plugin.
 */
package org.teldetix.video.facede;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import org.teldetix.video.player2.LazyLoader;
import org.teldetix.video.player2.PlayerConfig;

public interface IQYApp {

    @Deprecated
    void initAppForQiyi(Application app, int clientType);

    void initAppForQiyi(Application app, Context context, PlayerConfig playerConfig);

    @Deprecated
    void initAppForQiyi(@NonNull Context app, Context invocationMethodInfo, int clientType);

    void setIsDebug(boolean isDebug, Context context);

    void setOriginalGlobalContext(Context context);

    Context getContext();

    void loadLiveNet(String str);

    String getLog();

    LayoutInflater getLayoutInflater();

    void setLazyLoader(LazyLoader loader);

    void setP2pValue(int p2pValue);

    void reLoadPlayerSo(int currentLoadType);

    LazyLoader getLazyLoder();

    boolean isBigCoreLoadSuccess();

    boolean abilityToPlayLive();

    boolean isPlugin();

    void setAdCtrl(int adCtrl);

    void setIsNewUser(int newUser );

}
