/*
 * Maps a channel tag to the type string "2", "1" or "-1" according to which fixed suffix the tag
 * ends with.
 */
package com.iqiyi.acg.runtime.baseutils;

public class ChannelTypeResolver {

    public static String suffix0070 = "0070";
    public static String suffix0170 = "0170";
    public static String suffix01 = "01";
    public static String suffix00 = "00";

    public static String typeTwo = "2";
    public static String typeOne = "1";
    public static String typeNone = "-1";

    /**
     * 根据渠道标识的后缀返回类型
     */
    public static String resolveType(String channelTag) {
        String type = typeNone;

        // For example, "abc0070" gives "2", "abc01" gives "1" and "abc02" stays "-1"; a null tag
        // throws on endsWith.
        if (channelTag.endsWith(suffix0070) || channelTag.endsWith(suffix0170)) {
            type = typeTwo;
        } else if (channelTag.endsWith(suffix01) || channelTag.endsWith(suffix00)) {
            type = typeOne;
        }

        return type;
    }
}
