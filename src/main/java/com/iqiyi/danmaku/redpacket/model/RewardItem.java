/*
 * Reward drawn when a red packet is opened, read from JSON by Gson through the serialized names.
 */
package com.iqiyi.danmaku.redpacket.model;

import com.google.gson.annotations.SerializedName;

/**
 * 拆红包时候的中奖信息
 */
public class RewardItem {

    @SerializedName("type")
    private int type;

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("number")
    private int number;

    @SerializedName("pic")
    private String pic;

    @SerializedName("businessName")
    private String businessName;

    @SerializedName("businessLogo")
    private String businessLogo;

    public String getBusinessLogo() {
        return businessLogo;
    }

    public String getBusinessName() {
        return businessName;
    }

    /**
     * A money reward, type 13, gives the type with a _money suffix, that is 13_money. Any other
     * type gives the reward id as text, e.g. id 57 gives 57.
     */
    public String getDisplayValue() {
        if (isMoneyType()) {
            return type + "_money";
        }
        return String.valueOf(getId());
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public String getPic() {
        return pic;
    }

    /**
     * Only type 13 counts as money.
     */
    public boolean isMoneyType() {
        return type == 13;
    }

}
