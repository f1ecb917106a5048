package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * Answer of the multiple-device check of a VIP account: the cover to show and its buttons.
 */
public class VipMultipleData implements Serializable {
    public String code;
    public String interfaceCode;
    public String strategyCode;
    public String coverCode;
    public String title;
    public int showType;
    public int isVipMultilLock;
    public VipMarketButton button1;
    public VipMarketButton button2;
    public VipMarketButton button3;
}
