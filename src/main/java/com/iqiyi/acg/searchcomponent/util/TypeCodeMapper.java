/*
 * Maps search type codes between the local and server numbering with two switch tables.
 * toLocalType(toServerType(x)) gives x back for each of the nine mapped local codes. Several
 * server codes fold onto one local code, so the reverse trip is not exact.
 */
package com.iqiyi.acg.searchcomponent.util;

/**
 * Maps type codes between local search types and server types; unknown codes give -1 and 0.
 */
public class TypeCodeMapper {
    public static int toServerType(int type) {
        switch (type) {
            case 1:
                return 4;
            case 2:
                return 3;
            case 5:
                return 13;
            case 12:
                return 23;
            case 14:
                return 26;
            case 7:
                return 14;
            case 8:
                return 16;
            case 9:
                return 15;
            case 10:
                return 17;
            default:
                return -1;
        }
    }

    /**
     * Example: 14 and 18 both give 7, but toServerType(7) gives 14. Server 31 gives 15, which
     * toServerType does not map back.
     */
    public static int toLocalType(int serverType) {
        switch (serverType) {
            case 3:
                return 2;
            case 4:
                return 1;
            case 23:
            case 24:
                return 12;
            case 26:
                return 14;
            case 31:
                return 15;
            case 13:
                return 5;
            case 14:
            case 18:
                return 7;
            case 15:
            case 19:
                return 9;
            case 16:
            case 20:
                return 8;
            case 17:
            case 21:
                return 10;

            default:
                return 0;
        }
    }
}
