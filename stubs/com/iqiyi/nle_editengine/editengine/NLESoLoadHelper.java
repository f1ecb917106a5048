/*
 * Stand-in for the loader of the native video editing engine (a renderer), which is not built
 * here. No engine library can be loaded in this build: every library reports not loaded and a load
 * request answers ErrorCode_InvalidFile, so NLEGlobal keeps out of native code.
 */
package com.iqiyi.nle_editengine.editengine;

import java.util.EnumMap;
import java.util.Map;

public class NLESoLoadHelper {

    public enum DynamicLoadType {
        DynamicLoadType_VideoARRender, DynamicLoadType_EditEngine
    }

    public enum ErrorCode {
        ErrorCode_OK, ErrorCode_InvalidParam, ErrorCode_InvalidFile, ErrorCode_InvalidVersion
    }

    private final Map<DynamicLoadType, String> soPaths = new EnumMap<>(DynamicLoadType.class);

    /** The path description is kept, but no library behind it can be loaded. */
    public ErrorCode loadSo(String soDescription) {
        if (soDescription == null || soDescription.isEmpty()) {
            return ErrorCode.ErrorCode_InvalidParam;
        }
        return ErrorCode.ErrorCode_InvalidFile;
    }

    public ErrorCode loadDependencies() {
        return ErrorCode.ErrorCode_InvalidFile;
    }

    public boolean isLoaded(DynamicLoadType type) {
        return false;
    }

    public String getSoPath(DynamicLoadType type) {
        return soPaths.get(type);
    }
}
