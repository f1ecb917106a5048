/*
 * Stand-in for the native video editing engine (a renderer), which is not built here: the holder
 * where the engine's Java layer records the jar version and the global initialisation parameters.
 */
package com.iqiyi.nle_editengine.editengine;

public class ComicDao {

    private static volatile String jarVersion;
    private static volatile EditEngine_Struct.GlobalInitializeParam initializeParam;

    public static void setJarVersion(String version) {
        jarVersion = version;
    }

    public static String getJarVersion() {
        return jarVersion;
    }

    public static void setInitializeParam(EditEngine_Struct.GlobalInitializeParam param) {
        initializeParam = param;
    }

    public static EditEngine_Struct.GlobalInitializeParam getInitializeParam() {
        return initializeParam;
    }
}
