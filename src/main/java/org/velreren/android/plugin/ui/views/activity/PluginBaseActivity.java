/*
 * Base for the plugin activities that sets plugin_view_main as the content view before any
 * subclass looks up views.
 */
package org.velreren.android.plugin.ui.views.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.velreren.plugin.R;

public class PluginBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_view_main);
    }
}
