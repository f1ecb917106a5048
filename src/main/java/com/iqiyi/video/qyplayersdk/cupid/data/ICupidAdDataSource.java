package com.iqiyi.video.qyplayersdk.cupid.data;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;

public interface ICupidAdDataSource {
    interface ILoadCupidADCallback<T> {
        /**
         * The callback receives a QYAdDataSource; the type parameter T is not used here.
         */
        void onCupidADLoaded( QYAdDataSource dataSource);
    }
}
