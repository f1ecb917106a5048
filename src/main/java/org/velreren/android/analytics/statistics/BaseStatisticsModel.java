package org.velreren.android.analytics.statistics;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import org.velreren.android.analytics.annotations.StatisticsField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A statistics record whose public String fields marked {@link StatisticsField} are its
 * parameters (by field name); parameters that no field names are kept beside them. A model can
 * come from a pool and go back to it on {@link #release()}.
 *
 * @param <T> the model itself, so that the chained calls return it
 */
public abstract class BaseStatisticsModel<T extends BaseStatisticsModel<T>> implements IStatistics {
    private final Map<String, String> mExtras = new LinkedHashMap<>();
    private Pools.Pool<T> mPool;

    protected abstract T self();

    /** Fills the common parameters (the model's own, when it adds them itself). */
    public void initCommonParameters() {
    }

    /** Clears the model's per-event values before it is used again. */
    public void recycle() {
    }

    public void setPool(@Nullable Pools.Pool<T> pool) {
        mPool = pool;
    }

    /** Clears the model and hands it back to its pool, if it has one. */
    public void release() {
        recycle();
        mExtras.clear();
        if (mPool != null) {
            mPool.release(self());
        }
    }

    /**
     * Takes in the parameters of a query string ("a=1&b=2"); with highPriority they replace the
     * values the model has, else they only fill the ones it lacks.
     */
    public T withQueryString(@Nullable String query, boolean highPriority) {
        if (!TextUtils.isEmpty(query)) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String key = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                if (highPriority || !containsKey(key)) {
                    put(key, value);
                }
            }
        }
        return self();
    }

    /** Takes in every value of the bundle (as text), replacing the model's. */
    public T withBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    put(key, String.valueOf(value));
                }
            }
        }
        return self();
    }

    /** Whether the model has a non-empty value of the parameter. */
    public boolean containsKey(String key) {
        Field field = statisticsField(key);
        if (field != null) {
            return !TextUtils.isEmpty(read(field));
        }
        return !TextUtils.isEmpty(mExtras.get(key));
    }

    /** Sets a parameter: its field when the model has one, else beside the fields. */
    public T put(String key, String value) {
        Field field = statisticsField(key);
        if (field != null) {
            try {
                field.set(this, value);
            } catch (IllegalAccessException e) {
                mExtras.put(key, value);
            }
        } else {
            mExtras.put(key, value);
        }
        return self();
    }

    @NonNull
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (Field field : statisticsFields(getClass())) {
            String value = read(field);
            if (!TextUtils.isEmpty(value)) {
                map.put(field.getName(), value);
            }
        }
        for (Map.Entry<String, String> entry : mExtras.entrySet()) {
            if (!map.containsKey(entry.getKey()) && entry.getValue() != null) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    private String read(Field field) {
        try {
            Object value = field.get(this);
            return value != null ? String.valueOf(value) : null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    @Nullable
    private Field statisticsField(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (Field field : statisticsFields(getClass())) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    private static final Map<Class<?>, List<Field>> sFields = new java.util.concurrent.ConcurrentHashMap<>();

    private static List<Field> statisticsFields(Class<?> type) {
        List<Field> fields = sFields.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != null && c != BaseStatisticsModel.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(StatisticsField.class)
                            && field.getType() == String.class
                            && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            sFields.put(type, fields);
        }
        return fields;
    }
}
