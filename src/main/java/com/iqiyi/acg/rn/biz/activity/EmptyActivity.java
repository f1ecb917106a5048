/*
 * An activity with no layout that closes once it reaches the foreground.
 */
package com.iqiyi.acg.rn.biz.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * 空页面，显示后立即结束自身。
 */
public class EmptyActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing here rather than in onCreate lets create, start and resume all run first.
        finish();
    }
}
