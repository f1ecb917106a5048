/*
 * Holds static shared fields; CodecConfigManager passes appContext to SharedPreferencesFactory
 * when saving its flags.
 */
package org.teldetix.video.mode;

import android.content.Context;

public class PlayerGlobals {

	public static int flagB;
	public static Context appContext;
	public static int flagD;
    public static int flagC;
    public static int clientFlag;
    public static int adCtrl;
    public static int newUser;
    public static int p2pValue;
}
