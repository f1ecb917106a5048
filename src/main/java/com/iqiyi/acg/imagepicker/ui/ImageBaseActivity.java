/*
 * Base screen for the image picker that adds a showToast helper; its onCreate only forwards to the
 * parent.
 */
package com.iqiyi.acg.imagepicker.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;

public class ImageBaseActivity extends AcgBaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Uses the application context, so the toast does not keep a reference to this activity.
     */
    public void showToast(String content) {
        ToastHelper.showToastWithDuration(getApplicationContext(), content, Toast.LENGTH_SHORT);
    }
}
