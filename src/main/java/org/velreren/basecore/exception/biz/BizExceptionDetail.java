/*
 * Extra detail for a biz exception, serialized to JSON by Gson through ExceptionGsonSerializer.
 * BizExceptionMessage embeds that JSON as its detail string.
 */
package org.velreren.basecore.exception.biz;

import org.velreren.basecore.exception.IExceptionSerializable;

/**
 * more detail for simple message, use simple message while normal message needed.
 */
public class BizExceptionDetail implements IExceptionSerializable {
    protected String desc;
    protected String proportion;
    protected int network = -10000;
    protected int cloud;

    public BizExceptionDetail(String desc) {
        this.desc = desc;
    }

    public BizExceptionDetail setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public String getDetail() {
        return desc;
    }

    void setProportion(int seed, int range) {
        // For example, seed 10 and range 100 give "10/100".
        this.proportion = String.valueOf(seed) + "/" + String.valueOf(range);
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    void cloud() {
        // Sets cloud from its default 0 to 1.
        this.cloud = 1;
    }

    @Override
    public String serialize() {
        return ExceptionGsonSerializer.serizlize(this);
    }
}
