/*
 * Records and reports whether the user has accepted the license, keeping the answer in three
 * places: the HAVE_LICENSED key in the store behind SharedPreferencesFactory, a boolean in the
 * "LICENSED_NAME" preferences file, and a flag file in the app's private "backup" directory.
 * saveHaveLicensed writes all three, sets PrivacyApi mini mode to the opposite of the flag, and
 * notifies privacy listeners on acceptance. isLicensed returns the answer of a checker injected
 * through setBaseLicenseChecker when one is set, and otherwise reads the two preference stores.
 * The flag file is read only by isLicensedFlagFileExist.
 */
package org.velreren.context.license;

import android.content.Context;

import androidx.annotation.NonNull;

import com.velreren.baselib.privacy.PrivacyApi;

import java.io.File;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * A simple checker for license
 *
 */
public class LicenseChecker
{
    private static final String HAVE_LICENSED = "HAVE_LICENSED";
    private static final String FILE_DIR_BACKUP = "backup";
    private static final String FILE_FLAG_LICENSED = "licensed_flag";
    private static final String LICENSED_NAME = "LICENSED_NAME";
    private static final String LICENSED_FORCE_SHOW = "LICENSED_FORCE_SHOW";

    public interface ILicenseChecker
    {
        boolean isLicensed();
    }

    /**
     * Optional override: while non-null, both isLicensed and internalLicensed return only its
     * answer and ignore stored values.
     */
    private static ILicenseChecker sBase;

    public static boolean getDefaultSpLicenseValue()
    {
        boolean result = false;
        // A value stored as a String makes the boolean read throw ClassCastException, so the key
        // is read again as a String and matched against "true"; any other stored type leaves the
        // result false.
        try {
            result = SharedPreferencesFactory.get(QyContext.getAppContext(), HAVE_LICENSED, false);
        } catch (ClassCastException cce) {
            ExceptionUtils.printStackTrace(cce);
            try {
                result = "true".equals(SharedPreferencesFactory.get(QyContext.getAppContext(), HAVE_LICENSED, ""));
            } catch (ClassCastException cce1) {
                ExceptionUtils.printStackTrace(cce1);
            }
        }
        return result;
    }

    public static boolean getLicensedNameValue(String key) {
        boolean result = false;
        try {
            // Mode 0 is Context.MODE_PRIVATE; the same boolean-then-String fallback applies, and
            // any other RuntimeException is logged and yields false.
            result = QyContext.getAppContext().getSharedPreferences(LICENSED_NAME, 0).getBoolean(key, false);
        } catch (ClassCastException cce) {
            ExceptionUtils.printStackTrace(cce);
            try {
                result = "true".equals(QyContext.getAppContext().getSharedPreferences(LICENSED_NAME, 0).getString(key,
                    "false"));
            } catch (ClassCastException cce1) {
                ExceptionUtils.printStackTrace(cce1);
            }
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }

        return result;
    }

    @Deprecated
    public static boolean internalLicensed()
    {
        if(sBase != null){
            return sBase.isLicensed();
        }

        // Without an override this returns true regardless of what is stored, unlike isLicensed.
        return true;
    }

    public static boolean isLicensed()
    {
        if(sBase != null){
            return sBase.isLicensed();
        }

        // Short-circuits: the default store is read only when the "LICENSED_NAME" file does not
        // report true.
        return getLicensedNameValue(HAVE_LICENSED) ||
            getDefaultSpLicenseValue();
    }
    public static boolean isLicensedFlagFileExist(@NonNull Context ctx){
        // @NonNull is not enforced at runtime, so a null context still reaches this check and
        // gives false.
        if( ctx == null ) {
            return false;
        }
        try {
            // Context.getDir creates the directory when it is absent, so only the file's presence
            // decides the result.
            File backupDir = ctx.getDir(FILE_DIR_BACKUP, Context.MODE_PRIVATE);
            File file = new File(backupDir, FILE_FLAG_LICENSED);
            return file.exists();
        } catch (Exception e){
            ExceptionUtils.printStackTrace(e);
        }
        return false;
    }

    /**
     * Save flag for current user have acceped
     */
    public static void saveHaveLicensed(@NonNull Context ctx)
    {
        saveHaveLicensed(ctx, true);
    }

    public static void saveHaveLicensed(@NonNull Context ctx, boolean haveLicensed)
    {
        SharedPreferencesFactory.set(ctx, HAVE_LICENSED, haveLicensed, true);
        // LICENSED_FORCE_SHOW always holds the inverse of the license flag; commit writes
        // synchronously before the file step runs.
        ctx.getSharedPreferences(LICENSED_NAME, 0).edit().putBoolean(HAVE_LICENSED, haveLicensed)
            .putBoolean(LICENSED_FORCE_SHOW, !haveLicensed).commit();
        try {
            File backupDir = ctx.getDir(FILE_DIR_BACKUP, Context.MODE_PRIVATE);
            File file = new File(backupDir, FILE_FLAG_LICENSED);
            // Failures creating or deleting the flag file are only logged, so the preferences may
            // already say licensed while the file is absent.
            if ( haveLicensed ) {
                if (!file.exists()) {
                    file.createNewFile();
                }
            } else {
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        // Mini mode is on exactly when the license is not accepted.
        PrivacyApi.setAppMiniMode(ctx, !haveLicensed);

        // isLicesed变成true时，调用一次
        if (haveLicensed ) {
            PrivacyApi.notifyListeners();
        }
    }

    public static void setBaseLicenseChecker(ILicenseChecker checker){
        sBase = checker;
    }
}
