/*
 * Process-wide entry point that builds a TurboSelector for a group, initializes it and hands out
 * its network, releasing it when idle. connect and every getNetwork call restart a main-thread
 * timer. If no getNetwork follows within timeoutMillis, message 1 fires and disconnect runs.
 * connect has to come before getNetwork, since turboSelector starts out null.
 */
package com.velreren.multilink;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.velreren.multilink.aux.TurboSelector;
import com.velreren.multilink.bean.TurboNetwork;

public class MultiLinkManager {
    public static final String TAG = "a";
    private static volatile MultiLinkManager instance;
    private Handler handler;
    private long timeoutMillis = 10000;
    private boolean enabled = true;
    //自动断开turbo时候需要的selector
    private TurboSelector turboSelector;

    public MultiLinkManager() {
        // Bound to the main looper, so the idle disconnect runs on the main thread whichever
        // thread scheduled it.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 1) {
                    //断开Turbo
                    disconnect();
                }
            }
        };
    }

    public static MultiLinkManager getInstance() {
        if (instance == null) {
            synchronized (MultiLinkManager.class) {
                if (instance == null) {
                    instance = new MultiLinkManager();
                }
            }
        }
        return instance;
    }

    /**
     * 取消定时断开turbo
     */
    private void cancelDisconnectTimer() {
        if (handler != null && enabled) {
            handler.removeMessages(1);
        }
    }

    private void scheduleDisconnect() {
        if (handler != null && enabled) {
            handler.sendEmptyMessageDelayed(1, timeoutMillis);
        }
    }

    /**
     * 建立turbo初始化
     */
    public void connect(Context context, int group) {
        disconnect();
        turboSelector = new TurboSelector(context, group);
        turboSelector.init();
        //判断业务如果连续xx秒没有获取到，则会自动disconnect
        scheduleDisconnect();
    }

    //获取网络
    public TurboNetwork getNetwork() {
        // Removing and re-posting message 1 slides the deadline: with the 10000 ms default, calls
        // at 0 s and 8 s move disconnect to 18 s.
        cancelDisconnectTimer();
        scheduleDisconnect();
        return turboSelector.getNetwork();
    }

    /**
     * 断开turbo
     */
    public void disconnect() {
        cancelDisconnectTimer();
        if (turboSelector != null) {
            turboSelector.disconnect();
        }
    }
}
