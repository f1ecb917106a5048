package com.velreren.zt.live.room.bean.liveroom;

/** A reason that a user may give in a report; isFill: the report needs a description. */
public class ReportItem {
    private String type;
    private String desc;
    private boolean isFill;
    private transient boolean selected;

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isFill() {
        return isFill;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
