/*
 * Implements ISharedPreference over plain Java properties files, with one file per preference name
 * under .config in the app's files directory. Every read goes through readProperties, which takes
 * the in-memory Properties for that name from mProperties (creating it on first use) and loads the
 * file on top of it. Every write reads first, sets one key as a string, then rewrites the whole
 * file. All values are kept as strings and parsed back on read, so the getters return their
 * default on any parse or IO failure.
 */
package org.velreren.video.v2.sp;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.util.FileUtil;
import org.velreren.video.util.reporter.DeviceIdErrorReporter;

public class PropertiesImpl implements ISharedPreference {
    /**
     * Holds one Properties object per preference name. The same instance is reused and reloaded on
     * each read, so a key that exists only in memory stays there until clearAllCache clears it.
     */
    private Map<String,Properties> mProperties = new ConcurrentHashMap<>();
    /**
     * Returns the cached Properties for name, creating and registering an empty one on the first
     * request; later calls for the same name get the same object.
     */
    private Properties getProperties(String name) {
        Properties props = mProperties.get(name);
        if(props == null) {
            props = new Properties();
            mProperties.put(name, props);
        }

        return props;
    }

    private File getPropertiesFile(Context context, String name) {
        // Path relative to the files directory; for name "iqid_v2" the file is
        // files/.config/iqid_v2.properties.
        return new File(context.getFilesDir(), ".config/" + name + ".properties");
    }

    /**
     * Read-modify-write of a single key: the file is loaded first so that other keys survive the
     * full rewrite in writeProperties. Every value is stored through String.valueOf, so true
     * becomes "true" and 6 becomes "6"; failures are only logged and the write is dropped.
     */
    private void putValue(Context context, String name, String key, Object value) {
        try {
            Properties props = readProperties(context, name);
            props.put(key, String.valueOf(value));
            writeProperties(context, name, props);
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Loads the file into the cached Properties and returns that same object; with no file it
     * returns the cache as it is. On a load error the error is reported and the cache is still
     * returned, so callers read whatever it holds.
     */
    private Properties readProperties(Context context, String name) {
        Properties props = getProperties(name);

        File propertiesFile = getPropertiesFile(context, name);
        if(propertiesFile.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(propertiesFile);
                // load adds or overwrites keys in the existing object; it does not remove keys
                // that are absent from the file.
                props.load(inputStream);

            } catch (IOException | IllegalArgumentException e) {
                DeviceIdErrorReporter.reportError(e, "BIZ-READ-PROPERTIES-ERROR", null);
            } finally {
                FileUtil.closeQuietly(inputStream);
            }
        }

        return props;
    }

    private void writeProperties(Context context, String name, Properties props) {
        // Builds the same path as getPropertiesFile.
        File propertiesFile = new File(context.getFilesDir(), ".config/" + name + ".properties");
        FileOutputStream outputStream = null;
        try {
            if(!propertiesFile.exists()) {
                // The .config directory may not exist before the first write, so it is created
                // before the file.
                propertiesFile.getParentFile().mkdirs();
                propertiesFile.createNewFile();
            }
            outputStream = new FileOutputStream(propertiesFile);
            // Rewrites the whole file from props, so the file mirrors the full in-memory map for
            // this name.
            props.store(outputStream, "");
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            FileUtil.closeQuietly(outputStream);
        }
    }

    @Override
    public void clearAllCache(Context context, String name) {
        // Clears the cached map as well as deleting the file; since load never removes keys,
        // deleting only the file would let the next read still return the old cached values.
        Properties props = readProperties(context, name);
        props.clear();
        File propFile = getPropertiesFile(context, name);
        if(propFile.exists()) {
            propFile.delete();
        }
    }

    @Override
    public boolean getBoolean(Context context, String name, String key, boolean defaultVal) {
        try {
            Properties props = readProperties(context, name);
            // The default is passed as a string, so a missing key parses back to defaultVal; a
            // stored value other than "true" (case ignored) yields false rather than the default.
            return Boolean.parseBoolean(props.getProperty(key, String.valueOf(defaultVal)));
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
        return defaultVal;
    }

    @Override
    public Float getFloat(Context context, String name, String key, float defaultVal) {
        try {
            Properties props = readProperties(context, name);
            // A stored value that is not a number makes parseFloat throw; the catch below then
            // returns the default.
            return Float.parseFloat(props.getProperty(key, String.valueOf(defaultVal)));
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
        return defaultVal;
    }

    @Override
    public int getInt(Context context, String name, String key, int defaultVal) {
        try {
            Properties props = readProperties(context, name);
            // Example: a stored "6" returns 6, while a stored "6.5" fails parseInt and returns
            // defaultVal.
            return Integer.parseInt(props.getProperty(key, String.valueOf(defaultVal)));
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
        return defaultVal;
    }

    @Override
    public long getLong(Context context, String name, String key, long defaultVal) {
        try {
            Properties props = readProperties(context, name);
            return Long.parseLong(props.getProperty(key, String.valueOf(defaultVal)));
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
        return defaultVal;
    }

    @Override
    public String getString(Context context, String name, String key, String defaultVal) {
        try {
            Properties props = readProperties(context, name);
            return props.getProperty(key, defaultVal);
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
        return defaultVal;
    }

    @Override
    public void putBoolean(Context context, String name, String key, boolean value) {
        // Every put method delegates to putValue, so each type is written in its string form.
        putValue(context, name, key, value);
    }

    @Override
    public void putFloat(Context context, String name, String key, float value) {
        putValue(context, name, key, value);
    }

    @Override
    public void putInt(Context context, String name, String key, int value) {
        putValue(context, name, key, value);
    }

    @Override
    public void putLong(Context context, String name, String key, long value) {
        putValue(context, name, key, value);
    }

    @Override
    public void putString(Context context, String name, String key, String value) {
        putValue(context, name, key, value);
    }
}
