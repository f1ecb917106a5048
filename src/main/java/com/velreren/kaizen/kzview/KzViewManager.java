package com.velreren.kaizen.kzview;

import android.content.Context;
import android.util.SparseArray;

import com.velreren.kaizen.kzview.interfaces.IImageLoader;
import com.velreren.kaizen.kzview.view.KzViewBuilder;

/**
 * The engine's start: the application context and image loader, the debug flag, and the builders
 * of the host's own view types, by tag id.
 */
public class KzViewManager {
    private static final KzViewManager INSTANCE = new KzViewManager();
    private static final SparseArray<KzViewBuilder> sViewBuilders = new SparseArray<>();

    public static KzViewManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, IImageLoader imageLoader) {
        KzConfig config = KzConfig.getInstance();
        config.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        config.setImageLoader(imageLoader);
    }

    public static void setIsDebug(boolean debug) {
        KzConfig.setDebug(debug);
    }

    public static void registerViewBuilder(int tagId, KzViewBuilder builder) {
        synchronized (sViewBuilders) {
            sViewBuilders.put(tagId, builder);
        }
    }

    public static KzViewBuilder getViewBuilder(int tagId) {
        synchronized (sViewBuilders) {
            return sViewBuilders.get(tagId);
        }
    }
}
