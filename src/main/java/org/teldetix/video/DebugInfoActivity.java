/*
 * Builds a plain-text debug report about the player core and the device, and shows it in one text
 * view. onCreate calls four appenders in a fixed order: kernel type, kernel version, loaded
 * libraries, then device details. Each appender adds its section to the shared infoBuffer, so the
 * call order is the order of sections on screen. The buffer is copied into the view only after all
 * four have run. Reading the kernel version also sends a force-upload-log state to the player core
 * when a big core or its simplified variant is active.
 */
package org.teldetix.video;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.cupid.Cupid;
import com.norvabex.player.mctoplayer.PumaPlayer;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.List;

import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.android.coreplayer.bigcore.update.LibraryPersistenceOperator;
import org.velreren.android.coreplayer.bigcore.update.LibraryVector;
import org.velreren.android.coreplayer.bigcore.update.Tools;
import org.velreren.context.QyContext;

public class DebugInfoActivity extends Activity
{
    /**
     * Accumulates every section in call order; it is read only once, at the end of onCreate, so
     * text appended later is not shown.
     */
    private StringBuffer infoBuffer = new StringBuffer();
    private TextView debugTextView;

    /**
     * Adds the device section with one identifier per line. OS release and brand share one line,
     * and model and device share the next. Unlike the other sections, it ends without a blank
     * line.
     */
    private void appendDeviceInfo() {
        StringBuilder deviceInfoBuilder = new StringBuilder();
        deviceInfoBuilder.append("当前设备基本信息:\n");
        deviceInfoBuilder.append("imei: ").append(QyContext.getIMEI(this)).append(
                "\n");
        deviceInfoBuilder.append("mac addr: ").append(
                QyContext.getMacAddress(this)).append("\n");
        deviceInfoBuilder.append("android id: ").append(
                QyContext.getAndroidId(this)).append("\n");
        deviceInfoBuilder.append("qyid: ").append(QyContext.getQiyiId(this)).append(
                "\n");
        deviceInfoBuilder.append("oaid: ").append(QyContext.getOAID(this)).append(
                "\n");
        deviceInfoBuilder.append("mkey: ").append(QyContext.getAppChannelKey()).append(
                "\n");
        deviceInfoBuilder.append("os: ").append(android.os.Build.VERSION.RELEASE);
        deviceInfoBuilder.append("  brand: ").append(android.os.Build.BRAND).append(
                "\n");
        deviceInfoBuilder.append("model: ").append(DeviceUtil.getDeviceModel()).append("  device: ").append(
                android.os.Build.DEVICE).append("\n");
        infoBuffer.append(deviceInfoBuilder);
    }

