/*
 * Base activity that ties each subclass's lifecycle to pingback session tracking and the shared
 * data cache, and logs every transition with the concrete class name. The session is started
 * before super.onCreate and resumed after super.onResume. The cache is initialised on every start
 * and released on destroy.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.dataloader.cache.DataCacheManager;

public class BaseAppCompatActivity extends AppCompatActivity {

    private final String TAG = "BaseActivity";
    private boolean isBootup = false;
    private String activityName ;

    public BaseAppCompatActivity() {
        // getClass() returns the runtime subclass, so the logs name the actual activity rather
        // than this base class.
        activityName = getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PingbackSender.initSession();
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, activityName + " ==> onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataCacheManager.getInstance().initCache();
        LogUtils.d(TAG, activityName + " ==> onStart, isBootup: " + isBootup);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, activityName + " ==> onResume");
        PingbackSender.resumeSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG, activityName + " ==> onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG, activityName + " ==> onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the cache that onStart initialised; onStart runs again on each restart before
        // any later destroy.
        DataCacheManager.getInstance().release();
        LogUtils.d(TAG, activityName + " ==> onDestroy, isBootup: " + isBootup);
    }
}
