/*
 * Each getter first asks the passport module whether a user is logged in and returns null if not.
 * Otherwise it makes a second query for its own item, selected by the code given to
 * PassportExBean.obtain, and casts the result to String. No value is cached, so every call queries
 * the module again.
 */
package com.iqiyi.acg.growth.util;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Reads the login state and user data from the passport module.
 */
public class PassportHelper2 {
    public static String getUid(){
        ICommunication communication = ModuleManager.getInstance().getPassportModule();
        // The bean is obtained before the login check, even though it is used only when
        // isLoggedIn() is true.
        PassportExBean passportBean= PassportExBean.obtain(103);
        return isLoggedIn() ?((String) communication.getDataFromHostProcessModule(passportBean)) : null;
    }
    public static String getAuthCookie(){
        ICommunication communication = ModuleManager.getInstance().getPassportModule();
        PassportExBean passportBean= PassportExBean.obtain(104);
        return isLoggedIn() ?((String) communication.getDataFromHostProcessModule(passportBean)) : null;
    }
    public static String getPhone(){
        ICommunication communication = ModuleManager.getInstance().getPassportModule();
        PassportExBean passportBean= PassportExBean.obtain(106);
        return isLoggedIn() ?((String) communication.getDataFromHostProcessModule(passportBean)) : null;
    }

    public static boolean isLoggedIn(){
        ICommunication communication = ModuleManager.getInstance().getPassportModule();
        PassportExBean passportBean = PassportExBean.obtain(100);
        Object o = communication.getDataFromHostProcessModule(passportBean);
        // A null reply counts as logged out. Otherwise the reply is unboxed as a Boolean.
        return o != null && ((boolean) o);
    }
}
