/*
 * Adds a split's path to the main app's asset paths so its resources become visible. addPathToMain
 * always loads the path through the supplied loader. On API 24 and above, when the reflective
 * lookup succeeded, it also registers the path with the framework's resources manager under the
 * app's public source dir. Before the first such registration it registers the WebView provider's
 * APK and shared library paths once per process. The static block resolves the resources manager
 * and its append method once, and the shared addedPaths list stops any path from being appended
 * twice.
 */
package com.iqiyi.android.qigsaw.core.splitload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplitPathInstaller {

    /**
     * Devices below N have no hook: the static block leaves it unset and addPathToMain returns
     * after loadPath.
     */
    private static final boolean isBelowApi24 = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;

    private static Method appendMethod;
    /**
     * True when the found method takes a String[] of paths, so appendPath wraps the single path in
     * an array.
     */
    private static boolean useArrayArgs;
    private static Object resourcesManager;
    /**
     * Paths already passed to the append method, guarded by its own monitor; entries are never
     * removed.
     */
    private static final List<String> addedPaths = new ArrayList<>();

    /**
     * Starts true and is flipped exactly once, so WebView paths are fetched at most once per
     * process.
     */
    private static final AtomicBoolean webViewPathsPending = new AtomicBoolean(true);

    static {
        if (isBelowApi24) {
            resourcesManager = null;
            appendMethod = null;
            useArrayArgs = false;
        } else {
            Object manager = null;
            Method append = null;
            boolean useArray = false;
            try {
                Class<?> resourcesManagerClass = Class.forName("android.app.ResourcesManager");
                Method getInstanceMethod = resourcesManagerClass.getMethod("getInstance");
                Object instance = getInstanceMethod.invoke(null);
                boolean arrayArgs;
                // Tries the single-path method first and falls back to the plural method taking a
                // String array.
                try {
                    Method method = resourcesManagerClass.getMethod("appendLibAssetForMainAssetPath", String.class, String.class);
                    append = method;
                    arrayArgs = false;
                } catch (NoSuchMethodException e) {
                    append = resourcesManagerClass.getMethod("appendLibAssetsForMainAssetPath", String.class, String[].class);
                    arrayArgs = true;
                }
                Log.e("HookSplitLoaderWrapper", "append method: " + append);
                useArray = arrayArgs;
                manager = instance;
            } catch (Throwable ignore) {
                append = null;
            }
            resourcesManager = manager;
            appendMethod = append;
            useArrayArgs = useArray;
        }
    }

    public static void addPathToMain(Context context, SplitPathLoader loader, String path) throws SplitLoadException {
        loader.loadPath(path);
        // The split path is still loaded by the loader even when registration is skipped here.
        if (isBelowApi24 || appendMethod == null) {
            return;
        }
        // The flag is cleared before fetching, so an exception from getWebViewPaths propagates and
        // the fetch is not retried on later calls.
        if (webViewPathsPending.compareAndSet(true, false)) {
            List<String> webViewPaths = getWebViewPaths(context);
            for (String webViewPath : webViewPaths) {
                Log.e("HookSplitLoaderWrapper", "add WebView path to main: " + webViewPath);
                loader.loadPath(webViewPath);
                appendPath(context, webViewPath);
            }
        }
        Log.e("HookSplitLoaderWrapper", "add path to main: " + path);
        appendPath(context, path);
    }


    @RequiresApi(24)
    private static void appendPath(Context context, String path) {
        // The path is recorded before invoking, so a path whose invoke threw is still treated as
        // added next time.
        synchronized (addedPaths) {
            if (addedPaths.contains(path)) {
                return;
            }
            addedPaths.add(path);
        }
        // Split assets are attached to the app's own APK path, which is the main asset path the
        // resources manager looks up.
        String appPath = context.getApplicationInfo().publicSourceDir;
        try {
            // Failures are rethrown as unchecked RuntimeException, not SplitLoadException.
            appendMethod.invoke(resourcesManager,
                    appPath, useArrayArgs ? new String[]{path} : path);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    @RequiresApi(24)
    @SuppressLint("PrivateApi")
    private static List<String> getWebViewPaths(Context context) {
        List<String> paths = new ArrayList<>();

        Throwable error = null;
        Throwable packageError = null;
        // ensure WebView is initialized
        try {
            Class<?> webViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
            Method getProviderMethod = webViewFactoryClass.getDeclaredMethod("getProvider");
            getProviderMethod.setAccessible(true);
            getProviderMethod.invoke(null);

            Method getLoadedPackageInfoMethod = webViewFactoryClass.getDeclaredMethod("getLoadedPackageInfo");
            getLoadedPackageInfoMethod.setAccessible(true);
            PackageInfo info = (PackageInfo) getLoadedPackageInfoMethod.invoke(null);
            // Only a non-empty sourceDir counts; otherwise the package lookup below is tried.
            if (info != null && info.applicationInfo != null && !TextUtils.isEmpty(info.applicationInfo.sourceDir)) {
                paths.add(info.applicationInfo.sourceDir);
                if (info.applicationInfo.sharedLibraryFiles != null) {
                    paths.addAll(Arrays.asList(info.applicationInfo.sharedLibraryFiles));
                }
                return paths;
            }
        } catch (Throwable e) {
            error = e;
        }

        // Default provider package, replaced by the global webview_provider setting when that is
        // non-empty.
        String webViewProviderPackage = "com.google.android.webview";
        String webViewPack = Settings.Global.getString(context.getContentResolver(), "webview_provider");
        if (!TextUtils.isEmpty(webViewPack)) {
            webViewProviderPackage = webViewPack;
        }

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(webViewProviderPackage,
                    PackageManager.GET_SHARED_LIBRARY_FILES);
            if (info != null && info.applicationInfo != null && !TextUtils.isEmpty(info.applicationInfo.sourceDir)) {
                paths.add(info.applicationInfo.sourceDir);
                if (info.applicationInfo.sharedLibraryFiles != null) {
                    paths.addAll(Arrays.asList(info.applicationInfo.sharedLibraryFiles));
                }
                return paths;
            }
        } catch (Throwable e) {
            packageError = e;
        }

        // Reached only when neither source gave a usable sourceDir; both earlier causes are
        // attached as suppressed exceptions.
        RuntimeException exception = new RuntimeException("can not find WebView path");
        if (error != null) {
            exception.addSuppressed(error);
        }
        if (packageError != null) {
            exception.addSuppressed(packageError);
        }
        throw exception;
    }

}
