/*
 * Serializable data holder grouping nested Detect and CloudControl objects with int status and
 * fallback codes, a token, a request id and long feed ids and creation time.
 */
package com.iqiyi.dataloader.beans.publish;

import com.iqiyi.paopao.middlecommon.entity.CloudControl;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;

public class PrePublishResultBean extends AcgSerializeBean implements Serializable {
    public Detect detect = new Detect();
    public CloudControl cloudControl = new CloudControl();
    public int fallback;
    /**
     * Starts null, unlike the nested objects, which are created with the bean.
     */
    public String fallbackInfo;
    public int status;
    public String token;
    public String requestId;
    public long preFeedId;
    public long createTime;
    public long feedId;
}
