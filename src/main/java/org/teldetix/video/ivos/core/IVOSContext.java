package org.teldetix.video.ivos.core;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.ivos.core.data.ViewData;
import org.teldetix.video.ivos.core.event.EventReceiverRegistry;

/**
 * The IVOS context of one player: its Android context, the engine that builds the sections' views,
 * the event receivers, the context data the IVOS data brings and the player's viewport mode.
 */
public class IVOSContext {

    /** The viewport modes (a section may be hidden in each). */
    public static final int MODE_HALF_SCREEN = 1;
    public static final int MODE_FULL_SCREEN = 2;
    public static final int MODE_VERTICAL_FULL_SCREEN = 3;
    public static final int MODE_PIP = 4;

    private final Context mContext;
    private AbsEngine mEngine;
    private final EventReceiverRegistry mEventReceiver = new EventReceiverRegistry();
    private Map<String, String> mContextData = new HashMap<>();
    private int mViewportMode = MODE_HALF_SCREEN;

    public IVOSContext(@NonNull Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setEngine(AbsEngine engine) {
        mEngine = engine;
    }

    /** The engine of the given view data (one engine serves every view data). */
    public AbsEngine getEngine(ViewData viewData) {
        return mEngine;
    }

    public FactoryProvider getFactoryProvider(ViewData viewData) {
        return getEngine(viewData);
    }

    public FactoryProvider getComponent(ViewData viewData) {
        return getEngine(viewData);
    }

    public EventReceiverRegistry getEventReceiver() {
        return mEventReceiver;
    }

    public void setContextData(Map<String, String> contextData) {
        mContextData = contextData != null ? contextData : new HashMap<String, String>();
    }

    public Map<String, String> getContextData() {
        return mContextData;
    }

    public void setViewportMode(int viewportMode) {
        mViewportMode = viewportMode;
    }

    public boolean isHalfScreen() {
        return mViewportMode == MODE_HALF_SCREEN;
    }

    public boolean isFullScreen() {
        return mViewportMode == MODE_FULL_SCREEN;
    }

    public boolean isVerticalFullScreen() {
        return mViewportMode == MODE_VERTICAL_FULL_SCREEN;
    }

    public boolean isPipMode() {
        return mViewportMode == MODE_PIP;
    }
}
