package com.qualafen.crashreporter.a21aux;

import com.qualafen.crashreporter.generic.CrashReportParams;
import com.qualafen.crashreporter.generic.CrashReportParamsBuilder;

/**
 * The crash reporter's settings under their short name (see CrashReportParams); built by b.
 */
public class a extends CrashReportParams {

    a(CrashReportParamsBuilder builder) {
        super(builder);
    }
}
