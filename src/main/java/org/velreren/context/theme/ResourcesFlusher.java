package org.velreren.context.theme;

import android.content.res.Resources;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Drops the drawables a {@link Resources} cached for the previous configuration. From Android 7
 * on, {@code updateConfiguration} already does it; before, the cache is cleared by hand.
 */
final class ResourcesFlusher {
    private ResourcesFlusher() {
    }

    static void flush(Resources resources) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return;
        }
        try {
            Field field = Resources.class.getDeclaredField("mDrawableCache");
            field.setAccessible(true);
            Object cache = field.get(resources);
            if (cache instanceof Map) {
                ((Map<?, ?>) cache).clear();
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // nothing cached under that name on this system
        }
    }
}
