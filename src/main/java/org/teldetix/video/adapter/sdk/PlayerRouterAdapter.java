/*
 * Carries the player SDK's navigation requests into the app: page starts go through the activity
 * router by key, optionally with an extras bundle, and web links go to the player module's web
 * view.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IRouterAdapter;

import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * 路由
 */
public class PlayerRouterAdapter implements IRouterAdapter {
    @Override
    public void startWidthRegistration(@NonNull Context context, @NonNull String key) {
        ActivityRouter.getInstance().start(context, key);
    }

    @Override
    @SuppressWarnings("CheckResult")
    public void doStartActivityWithExtras(@NonNull Context context, @NonNull String key, Bundle bundle) {
        // The key names the route target, and the given bundle goes along as the intent's extras.
        QYIntent intent = new QYIntent(key);
        intent.setExtras(bundle);
        ActivityRouter.getInstance().start(context, intent);
    }

    @Override
    public void openWebViewContainerInternal(Context context, String url) {
        // An empty or null URL is dropped here, so no module lookup happens and no page opens.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        IPlayerApi playerApi = ModuleManager.getModule(
                "player",
                IPlayerApi.class);
        Bundle bundle=new Bundle();
        // The web view is opened with its title bar hidden.
        bundle.putBoolean("show_title", false);
        bundle.putString("url", url);
        playerApi.openWebview(bundle, context);
    }
}
