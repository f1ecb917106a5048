/*
 * Screen shown after the agreement flow with a single button that leads either to a Flutter page
 * or to the main comics activity, depending on an intent flag. A static helper writes the stored
 * "sp_authority" setting to false.
 */
package com.iqiyi.acg.biz.cartoon.splash.privacyagreement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.runtime.FlutterHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;

public class AuthorityActivity extends AcgBaseCompatActivity {
    private boolean goodComicFlag = false;

    /**
     * Writes false to the "sp_authority" setting and always returns false, whatever was stored
     * before.
     */
    public static boolean resetAuthority() {
        PluginSettings settings = PluginSettings.getInstance(AppGlobals.appContext);
        settings.getBoolean("sp_authority", true);
        settings.putBoolean2("sp_authority", false);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "showGoodComicPage" extra counts as false, so the button then opens the main
        // activity.
        goodComicFlag = getIntent().getBooleanExtra("showGoodComicPage", false);
        setContentView(R.layout.activity_authority);
        findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodComicFlag) {
                    FlutterHelper.openFlutterPage(AuthorityActivity.this, "InterMustReadPage");
                } else {
                    startActivity(new Intent(AuthorityActivity.this, ComicsMainActivity.class));
                }
                // Finishing after either navigation removes this screen from the back stack, so
                // pressing back does not return to it.
                finish();
            }
        });
    }
}
