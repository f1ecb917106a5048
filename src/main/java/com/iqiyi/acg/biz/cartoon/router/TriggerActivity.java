/*
 * Entry activity for link and push intents. When the permission-check initializer is disabled, it
 * first launches ComicUPRequestActivity for a result and routes only after RESULT_OK comes back.
 * To route, it either hands the intent straight to the link router, or stores it and opens the
 * splash or the main screen. It finishes itself in every case.
 */
package com.iqiyi.acg.biz.cartoon.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.acg.application.initializers.InitializerFactory;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.biz.cartoon.splash.ComicSplashActivity;
import com.iqiyi.acg.biz.cartoon.splash.ComicUPRequestActivity;
import com.iqiyi.acg.init.ComponentInitializer;
import com.iqiyi.acg.init.InitManager;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;

public class TriggerActivity extends Activity {

    /**
     * Reads router_type and target from the intent. When AppGlobals.enableAnalytics is false, the
     * link runs at once; otherwise the intent is stored in ActionManager for a later screen to act
     * on. Example: no router_type and target "main" opens the splash. Target "video_detail" sets
     * jumpType 3, runs component init and opens the main screen.
     */
    private void routeFromIntent() {
        AcgLog2.warn("PUSH", "ACGRegisterJumpHelper.getIntent(), acgPushMessage = startMainActivity");

        String router_type = ActionManager.getInstance().getStringValueFromIntent("router_type", getIntent());
        String target = ActionManager.getInstance().getStringValueFromIntent("target", getIntent());
        if (!AppGlobals.enableAnalytics) {
            ActionManager.getInstance().executeRouterFromLink(this, getIntent());
        } else {
            ActionManager.getInstance().setLinkIntent(getIntent());
            if (TextUtils.isEmpty(router_type) && (TextUtils.isEmpty(target) || "main".equals(target))) {
                startSplash();
            } else {
                setJumpTypeFromTarget(target);
                Intent intent = new Intent(TriggerActivity.this, ComicsMainActivity.class);
                // This branch bypasses the splash screen, whose init stream runs the same
                // component initializer.
                InitManager.getInstance().initialize(ComponentInitializer.COMPONENT_KEY, getApplication());
                startActivity(intent);
            }
        }
        // Reached on every path, so this activity never stays on the back stack after routing.
        finish();
    }

    /**
     * Any target not listed leaves AcgRouterUtils.jumpType unchanged.
     */
    private void setJumpTypeFromTarget(String target) {
        if (TextUtils.equals(target, "comic_reader") || TextUtils.equals(target, "target_bd_creader")) {
            AcgRouterUtils.jumpType = 2;
        } else if (TextUtils.equals(target, "video_detail")) {
            AcgRouterUtils.jumpType = 3;
        }
    }

    private void startSplash() {
        startActivity(new Intent(TriggerActivity.this, ComicSplashActivity.class));
    }

    private void startUpgradeRequest() {
        // The request code ties this launch to the check in onActivityResult.
        startActivityForResult(new Intent(TriggerActivity.this, ComicUPRequestActivity.class), 0x2b4f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x2b4f) {
            if (resultCode == Activity.RESULT_OK) {
                routeFromIntent();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (InitializerFactory.createPermissionCheck().isEnabled()) {
            routeFromIntent();
        } else {
            startUpgradeRequest();
        }
    }
}
