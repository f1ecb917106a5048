package com.iqiyi.acg.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

class SystemApiImpl implements ISystem {
    private Context mContext;

    @Override
    public void onCreate(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    @Override
    public boolean isNetworkAvailable() {
        if (mContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public File getCache() {
        return mContext == null ? null : mContext.getCacheDir();
    }
}
