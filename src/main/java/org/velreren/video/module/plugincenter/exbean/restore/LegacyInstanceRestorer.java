package org.velreren.video.module.plugincenter.exbean.restore;

import android.text.TextUtils;

import org.velreren.video.module.plugincenter.exbean.BuiltInInstance;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.RelyOnInstance;
import org.velreren.video.module.plugincenter.exbean.SdcardInstance;

/**
 * Maps the class names saved with the plugin list (which may come from older builds, where the
 * classes stood in other packages) to the classes of this build.
 */
public final class LegacyInstanceRestorer {

    private static final Class<?>[] INSTANCE_CLASSES = {
            OnLineInstance.class, BuiltInInstance.class, RelyOnInstance.class, SdcardInstance.class
    };

    private LegacyInstanceRestorer() {
    }

    /**
     * @return the name of the instance class of this build that the saved name stands for, the
     * saved name itself when it names no known class, or null when it is empty
     */
    public static String restore(String savedClassName) {
        String simpleName = simpleName(savedClassName);
        if (simpleName == null) {
            return null;
        }
        for (Class<?> clazz : INSTANCE_CLASSES) {
            if (clazz.getSimpleName().equals(simpleName)) {
                return clazz.getName();
            }
        }
        return savedClassName;
    }

    /**
     * @return the simple name of the plugin state that the saved state class stands for (the
     * states of a RelyOnInstance are saved under their base state), or null when it is empty
     */
    public static String stateName(String savedClassName) {
        String simpleName = simpleName(savedClassName);
        if (simpleName == null) {
            return null;
        }
        if (simpleName.startsWith("RelyOn")) {
            simpleName = simpleName.substring("RelyOn".length());
        } else if (simpleName.startsWith("Rely")) {
            simpleName = simpleName.substring("Rely".length());
        }
        return simpleName;
    }

    private static String simpleName(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        int cut = Math.max(className.lastIndexOf('.'), className.lastIndexOf('$'));
        return className.substring(cut + 1);
    }
}
