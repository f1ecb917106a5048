package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * An ad slot of the player: partner, ad and slot ids.
 */
public class AD implements Serializable {
    public String partner_id;
    public String ad_id;
    public int slotid;
}
