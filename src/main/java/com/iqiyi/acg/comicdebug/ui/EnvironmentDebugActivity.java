/*
 * A debug screen that preselects its controls from stored values and writes the user's changes
 * back. Environment and home-tab choices are saved through PluginSettings and then followed by
 * restartApp. The lens checkbox is saved with no restart. The reader choice only sets static
 * SessionStore fields. Two web pages can be opened through a March "GOTO_WEB_VIEW" request: one at
 * a fixed URL and one the user types in. A label also shows whether the process runs as 64-bit or
 * 32-bit.
 */
package com.iqiyi.acg.comicdebug.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.comicdebug.R;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.ProcessUtils2;
import com.iqiyi.acg.runtime.config.SessionStore;

public class EnvironmentDebugActivity extends Activity {
    private RadioGroup environmentGroup;
    private RadioButton releaseRadio;
    private RadioButton debugRadio;
    private TextView loginOutH5View;
    private CheckBox lensCheckBox;

    private RadioGroup readerGroup;
    private RadioButton flutterRadio;
    private RadioButton nativeRadio;

    private RadioButton wfTabRadio;
    private RadioButton singleTabRadio;
    private RadioButton defaultTabRadio;
    private RadioGroup homeTabGroup;
    private TextView processBitView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_environment_debug);
        environmentGroup = findViewById(R.id.view_address);
        releaseRadio = findViewById(R.id.view_rb_release);
        debugRadio = findViewById(R.id.view_rb_debug);
        // The default of true means that when no value is stored yet, the release option is shown
        // as checked.
        boolean isReleaseEnv = PluginSettings.getInstance(this).getBoolean("release_environment",
                true);
        if (isReleaseEnv) {
            releaseRadio.setChecked(true);
        } else {
            debugRadio.setChecked(true);
        }

        // This listener is attached only after the initial check above, so preselecting from
        // storage neither writes settings nor kills the process. Each change stores
        // release_environment and http_debug as opposite values, then calls restartApp.
        environmentGroup.setOnCheckedChangeListener((group, checkedId) -> {
            PluginSettings settings = PluginSettings.getInstance(EnvironmentDebugActivity.this);
            if (checkedId == R.id.view_rb_release) {
                settings.putBoolean2("release_environment", true);
                settings.putBoolean2("http_debug", false);
            } else if (checkedId == R.id.view_rb_debug) {
                settings.putBoolean2("release_environment", false);
                settings.putBoolean2("http_debug", true);
            }
            restartApp();
        });

        lensCheckBox = findViewById(R.id.cb_lens);
        // With nothing stored, lens_close reads as false and the box starts unchecked.
        boolean isCloseLens = PluginSettings.getInstance(this).getBoolean("lens_close", false);
        lensCheckBox.setChecked(isCloseLens);
        // Each toggle is written at once, with no restart.
        lensCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> PluginSettings
                .getInstance(EnvironmentDebugActivity.this).putBoolean2("lens_close", isChecked));

        readerGroup = findViewById(R.id.view_reader_rg);
        flutterRadio = findViewById(R.id.view_reader_flutter);
        nativeRadio = findViewById(R.id.view_reader_native);
        // The reader choice comes from the static SessionStore.launchFlag rather than
        // PluginSettings: true checks the Flutter option, false the native one.
        if (SessionStore.launchFlag) {
            flutterRadio.setChecked(true);
        } else {
            nativeRadio.setChecked(true);
        }
        readerGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // sessionFlag is set to true on any change, before the code checks which option was
            // picked.
            SessionStore.sessionFlag = true;
            if (checkedId == R.id.view_reader_flutter) {
                SessionStore.launchFlag = true;
            } else if (checkedId == R.id.view_reader_native) {
                SessionStore.launchFlag = false;
            }
        });

        // Home tab style: 0 = default, 1 = single, 2 = waterfall
        int style = PluginSettings.getInstance(this).getIntOrDefault("key_home_tab_style", 0);
        homeTabGroup = findViewById(R.id.view_home_tab_layout);
        wfTabRadio = findViewById(R.id.view_home_tab_wf);
        singleTabRadio = findViewById(R.id.view_home_tab_single);
        defaultTabRadio = findViewById(R.id.view_home_tab_def);
        // Any stored value other than 1 or 2, including the default 0, checks the default option.
        if (style == 1) {
            singleTabRadio.setChecked(true);
        } else if (style == 2) {
            wfTabRadio.setChecked(true);
        } else {
            defaultTabRadio.setChecked(true);
        }

        // Like the environment group, this listener is attached after preselection. Any id other
        // than the waterfall or single option is stored as 0, and every change ends with
        // restartApp.
        homeTabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            PluginSettings settings = PluginSettings.getInstance(EnvironmentDebugActivity.this);
            if (checkedId == R.id.view_home_tab_wf) {
                settings.putInt2("key_home_tab_style", 2);
            } else if (checkedId == R.id.view_home_tab_single) {
                settings.putInt2("key_home_tab_style", 1);
            } else {
                settings.putInt2("key_home_tab_style", 0);
            }
            restartApp();
        });
        loginOutH5View = findViewById(R.id.view_home_tab_loginout_h5);
        // Inside the lambda, this is the activity, which March uses as the caller when opening the
        // fixed page.
        loginOutH5View.setOnClickListener(v -> March.newRequest("AcgAppComponent", this, "GOTO_WEB_VIEW")
                .extra("target url",
                "https://m.video.example/m/security/cancellation?agenttype=204&isHideNav=1").build().run());
        processBitView = findViewById(R.id.tv_current_process_bit);
        processBitView.setText(buildProcessBitText());
        setupUrlOpener();
    }

    private void setupUrlOpener() {
        EditText editText = findViewById(R.id.et_url);
        Button openUrlButton = findViewById(R.id.btn_open_url);
        openUrlButton.setOnClickListener((view) -> {
            // Null or whitespace-only input does nothing. For example "  " trims to empty and
            // returns early; otherwise the trimmed text is sent as the target url.
            if (editText.getText() == null ||
                    TextUtils.isEmpty(editText.getText().toString().trim())) {
                return;
            }
            March.newRequest("AcgAppComponent", this, "GOTO_WEB_VIEW").extra("target url",
                    editText.getText().toString().trim()).build().run();
        });
    }

    private String buildProcessBitText() {
        // The label is a fixed prefix followed by the 64-bit or 32-bit text, picked by
        // ProcessUtils2.is64Bit.
        StringBuilder builder = new StringBuilder();
        builder.append("当前进程是: ");
        builder.append(ProcessUtils2.is64Bit() ? "64位" : "32位");
        return builder.toString();
    }

    // Finishes all activities and kills the process after a short delay
    public void restartApp() {
        // The work is posted to the main thread with a 100 ms delay, so the listener that called
        // this returns first. Then every activity tracked by ActivityStackManager is finished and
        // System.exit(0) ends the process.
        MainThreadHandler.getInstance().postDelayed(() -> {
            ActivityStackManager.finishAll();
            System.exit(0);
        }, 100);
    }
}
