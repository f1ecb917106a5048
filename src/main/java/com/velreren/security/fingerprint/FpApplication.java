package com.velreren.security.fingerprint;

import android.content.Context;

/** The application context the fingerprint library was configured with (FingerPrintDelegate.setFpConfig). */
public class FpApplication {
    public static Context sApplication;
}
