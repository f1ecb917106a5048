package org.velreren.android.pingback.params;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.pingback.Pingback;

/**
 * The global extra parameters a manager adds to the pingbacks that ask for them
 * ({@link Pingback#setAddGlobalExtraParams(boolean)}).
 */
public final class GlobalExtraParameters {

    private GlobalExtraParameters() {
    }

    public static final class ExtraParameters {
        private final Map<String, String> mExtraMap = new ConcurrentHashMap<>(4);
        private final Map<String, StringParamGetter> mGetters = new ConcurrentHashMap<>(2);

        /**
         * An empty name or a null value is ignored.
         */
        public void add(String name, String value) {
            if (name == null || name.isEmpty() || value == null) {
                return;
            }
            mGetters.remove(name);
            mExtraMap.put(name, value);
        }

        public void add(String name, StringParamGetter getter) {
            if (name == null || name.isEmpty() || getter == null) {
                return;
            }
            mExtraMap.remove(name);
            mGetters.put(name, getter);
        }

        public void addAll(Map<String, String> parameters) {
            if (parameters == null) {
                return;
            }
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                add(entry.getKey(), entry.getValue());
            }
        }

        public void remove(String name) {
            if (name == null) {
                return;
            }
            mExtraMap.remove(name);
            mGetters.remove(name);
        }

        /**
         * The current values, getters read now; a getter that returns null is left out.
         */
        @NonNull
        public Map<String, String> snapshot() {
            Map<String, String> values = new HashMap<>(mExtraMap);
            for (Map.Entry<String, StringParamGetter> entry : mGetters.entrySet()) {
                String value = entry.getValue().getParam();
                if (value != null) {
                    values.put(entry.getKey(), value);
                }
            }
            return values;
        }

        /**
         * Adds every value the pingback does not hold yet.
         */
        public void appendTo(@NonNull Pingback pingback) {
            for (Map.Entry<String, String> entry : snapshot().entrySet()) {
                pingback.addParamIfNotContains(entry.getKey(), entry.getValue());
            }
        }
    }
}
