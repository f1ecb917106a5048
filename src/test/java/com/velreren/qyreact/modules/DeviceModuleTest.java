package com.velreren.qyreact.modules;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The page's device module reads no contacts without the contacts permission: it rejects. */
@RunWith(RobolectricTestRunner.class)
public class DeviceModuleTest {

    @Test
    public void contactsWithoutPermissionAreRejected() {
        DeviceModule module = new DeviceModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        final List<String> answers = new ArrayList<>();
        Promise promise = (Promise) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Promise.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        answers.add(method.getName() + " " + args[0]);
                        return null;
                    }
                });

        module.getAllContacts(promise);
        assertEquals(Arrays.asList("reject NO PERMISSION"), answers);
    }
}
