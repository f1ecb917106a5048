/*
 * Holds one reader task's duration, reward, type codes, channel code and finish flag. Every field
 * is a String, so values such as "0" and "1" are compared as text.
 */
package com.iqiyi.dataloader.beans.task;

import java.io.Serializable;

public class CReaderTaskBean implements Serializable {
    public String duration;
    public String rewardCount;
    //0为金币，1为成长值
    public String rewardType;
    public String typeCode;
    public String channelCode;
    public String taskType;
    //是否完成，0-否，1-是
    public String isFinish;
}
