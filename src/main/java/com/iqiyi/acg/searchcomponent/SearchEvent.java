/*
 * Immutable event value holding a type, a bizType, an extra string and an extra number. The static
 * factories fix particular combinations, such as type 4 with bizType 0 or type 6 with bizType 4,
 * with an empty extra and zero number. ofBizTypeFields and ofTypeFields both forward all four
 * arguments unchanged, so they produce identical events.
 */
package com.iqiyi.acg.searchcomponent;

public class SearchEvent {
    public final int type;
    public final int bizType;
    public final String extra;
    public final int extraNumber;

    public SearchEvent(int type, int bizType, String extra, int number) {
        this.type = type;
        this.bizType = bizType;
        this.extra = extra;
        this.extraNumber = number;
    }

    public static SearchEvent createType4Event(){
        return new SearchEvent(4, 0, "", 0);
    }

    public static SearchEvent createBizType4Event(){
        return new SearchEvent(0, 4, "", 0);
    }

    public static SearchEvent createType6Event(){
        return new SearchEvent(6, 4, "", 0);
    }

    public static SearchEvent createType7Event(){
        return new SearchEvent(7, 0, "", 0);
    }

    @Override
    public String toString() {
        return "SearchEvent{" +
                "type=" + type +
                ", bizType=" + bizType +
                ", extra='" + extra + '\'' +
                ", extraNumber=" + extraNumber +
                '}';
    }

    /**
     * Stores the given extra with type 2 and bizType 4.
     */
    public static SearchEvent createExtraEvent(String extra) {
        return new SearchEvent(2, 4, extra, 0);
    }

    public static SearchEvent ofBizTypeFields(int type, int bizType, String extra, int number) {
        return new SearchEvent(type, bizType, extra, number);
    }

    public static SearchEvent ofTypeFields(int type, int bizType, String extra, int number) {
        return new SearchEvent(type, bizType, extra, number);
    }
}
