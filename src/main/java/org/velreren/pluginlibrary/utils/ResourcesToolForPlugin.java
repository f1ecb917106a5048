package org.velreren.pluginlibrary.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * Finds the resource ids of one package (the host's or a plugin's) by their names, so that code
 * shared by the host and the plugins needs no R class of its own.
 */
public class ResourcesToolForPlugin {
    private static final String TYPE_ID = "id";
    private static final String TYPE_STRING = "string";
    private static final String TYPE_DRAWABLE = "drawable";
    private static final String TYPE_COLOR = "color";
    private static final String TYPE_LAYOUT = "layout";
    private static final String TYPE_STYLE = "style";
    private static final String TYPE_RAW = "raw";
    private static final String TYPE_ANIM = "anim";
    private static final String TYPE_ANIMATOR = "animator";
    private static final String TYPE_ARRAY = "array";
    private static final String TYPE_ATTR = "attr";
    private static final String TYPE_BOOL = "bool";
    private static final String TYPE_DIMEN = "dimen";
    private static final String TYPE_INTEGER = "integer";
    private static final String TYPE_INTERPOLATOR = "interpolator";
    private static final String TYPE_MENU = "menu";
    private static final String TYPE_TRANSITION = "transition";
    private static final String TYPE_XML = "xml";
    private static final String TYPE_STYLEABLE = "styleable";

    private final Resources mResources;
    private final String mPackageName;
    private final ClassLoader mClassLoader;
    /**
     * True: names are resolved through {@link Resources#getIdentifier}; false: through the fields of
     * the package's R class, falling back to getIdentifier.
     */
    private boolean mNeedResolve = true;

    public ResourcesToolForPlugin(Context context) {
        this(context != null ? context.getResources() : null,
                context != null ? context.getPackageName() : null,
                context != null ? context.getClassLoader() : null);
    }

    public ResourcesToolForPlugin(Resources resources, String packageName, ClassLoader classLoader) {
        mResources = resources;
        mPackageName = packageName;
        mClassLoader = classLoader != null ? classLoader : ResourcesToolForPlugin.class.getClassLoader();
    }

    public void setResolveType(boolean isNeedResolve) {
        mNeedResolve = isNeedResolve;
    }

    private int getId(String name, String type) {
        if (TextUtils.isEmpty(name) || mResources == null || TextUtils.isEmpty(mPackageName)) {
            return 0;
        }
        if (!mNeedResolve) {
            Object value = readRField(type, name);
            if (value instanceof Integer) {
                return (Integer) value;
            }
        }
        return mResources.getIdentifier(name, type, mPackageName);
    }

    private Object readRField(String type, String name) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mPackageName)) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(mPackageName + ".R$" + type, true, mClassLoader);
            Field field = cls.getField(name);
            return field.get(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | RuntimeException e) {
            return null;
        }
    }

    public int getResourceIdForID(String name) {
        return getId(name, TYPE_ID);
    }

    public int getResourceIdForString(String name) {
        return getId(name, TYPE_STRING);
    }

    public int getResourceIdForDrawable(String name) {
        return getId(name, TYPE_DRAWABLE);
    }

    public int getResourceIdForColor(String name) {
        return getId(name, TYPE_COLOR);
    }

    public int getResourceIdForLayout(String name) {
        return getId(name, TYPE_LAYOUT);
    }

    public int getResourceIdForStyle(String name) {
        return getId(name, TYPE_STYLE);
    }

    public int getResourceIdForRaw(String name) {
        return getId(name, TYPE_RAW);
    }

    public int getResourceForAnim(String name) {
        return getId(name, TYPE_ANIM);
    }

    public int getResourceForAnimator(String name) {
        return getId(name, TYPE_ANIMATOR);
    }

    public int getResourceForArray(String name) {
        return getId(name, TYPE_ARRAY);
    }

    public int getResourceForAttr(String name) {
        return getId(name, TYPE_ATTR);
    }

    public int getResourceForBool(String name) {
        return getId(name, TYPE_BOOL);
    }

    public int getResourceForDimen(String name) {
        return getId(name, TYPE_DIMEN);
    }

    public int getResourceForInteger(String name) {
        return getId(name, TYPE_INTEGER);
    }

    public int getResourceForInterpolator(String name) {
        return getId(name, TYPE_INTERPOLATOR);
    }

    public int getResourceForMenu(String name) {
        return getId(name, TYPE_MENU);
    }

    public int getResourceForTransition(String name) {
        return getId(name, TYPE_TRANSITION);
    }

    public int getResourceForXml(String name) {
        return getId(name, TYPE_XML);
    }

    /**
     * The index of one attribute in its styleable array ("Styleable_attr"); styleables are in the R
     * class only. 0 when there is none.
     */
    public int getResourceForStyleable(String name) {
        Object value = readRField(TYPE_STYLEABLE, name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /**
     * The attribute ids of a styleable; null when there is none.
     */
    public int[] getResourceForStyleables(String name) {
        Object value = readRField(TYPE_STYLEABLE, name);
        return value instanceof int[] ? (int[]) value : null;
    }
}
