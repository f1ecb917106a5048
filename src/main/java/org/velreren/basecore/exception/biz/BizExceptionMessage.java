/*
 * The report message for a biz exception, holding level, module, tag and a detail string.
 * serialize first copies the JSON of the attached BizExceptionDetail into detail, then serializes
 * this object with Gson.
 */
package org.velreren.basecore.exception.biz;

import android.text.TextUtils;

import org.velreren.basecore.exception.IExceptionSerializable;

public class BizExceptionMessage implements IExceptionSerializable {
    /* basic message for report */
    protected String level = String.valueOf(ExceptionConstants.ExceptionLevel.LEVEL_WARNING);
    protected String module;
    protected String tag;
    protected String detail;
    /**
     * Gson skips transient fields, so this object reaches the output only as the JSON string
     * copied into detail.
     */
    private transient BizExceptionDetail moreDetail;

    /**
     * Support chain assignment
     *
     * @param module 新出模块，对应于模块列表常量
     */
    public BizExceptionMessage setModule(String module) {
        this.module = module;
        return this;
    }

    public final BizExceptionMessage setLevel(@ExceptionConstants.LevelDef int level) {
        this.level = String.valueOf(level);
        return this;
    }

    public BizExceptionMessage setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public BizExceptionMessage setDetail(BizExceptionDetail detail) {
        this.moreDetail = detail;
        return this;
    }

    @Override
    public String serialize() {
        if (moreDetail != null) {
            String msg = moreDetail.serialize();
            // An empty detail serialization leaves any earlier detail value in place; each
            // successful call overwrites it.
            if (!TextUtils.isEmpty(msg)) {
                this.detail = msg;
            }
        }
        return ExceptionGsonSerializer.serizlize(this);
    }
}
