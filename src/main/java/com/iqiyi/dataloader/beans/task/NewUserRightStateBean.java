/*
 * Serializable holder of a state, switch flag, interval, retry count and message, read through
 * Gson field names.
 */
package com.iqiyi.dataloader.beans.task;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewUserRightStateBean implements Serializable {

    /**
     * The JSON key "switch" is a Java keyword, so it is mapped onto eventSwitch.
     */
    @SerializedName("switch")
    public int eventSwitch;
    public int timeInterval;
    public int retry;
    public String message;
    public int state;

}
