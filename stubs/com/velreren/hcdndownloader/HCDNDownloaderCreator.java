package com.velreren.hcdndownloader;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the HCDN download engine's entry point (a native P2P/CDN download library loaded
 * from a .so file, not rebuilt here). The engine's library cannot be loaded in this build, so
 * SystemLoadCube fails as a missing library does (UnsatisfiedLinkError, which the download
 * service catches and answers by using its plain HTTP downloader); an engine that is still set up
 * keeps its parameters but does not start (InitCubeCreator false) and makes no tasks.
 */
public class HCDNDownloaderCreator {

    private static final Map<String, String> CUBE_PARAMS = new HashMap<>();

    private final Map<String, String> params = new HashMap<>();

    public static void SystemLoadCube(String libPath) {
        throw new UnsatisfiedLinkError("HCDN download engine not available: " + libPath);
    }

    public static synchronized void SetCubeParam(String key, String value) {
        CUBE_PARAMS.put(key, value);
    }

    /** No engine is loaded: no version. */
    public static String GetVersion() {
        return "";
    }

    public static String GetCubeSupportVersion() {
        return "";
    }

    public boolean InitCubeCreator(int platform, int version, int product, String arg3, String arg4, String arg5,
                                   String hcdnClientPath, String dataPath, String curlPath) {
        params.put("hcdn_path", hcdnClientPath);
        params.put("cube_errorinfo", "engine not available");
        return false;
    }

    public synchronized void SetParam(String key, String value) {
        params.put(key, value);
    }

    public synchronized String GetParam(String key) {
        String value = params.get(key);
        return value != null ? value : "";
    }

    /** No engine: no task. */
    public HCDNDownloaderTask CreateTask(String a, String b, String c, String fileName, String e, String f,
                                         String g, String h, boolean i) {
        return null;
    }

    public HCDNDownloaderTask CreateTaskByUrl(String url, String fileSize, String path, String qiyiId,
                                              String extra, String fileId) {
        return null;
    }

    public void DestroryTask(HCDNDownloaderTask task) {
        if (task != null) {
            task.Stop(0);
        }
    }

    public void DestroyHCDNDownloaderCreator() {
        params.clear();
    }
}
