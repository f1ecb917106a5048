/*
 * Maps login types 1, 4 and 5 to the value 22 and any other type to 0.
 */
package com.iqiyi.pbui.helper;

public class LoginCodeMapper {

    public static int mapLoginType(int loginType) {
        if(loginType == 1 || loginType == 4 || loginType == 5){
            return 22;
        }
        return 0;
    }
}
