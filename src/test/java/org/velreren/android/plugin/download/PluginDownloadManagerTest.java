package org.velreren.android.plugin.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.plugin.core.PersistentManager;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.core.PluginListTaskParser;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadingState;
import org.velreren.video.module.plugincenter.exbean.state.OriginalState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The plugin controller starts once per class loader: the (empty) instrumented package gives this
 * class a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.velreren.android.plugin.sandbox.download")
public class PluginDownloadManagerTest {

    private static final String READER = "com.velreren.video.reader";
    private static final String LIGHTNING = "com.velreren.lightning";
    private static final String IMALL = "com.iqiyi.imall";

    private static String plugin(String pkg, String version) {
        // type 2: downloaded only, installed when asked; versions above the host's minimums
        return "{\"pak_name\":\"" + pkg + "\",\"plugin_ver\":\"" + version + "\",\"plugin_id\":\"" + pkg + "\","
                + "\"type\":2,\"url\":\"\",\"size\":0,\"md5\":\"\"}";
    }

    private static PluginDownloadObject report(OnLineInstance instance, File file, String errorCode) {
        PluginDownloadObject object = new PluginDownloadObject();
        object.customObj = instance;
        object.pluginPkgName = instance.packageName;
        object.fileName = file.getName();
        object.downloadPath = file.getAbsolutePath();
        object.errorCode = errorCode;
        return object;
    }

    /**
     * The downloader's reports move the controller's plugin: progress to downloading, completion
     * to downloaded at the file's path, a failure to failed with its code; a completed file that
     * is gone sends the plugin back to be downloaded again.
     */
    @Test
    public void downloadReportsMoveThePluginThroughItsStates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String list = "{\"code\":\"A00000\",\"data\":{\"plugins\":{\"plugin\":[" + plugin(READER, "4.0") + ","
                + plugin(LIGHTNING, "10.0") + "," + plugin(IMALL, "10.0") + "]}}}";
        Map<String, CertainPlugin> saved = new HashMap<>();
        for (CertainPlugin plugin : new PluginListTaskParser("network").parsePluginJson(list).pluginList) {
            saved.put(plugin.getPackageName(), plugin);
            PersistentManager.updateOnLineInstance(app, plugin.mCertainInstances.get(0));
        }
        PersistentManager.updatePluginKeys(app, saved);
        PluginController controller = PluginController.getInstance();
        controller.init(app);
        long until = System.currentTimeMillis() + 10000;
        while (!controller.hasInitialized() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertTrue(controller.hasInitialized());
        ShadowLooper.idleMainLooper();
        PluginDownloadManager downloads = new PluginDownloadManager(app);

        OnLineInstance reader = controller.getPluginInstance(READER);
        File apk = new File(app.getFilesDir(), "reader.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(1);
        }
        downloads.onDownloading(report(reader, apk, null));
        assertTrue(reader.mPluginState instanceof DownloadingState);
        downloads.onComplete(report(reader, apk, null));
        assertTrue(reader.mPluginState instanceof DownloadedState);
        assertEquals(apk.getAbsolutePath(), reader.pluginPath);

        OnLineInstance lightning = controller.getPluginInstance(LIGHTNING);
        File none = new File(app.getFilesDir(), "lightning.apk");
        downloads.onDownloading(report(lightning, none, null));
        downloads.onError(report(lightning, none, "dl#404"));
        assertTrue(lightning.mPluginState instanceof DownloadFailedState);
        assertTrue(lightning.mPluginState.mStateReason.endsWith(", code:dl#404"));
        assertEquals(404, lightning.mPluginDownloadObject.getErrorCode());

        OnLineInstance imall = controller.getPluginInstance(IMALL);
        File gone = new File(app.getFilesDir(), "imall.apk");
        downloads.onDownloading(report(imall, gone, null));
        downloads.onComplete(report(imall, gone, null));
        assertTrue(imall.mPluginState instanceof OriginalState);
    }
}
