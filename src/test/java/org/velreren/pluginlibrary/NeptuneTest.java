package org.velreren.pluginlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.pluginlibrary.component.InstrActivityProxy1;
import org.velreren.pluginlibrary.install.IInstallCallBack;
import org.velreren.pluginlibrary.install.PluginInstaller;
import org.velreren.pluginlibrary.pm.IPluginInfoProvider;
import org.velreren.pluginlibrary.pm.IPluginUninstallCallBack;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.runtime.PluginManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The plugin framework as the plugin center drives it: installs only what the plugin center
 * allows, says why an install fails, a plugin counts as available only with the plugins it relies
 * on, and a plugin that is not there opens no screen (its proxy screen says so).
 */
@RunWith(RobolectricTestRunner.class)
public class NeptuneTest {
    private static final String PLUGIN = "com.iqiyi.acg"; // the package of the apk the build makes

    private final Application app = RuntimeEnvironment.getApplication();
    private final Center center = new Center();
    private final List<String> delivered = new ArrayList<>();

    @Before
    public void setUp() {
        Neptune.init(app, new NeptuneConfig.NeptuneConfigBuilder().pluginInfoProvider(center).build());
        PluginManager.setDeliverImpl((success, info, code) -> delivered.add(success + ":" + info.packageName + ":" + code));
    }

    @Test
    public void aPluginThatIsNotThereOpensNoScreenAndItsProxySaysSo() {
        ComponentName screen = new ComponentName("com.example.game", "com.example.game.MainActivity");
        assertFalse(PluginManager.launchPlugin(app, new Intent().setComponent(screen), ":plugin1"));
        assertEquals(Collections.singletonList("false:com.example.game:" + PluginManager.LAUNCH_FAILED_NOT_AVAILABLE),
                delivered);

        Intent proxy = new Intent(app, InstrActivityProxy1.class).putExtra(PluginManager.EXTRA_TARGET_COMPONENT, screen);
        InstrActivityProxy1 activity = Robolectric.buildActivity(InstrActivityProxy1.class, proxy).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView message = (TextView) content.getChildAt(0);
        assertEquals(app.getString(R.string.plugin_proxy_not_installed, "com.example.game"),
                String.valueOf(message.getText()));
    }

    @Test
    public void anAllowedInstallPutsTheApkInThePluginFolderAndRemovalTakesItAway() throws Exception {
        center.allowInstall = true;
        PluginLiteInfo info = info(PLUGIN, copyOfBuiltApk());
        Result installed = install(info);
        assertEquals(0, installed.code);
        File apk = PluginInstaller.getInstalledApkFile(app, PLUGIN);
        assertEquals(apk.getAbsolutePath(), installed.info.installedPath);
        assertTrue(apk.isFile());
        assertEquals(PluginLiteInfo.PLUGIN_INSTALLED, installed.info.installStatus);

        center.installed.put(PLUGIN, installed.info);
        assertTrue(Neptune.isPackageAvailable(app, PLUGIN));
        center.refs.put(PLUGIN, Collections.singletonList("com.example.base"));
        assertFalse(Neptune.isPackageAvailable(app, PLUGIN)); // a plugin it relies on is missing
        center.refs.clear();

        center.allowUninstall = true;
        assertEquals(IPluginUninstallCallBack.DELETE_SUCCEEDED, uninstall(installed.info));
        assertFalse(apk.exists());
        assertFalse(PluginInstaller.getPluginDataDir(app, PLUGIN).exists());
    }

    @Test
    public void aRefusedMissingOrForeignApkIsNotInstalled() throws Exception {
        File apk = copyOfBuiltApk();
        assertEquals(PluginInstaller.INSTALL_FAILED_REFUSED, install(info(PLUGIN, apk)).code);

        center.allowInstall = true;
        assertEquals(PluginInstaller.INSTALL_FAILED_FILE_NOT_FOUND,
                install(info(PLUGIN, new File(app.getCacheDir(), "none.apk"))).code);
        assertEquals(PluginInstaller.INSTALL_FAILED_PACKAGE_NAME_MISMATCH,
                install(info("com.example.other", apk)).code);
        assertFalse(PluginInstaller.getInstalledApkFile(app, PLUGIN).exists());

        assertEquals(IPluginUninstallCallBack.DELETE_FAILED_REFUSED, uninstall(info(PLUGIN, apk)));
    }

    private PluginLiteInfo info(String packageName, File apk) {
        PluginLiteInfo info = new PluginLiteInfo();
        info.packageName = packageName;
        info.srcApkPath = apk.getAbsolutePath();
        return info;
    }

    private File copyOfBuiltApk() throws Exception {
        File src = new File("target/resources.ap_");
        File dest = new File(app.getCacheDir(), "download.apk");
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return dest;
    }

    private static class Result {
        int code = -100;
        PluginLiteInfo info;
    }

    private Result install(PluginLiteInfo info) throws Exception {
        Result result = new Result();
        CountDownLatch done = new CountDownLatch(1);
        Neptune.install(app, info, new IInstallCallBack.Stub() {
            @Override
            public void onPackageInstalled(PluginLiteInfo packageInfo) {
                result.code = 0;
                result.info = packageInfo;
                done.countDown();
            }

            @Override
            public void onPackageInstallFail(PluginLiteInfo packageInfo, int failReason) {
                result.code = failReason;
                result.info = packageInfo;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    private int uninstall(PluginLiteInfo info) throws Exception {
        int[] code = {Integer.MIN_VALUE};
        CountDownLatch done = new CountDownLatch(1);
        Neptune.uninstall(app, info, new IPluginUninstallCallBack.Stub() {
            @Override
            public void onPluginUninstall(String packageName, int returnCode) {
                code[0] = returnCode;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return code[0];
    }

    /** The plugin center: which packages are installed, and whether it lets one be (un)installed. */
    private static class Center implements IPluginInfoProvider {
        final Map<String, PluginLiteInfo> installed = new HashMap<>();
        final Map<String, List<String>> refs = new HashMap<>();
        boolean allowInstall;
        boolean allowUninstall;

        @Override
        public List<PluginLiteInfo> getInstalledPackages() {
            return new ArrayList<>(installed.values());
        }

        @Override
        public PluginLiteInfo getPackageInfo(String packageName) {
            return installed.get(packageName);
        }

        @Override
        public boolean isPackageInstalled(String packageName) {
            return installed.containsKey(packageName);
        }

        @Override
        public boolean canInstallPackage(PluginLiteInfo packageInfo) {
            return allowInstall;
        }

        @Override
        public boolean canUninstallPackage(PluginLiteInfo packageInfo) {
            return allowUninstall;
        }

        @Override
        public void handlePluginException(String packageName, String exceptionMsg) {
        }

        @Override
        public List<String> getPluginRefs(String packageName) {
            return refs.containsKey(packageName) ? refs.get(packageName) : Collections.<String>emptyList();
        }

        @Override
        public List<PluginLiteInfo> getInstalledPackagesDirectly() {
            return getInstalledPackages();
        }

        @Override
        public boolean isPackageInstalledDirectly(String packageName) {
            return isPackageInstalled(packageName);
        }

        @Override
        public List<String> getPluginRefsDirectly(String packageName) {
            return getPluginRefs(packageName);
        }

        @Override
        public PluginLiteInfo getPackageInfoDirectly(String packageName) {
            return getPackageInfo(packageName);
        }

        @Override
        public File getExternalFilesRootDirDirectly() {
            return null;
        }

        @Override
        public File getExternalCacheRootDirDirectly() {
            return null;
        }
    }
}
