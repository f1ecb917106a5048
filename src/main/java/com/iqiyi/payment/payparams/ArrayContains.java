/*
 * Reports whether any array element equals the given string. It returns false early when
 * StringUtils2 treats the value as empty, or when the array is null or has no elements.
 */
package com.iqiyi.payment.payparams;

import com.iqiyi.psdk.base.utils.StringUtils2;
public class ArrayContains {

    public static boolean containsValue(String value, String[] values){
        boolean result = false;
        if(StringUtils2.isEmpty(value) || values == null || values.length == 0){
            return result;
        }
        for(String item : values){
            if(item.equals(value)){
                result = true;
                break;
            }
        }
        return result;
    }
}
