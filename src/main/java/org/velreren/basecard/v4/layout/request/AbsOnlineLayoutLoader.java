/*
 * Links the generic data loader to OnlineLayoutManager, which holds layout data in memory and on
 * disk. Both memory caching and disk storage first run handleOnlineLayoutData when the data's
 * isConvert flag is false, then pass the data on. Disk writes run later on a background job. Only
 * a network URL also promotes the pending check data and records the app version.
 */
package org.velreren.basecard.v4.layout.request;

import android.content.Context;
import androidx.annotation.NonNull;
import android.webkit.URLUtil;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.v3.loader.AbsDataLoader;
import org.velreren.basecard.v4.layout.OnlineLayoutData;
import org.velreren.basecard.v4.layout.OnlineLayoutManager;
import org.velreren.basecard.v4.utils.DyncCardAppVerMarks;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public abstract class AbsOnlineLayoutLoader<D extends OnlineLayoutData> extends AbsDataLoader<String, D> {
    private static final String TAG = AbsOnlineLayoutLoader.class.getSimpleName();

    /**
     * 缓存至内存
     *
     * @return is cache success
     */
    @Override
    protected boolean cacheInMemory(@NonNull Context context, String url, String name, String tag, @NonNull final D data) {
        OnlineLayoutManager manager = OnlineLayoutManager.get();
        if (!data.isConvert) {
            manager.handleOnlineLayoutData(data);
        }
        manager.setOnlineLayoutData(data);
        return true;
    }

    @Override
    protected D obtainFromMemory(@NonNull Context context, @NonNull String url) {
        // The URL is ignored: whatever the manager currently holds is returned for any URL,
        // through an unchecked cast to D.
        return (D) OnlineLayoutManager.get().getOnlineLayoutData();
    }

    @Override
    protected D loadFromFile(@NonNull Context context, @NonNull String fileName, String url) {

        // The file name and URL are ignored; the manager's own disk copy is read whatever name is
        // passed.
        D data = (D) OnlineLayoutManager.get().getOnlineLayoutDataFromDisk();

        return data;
    }

    @Override
    protected int compareVersion(@NonNull D data, String targetVersion) {
        return 0;
    }

    @Override
    protected boolean storeInFile(@NonNull Context context, String fileName, String name, final String url, @NonNull final D data) {
        // The job is queued under TAG and true is returned at once, so success means only that the
        // write was posted, not that it finished.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                OnlineLayoutManager manager = OnlineLayoutManager.get();
                if (!data.isConvert) {
                    manager.handleOnlineLayoutData(data);
                }
                manager.setOnlineLayoutDataToDisk(data);
                // For network loads, the temporary check data becomes the check entry, the
                // temporary slot is cleared and DyncCardAppVerMarks may record the current app
                // version; loads from local sources leave all three unchanged.
                if (URLUtil.isNetworkUrl(url)) {
                    DebugLog.d("dynamicCard", "dynamicCard  load Url : ", url);
                    manager.setOnlineLayoutCheckEntry(manager.getTempOnlineLayoutCheckData());
                    manager.setTempOnlineLayoutCheckData(null);
                    DyncCardAppVerMarks.getInstance().updateLastAppVersion();
                }
            }
        }, TAG);
        return true;
    }
}
