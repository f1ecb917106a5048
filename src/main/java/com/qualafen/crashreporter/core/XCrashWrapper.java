/*
 * Installs handlers for Java exceptions, native crashes and ANRs through the xcrash configuration
 * built in init, then turns each crash log into a JSON report and posts it over HTTP. Each handler
 * calls crashCallback, which reads the log into a key/value map and checks per-type counts from
 * CrashCounter against maxCount. It can ask the app callback for extra data under time limits,
 * then either sends the report at once or hands prefixed key/value pairs for the log to
 * TombstoneManager. sendCrashReportBackground later walks leftover log files on a worker thread,
 * rebuilds the same JSON through map2json and fillJson, and sends it with
 * sendCrashAndBackupAndDelete. init must run first: it fills the shared fields that the handlers
 * and the sender read, and sendCrashReport returns at once until it has.
 */
package com.qualafen.crashreporter.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.qualafen.crashreporter.ReporterSettings;
import com.qualafen.crashreporter.bean.AnrStatistics;
import com.qualafen.crashreporter.bean.NativeCrashStatistics;
import com.qualafen.crashreporter.utils.FileUtils2;
import com.qualafen.crashreporter.utils.JsonUtils;
import com.qualafen.crashreporter.utils.NetworkUtils2;
import com.qualafen.crashreporter.utils.ReportUtils;
import com.qualafen.crashreporter.utils.StreamUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import xcrash.TombstoneManager;
import xcrash.TombstoneParser;
import xcrash.d;

/**
 * Eagerly created singleton that keeps a Context in a static reference, which is what the lint
 * suppression covers.
 */
@SuppressLint("StaticFieldLeak")
public final class XCrashWrapper {

    private static final XCrashWrapper instance = new XCrashWrapper();

    private final String TAG = "xcrash.wrapper";

    private Context ctx;
    private boolean inited = false;
    private com.qualafen.crashreporter.config.ReporterParams params;
    private com.qualafen.crashreporter.config.AppDataCallback callback;
    /**
     * Taken from the params and passed to the configuration without being wrapped, unlike the
     * three handlers built in init.
     */
    private d anrFastCallback;
    /**
     * Per-type daily limit checked against CrashCounter; a crash whose type count is at or above
     * it is not reported. The value given to xcrash in init is capped at 2, but this field keeps
     * the full value.
     */
    private int maxCount;
    /**
     * Resolves to "<filesDir>/app/crash". CrashCounter, the "last crash" backup copies and
     * clearOldVersionFiles all use this same folder.
     */
    private String logDir;
    private String processName;
    /**
     * Two worker threads run the app callback, so callOnCrash and callGetAppData can stop waiting
     * after a timeout instead of blocking the crash path.
     */
    private ExecutorService executorService;
    /**
     * Wall-clock milliseconds at init. crashCallback measures its 10 s launch-crash window and its
     * 60 s immediate-send window from here.
     */
    private long startTime;

    private XCrashWrapper() {
    }

    public static XCrashWrapper getInstance() {
        return instance;
    }

    /**
     * Every field must be set before xcrash.h.a is called, because the handlers registered there
     * run crashCallback, which reads ctx, params, maxCount, startTime and logDir. Call this once,
     * before sendCrashReportBackground.
     */
    public void init(Context context, final int dumpMaxCount, final int callbackMinSpaceMB, final com.qualafen.crashreporter.config.ReporterParams reporterParams) {
        ctx = context;
        maxCount = dumpMaxCount;
        params = reporterParams;
        processName = params.getProcessName();
        callback = params.getAppDataCallback();
        anrFastCallback = params.getAnrFastCallback();
        startTime = new Date().getTime();
        logDir = ctx.getFilesDir() + "/app/crash";
        executorService = Executors.newFixedThreadPool(2);
        // The counter is pointed at logDir before any handler can ask it for a count.
        CrashCounter.getInstance().init(logDir);

        // Three groups of calls follow. Each registers a d handler that routes into crashCallback
        // with its own CrashType (JAVA, then NATIVE, then ANR). Each also passes the capped dump
        // count, two fixed 50s and callbackMinSpaceMB.
        xcrash.h.a aArgs = new xcrash.h.a();

        aArgs.a(params.getAppVersion());
        aArgs.b(logDir);
        aArgs.h(0);
        aArgs.n(6);
        aArgs.o(128);
        aArgs.c(params.getLogLimit());
        // Caps the count given to xcrash at 2. For example, dumpMaxCount 5 gives 2 here, while
        // maxCount stays 5 for this class's own limit.
        aArgs.d(dumpMaxCount > 2 ? 2 : dumpMaxCount);
        aArgs.g(50);
        aArgs.e(50);
        aArgs.f(callbackMinSpaceMB);
        aArgs.b(false);
        aArgs.c(new d() {
            @Override
            public void a(String logPath, String emergency) {
                javaCrashCallback(logPath, emergency);
            }
        });

        aArgs.g(params.getLogLimit());
        aArgs.j(dumpMaxCount > 2 ? 2 : dumpMaxCount);
        aArgs.m(50);
        aArgs.k(50);
        aArgs.l(callbackMinSpaceMB);
        aArgs.e(true);
        aArgs.f(params.getLogcatLines());
        aArgs.d(params.getOpenFilesLimit());
        aArgs.i(params.getMemoryDumpSize());
        aArgs.a(params.getTraceLimit());
        aArgs.d(new d() {
            @Override
            public void a(String logPath, String emergency) {
                nativeCrashCallback(logPath, emergency);
            }
        });

        aArgs.a(true);
        aArgs.a(dumpMaxCount>2?2:dumpMaxCount);
        aArgs.c(50);
        aArgs.b(50);
        aArgs.c(callbackMinSpaceMB);
        aArgs.a(new d() {
            @Override
            public void a(String logPath, String emergency) {
                anrCallback(logPath, emergency);
            }
        });
        aArgs.b(anrFastCallback);

        // b() is chosen only when the device runs API 21 (LOLLIPOP) or later and the params ask
        // for the alternate stack. In every other case a() is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && params.isUseAltStack()){
            aArgs.b();
        }else{
            aArgs.a();
        }

