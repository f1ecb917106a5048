package org.velreren.basecore.ipc;

import com.iqiyi.cable.Cable;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * SharedPreferencesFactory's default settings file of the main process, read from any process:
 * in the main process directly, elsewhere over Cable from the main process's instance.
 */
public class SharedPreferencesFactoryCable implements ISharedPreferencesCable {

    public static ISharedPreferencesCable mainProcess() {
        return Cable.getCableInstance(ISharedPreferencesCable.class, SharedPreferencesFactoryCable.class,
                QyContext.getAppContext().getPackageName());
    }

    @Override
    public String get(String key, String defaultValue) {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), key, defaultValue);
    }

    @Override
    public int get(String key, int defaultValue) {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), key, defaultValue);
    }

    @Override
    public boolean get(String key, boolean defaultValue) {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), key, defaultValue);
    }
}
