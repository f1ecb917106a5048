/*
 * Static helpers that read device state through the QyContext application context: dp-to-pixel
 * conversion, headset detection, a mobile operator code, and detection of vendor small-window
 * modes. Headset detection checks the wired jack first. Only if that fails, and both Bluetooth
 * permissions are granted, does it ask the Bluetooth adapter whether the headset or A2DP profile
 * is connected. No method keeps state between calls.
 */
package org.teldetix.video.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;
import com.velreren.qytraffic.basewrapper.OperatorUtil;

public class DeviceUtils {

    /**
     * 将dp转化为px
     *
     * @param dp dp
     * @return px
     */
    public static int dpToPx(int dp) {
        float density = QyContext.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the truncating cast rounds non-negative results to the nearest pixel.
        // For example, 5 dp at density 1.5 gives 7.5 + 0.5 = 8.0, which casts to 8.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 耳机连接监控
     *
     * @return true 耳机连接
     */
    public static boolean isHeadsetConnected() {
        AudioManager audioManager = null;
        // If the service lookup fails, the stack trace is printed only in debug builds.
        // audioManager then stays null and the wired check is skipped.
        try {
            audioManager = (AudioManager) QyContext.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        } catch (IllegalArgumentException e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
        boolean isHeadsetConnected = false;
        if (audioManager != null) {
            //耳机已插在音频接口上
            isHeadsetConnected = audioManager.isWiredHeadsetOn();
        }
        // A wired headset ends the check early, so no Bluetooth permission or adapter is
        // consulted.
        if (isHeadsetConnected) {
            return true;
        }

        BluetoothAdapter adapter = null;

        @SuppressLint("InlinedApi")
        String permission = Manifest.permission.BLUETOOTH;
        boolean hasBluetoothPermission = ContextCompat.checkSelfPermission(QyContext.getAppContext(),
                permission) == PackageManager.PERMISSION_GRANTED;
        // BLUETOOTH_CONNECT exists only from Android 12 (S). On older versions it counts as
        // granted, so only BLUETOOTH decides.
        boolean hasBluetoothConnectPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            @SuppressLint("InlinedApi")
            String permissionConnect = Manifest.permission.BLUETOOTH_CONNECT;
            hasBluetoothConnectPermission = ContextCompat.checkSelfPermission(QyContext.getAppContext(),
                    permissionConnect) == PackageManager.PERMISSION_GRANTED;
        }
        // Without both permissions the result stays false, because the wired check has already
        // failed.
        if (hasBluetoothPermission && hasBluetoothConnectPermission) {
            // BluetoothManager is available from API 18, so up to API 17 the static default
            // adapter is used instead.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                adapter = BluetoothAdapter.getDefaultAdapter();
            } else {
                try {
                    BluetoothManager manager = (BluetoothManager) QyContext.getAppContext().getSystemService
                            (Context.BLUETOOTH_SERVICE);
                    adapter = manager.getAdapter();
                } catch (IllegalArgumentException e) {
                    if (DebugLog.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }

            if (adapter != null) {
                int headset = adapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
                int a2d = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
                // Only STATE_CONNECTED counts. Connecting or disconnecting states on either
                // profile leave the result false.
                isHeadsetConnected = headset == BluetoothProfile.STATE_CONNECTED
                        || a2d == BluetoothProfile.STATE_CONNECTED;
            }
        }
        return isHeadsetConnected;
    }

    public static String getOperatorCode() {
        OperatorUtil.OPERATOR type = OperatorUtil.getOperatorTypeV2(QyContext.getAppContext());
        // Any operator type outside the three named cases, including an unknown one, yields "0".
        switch (type) {
            case CHINA_MOBILE:
                return "2";
            case CHINA_TELECOM:
                return "3";
            case CHINA_UNICOM:
                return "1";
            default:
                return "0";
        }
    }

    /**
     * 判断当前是否为小窗模式
     * 因华为miui等厂商经常添加磁贴属性，新的磁贴相关属性可在此处继续添加
     */
    public static boolean isMagicWindowMode(Context context) {
        // A null context, resources or configuration leaves nothing to match, so the method
        // returns false rather than throwing.
        String configuration = "";
        if (context != null && context.getResources() != null &&
                context.getResources().getConfiguration() != null) {
            configuration = context.getResources().getConfiguration().toString();
        }

        // Matching is a plain substring search over Configuration.toString(), so detection depends
        // on the vendor printing one of these tokens into that string.
        return configuration.contains("hwMultiwindow-magic") // 华为磁贴属性
                || configuration.contains("miui-magic-windows") // miui磁贴属性
                || configuration.contains("hw-magic-windows"); // 兼容旧华为磁贴属性
    }

}