    /**
     * Builds a one-field JSON state with force_upload_log set to 1, logs it, and passes the same
     * JSON text to the player core. The put is wrapped in a catch because JSONObject.put declares
     * a checked exception; if it failed, the empty object's text would still be logged and sent.
     */
    private void sendForceUploadLog() {
        JSONObject mctoPlayerStatusInfo = new JSONObject();
        try {
            mctoPlayerStatusInfo.put("force_upload_log", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PlayerLog.logInfoFormatted("qiyippsplay",
                "debug状态下，大播放内核卡顿信息", mctoPlayerStatusInfo
                        .toString());
        PumaPlayer.SetMctoPlayerState(mctoPlayerStatusInfo.toString());
    }

    /**
     * Appends the player core version and the SDK version, separated by a space, only when a big
     * core or the simplified big core is active, and then calls sendForceUploadLog; otherwise the
     * line holds just its label. An exception stops the rest of the branch: if the version lookup
     * throws, neither the SDK version nor the log state is sent, but the line still ends with a
     * blank line.
     */
    private void appendKernelVersion() {
        StringBuffer kernelVerBuffer = new StringBuffer("当前大播放内核与HCDN版本号 : ");
        try {
            if (DLController.getInstance().checkIsBigCore() || DLController.getInstance().checkIsSimplifiedBigCore()) {
                String mctoPlayerVersion = PumaPlayer.GetMctoPlayerVersion();
                kernelVerBuffer.append(mctoPlayerVersion);
                kernelVerBuffer.append(" ");
                String SDKVersion = Cupid.getSdkVersion();
                kernelVerBuffer.append(SDKVersion);
                sendForceUploadLog();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        kernelVerBuffer.append("\n\n");
        infoBuffer.append(kernelVerBuffer);
    }

    /**
     * Checks system core, then big core, then simplified big core. The first match labels the
     * line, followed by the current kernel type id; when none matches, only the label and the
     * blank line are added.
     */
    private void appendKernelType() {
        StringBuffer currentKernelBuffer = new StringBuffer("当前内核 : ");
        if (DLController
                .getInstance().checkIsSystemCore()) {

            currentKernelBuffer.append("系统内核   id : "+DLController
                    .getInstance().getPlayCoreStatus().mCurrentKernelType);

        } else if (DLController
                .getInstance().checkIsBigCore()) {
            currentKernelBuffer.append("大播放内核   id : "+DLController
                    .getInstance().getPlayCoreStatus().mCurrentKernelType);
        } else if (DLController
                .getInstance().checkIsSimplifiedBigCore()) {
            currentKernelBuffer.append("大播放精简版内核   id : "+DLController
                    .getInstance().getPlayCoreStatus().mCurrentKernelType);
        }
        currentKernelBuffer.append("\n\n");
        infoBuffer.append(currentKernelBuffer);
    }

    /**
     * Writes two lists into one section: the libraries the play core reports as loaded, then the
     * libraries from the updatable or current vector with their resolved paths.
     */
    private void appendLoadedLibs() {
        StringBuffer loadedLibsBuffer = new StringBuffer("当前加载的so : ");
        loadedLibsBuffer.append("\n");
        List<String> currentLoadLib = org.velreren.android.coreplayer.bigcore.DLController
                .getInstance().getPlayCoreStatus().mCurrentLoadLib;
        // A null list leaves the loaded-libraries part empty instead of failing.
        if (currentLoadLib != null) {
            for (String lib : currentLoadLib) {
                loadedLibsBuffer.append(lib).append("\n");
            }
        }
        loadedLibsBuffer.append("\n\n");

        //最新线上下载的so信息
        StringBuffer onlineLibsBuffer = new StringBuffer("当前本地根据服务器获取到最新的so : ");
        onlineLibsBuffer.append("\n");
        LibraryVector vector = org.velreren.android.coreplayer.bigcore.DLController
                .getInstance().getLibVerManager().getUpdableLibsVector();
        List<LibraryItem> libraryItemList = org.velreren.android.coreplayer.bigcore.DLController
                .getInstance().getLibVerManager()
                .getLibraryItemFromVector(vector);
        // When the updatable vector yields no items, the current vector is read instead, and its
        // items are listed.
        if (StringUtils.isEmpty(libraryItemList)) {
            vector = org.velreren.android.coreplayer.bigcore.DLController
                    .getInstance().getLibVerManager()
                    .getCurrentLibsVector();
            libraryItemList = org.velreren.android.coreplayer.bigcore.DLController
                    .getInstance().getLibVerManager()
                    .getLibraryItemFromVector(vector);
        }
        if (libraryItemList != null) {
            for (LibraryItem item : libraryItemList) {
                onlineLibsBuffer.append(item.toString()).append("\n");
                // For each item, derives the zip directory from the item's zip save path, then
                // lists every library path resolved for the item's zipId in that directory. A null
                // path array leaves just the item line and a blank line.
                String zip_dir = Tools
                        .zipPath2ZipDir(LibraryPersistenceOperator
                                .getZipFileSavePath(QyContext.getAppContext(), item));
                String[] libsPath = LibraryPersistenceOperator
                        .getLibsArrayFullPathByZipId(item.zipId,
                                zip_dir);
                if (libsPath != null) {
                    for (int j = 0; j < libsPath.length; j++) {
                        onlineLibsBuffer.append(libsPath[j]).append("\n");
                    }
                }
                onlineLibsBuffer.append("\n");
            }
        }
        // The second list is nested into the loaded-libraries buffer, so both enter infoBuffer as
        // one block after the kernel version section.
        loadedLibsBuffer.append(onlineLibsBuffer);
        infoBuffer.append(loadedLibsBuffer);
    }

	/**
	 * The view is looked up before any appender runs and gets its text once, after all four; the
	 * appenders never touch the view themselves.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiyi_sdk_debug_info);
        debugTextView = (TextView) this.findViewById(R.id.debug_text);
		appendKernelType();
		appendKernelVersion();

        appendLoadedLibs();
        appendDeviceInfo();
        debugTextView.setText(infoBuffer.toString());
	}

}
