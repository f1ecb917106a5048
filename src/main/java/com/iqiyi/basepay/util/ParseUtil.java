/*
 * Converts strings to numbers and colors without throwing. Empty input or any parse failure
 * returns the caller's default, or white for colors.
 */
package com.iqiyi.basepay.util;

import android.graphics.Color;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

public class ParseUtil {

    public static long parseLong(String value,long defaultValue){
        if(BaseCoreUtil.isEmpty(value)){
            return defaultValue;
        }else{
            long result=defaultValue;
            try{
                result=Long.parseLong(value);
            }catch(Exception e){
                result=defaultValue;
            }

            return result;
        }
    }

    public static int parseInt(String value,int defaultValue){
        if(BaseCoreUtil.isEmpty(value)){
            return defaultValue;
        }else{
            int result=defaultValue;
            try{
                // Commas are stripped before parsing, so "1,234" gives 1234. parseLong and
                // parseDouble do not strip them, so the same text falls back to the default there.
                result=Integer.parseInt(value.replaceAll(",",""));
            }catch(Exception e){
                result=defaultValue;
            }

            return result;
        }
    }

    public static double parseDouble(String value,double defaultValue){
        if(BaseCoreUtil.isEmpty(value)){
            return defaultValue;
        }else{
            double result=defaultValue;
            try{
                result=Double.parseDouble(value);
            }catch(Exception e){
                result=defaultValue;
            }
            return result;
        }
    }

    public static int parseColor(String color) {
        // Only strings that start with '#' are passed to Color.parseColor; for example, "#FF0000"
        // gives opaque red. Anything else, or a string it cannot parse, gives white.
        if (BaseCoreUtil.isEmpty(color) || !color.startsWith("#")) {
            return Color.WHITE;
        }
        int siteColor = Color.WHITE;
        try {
            siteColor = Color.parseColor(color);
        } catch (Exception e) {
            siteColor = Color.WHITE;
        }

        return siteColor;
    }

}
