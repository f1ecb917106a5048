package com.iqiyi.acg.runtime;

import android.content.Context;

/**
 * Setup hook for a module; it receives the application context and reports a priority.
 */
public interface ModuleInitializer {

    /**
     * module initialize
     * @param application Application instance
     */
    void initialize(Context application);

    /**
     * initialize priority
     */
    int getPriority();
}
