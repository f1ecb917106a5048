package org.velreren.video.third.monitor;

/**
 * A wrapper of a platform system service: it registers itself under the service name it stands
 * in for, and supplies itself for that name.
 */
public interface IWrapSystemService {

    void onRegister(WrappedRegistry registry);

    interface SystemServiceSupplier {
        /**
         * @return the wrapper standing in for {@code service} when {@code name} is its own, else null
         */
        Object getSystemService(String tag, Object service, String name);
    }

    interface WrappedRegistry {
        void registerSystemService(String name, SystemServiceSupplier supplier);
    }
}
