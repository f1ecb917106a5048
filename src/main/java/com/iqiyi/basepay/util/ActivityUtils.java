package com.iqiyi.basepay.util;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * What kind of device the pay pages run on.
 */
public class ActivityUtils {

    /** Whether the mainland sign key is the alternative one; nothing turns it on. */
    public static boolean useAltSignKey;

    /** Whether the VIP cashier shows its older layout; nothing turns it on. */
    public static boolean useOldLayout;

    /** Whether the more-VIP page lays its menu out in two columns; nothing turns it on. */
    public static boolean useTwoColumnMenu;

    /** A large or extra-large screen, as the device's own configuration says. */
    public static boolean isTablet = (Resources.getSystem().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
}
