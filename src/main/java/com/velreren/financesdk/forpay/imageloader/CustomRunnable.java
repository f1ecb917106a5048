package com.velreren.financesdk.forpay.imageloader;

import org.velreren.basecore.imageloader.impl.legacy.Resource;

/**
 * Runnable implementation for some customization.
 */
public abstract class CustomRunnable implements Runnable {
    /**
     * This is a no-op by default. Subclasses override it to do the work.
     */
    @Override
    public void run() {
        // Do nothing by default
    }

    /**
     * Result handling callback method.
     *
     * @param result   {@link Resource} result from the execution of the runnable.
     * @param hasCache If there is an cache should be displayed instead of the result
     */
    protected abstract void onResult(Resource<?> result, boolean hasCache);


    /**
     * Get the result to post. This need not to be the true execution result.
     */
    protected abstract Resource<?> getResult();

    /**
     * Get the identify object for the handle delivery operation.
     */
    public Object getIdentity() {
        // Defaults to this instance, so each runnable is its own identity unless a subclass
        // overrides it.
        return this;
    }

    /**
     * Get the sub identify for the identify.
     */
    protected abstract String getSubIdentity();
}
