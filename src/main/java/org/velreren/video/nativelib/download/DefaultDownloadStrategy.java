/*
 * Decides, for one SoSource, whether a download may start and whether it may run on a mobile
 * connection. Both checks treat the exact string "manually download" as a user-started request.
 * Other request types fall back to the source's own c_dl_mn or c_dl_at flag, and each flag allows
 * the download only when it equals 1.
 */
package org.velreren.video.nativelib.download;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.velreren.video.nativelib.core.LibraryManager;
import org.velreren.video.nativelib.debug.LibraryLogger;
import org.velreren.video.nativelib.model.SoSource;

import com.velreren.qytraffic.operator.NetworkUtil;

public class DefaultDownloadStrategy implements IDownloadStrategy {

    private Context mContext;

    public  DefaultDownloadStrategy(Context context){
        mContext = context;
    }

    @Override
    public boolean canDownloadUnderMobile(@NonNull SoSource soSource, String downloadType) {
        // True for a manual request while NetworkUtil reports a mobile network, or whenever
        // c_dl_mn is 1, whatever the request type or network; a null downloadType simply fails the
        // string match.
        return (TextUtils.equals("manually download" ,downloadType) && NetworkUtil.isMobileNetwork(mContext)) || soSource.c_dl_mn == 1;
    }

    @Override
    public boolean canDownload(@NonNull SoSource soSource, String downloadType) {

        // The package check runs first, so even a manual request is refused, and logged, when the
        // package is not available.
        if (!LibraryManager.getInstance().isPkgAvailable(soSource.pkg)) {
            LibraryLogger.runtimeLog("LibraryManager",  soSource.getIdentity() + " available pkg not exist");
            return false;
        }

        // The manual check comes before c_dl_at, so c_dl_at decides only for non-manual types,
        // including a null type.
        if (TextUtils.equals("manually download" ,downloadType)) {
            return true;

        }else if( soSource.c_dl_at == 1){
            return true;

        }else{
            LibraryLogger.runtimeLog("LibraryManager",  soSource.getIdentity() + " not allow wifi auto download ");
            return false;
        }


    }



}
