/*
 * Converts between category numbers and model type numbers in both directions using fixed switch
 * tables.
 */
package com.iqiyi.acg.searchcomponent.utils;

public class SearchUtil {

    /**
     * Categories outside the table, such as 4, 6 or 11, return -1. Example: category 7 maps to 14,
     * and category 12 maps to 23.
     */
    public static int convertCategoryTypeToModelType(int categoryType) {
        int type = -1;
        switch (categoryType) {
            case 1:
                type = 4;
                break;
            case 2:
                type = 3;
                break;
            case 3:
                type = 5;
                break;
            case 5:
                type = 13;
                break;
            case 7:
                type = 14;
                break;
            case 8:
                type = 16;
                break;
            case 9:
                type = 15;
                break;
            case 10:
                type = 17;
                break;
            case 12:
                type = 23;
                break;
        }
        return type;
    }

    /**
     * Model types outside the table return 0, not -1 as in the other direction. Several model
     * types share one category, so converting 18 gives 7, and converting 7 back gives 14, not 18.
     */
    public static int convertModelTypeToCategoryType(int modelType) {
        int category = 0;
        switch (modelType) {
            case 3:
                category = 2;
                break;
            case 4:
                category = 1;
                break;
            case 5:
                category = 3;
                break;
            case 13:
                category = 5;
                break;
            case 14:
            // Falls through, so 14 and 18 both give category 7; the same pairing applies to 16/20,
            // 15/19, 17/21 and 23/24 below.
            case 18:
                category = 7;
                break;
            case 16:
            case 20:
                category = 8;
                break;
            case 15:
            case 19:
                category = 9;
                break;
            case 17:
            case 21:
                category = 10;
                break;
            case 23:
            case 24:
                category = 12;
                break;
        }
        return category;
    }
}
