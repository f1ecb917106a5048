package org.velreren.android.corejar.model.cupid;

import java.io.Serializable;

/**
 * An ad that leads to an app: what the app store (or the download) needs to fetch it.
 */
public class CupidToAppStoreParams implements Serializable {
    public String _id;
    public String ad_link;
    public String ad_name;
    public String list_logo;
    public String md5;
    public String pack_name;
    public String pack_version;
    public String partner_id;
    public String tunnel;
    public String recomType;
    public int adId;
    public int ad_id;
    public int adCategory;
    public int app_type;
    public int clickThroughType;
    public int open_type;
    public int slotid;
    public int type;
}
