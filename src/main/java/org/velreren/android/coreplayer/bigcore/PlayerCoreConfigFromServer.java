/*
 * Parses the server's kernel download configuration into a kernel id and a list of LibraryItem
 * entries. The value under getKernelKey is a string holding JSON, so it is parsed a second time.
 * isValidate accepts the result only when a kernel id was read, the library list is not empty by
 * StringUtils.isEmpty, and no zip entry lacked a download URL. Subclasses can change the key by
 * overriding getKernelKey.
 */
package org.velreren.android.coreplayer.bigcore;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import org.velreren.basecore.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 解析播放器相关配置信息
 */
public class PlayerCoreConfigFromServer {
    private static final String KERNEL_SO = "kernel_so";
    /**
     * This field and the library list are set together, only after every zip entry has been read.
     * Any early return leaves both null.
     */
    public String mKernelIdFromServer;
    public List<LibraryItem> mLibSoListFromServer;
    public int abiFilter;
    public long timeStamp;
    /**
     * Set when an entry has no download URL. Parsing stops at that point, so the id and the list
     * are never assigned.
     */
    private boolean mHasEmptyUrl;

    public PlayerCoreConfigFromServer(@NonNull JSONObject data) {
        init(data);
    }

    /**
     * An empty string or malformed JSON leaves every field at its default, so isValidate returns
     * false.
     */
    public PlayerCoreConfigFromServer(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(data);
            init(json);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void init(@NonNull JSONObject data) {
        if (data.has(getKernelKey())) {
            // The kernel entry is a JSON string, not a nested object, which is why it is parsed
            // again below.
            String kernelStr = data.optString(getKernelKey(), "");
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "kernelStr", kernelStr);
            if (TextUtils.isEmpty(kernelStr)) {
                return;
            }
            JSONObject kernelJson = null;
            try {
                kernelJson = new JSONObject(kernelStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (kernelJson == null) {
                return;
            }
            String kernelId = kernelJson.optString("use_kernel_id", "");
            // Both values default to 0 when the key is absent.
            timeStamp = kernelJson.optLong("timeStamp");
            abiFilter = kernelJson.optInt("abiFilter");
            JSONArray zipArray = kernelJson.optJSONArray("zip");
            // Without a "zip" array, neither the id nor the list is set, so the result is invalid.
            if (zipArray != null) {
                List<LibraryItem> list = new ArrayList<>();
                for (int i = 0; i < zipArray.length(); i++) {
                    LibraryItem item = new LibraryItem();
                    JSONObject zipSection = zipArray.optJSONObject(i);
                    // Elements that are not objects are skipped, and the LibraryItem made for them
                    // is dropped.
                    if (zipSection != null) {
                        item.kernelId = kernelId;
                        item.zipId = zipSection.optString("id", "");
                        item.downloadUrl = zipSection.optString("download", "");
                        // For zip [{"id":"a","download":"x"},{"id":"b","download":""}], the second
                        // entry returns here, so mKernelIdFromServer stays null and isValidate
                        // returns false.
                        if (TextUtils.isEmpty(item.downloadUrl)) {
                            mHasEmptyUrl = true;
                            return;
                        }
                        item.md5Value = zipSection.optString("md5", "");
                        item.fileSize = zipSection.optInt("size", 0);
                        item.version = zipSection.optString("version", "");
                        list.add(item);
                    }
                }
                // Every item carries the same kernelId as this field.
                mKernelIdFromServer = kernelId;
                mLibSoListFromServer = list;
            }
        }
    }

    /**
     * The JSON key the kernel entries are read from.
     */
    protected String getKernelKey() {
        return KERNEL_SO;
    }

    boolean isValidate() {
        return !mHasEmptyUrl && !TextUtils.isEmpty(mKernelIdFromServer) && !StringUtils.isEmpty(mLibSoListFromServer);
    }

}
