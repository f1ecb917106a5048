package org.velreren.basecard.v3.loader;

/**
 * A request that AbsDataLoader serves: the data's name, the version wanted (V), where to fetch it,
 * which sources to try (loadFromFlag) and who hears the result (D).
 */
public interface ILoadRequest<V, D> {

    String getName();

    String getUrl();

    V getTargetVersion();

    /**
     * True when only data at or above the target version may be handed to the callback.
     */
    boolean versionSense();

    int loadFromFlag();

    ILoadRequestCallback<D> getCallback();

    interface ILoadRequestCallback<D> {

        void onDataLoaded(boolean isSuccess, D data);

        boolean callbackOnUIThread();
    }
}
