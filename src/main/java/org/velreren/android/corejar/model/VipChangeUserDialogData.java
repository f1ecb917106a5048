package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * The dialog that asks to change the signed-in VIP user.
 */
public class VipChangeUserDialogData implements Serializable {
    public String interfaceCode;
    public String strategyCode;
    public String coverCode;
    public String title;
    public String content;
    public VipMarketButton button;
}
