/*
 * Keeps a single process-wide split load reporter in an atomic reference; install sets it once and
 * getLoadReporter hands it to code in this package.
 */
package com.iqiyi.android.qigsaw.core.splitload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.iqiyi.android.qigsaw.core.splitreport.SplitLoadReporter;

import java.util.concurrent.atomic.AtomicReference;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SplitLoadReporterManager {

    private static final AtomicReference<SplitLoadReporter> sLoadReporterRef
            = new AtomicReference<>();

    /**
     * Returns null until install has been called.
     */
    @Nullable
    static SplitLoadReporter getLoadReporter() {
        return sLoadReporterRef.get();
    }

    /**
     * Installs the load reporter; only the first one installed is kept.
     */
    public static void install(@NonNull SplitLoadReporter loadReporter) {
        sLoadReporterRef.compareAndSet(null, loadReporter);
    }
}
