/*
 * Maps a type to a grid span count: type 2 gives 2, any other type gives 4.
 */
package com.iqiyi.acg.communitycomponent;

public class SpanHelper {
    public static int getSpanCount(int  type){
        switch(type){
            case 2:
                return 2;
            default:
                return 4;
        }
    }
}
