package org.velreren.basecore.exception.biz;

import org.velreren.basecore.exception.utils.QYExceptionUtils;

/**
 * The detail of a {@link QYExceptionBizMessage}: a description, and whatever fields a subclass
 * adds; all of them are written as the report's detail.
 */
public class QYExceptionBizMessageDetail implements IQYExceptionBizSerializable {
    protected String desc;
    protected String proportion;
    /** The network the report was made on (NetworkStatus ordinal); left out of the report when not given. */
    protected Integer network;

    public QYExceptionBizMessageDetail(String desc) {
        this.desc = desc;
    }

    public QYExceptionBizMessageDetail setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    /**
     * The sampling the report went through, as "seed/range" ("10/100").
     */
    public void setProportion(int seed, int range) {
        this.proportion = seed + "/" + range;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public String getDetail() {
        return desc;
    }

    @Override
    public String serialize() {
        return QYExceptionUtils.serizlize(this);
    }
}
