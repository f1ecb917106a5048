/*
 * Classifies a launch as new install, update or repeat by comparing the app version stored in
 * shared preferences with the installed version name. getLaunchMode computes the mode and keeps
 * it, and isFirstOpenApp and updateLastAppVersion read that kept value. They therefore follow the
 * last getLaunchMode call; before any such call the mode is MODE_AGAIN.
 */
package org.velreren.basecard.v4.utils;

import androidx.annotation.IntDef;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.utils.ApkUtil;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * <p>Description:  The key point for checking update of dynamic online layout card
 *
 */
public final class DyncCardAppVerMarks {
    @IntDef({Mode.MODE_NEW_INSTALL, Mode.MODE_UPDATE, Mode.MODE_AGAIN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
        int MODE_NEW_INSTALL = 1;
        int MODE_UPDATE = 2;
        int MODE_AGAIN = 3;
    }

    private static final String APP_VERSION_MARK_FOR_DYNAMIC_CARD = "app_version_mark_for_dynamic_card";
    private static DyncCardAppVerMarks mInstance;
    private @Mode int launchMode = 3;

    private DyncCardAppVerMarks() {
    }

    /**
     * The holder class builds the single instance on first use, and mInstance only keeps that
     * reference.
     */
    public static DyncCardAppVerMarks getInstance() {
        if (mInstance == null) {
            mInstance = SingletonHolder.INSTANCE;
        }
        return mInstance;
    }

    public
    @Mode
    int getLaunchMode() {
        String lastVersion = getLastVersion();
        String currentVersion = getThisVersion();
        // An empty stored value, which is also what is returned when nothing was saved, means a
        // new install. Any difference, such as a stored "1.2" against a current "1.3", means an
        // update.
        if (TextUtils.isEmpty(lastVersion)) {
            launchMode = 1;
        } else if (!lastVersion.equals(currentVersion)) {
            launchMode = 2;
        } else {
            launchMode = 3;
        }
        return launchMode;
    }

    public void updateLastAppVersion() {
        // The write happens only when the last computed mode was new install or update, so a
        // repeat launch, or a call before getLaunchMode, writes nothing.
        if (isFirstOpenApp()) {
            SharedPreferencesFactory.set(CardContext.getContext(), APP_VERSION_MARK_FOR_DYNAMIC_CARD, getThisVersion());
        }
    }

    public boolean isFirstOpenApp() {
        return launchMode != Mode.MODE_AGAIN;
    }

    public String getLastVersion() {
        return SharedPreferencesFactory.get(CardContext.getContext(), APP_VERSION_MARK_FOR_DYNAMIC_CARD, "");
    }

    private String getThisVersion() {
        return String.valueOf(ApkUtil.getVersionName(CardContext.getContext()));
    }

    private static final class SingletonHolder {
        private static final DyncCardAppVerMarks INSTANCE = new DyncCardAppVerMarks();
    }
}
