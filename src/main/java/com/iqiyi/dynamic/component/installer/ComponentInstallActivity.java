/*
 * Install-screen variant of the recovery flow: the target intent comes from the _intent extra, and
 * the layout comes from Initializer's install provider, with ui_install_component as the fallback.
 */
package com.iqiyi.dynamic.component.installer;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.dynamic.component.R;
import com.iqiyi.dynamic.component.Initializer;

public class ComponentInstallActivity extends ComponentRecoveryActivity {
    @Override
    protected Intent resolveIntent() {
        return getIntent().getParcelableExtra("_intent");
    }

    @Override
    protected UiProvider createLayoutDelegate() {
        // A provider registered with Initializer takes precedence over the default layout.
        UiProvider layout = Initializer.getInstallUiProvider();
        if (layout != null) {
            return layout;
        }
        return new UiProvider() {
            @Override
            public void provide(Activity activity) {
                activity.setContentView(R.layout.ui_install_component);
            }
        };
    }
}
