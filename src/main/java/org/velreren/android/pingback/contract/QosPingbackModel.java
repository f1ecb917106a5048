package org.velreren.android.pingback.contract;

import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.biz.PingbackMaker;

/**
 * A qos pingback ({@code /qos}): its type {@code t} (11 by default), its kind {@code ct} and its
 * data.
 */
public final class QosPingbackModel extends AbstractPingbackModel<QosPingbackModel> {
    private String mCt = "";
    private boolean mPost = true;

    private QosPingbackModel() {
    }

    public static QosPingbackModel obtain() {
        return new QosPingbackModel();
    }

    public QosPingbackModel ct(String ct) {
        mCt = ct == null ? "" : ct;
        return this;
    }

    public QosPingbackModel extra(String key, String value) {
        return extraParam(key, value);
    }

    public QosPingbackModel extra(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                extraParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public QosPingbackModel setSupportPost(boolean post) {
        mPost = post;
        return this;
    }

    @Override
    Pingback build() {
        Pingback pingback = PingbackMaker.qos(mCt, mExtra, 0L);
        if (!mT.isEmpty()) {
            pingback.addParam("t", mT);
        }
        if (!mPost) {
            pingback.useGetMethod();
        }
        return pingback;
    }
}
