package com.fenrenor.XAPlugin.iqiyi.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.module.api.plugincenter.IPluginCenterApi;
import org.velreren.video.module.v2.internal.ModuleCenter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The page's plugin module opens a plugin's screen through the app's plugin center: the Intent
 * names the screen, hides the plugin dialog and carries the page's extras; a call without the
 * screen's class reaches no plugin center.
 */
@RunWith(RobolectricTestRunner.class)
public class SsportTyPYluginApiTest {

    @After
    public void tearDown() {
        ModuleCenter.getInstance().unregisterModule("plugincenter");
    }

    @Test
    public void startPluginHandsTheScreensIntentToThePluginCenter() {
        final Object[] started = new Object[2];
        IPluginCenterApi center = (IPluginCenterApi) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IPluginCenterApi.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if ("startPlugin".equals(method.getName())) {
                            started[0] = args[1];
                            started[1] = args[2];
                        }
                        return null;
                    }
                });
        ModuleCenter.getInstance().registerModule("plugincenter", center);
        Context context = RuntimeEnvironment.getApplication();
        SsportTyPYluginApi module = new SsportTyPYluginApi(new ReactApplicationContext(context));

        module.startPlugin("{\"pkg\":\"com.example.plugin\"}");
        assertNull(started[0]);

        module.startPlugin("{\"pkg\":\"com.example.plugin\",\"clazzName\":\"com.example.plugin.Main\",\"extrs\":\"x=1\"}");
        assertEquals("com.example.plugin", started[0]);
        Intent intent = (Intent) started[1];
        assertEquals("com.example.plugin.Main", intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("plugin_dialog_hidden", false));
        assertEquals("x=1", intent.getStringExtra("extrs"));
    }
}
