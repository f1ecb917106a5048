package com.iqiyi.commoncashier.contract;

import com.iqiyi.commoncashier.model.QidouInfo;

/** The pad coin cashier: its page and, as {@link PcmListener}, its presenter. */
public interface IQdPadContract {
    interface IView {
        void setPresenter(PcmListener presenter);

        /** The pay server's amounts (null with the exception when the request failed). */
        void updateView(QidouInfo qdInfo, String version, String originCode, Exception exception);
    }
}
