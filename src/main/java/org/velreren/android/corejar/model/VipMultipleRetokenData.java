package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * Answer of asking a new token for a VIP account used on too many devices.
 */
public class VipMultipleRetokenData implements Serializable {
    public String code;
    public String msg;
    public String token;
    public String phone;
    public String areaCode;
}
