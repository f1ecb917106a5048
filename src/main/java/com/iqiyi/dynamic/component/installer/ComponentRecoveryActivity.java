package com.iqiyi.dynamic.component.installer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import com.iqiyi.dynamic.component.R;
import com.iqiyi.dynamic.component.Initializer;
import com.iqiyi.dynamic.component.ComponentManager;
import com.iqiyi.dynamic.component.bean.LoadedComponent;
import com.iqiyi.dynamic.component.bean.RemoteComponent;
import com.iqiyi.dynamic.component.exception.ComponentInstallException;
import com.iqiyi.dynamic.component.exception.ComponentNotFoundException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ComponentRecoveryActivity extends Activity {
    /**
     * One static thread for all instances, so installs from several recovery screens run one after
     * another.
     */
    private static ExecutorService installExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread t = new Thread(r);
            t.setName("installComponentIoService");
            return t;
        }
    });
    private String mActivityName;
    private Intent launchIntent;

    private RemoteComponent componentInfo;

    private ComponentManager componentManager;

    /**
     * onSuccess is called on the install thread. If the class cannot be loaded, the
     * RuntimeException is thrown there and finish is not reached.
     */
    private RecoveryCallback recoveryCallback = new RecoveryCallback() {
        @Override
        public void onSuccess() {
            // With no component info this callback does nothing and the screen stays open.
            if (componentInfo != null) {
                LoadedComponent loaded = componentManager.getLoadedComponent(componentInfo.getPkgName());
                try {
                    ClassLoader classLoader = loaded.getClassLoader();
                    classLoader.loadClass(mActivityName);
                    startActivity(launchIntent);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                finish();
            }
        }

        @Override
        public void onError() {
            Log.e("ComponentRecovery", "未知组件");
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing null stops the framework from restoring state into this screen. The real bundle
        // is carried in the launch intent under _savedInstanceState, where ComponentActivity reads
        // it back.
        super.onCreate(null);
        createLayoutDelegate().provide(this);
        // 最终启动的Intent
        launchIntent = resolveIntent();

        launchIntent.putExtra("_savedInstanceState", savedInstanceState);
        // Null when no activity resolves for the intent.
        mActivityName = resolveActivityClassName();

        componentManager = ComponentManager.get();
        // Found means install now. Not found hands a retry callback to runRecoveryCallback, and
        // that callback repeats the lookup once before giving up.
        try {
            componentInfo = componentManager.findRemoteComponentByClassName(mActivityName);
            startInstall();
        } catch (ComponentNotFoundException e) {
            e.printStackTrace();
            runRecoveryCallback(new RecoveryCallback() {
                @Override
                public void onSuccess() {
                    try {
                        componentInfo = componentManager.findRemoteComponentByClassName(mActivityName);
                        startInstall();
                    } catch (ComponentNotFoundException e) {
                        e.printStackTrace();
                        onError();
                    }
                }

                @Override
                public void onError() {
                    Log.e("ComponentRecovery", "未知组件 " + mActivityName);
                    finish();
                }
            });
        }
    }

    /**
     * 返回最终要启动的Intent
     *
     * @return intent
     */
    protected Intent resolveIntent() {
        return getIntent();
    }

    /**
     * The default goes straight to onError. An override can do its own work and then call
     * onSuccess to retry the lookup.
     */
    protected void runRecoveryCallback(RecoveryCallback recoveryCallback) {
        recoveryCallback.onError();
    }

    /**
     * Left empty so the framework does not restore state automatically.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // 拦截，不自动恢复状态

    }

    // 安装组件
    private void startInstall() {
        if (componentInfo != null) {
            // Holding AutoLoadService.LOCK keeps the ongoing check and the decision to start an
            // install together, against other code that takes the same lock.
            synchronized (AutoLoadService.LOCK) {
                String pkg = componentInfo.getPkgName();
                // 如果在安装中，则注册监听
                if (AutoLoadService.isOngoing(pkg)) {
                    // Registers a listener instead of starting a second install of the same
                    // package.
                    AutoLoadService.setOngoingListener(pkg, new AutoLoadService.AutoLoadListener() {});
                } else {
                    installExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Success is reported on this worker thread, while a failure is
                                // moved to the UI thread before onError.
                                UniversalComponentInstaller.getInstance().install(componentInfo);
                                recoveryCallback.onSuccess();
                            } catch (ComponentInstallException e) {
                                e.printStackTrace();
                                // 安装失败
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        recoveryCallback.onError();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    protected UiProvider createLayoutDelegate() {
        UiProvider layout = Initializer.getRecoveryUiProvider();
        if (layout != null) {
            return layout;
        }
        return new UiProvider() {
            @Override
            public void provide(Activity activity) {
                activity.setContentView(R.layout.ui_recovery_component);
            }
        };
    }

    private interface RecoveryCallback {
        void onSuccess();
        void onError();
    }

    // 要启动的目标页面名称
    private String resolveActivityClassName() {
        // The PackageManager picks the activity for the intent; its class name is what the
        // component lookup needs.
        ComponentName componentName = launchIntent.resolveActivity(getPackageManager());
        if (componentName != null) {
            return componentName.getClassName();
        }
        return null;
    }
}
