package com.iqiyi.acg.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginSettingsTest {

    /** A second value added to a stored set is a change the preferences commit, and so save. */
    @Test
    public void addingToAStoredSetIsCommitted() {
        ReflectionHelpers.setStaticField(PluginSettings.class, "instance", null);
        Context context = RuntimeEnvironment.getApplication();
        PluginSettings settings = PluginSettings.getInstance(context);
        settings.addToStringSet("tags", "a");
        List<String> changed = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> changed.add(key);
        SharedPreferences prefs = context.getSharedPreferences("Comic_Plugin_Settings", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(listener);

        settings.addToStringSet("tags", "b");

        assertEquals("[tags]", changed.toString());
    }
}
