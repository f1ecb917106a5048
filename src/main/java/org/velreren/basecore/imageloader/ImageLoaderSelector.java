package org.velreren.basecore.imageloader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds the loaders ImageLoader registered and picks the one a request goes to: Fresco when the
 * config enables it, then Glide, then the legacy loader; null while none of them is registered.
 */
public class ImageLoaderSelector {
    private final ImageLoaderConfig mConfig;
    private final Map<AbstractImageLoader.ImageLoaderType, AbstractImageLoader> mLoaders =
            new EnumMap<>(AbstractImageLoader.ImageLoaderType.class);

    public ImageLoaderSelector(ImageLoaderConfig config) {
        mConfig = config;
    }

    public synchronized void setLoader(AbstractImageLoader.ImageLoaderType type, AbstractImageLoader loader) {
        if (type != null && loader != null) {
            mLoaders.put(type, loader);
        }
    }

    public synchronized AbstractImageLoader selectLoader(ImageRequest request) {
        AbstractImageLoader loader = null;
        if (mConfig != null && mConfig.frescoEnable()) {
            loader = mLoaders.get(AbstractImageLoader.ImageLoaderType.FRESCO_LOADER);
        }
        if (loader == null && mConfig != null && mConfig.glideEnable()) {
            loader = mLoaders.get(AbstractImageLoader.ImageLoaderType.GLIDE_LOADER);
        }
        if (loader == null) {
            loader = mLoaders.get(AbstractImageLoader.ImageLoaderType.LEGACY_LOADER);
        }
        return loader;
    }

    /** Pauses or resumes the network loads of every registered loader (e.g. while a list flings). */
    public synchronized void setPauseLoad(boolean pause) {
        for (AbstractImageLoader loader : mLoaders.values()) {
            loader.setPauseNetwork(pause);
        }
    }
}
