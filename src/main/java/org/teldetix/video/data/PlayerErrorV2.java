package org.teldetix.video.data;

/**
 * A play error in the second error form: business, type and details make its code
 * ("business-type-details", as PlayErrorMessageMgr reads it), with the text shown for it and what
 * the core adds (message, extra, category, sub code).
 */
public class PlayerErrorV2 {
    /** Business of the errors the app raises itself. */
    private static final int BUSINESS_CUSTOM = -100;
    /** Business of an error no code is known for. */
    private static final int BUSINESS_UNKNOWN = -1;

    private int business;
    private int type;
    private String details = "";
    private String desc;
    private String message;
    private String extra;
    private int category;
    private String subCode;

    public static PlayerErrorV2 createCustomError() {
        PlayerErrorV2 error = new PlayerErrorV2();
        error.business = BUSINESS_CUSTOM;
        return error;
    }

    public static PlayerErrorV2 createUnknownError() {
        PlayerErrorV2 error = new PlayerErrorV2();
        error.business = BUSINESS_UNKNOWN;
        return error;
    }

    /** business-type-details */
    public String getCode() {
        return business + "-" + type + "-" + details;
    }

    /** The code the error is handled under (same form as getCode). */
    public String getVirtualErrorCode() {
        return getCode();
    }

    public int getBusiness() {
        return business;
    }

    public void setBusiness(int business) {
        this.business = business;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDetails() {
        return details;
    }

    public String getDetail() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    @Override
    public String toString() {
        return "PlayerErrorV2{code=" + getCode() + ", desc=" + desc + "}";
    }
}
