/*
 * Maps each business kind to a string code from "0" to "4" and back again; fromValue returns COMIC
 * for any code it does not know.
 */
package com.iqiyi.acg.componentmodel;

public enum AcgBizType {

    COMIC("0"),//漫画
    CARTOON("1"),//漫剧
    LIGHT("2"),
    COMMUNITY_COMIC("3"),//社区漫画
    SHORT_VIDEO("4");//短视频
    ;

    private String mValue;

    AcgBizType(String value){
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Switching on a null string throws NullPointerException, so callers must pass a non-null
     * code.
     */
    public static AcgBizType fromValue(String value) {
        switch (value) {
            case "0":
                return COMIC;
            case "1":
                return CARTOON;
            case "2":
                return LIGHT;
            case "3":
                return COMMUNITY_COMIC;
            case "4":
                return SHORT_VIDEO;
        }
        return COMIC;
    }

}
