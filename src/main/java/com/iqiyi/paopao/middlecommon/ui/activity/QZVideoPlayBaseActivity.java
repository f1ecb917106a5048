/*
 * Base activity that keeps itself subscribed to the shared EventBus while it is alive. It
 * registers after the superclass onCreate, asks for a translucent window format, and unregisters
 * after the superclass onDestroy.
 */
package com.iqiyi.paopao.middlecommon.ui.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;

import com.iqiyi.paopao.middlecommon.entity.event.EventMessage;
import com.iqiyi.paopao.tool.uitls.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QZVideoPlayBaseActivity extends PaoPaoRootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        EventBusUtils.registerCommonEventBus(this);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregisterCommonEventBus(this);
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver each EventMessage on the main thread, whatever thread
     * posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {

        msg.getWhat();

    }
}
