/*
 * Answers the a21Aux.d interface with fixed values. f() returns the host stored in PassportConfig,
 * i() and m() return color strings, and j() and g() resolve a color and a drawable from app
 * resources. Every boolean method returns true except l().
 */
package com.iqiyi.acg.biz.cartoon.passport;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;

public class PassportUiConfig implements com.iqiyi.passportsdk.a21Aux.d {
    /**
     * These are public mutable statics. i() reads primaryColor on every call, but
     * ThirdPartyLoginHelper.o() copies both colors once.
     */
    public static String primaryColor = "#8a61ff";
    /**
     * Uses #AARRGGBB form: the same RGB as primaryColor with alpha 0x77, which is 119/255, about
     * 47% opacity.
     */
    public static String primaryColorAlpha = "#778a61ff";

    @Override
    public String f() {
        return PassportConfig.apiHost;
    }

    @Override
    public String i() {
        return primaryColor;
    }

    @Override
    public String m() {
        return "#ffffff";
    }

    @Override
    public int j() {
        // Needs AppGlobals.appContext to be set; the color is looked up on each call.
        return ContextCompat.getColor(AppGlobals.appContext, R.color.psdk_configurable_button_normal);
    }

    @Override
    public Drawable g() {
        return ContextCompat.getDrawable(AppGlobals.appContext, R.drawable.barrage_default);
    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public boolean d() {
        return true;
    }

    @Override
    public boolean e() {
        return true;
    }

    @Override
    public boolean h() {
        return true;
    }

    @Override
    public boolean k() {
        return true;
    }

    @Override
    public boolean l() {
        return false;
    }

    @Override
    public boolean n() {
        return true;
    }

    @Override
    public boolean o() {
        return true;
    }

    @Override
    public boolean p() {
        return true;
    }
}
