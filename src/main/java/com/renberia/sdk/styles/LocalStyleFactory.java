/*
 * Gives one shared access point that returns a TextStyle for a numeric id, asking the strategy
 * that was set, or building a default when none is set.
 */
package com.renberia.sdk.styles;

import android.graphics.Color;

import com.renberia.sdk.ITextStyleStrategy;
import com.velreren.danmaku.danmaku.model.TextStyle;

public class LocalStyleFactory {

    private ITextStyleStrategy mTextStyleStrategy;

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created lazily and the JVM's class loading makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static LocalStyleFactory INSTANCE = new LocalStyleFactory();
    }

    public void setTextStyleStrategy(ITextStyleStrategy strategy) {
        mTextStyleStrategy = strategy;
    }

    public static LocalStyleFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public TextStyle findStyle(int id) {
        if (mTextStyleStrategy != null) {
            return mTextStyleStrategy.findStyle(id);
        }
        // A new default style object is built on every call while no strategy is set.
        return new TextStyle(Color.WHITE, Color.BLACK);
    }

}