        xcrash.h.a(ctx, aArgs);
        // Set only after xcrash.h.a returns. If that call throws, inited stays false and both
        // sendCrashReport and sendCrashReportBackground return early.
        inited = true;
    }

    private void javaCrashCallback(String logPath, String emergency) {
        crashCallback(logPath, emergency, CrashType.JAVA);
    }

    private void nativeCrashCallback(String logPath, String emergency) {
        crashCallback(logPath, emergency, CrashType.NATIVE);
    }

    private void anrCallback(String logPath, String emergency) {
        crashCallback(logPath, emergency, CrashType.ANR);
    }

    /**
     * Common path for the three handlers. It parses the log and applies the launch-crash and
     * per-type limits. It then gathers callback and device data and sends now if possible, then
     * hands extra data for the log to TombstoneManager. Counts rise only inside
     * sendCrashAndBackupAndDelete, so a crash whose send is not attempted or fails leaves the
     * count unchanged.
     */
    private void crashCallback(String logPath, String emergency, CrashType crashType) {
        Map<String, String> map;
        String parserEx = null;
        long crashTime = new Date().getTime();

        // logs, map
        try {
            // On a parse failure the map is left empty and the stack trace text is kept. It later
            // goes into the app data under "ParserEx", and the launch-crash step below is skipped.
            map = TombstoneParser.a(logPath, emergency);
        } catch (Exception e) {
            map = new HashMap<>();
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            parserEx = errors.toString();
        }

        // crash count main
        try {
            // A launch crash is a Java or native crash that parsed cleanly, came within 10 s of
            // init, and has a "pname" equal to the package name. For example, a crash 4 s after
            // init in the main process counts; one at 12 s does not.
            if (crashType != CrashType.ANR && parserEx == null) {
                if (crashTime >= startTime && (crashTime - startTime) < 10000) {
                    String pName = map.get("pname");
                    String packageName = ctx.getPackageName();
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(pName) && packageName.equals(pName)) {
                        Log.d(TAG, "launch crash in main process");
                        if (crashType == CrashType.JAVA) {
                            addJavaLaunchCrashCount();
                        } else {
                            addNativeLaunchCrashCount();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        try {
            // Runs for every crash, including ones the limit check below drops. Exceptions are
            // swallowed so a notifier failure cannot stop the report.
            com.qualafen.crashreporter.core.support.CrashNotifier.getInstance().notifyCrash();
        } catch (Exception e) {
        }

        // Crash count
        int count;
        if (crashType == CrashType.JAVA) {
            count = getJavaCrashCount();
        } else if (crashType == CrashType.NATIVE) {
            count = getNativeCrashCount();
        } else {
            count = getAnrCrashCount();
        }
        // For example, with maxCount 3 and a stored count of 3, the log path, if present, is
        // passed to TombstoneManager.a and nothing is sent or handed off.
        if (count >= maxCount) {
            if (!TextUtils.isEmpty(logPath)) {
                File file = new File(logPath);
                if (file.exists()) {
                    TombstoneManager.a(file);
                }
            }
            return;
        }
        // a native crash without emergency info is only sent at once shortly after start
        boolean sendImmediately;
        // This requires a network connection. It is true unless the crash is native with a null
        // emergency argument and happened 60 s or more after init.
        sendImmediately = NetworkUtils2.isNetworkAvailable(ctx) &&
                (!((emergency == null) && (crashType != CrashType.JAVA && crashType != CrashType.ANR))
                        || (crashTime >= startTime && (crashTime - startTime) < 60 * 1000));
        Log.d(TAG, "send immediately = " + (sendImmediately ? "true" : "false"));

        // get info
        String version = map.get("App version");
        // Read before sending so the same disk figures go into the immediate report and into the
        // log hand-off below.
        DiskInfo diskInfo = getDiskInfo();

        // send
        JSONObject jsonObject = null;
        JSONObject appDataLocal = null;
        // The JSON is built only if it will be sent now or the callback needs it. Otherwise
        // jsonObject stays null, and it is read only inside the sendImmediately branch.
        if (sendImmediately || callback != null) {
            // to json
            jsonObject = map2json(map, crashType);
            if (callback != null) {
                // Type codes given to the callback: native 1, ANR 2, Java 3. The 0 default is not
                // reached for the three defined types.
                int type = 0;
                if (crashType == CrashType.ANR) {
                    type = 2;
                } else if (crashType == CrashType.JAVA) {
                    type = 3;
                } else if (crashType == CrashType.NATIVE) {
                    type = 1;
                }
                try {
                    // Each call waits on its own timeout, so a hanging callback holds the crash
                    // path for at most 1.5 s plus 2.5 s.
                    callOnCrash(jsonObject, type);
                    appDataLocal = callGetAppData(processName, true, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Without callback data, a fresh object still collects the device and system info and the
        // fields added below.
        if (appDataLocal == null) {
            appDataLocal = new JSONObject();
        }
        JsonUtils.putDeviceInfo(ctx, appDataLocal);
        JsonUtils.putSystemInfo(appDataLocal);

        if (crashType == CrashType.JAVA) {
            try {
                // For a Java stack trace that mentions DeadSystemException, this adds as
                // "SystemLog" up to 100 recent lines of warning level or above from the logcat
                // system buffer. Any failure, such as logcat being unavailable, is ignored.
                final String deadSystemException = "DeadSystemException";
                String crashMsg = map.get("java stacktrace");
                if (!TextUtils.isEmpty(crashMsg) && crashMsg.contains(deadSystemException)) {
                    int lineCount = 100;
                    String output;
                    String[] args = new String[]{"/system/bin/logcat", "-b", "system", "-d", "-v", "threadtime", "-t", String.valueOf(lineCount), "*:W"};
                    output = StreamUtils.readStream(new ProcessBuilder(args).redirectErrorStream(true).start().getInputStream());
                    appDataLocal.put("SystemLog", output);
                }
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(parserEx)) {
            try {
                appDataLocal.put(keyParserException, parserEx);
            } catch (Exception e) {
            }
        }
        // count is the stored value before this crash is counted, so one is added for display. For
        // example, a stored 0 with maxCount 5 shows "Crash Count: 1" and "Limited Crash Count: 5".
        String crashCount = "Crash Count each day: \nCrash Count: " + (count + 1) + "\nLimited Crash Count: " + maxCount;
        try {
            appDataLocal.put("CrashCount", crashCount);
        } catch (Exception e) {
        }

        if (sendImmediately) {
            try {
                jsonObject.put("TotalDisk", diskInfo.totalDisk);
                jsonObject.put("UsedDisk", diskInfo.usedDisk);
                jsonObject.put("TotalSdcard", diskInfo.totalSdcard);
                jsonObject.put("UsedSdcard", diskInfo.usedSdcard);
                jsonObject.put("bv", params.getBuildVersion());
            } catch (Exception e) {
            }
            // Merges local app data into the report's "AppData". Keys the report already holds
            // keep their value, and values of APPDATA_MAX_LEN characters or more are left out.
            try {
                JSONObject dsc = jsonObject.getJSONObject("AppData");
                if (dsc != null) {
                    for (Iterator it = appDataLocal.keys(); it.hasNext(); ) {
                        String key = (String) it.next();
                        if (dsc.has(key)) {
                            continue;
                        }
                        if (appDataLocal.getString(key).length() >= APPDATA_MAX_LEN) {
                            continue;
                        }
                        dsc.put(key, appDataLocal.getString(key));
                    }
                }
            } catch (Exception e) {
            }

            // send
            final String url;
            // Java and native reports use the crash URL built from live params. ANR reports get a
            // statistics URL and also have their statistics written into the JSON.
            if (crashType == CrashType.JAVA || crashType == CrashType.NATIVE) {
                url = buildCrashUrl(version, crashType == CrashType.JAVA);
            } else {
                AnrStatistics ans = new AnrStatistics(
                        params.getAppId(),
                        params.getPluginName(),
                        "",
                        ReporterSettings.getInstance().getSdkVersion()
                );
                url = ReportUtils.buildReportUrl(ctx, ans, version);
                ReportUtils.addStatistics(ctx, jsonObject, ans);
            }
            final String jsonStr = jsonObject.toString();
            // An emergency argument makes the send step count the crash and pass the log on even
            // when the upload fails.
            final boolean isCopy = (emergency != null);
            // Network calls are not allowed on Android's main thread, so the send runs on a
            // temporary thread. The join keeps the crash path blocked until that thread finishes.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendCrashAndBackupAndDelete(url, jsonStr, logPath, crashType, isCopy);
                    }
                }, "CrashReporter tmp sender");
                t.start();
                try {
                    t.join();
                } catch (Exception e) {

                }
            } else {
                sendCrashAndBackupAndDelete(url, jsonStr, logPath, crashType, isCopy);
            }
        }

        // These prefixes match the ones map2json and getMapValue read. "section__" keys become
        // top-level fields, "appdata__" keys go into AppData, and "url__" keys feed the URL in
        // sendCrashReport. The exists check skips the step if the file is no longer at logPath.
        if (!TextUtils.isEmpty(logPath)) {
            File file = new File(logPath);
            if (file.exists()) {
                TombstoneManager.a(logPath, keyPchv, ReporterSettings.getInstance().getSdkVersion());
                TombstoneManager.a(logPath, keyCrpo, params.getAppId());
                TombstoneManager.a(logPath, keyCrplg, params.getPluginName());
                TombstoneManager.a(logPath, keyCrplgv, params.getPluginVersion());
                TombstoneManager.a(logPath, keyArch, params.getArch());
                TombstoneManager.a(logPath, keyBuildVersion, params.getBuildVersion());
                TombstoneManager.a(logPath, keyTotalDisk, diskInfo.totalDisk);
                TombstoneManager.a(logPath, keyUsedDisk, diskInfo.usedDisk);
                TombstoneManager.a(logPath, keyTotalSdcard, diskInfo.totalSdcard);
                TombstoneManager.a(logPath, keyUsedSdcard, diskInfo.usedSdcard);

                TombstoneManager.a(logPath, keyCrashCount, crashCount);
                // Local app data goes along with the same size limit as the immediate merge. Empty
                // keys or values are skipped, and one bad entry is printed without stopping the
                // others.
                for (Iterator it = appDataLocal.keys(); it.hasNext(); ) {
                    try {
                        String key = (String) it.next();
                        String value = appDataLocal.getString(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            if (value.length() < APPDATA_MAX_LEN) {
                                TombstoneManager.a(logPath, "appdata__" + key, value);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void addJavaCrashCount() {
        CrashCounter.getInstance().incrementJavaCount();
    }

    /**
     * A second check on the configured process name, on top of crashCallback's check on the
     * crash's own "pname". Both must match the package name for the count to rise.
     */
    private void addJavaLaunchCrashCount() {
        if (processName.equals(ctx.getPackageName())) {
            CrashCounter.getInstance().incrementJavaLaunchCount();
        }
    }

    private void addNativeCrashCount() {
        CrashCounter.getInstance().incrementNativeCount();
    }

    private void addNativeLaunchCrashCount() {
        if (processName.equals(ctx.getPackageName())) {
            CrashCounter.getInstance().incrementNativeLaunchCount();
        }
    }

    private void addAnrCrashCount() {
        CrashCounter.getInstance().incrementAnrCount();
    }

    /**
     * These counts are compared with maxCount in crashCallback and sendCrashReport; they rise only
     * after a send or an emergency hand-off.
     */
    private int getJavaCrashCount() {
        return CrashCounter.getInstance().getJavaCount();
    }

    private int getNativeCrashCount() {
        return CrashCounter.getInstance().getNativeCount();
    }

    private int getAnrCrashCount() {
        return CrashCounter.getInstance().getAnrCount();
    }

    /**
     * Public pass-throughs to CrashCounter; what each clear resets is decided there.
     */
    public LaunchCrashCount getLaunchCrashCount() {
        return CrashCounter.getInstance().getLaunchCrashCount();
    }

    public void clearLaunchCrashCountNormally() {
        CrashCounter.getInstance().clearLaunchCountNormally();
    }

    public void clearLaunchCrashCount() {
        CrashCounter.getInstance().clearLaunchCount();
    }

    public void clearCrashClearCount() {
        CrashCounter.getInstance().clearCrashCount();
    }

    // tombstone keys mapped to the report keys for java, native and anr reports
    private static final Map<String, KeyInfo> keyMap;

    /**
     * Describes one log section: its report key per crash type, where a null key drops the field
     * for that type; how its value is converted; and whether it goes in "AppData" or at the top
     * level, with a separate choice for ANR reports.
     */
    private static class KeyInfo {
        String javaKey;
        String nativeKey;
        String anrKey;
        DataType dataType;
        boolean inAppData;
        boolean inAppDataForAnr;

        KeyInfo(String javaKey, String nativeKey, String anrKey, DataType dataType, boolean inAppData, boolean inAppDataForAnr) {
            this.javaKey = javaKey;
            this.nativeKey = nativeKey;
            this.anrKey = anrKey;
            this.dataType = dataType;
            this.inAppData = inAppData;
            this.inAppDataForAnr = inAppDataForAnr;
        }

        /**
         * The five-argument form uses the same AppData placement for ANR as for Java and native.
         */
        KeyInfo(String javaKey, String nativeKey, String anrKey, DataType dataType, boolean inAppData) {
            this.javaKey = javaKey;
            this.nativeKey = nativeKey;
            this.anrKey = anrKey;
            this.dataType = dataType;
            this.inAppData = inAppData;
            this.inAppDataForAnr = inAppData;
        }
    }

    static {
        Map<String, KeyInfo> aMap = new HashMap<String, KeyInfo>();

        aMap.put("Tombstone maker", new KeyInfo("XcrashVer", "XcrashVer", "sdkv", DataType.STR, false));
        aMap.put("Start time", new KeyInfo("StartTime", "StartTime", "sttm", DataType.STR, false));
        aMap.put("Crash time", new KeyInfo("CrashTime", "CrashTime", "crtm", DataType.STR, false));
        aMap.put("Rooted", new KeyInfo("Rooted", "Rooted", "Rooted", DataType.STR, true));

        aMap.put("API level", new KeyInfo("ApiLevel", "ApiLevel", "apilevel", DataType.STR, false));
        aMap.put("Kernel version", new KeyInfo("KernelVersion", "KernelVersion", "KernelVersion", DataType.STR, true));
        aMap.put("ABI list", new KeyInfo("AbiList", "AbiList", "AbiList", DataType.STR, true));
        aMap.put("Build fingerprint", new KeyInfo("Fingerprint", "Fingerprint", "fingerp", DataType.STR, false));

        aMap.put("pid", new KeyInfo("Pid", "Pid", "pid", DataType.INT, false));

        aMap.put("tid", new KeyInfo("Tid", "Tid", null, DataType.INT, false));

        aMap.put("pname", new KeyInfo("Pname", "Pname", "pname", DataType.STR, false));
        aMap.put("tname", new KeyInfo("Tname", "Tname", null, DataType.STR, false));

        // These native-only sections have no Java or ANR key, so they are dropped from those
        // reports.
        aMap.put("signal", new KeyInfo(null, "Signal", null, DataType.STR, false));
        aMap.put("code", new KeyInfo(null, "SignalCode", null, DataType.STR, false));
        aMap.put("fault addr", new KeyInfo(null, "FaultAddr", null, DataType.STR, false));

        aMap.put("Abort message", new KeyInfo(null, "AbortMessage", null, DataType.STR, true));

        aMap.put("registers", new KeyInfo(null, "Registers", null, DataType.STR, false));

        aMap.put("backtrace", new KeyInfo(null, "Backtrace", null, DataType.STR, false));

        aMap.put("build id", new KeyInfo("BuildId", "BuildId", null, DataType.STR, true));

        aMap.put("stack", new KeyInfo(null, "Stack", null, DataType.STR, false));

        aMap.put("memory near", new KeyInfo(null, "MemoryAndCode", null, DataType.STR, false));

        aMap.put("memory map", new KeyInfo(null, "MemoryMap", "MemoryMap", DataType.STR, true));

        // The only URL-encoded section; fillJson encodes it before storing.
        aMap.put("logcat", new KeyInfo("Logcat", "Logcat", "log", DataType.STR_URL_ENC, false));

        aMap.put("open files", new KeyInfo("OpenFiles", "OpenFiles", "OpenFiles", DataType.STR, true));

        aMap.put("memory info", new KeyInfo("MemInfo", "MemInfo", "MemInfo", DataType.STR, true));

        // The one entry whose placement differs by type: in AppData as "OtherThreads" for Java and
        // native, but top-level "traces" for ANR.
        aMap.put("other threads", new KeyInfo("OtherThreads", "OtherThreads", "traces", DataType.STR, true, false));

        // Stored as "CrashMsg" in Java reports and "JavaBacktrace" in native ones, and left out of
        // ANR reports.
        aMap.put("java stacktrace", new KeyInfo("CrashMsg", "JavaBacktrace", null, DataType.STR, false));

        aMap.put("xcrash error", new KeyInfo("BacktraceDebug", "BacktraceDebug", null, DataType.STR, false));
        aMap.put("xcrash error debug", new KeyInfo("xCrashDebug", "xCrashDebug", null, DataType.STR, true));

        aMap.put("foreground", new KeyInfo("Foreground", "Foreground", "Foreground", DataType.STR, true));
        aMap.put("network info", new KeyInfo("NetworkInfo", "NetworkInfo", "NetworkInfo", DataType.STR, true));

        // Built once in the static block and wrapped read-only, so fillJson can read it from any
        // thread without locking.
        keyMap = Collections.unmodifiableMap(aMap);
    }

    /**
     * Conversion applied by fillJson: INT parses a number, STR_URL_ENC URL-encodes, STR_KB turns a
     * " kB" value into bytes, and STR stores the text unchanged.
     */
    enum DataType {
        INT,
        STR,
        STR_KB,
        STR_URL_ENC
    }

    /**
     * 500 × 1024 = 512,000 characters; app data values this long or longer are left out of reports
     * and the log hand-off.
     */
    private static final int APPDATA_MAX_LEN = 500 * 1024;
    /**
     * "section__" keys become top-level report fields in map2json; these are passed with the log
     * path in crashCallback.
     */
    private static final String keyCrashCount = "section__CrashCount";
    private static final String keyParserException = "ParserEx";
    private static final String keyTotalDisk = "section__TotalDisk";
    private static final String keyUsedDisk = "section__UsedDisk";
    private static final String keyTotalSdcard = "section__TotalSdcard";
    private static final String keyUsedSdcard = "section__UsedSdcard";
    private static final String keyBuildVersion = "section__bv";
    /**
     * "url__" keys are read back by getMapValue in sendCrashReport to rebuild the request URL.
     */
    private static final String keyCrpo = "url__crpo";
    private static final String keyCrplg = "url__crplg";
    private static final String keyCrplgv = "url__crplgv";
    private static final String keyPchv = "url__pchv";
    private static final String keyArch = "url__arch";

    /**
     * File names, inside logDir, for the copy of the last sent report of each type;
     * getLastCrashFileName looks for these first.
     */
    private static final String LAST_JAVA_CRASH_NAME = "java_crash_last";
    private static final String LAST_NATIVE_CRASH_NAME = "native_crash_last";
    private static final String LAST_ANR_NAME = "anr_last";

    /**
     * Java Exception or Native Crash or ANR types
     */
    enum CrashType {
        JAVA,
        NATIVE,
        ANR
    }

    /**
     * Builds the report with "AppData" as a nested object. Keys are trimmed, and entries with an
     * empty key or value are skipped. Prefixed keys are routed by prefix, and every other key goes
     * through the keyMap lookup in fillJson.
     */
    private JSONObject map2json(final Map<String, String> map, CrashType crashType) {
        JSONObject jo = new JSONObject();
        JSONObject dsc = new JSONObject();
        try {
            jo.put("AppData", dsc);
        } catch (Exception e) {
            dsc = null;
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey().trim();
            String value = entry.getValue();

            // check key / value
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }

            // "section__" is 9 characters, so the length check requires a non-empty rest. For
            // example, "section__TotalDisk" becomes top-level "TotalDisk". If dsc could not be
            // attached, prefixed keys are dropped.
            if (key.startsWith("section__") && key.length() > 9) {
                if (null != dsc) {
                    try {
                        jo.put(key.substring(9), value.trim());
                    } catch (Exception e) {
                        continue;
                    }
                }
                continue;
            }

            // Same 9-character rule: "appdata__Foo" becomes "Foo" inside AppData.
            if (key.startsWith("appdata__") && key.length() > 9) {
                if (null != dsc) {
                    try {
                        dsc.put(key.substring(9), value.trim());
                    } catch (Exception e) {
                        continue;
                    }
                }
                continue;
            }

            // fill key in json
            fillJson(crashType, jo, dsc, key, value);
        }

        return jo;
    }

    /**
     * Java and native reports go through sendCrash, and ANR reports through
     * ReportUtils.uploadReport. After a success, or when isCopy is set, the log is handed to
     * TombstoneManager.a and the type's count rises by one. After a failure without isCopy,
     * nothing changes, so a later sendCrashReport pass can retry the file.
     */
    private void sendCrashAndBackupAndDelete(String url, String data, String dumpFile, CrashType crashType, boolean isCopy) {
        boolean result = false;
        if (crashType == CrashType.JAVA || crashType == CrashType.NATIVE) {
            result = sendCrash(url, data);
        } else {
            result = ReportUtils.uploadReport(data, url);
        }
        if (result || isCopy) {
            //bk
            if (!TextUtils.isEmpty(dumpFile)) {
                // The copy is made before TombstoneManager.a receives the path, and only after a
                // successful send, so the backup always holds a report that was delivered.
                if (result) {
                    File dmp = new File(dumpFile);
                    String key;
                    if (crashType == CrashType.JAVA) {
                        key = LAST_JAVA_CRASH_NAME;
                    } else if (crashType == CrashType.NATIVE) {
                        key = LAST_NATIVE_CRASH_NAME;
                    } else {
                        key = LAST_ANR_NAME;
                    }
                    File bk = new File(logDir + "/" + key);
                    FileUtils2.copyFile(dmp, bk);
                }

                // delete
                TombstoneManager.a(dumpFile);
            }
            //count
            if (crashType == CrashType.JAVA) {
                addJavaCrashCount();
            } else if (crashType == CrashType.NATIVE) {
                addNativeCrashCount();
            } else {
                addAnrCrashCount();
            }
        }
    }


    /**
     * Walks the log files returned by TombstoneManager.a. Each file is either passed on unsent
     * under the rules below, or rebuilt into JSON with stored URL values and sent.
     * clearOldVersionFiles runs at the end, once every file has been tried.
     */
    private void sendCrashReport() {
        if (!inited) {
            return;
        }
        // no dmps
        File[] files = TombstoneManager.a();
        if (files.length == 0) {
            return;
        }

        long timeNow = new Date().getTime();

        // send dmps
        long lastCrashTime = 0;
        // The first check that passes sets the type: Java, then native, and anything else is
        // treated as ANR.
        for (File file : files) {
            try {
                // check crash counter
                CrashType crashType;
                if (TombstoneManager.b(file)) {
                    crashType = CrashType.JAVA;
                } else if (TombstoneManager.c(file)) {
                    crashType = CrashType.NATIVE;
                } else {
                    crashType = CrashType.ANR;
                }

                // check crash interval
                long crashTime = file.lastModified();
                // A file is skipped if its type is at the limit, or its modified time is within 15
                // s of the previous file's, or it is more than two days (172,800,000 ms) from now.
                // lastCrashTime moves on even for skipped files, so a burst at 0 s, 10 s and 20 s
                // keeps only the first.
                if ((crashType == CrashType.JAVA && getJavaCrashCount() >= maxCount) ||
                        (crashType == CrashType.NATIVE && getNativeCrashCount() >= maxCount) ||
                        (crashType == CrashType.ANR && getAnrCrashCount() >= maxCount) ||
                        (Math.abs(crashTime - lastCrashTime) < 1000 * 15) ||
                        Math.abs(timeNow - crashTime) > 1000 * 60 * 60 * 24 * 2) {
                    lastCrashTime = crashTime;
                    TombstoneManager.a(file);
                    continue;
                }
                lastCrashTime = crashTime;

                // logs, map
                Map<String, String> map;
                String parserEx = null;
                try {
                    // As in crashCallback, a parse failure leaves an empty map, and the trace is
                    // stored under "ParserEx" when AppData exists.
                    map = TombstoneParser.a(file);
                } catch (Exception e) {
                    map = new HashMap<>();
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    parserEx = errors.toString();
                }

                // to json
                JSONObject jo = map2json(map, crashType);
                JSONObject dsc = null;
                try {
                    dsc = jo.getJSONObject("AppData");
                } catch (Exception e) {
                }

                if (!TextUtils.isEmpty(parserEx) && dsc != null) {
                    try {
                        dsc.put(keyParserException, parserEx);
                    } catch (Exception e) {

                    }
                }

                // The stored process name is passed to the callback, or an empty string when the
                // map has none.
                String pkg = map.get("pname");
                if (pkg == null) {
                    pkg = "";
                }

                JSONObject appDataLocal = null;
                if (callback != null && dsc != null) {
                    try {
                        int type = 0;
                        if (crashType == CrashType.ANR) {
                            type = 2;
                        } else if (crashType == CrashType.JAVA) {
                            type = 3;
                        } else if (crashType == CrashType.NATIVE) {
                            type = 1;
                        }
                        // The false argument asks the callback for data in this deferred pass,
                        // while crashCallback passes true.
                        appDataLocal = callGetAppData(pkg, false, type);
                        JsonUtils.putDeviceInfo(ctx, appDataLocal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // copy from callback result
                    if (appDataLocal != null) {
                        for (Iterator it = appDataLocal.keys(); it.hasNext(); ) {
                            try {
                                String key = (String) it.next();
                                if (dsc.has(key)) {
                                    continue;
                                }
                                if (appDataLocal.getString(key).length() >= APPDATA_MAX_LEN) {
                                    continue;
                                }
                                dsc.put(key, appDataLocal.getString(key));
                            } catch (Exception e) {
                                // A failure on one key stops the merge of the rest of the callback
                                // data, unlike the per-key catch in crashCallback's log hand-off.
                                break;
                            }
                        }
                    }
                }

                // send
                Log.d(TAG, "send " + file.getAbsolutePath());
                // Values stored in the log are preferred, falling back to the current params. For
                // example, with no "url__crpo" in the map and an empty app id, crpo becomes "0".
                String version = getMapValue(map, "App version", params.getAppVersion(), "");
                String pchv = getMapValue(map, keyPchv, ReporterSettings.getInstance().getSdkVersion(), "");
                String crpo = getMapValue(map, keyCrpo, params.getAppId(), "0");
                String crplg = getMapValue(map, keyCrplg, "", "");
                String crplgv = getMapValue(map, keyCrplgv, "", "");
                final String url;
                if (crashType == CrashType.JAVA || crashType == CrashType.NATIVE) {
                    url = buildCrashUrl(version, crpo, pchv, crplg, crplgv, crashType == CrashType.JAVA);
                } else {
                    AnrStatistics ans = new AnrStatistics(
                            crpo,
                            crplg,
                            "",
                            pchv
                    );
                    url = ReportUtils.buildReportUrl(ctx, ans, version);
                    ReportUtils.addStatistics(ctx, jo, ans);
                }
                final String data = jo.toString();
                final String dumpFile = file.getAbsolutePath();
                // isCopy is false here, so a failed upload leaves both the file and the count
                // unchanged for the next pass.
                sendCrashAndBackupAndDelete(url, data, dumpFile, crashType, false);
            } catch (Exception e) {
                TombstoneManager.a(file);
                e.printStackTrace();
            }
        }

        clearOldVersionFiles();
    }

    /**
     * Returns the trimmed map value, else the trimmed value, else the trimmed default, else "".
     * value and defaultValue must not be null, since they are trimmed without a check.
     */
    private String getMapValue(Map<String, String> map, String key, String value, String defaultValue) {
        String result = null;
        if (map.containsKey(key)) {
            result = map.get(key);
            if (result != null) {
                result = result.trim();
            }
        }

        if (TextUtils.isEmpty(result)) {
            result = value.trim();
        }

        if (TextUtils.isEmpty(result)) {
            result = defaultValue.trim();
        }

        if (TextUtils.isEmpty(result)) {
            result = "";
        }

        return result;
    }

    /**
     * Runs onCrash on the pool and waits at most 1500 ms. A timeout or error is ignored, and
     * cancel(true) interrupts the task if it is still running.
     */
    private void callOnCrash(final JSONObject data, final int type) {
        if (callback == null) {
            return;
        }

        Future f1 = executorService.submit(new Callable<Void>() {
            @Override
            public Void call() {
                callback.onCrash(data, type, "");
                return null;
            }
        });
        try {
            f1.get(1500, TimeUnit.MILLISECONDS);
        } catch (Exception e) {

        } finally {
            f1.cancel(true);
        }
    }


    /**
     * Same pattern with a 2500 ms limit. It returns null on timeout, on error, or when no callback
     * is set, so callers must handle null.
     */
    private JSONObject callGetAppData(final String pkg, final boolean isLocal, final int type) {
        if (callback == null) {
            return null;
        }

        Future f = executorService.submit(new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                return callback.getAppData(pkg, isLocal, type);
            }
        });
        JSONObject res = null;
        try {
            res = (JSONObject) f.get(2500, TimeUnit.MILLISECONDS);
        } catch (Exception e) {

        } finally {
            f.cancel(true);
        }

        return res;
    }

    /**
     * Looks up the log section in keyMap and picks the report key for the crash type. Unknown
     * sections and null keys are ignored. The value goes at the top level or in AppData, converted
     * by its DataType. Errors such as a non-numeric INT are printed and the field is skipped.
     */
    private static void fillJson(CrashType type, JSONObject j, JSONObject dsc, String key, String value) {
        try {
            KeyInfo keyInfo = keyMap.get(key);
            if (keyInfo == null) {
                return;
            }
            String localKey;
            if (type == CrashType.JAVA) {
                localKey = keyInfo.javaKey;
            } else if (type == CrashType.NATIVE) {
                localKey = keyInfo.nativeKey;
            } else {
                localKey = keyInfo.anrKey;
            }

            if (TextUtils.isEmpty(localKey)) {
                return;
            }

            // ANR reports use inAppDataForAnr and the other types use inAppData; if AppData is
            // missing, the target becomes null and nothing is written.
            if (type == CrashType.ANR) {
                if (keyInfo.inAppDataForAnr) {
                    j = dsc;
                }
            } else {
                if (keyInfo.inAppData) {
                    j = dsc;
                }
            }

            if (null != j) {
                // The first value written wins, so a key already set, for example by a "section__"
                // entry, is not overwritten.
                if (!j.has(localKey)) {
                    switch (keyInfo.dataType) {
                        case INT:
                            j.put(localKey, Integer.parseInt(value.trim()));
                            break;
                        case STR_URL_ENC:
                            j.put(localKey, URLEncoder.encode(value));
                            break;
                        // For example, "123 kB" splits to "123" and becomes "125952" (123 × 1024).
                        // Values without the " kB" suffix are stored unchanged.
                        case STR_KB:
                            if (value.endsWith(" kB")) {
                                String[] vs = value.split(" ");
                                long kb = Long.parseLong(vs[0]);
                                value = "" + (kb * 1024);
                            }
                            j.put(localKey, value);
                            break;
                        case STR:
                            j.put(localKey, value);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the backup copy of the last sent report of this type if it exists. Otherwise it
     * returns the last element of the matching TombstoneManager array, or null when that array is
     * empty.
     */
    private String getLastCrashFileName(CrashType crashType) {
        String fileName;
        if (crashType == CrashType.JAVA) {
            fileName = LAST_JAVA_CRASH_NAME;
        } else if (crashType == CrashType.NATIVE) {
            fileName = LAST_NATIVE_CRASH_NAME;
        } else {
            fileName = LAST_ANR_NAME;
        }

        File lastTmb = new File(logDir + "/" + fileName);
        if (lastTmb.exists()) {
            return lastTmb.getAbsolutePath();
        }

        // try to get latest tombstone
        File[] files;
        if (crashType == CrashType.JAVA) {
            files = TombstoneManager.c();
        } else if (crashType == CrashType.NATIVE) {
            files = TombstoneManager.d();
        } else {
            files = TombstoneManager.b();
        }
        if (files.length > 0) {
            return files[files.length - 1].getAbsolutePath();
        }

        return null;
    }

    public String getLastJavaCrashFileName() {
        return getLastCrashFileName(CrashType.JAVA);
    }

    public String getLastNativeCrashFileName() {
        return getLastCrashFileName(CrashType.NATIVE);
    }

    public String getLastAnrFileName() {
        return getLastCrashFileName(CrashType.ANR);
    }


    /**
     * Removes files ending in ".dmp", ".xc" or ".xca" from logDir. A failure is printed and does
     * not reach sendCrashReport.
     */
    private void clearOldVersionFiles() {
        try {
            //tmb old version
            File xcLogDir = new File(logDir);

            if (xcLogDir.exists()) {
                File[] xcLogs = xcLogDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return s.endsWith(".dmp") || s.endsWith(".xc") || s.endsWith(".xca");
                    }
                });

                for (File file : xcLogs) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Total is block size × block count and used is block size × (count − available). For example,
     * 4096 × 1000 gives 4,096,000 total and, with 250 available, 3,072,000 used. The locals are
     * long, so the products are computed in long arithmetic.
     */
    private DiskInfo getDiskInfo() {

        StatFs statfsInternal = new StatFs(Environment.getDataDirectory().getPath());
        File sdcard = Environment.getExternalStorageDirectory();
        StatFs statfsExternal = new StatFs(sdcard.getPath());

        long lBlockSize = statfsInternal.getBlockSize();
        long lBlockCount = statfsInternal.getBlockCount();
        long lAvailableBlocks = statfsInternal.getAvailableBlocks();

        long lBlockSizeExternal = statfsExternal.getBlockSize();
        long lBlockCountExternal = statfsExternal.getBlockCount();
        long lAvailableBlocksExternal = statfsExternal.getAvailableBlocks();

        return new DiskInfo(Long.toString(lBlockSize * lBlockCount),
                Long.toString(lBlockSize * (lBlockCount - lAvailableBlocks)),
                Long.toString(lBlockSizeExternal * lBlockCountExternal),
                Long.toString(lBlockSizeExternal * (lBlockCountExternal - lAvailableBlocksExternal)));
    }

    /**
     * Posts a form body made of the "msg=" begin marker, the encoded report and the end marker.
     * Only HTTP 200 counts as success; anything else, including exceptions, returns false.
     */
    private boolean sendCrash(String url, String data) {
        boolean result = false;
        HttpURLConnection connection = null;
        OutputStream os = null;
        try {
            connection = (HttpURLConnection) new URL(
                    url).openConnection();

            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            String Query1 = "msg=----------XCRASH_BEGIN----------";
            byte[] query1 = Query1.getBytes();
            String jsonStr2 = ReportUtils.encodeReport(data);
            byte[] query2 = jsonStr2.getBytes();
            String Query3 = "----------XCRASH_END----------";
            byte[] query3 = Query3.getBytes();
            // Fixed-length streaming needs the exact byte total. The lengths come from the same
            // getBytes results that are written, so they agree.
            connection.setFixedLengthStreamingMode(query1.length + query2.length
                    + query3.length);

            os = connection.getOutputStream();
            os.write(query1);
            os.write(query2);
            os.write(query3);
            os.flush();
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
            }
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Deferred-pass URL built from values stored in the log, with "2" as the second argument. The
     * isJava flag maps to "0" for Java and "1" for native.
     */
    private String buildCrashUrl(String version, String crpo, String pchv, String plg, String plgv, boolean isJava) {
        NativeCrashStatistics crashStatistics =
                new NativeCrashStatistics("5", "2", crpo,
                        isJava ? "0" : "1", plg,
                        "", plgv, pchv);
        return ReportUtils.buildReportUrl(ctx, crashStatistics, version);
    }

    /**
     * Immediate-pass URL built from live params and the current SDK version, with "0" as the
     * second argument.
     */
    private String buildCrashUrl(String version, boolean isJava) {
        NativeCrashStatistics crashStatistics =
                new NativeCrashStatistics("5", "0", params.getAppId(),
                        isJava ? "0" : "1", params.getPluginName(),
                        "", params.getPluginVersion(), ReporterSettings.getInstance().getSdkVersion());
        return ReportUtils.buildReportUrl(ctx, crashStatistics, version);
    }

    /**
     * Does nothing before init or without a network. The lock covers only this check and the
     * thread start; sendCrashReport itself runs on the new thread outside the lock.
     */
    public synchronized void sendCrashReportBackground() {
        if (!inited || !NetworkUtils2.isNetworkAvailable(ctx)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendCrashReport();
            }
        }, "CrashReporter Thread").start();
    }

    /**
     * Byte counts kept as decimal strings, ready to go into the JSON report and the log hand-off
     * without further conversion.
     */
    private class DiskInfo {
        String totalDisk;
        String usedDisk;
        String totalSdcard;
        String usedSdcard;

        DiskInfo(String totalD, String usedD, String totalSD, String usedSD) {
            totalDisk = totalD;
            usedDisk = usedD;
            totalSdcard = totalSD;
            usedSdcard = usedSD;
        }
    }
}
