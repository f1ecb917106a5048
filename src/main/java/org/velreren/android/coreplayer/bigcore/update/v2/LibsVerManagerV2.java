/*
 * Gives the base kernel-library manager its V2 storage keys and a V2 compatibility check. The
 * check compares the stored SDK version and ABI with the running build. On any mismatch it clears
 * the current and updatable kernel configs, ids and timestamps, and it may first keep the current
 * config as the last config. It then records the running version and ABI, so a later run on the
 * same build skips the clearing.
 */
package org.velreren.android.coreplayer.bigcore.update.v2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.CpuAbiUtils;

import java.util.List;

import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.android.coreplayer.bigcore.update.LibraryVector;
import org.velreren.android.coreplayer.bigcore.update.LibsVerManager;
import org.velreren.android.coreplayer.bigcore.update.OldVersionLibCleanTool;

public class LibsVerManagerV2 extends LibsVerManager {
    private static final String TAG = "LibsVerManagerV2";

    public LibsVerManagerV2(Context context, boolean cleanBigCoreSoFile) {
        super(context, cleanBigCoreSoFile);
    }

    @Override
    protected String getCurrentKernelConfigKey() {
        return "CURRENT_KERNEL_CONFIG_V2";
    }

    @Override
    protected String getCurrentKernelIdKey() {
        return "CURRENT_READY_KERNELID_V2";
    }

    @Override
    protected String getCurrentKernelTimestampKey() {
        return "CURRENT_READY_KERNEL_TIMESTAMP_V2";
    }

    @Override
    protected String getLastKernelConfigKey() {
        return "LAST_KERNEL_CONFIG_V2";
    }

    @Override
    protected String getUpdateKernelConfigKey() {
        return "UPDATABLE_KERNEL_CONFIG_V2";
    }

    @Override
    protected String getUpdateKernelIdKey() {
        return "UPDATABLE_KERNELID_V2";
    }

    @Override
    protected String getUpdateKernelTimestampKey() {
        return "UPDATABLE_KERNEL_TIMESTAMP_V2";
    }

    /**
     * An item counts as a valid HCDN zip only when its zipId is the literal "200". A null item is
     * rejected.
     */
    @Override
    protected boolean isHcdnLibZipIdValid(LibraryItem item) {
        return item != null && "200".equals(item.zipId);
    }

    /**
     * Copies the list stored under the current V2 config key to the last V2 config key. An empty
     * current list leaves the last config unchanged.
     */
    private void getAndSaveLastKernelConfigV2(@NonNull Context context) {
        List<LibraryItem> currentKernelConfig = getKernelConfigFromDb(context, "CURRENT_KERNEL_CONFIG_V2");
        PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " getAndSaveLastKernelConfigNew currentKernelConfig = ", currentKernelConfig);
        if (!StringUtils.isEmptyList(currentKernelConfig)) {
            setKernelConfig(context, "LAST_KERNEL_CONFIG_V2", currentKernelConfig, true);
        }
    }


    /**
     * The current config has to be saved as the last config before deleteAllLibsV2 overwrites it
     * with an empty vector. In the other order the saved copy would be empty.
     */
    private void clearCoreInfoV2(@NonNull Context context, boolean saveConfig) {
        OldVersionLibCleanTool.deleteOldVersionLib(context);

        if (saveConfig) {
            getAndSaveLastKernelConfigV2(context);
        }
        LibsVerManager.resetPathForDownload(context);
        deleteAllLibsV2(context);
    }

    /**
     * Both V2 configs become empty vectors, both ids become "" and both timestamps become 0, and
     * then the kernel and HCDN versions are reset.
     */
    private void deleteAllLibsV2(@NonNull Context context) {
        setKernelConfig(context, "CURRENT_KERNEL_CONFIG_V2", new LibraryVector(), true);
        setKernelConfig(context, "UPDATABLE_KERNEL_CONFIG_V2", new LibraryVector(), true);
        setUpdatableKernelId(context, "");
        setUpdatableKernelTimestamp(context, 0);
        setCurrentReadyKernelId(context, "");
        setCurrentReadyKernelTimestamp(context, 0);
        resetKernelAndHcdnVersion(context);
    }

    private String getPreviousConfigByKeyV2(@NonNull Context context, String preSDKVersionKey) {
        String previousConfigByKey = mKernelInfoRepository.get(context, preSDKVersionKey, "");
        PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " getPreviousConfigByKeyNew key = ", preSDKVersionKey, " value = ", previousConfigByKey);
        return previousConfigByKey;
    }

    @Override
    protected void checkCompatibility(Context context) {
        String lastSdkVersion = getPreviousConfigByKeyV2(context, "PREVIOUS_SDK_VERSION_V2");
        int previousAbi = getPreviousConfigByKey(context, "PREVIOUS_ABI_V2");
        // The ABI is stored as 1 for 64-bit and 2 otherwise. For example, a 64-bit run with a
        // stored value of 2 makes isAbiValid false.
        int runTimeAbi = CpuAbiUtils.is64Bit() ? 1 : 2;
        boolean isAbiValid = previousAbi == runTimeAbi;
        boolean appUpdate = !TextUtils.equals(lastSdkVersion, "13.4.5.105");
        PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " checkCompatibility lastSdkVersion = ", lastSdkVersion,
                " previousAbi = ", previousAbi,
                " runTimeAbi = ", runTimeAbi,
                " BigCoreVersionConstant.PLAYER_FULL_VERSION = ", "13.4.5.105",
                " isAbiValid = ", isAbiValid,
                " appUpdate = ", appUpdate);

        if (appUpdate || !isAbiValid) {
            // The last config is kept only when the version changed but the ABI stayed the same.
            // For example, with a new version and the same ABI this is true, and after an ABI
            // switch it is false, so the old libraries are dropped unsaved.
            boolean earlySaveUpdateKernelConfig = appUpdate && isAbiValid;
            clearCoreInfoV2(context, earlySaveUpdateKernelConfig);
            // These values are written after clearing, so the next check finds them matching and
            // leaves the libraries alone.
            mKernelInfoRepository.put(context, "PREVIOUS_SDK_VERSION_V2", "13.4.5.105", false);
            PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " checkCompatibility save PREVIOUS_SDK_VERSION_V2 ", "13.4.5.105");
            String runTimeAbiStr = String.valueOf(runTimeAbi);
            mKernelInfoRepository.put(context, "PREVIOUS_ABI_V2", runTimeAbiStr, false);
            PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " checkCompatibility save PREVIOUS_ABI_V2 ", runTimeAbiStr);
        }
    }
}
