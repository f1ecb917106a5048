package org.velreren.basecard.common.utils;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.velreren.basecard.common.statics.CardContext;

/**
 * Makes a new view of the same class as its source, through the class's (Context) constructor
 * and with the source's context. No state of the source is copied.
 */
public class ViewCopyableDelegate<T extends View> {

    private static final String TAG = "ViewCopyableDelegate";

    /**
     * One constructor per view class, shared by all delegates.
     */
    private static final HashMap<Class<?>, Constructor<?>> CONSTRUCTORS = new HashMap<>(16);

    private final T mSource;

    public ViewCopyableDelegate(T source) {
        mSource = source;
    }

    /**
     * Null when the class has no public (Context) constructor; debug builds throw then.
     */
    public Object copyOf() {
        try {
            Constructor<?> constructor;
            synchronized (CONSTRUCTORS) {
                constructor = CONSTRUCTORS.get(mSource.getClass());
                if (constructor == null) {
                    constructor = mSource.getClass().getConstructor(Context.class);
                    CONSTRUCTORS.put(mSource.getClass(), constructor);
                }
            }
            return constructor.newInstance(mSource.getContext());
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw new IllegalStateException(e);
            }
            CardLog.e(TAG, e);
        }
        return null;
    }
}
