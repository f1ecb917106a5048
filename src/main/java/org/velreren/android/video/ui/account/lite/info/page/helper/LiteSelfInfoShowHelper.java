/*
 * Decides which profile-completion dialog, if any, to show, based on per-field flags kept in the
 * passport preferences file. A stored true means the field is already filled, and every getter
 * reads a missing key as true, so a field is asked for only after a false has been written, as
 * initAllInfoWhenRegister does. The show methods ask the isNeed checks in a fixed order and open
 * the first matching dialog. They finish the activity when none matches or the guide switch is
 * off. The setters invert their argument before storing it.
 */
package org.velreren.android.video.ui.account.lite.info.page.helper;

import android.content.Context;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.login.LoginCallback;
import com.iqiyi.passportsdk.login.LoginInfoManager;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.lite.info.page.dialog.LiteBirthUI;
import org.velreren.android.video.ui.account.lite.info.page.dialog.LiteEditInfoUINew;
import org.velreren.android.video.ui.account.lite.info.page.dialog.LiteGenderUI;
import org.velreren.android.video.ui.account.lite.info.page.dialog.LiteSingeAvatarUI;
import org.velreren.android.video.ui.account.lite.info.page.dialog.LiteSingleNicknameUI;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * control whether need show dialogs and which dialog should be popped . so do edit info .
 * this is a helper class
 *
 */
public class LiteSelfInfoShowHelper {

    /**
     * Preference keys for the per-field flags, all stored in the same passport preferences file.
     */
    public static final String NICK = "NICK";

    public static String ICON = "ICON";
    public static String GENDER = "GENDER";
    public static String SELF_INTRO = "SELF_INTRO";
    public static String BIRTHDAY = "BIRTHDAY";
    public static final String TAG = "LiteSelfInfoShowHelper";

    /**
     * 这个方法里自己判断需求执行跳转.
     */
    public static void showSelfIntroDialog(LiteAccountActivity liteAccountActivity) {

        // Order matters: missing both nickname and avatar opens the combined editor; otherwise
        // nickname, avatar, gender and birthday are each tried alone. Right after registration
        // every flag is false, so the combined editor wins.
        if (PassportSpUtils.isOpenEditGuide()) {
            if(isNeedNickAndIcon()){
                LiteEditInfoUINew.show(liteAccountActivity, null);
                PassportLog.d(TAG, "enter LiteEditInfoUINew");
            }else if(isNeedNickname()) {
                LiteSingleNicknameUI.show(liteAccountActivity);
                PassportLog.d(TAG, "enter LiteSingleNicknameUI");
            }else if(isNeedIcon()){
                LiteSingeAvatarUI.show(liteAccountActivity, null);
                PassportLog.d(TAG, "enter LiteSingeAvatarUI");
            }else if(isNeedGender()){
                LiteGenderUI.show(liteAccountActivity);
                PassportLog.d(TAG, "enter LiteBirthUI");
            }else if(isNeedBirth()){
                LiteBirthUI.show(liteAccountActivity);
                PassportLog.d(TAG, "enter LiteBirthUI");
            }else {
                // Nothing left to ask: the activity closes without calling the login callback,
                // unlike the paopao path.
                liteAccountActivity.finish();
                PassportLog.d(TAG, "enter default, so finish");
            }

        } else {
            liteAccountActivity.finish();
            PassportLog.d(TAG, "switch is  off, so finish");
        }
    }

    /**
     * Marks the paopao entry before choosing, and considers only nickname and avatar, checking
     * avatar before nickname. Gender and birthday never open a dialog here.
     */
    public static void showSelfIntroDialogForPaopao(LiteAccountActivity liteAccountActivity) {
        LoginInfoManager.getInstance().setPaopaoEntry(true);
        if (PassportSpUtils.isOpenEditGuide()) {
            if (isNeedNickAndIcon()) {
                LiteEditInfoUINew.show(liteAccountActivity, null);
                PassportLog.d(TAG, "enter LiteEditInfoUINew for paopao");
            }else if(isNeedIcon()){
                LiteSingeAvatarUI.show(liteAccountActivity, null);
                PassportLog.d(TAG, "enter LiteSingeAvatarUI for paopao");
            }else if(isNeedNickname()) {
                LiteSingleNicknameUI.show(liteAccountActivity);
                PassportLog.d(TAG, "enter LiteSingleNicknameUI for paopao");
            }else {
                // No dialog is needed here, so the login callback gets its success before the
                // activity closes.
                finishAndCallback(liteAccountActivity);
            }

        } else {
            finishAndCallback(liteAccountActivity);
        }
    }

    /**
     * Covers only nickname and avatar, the same fields the paopao flow can ask for.
     */
    public static boolean checkIfNeedGuideSelfInfo() {
        boolean need_nickname = LiteSelfInfoShowHelper.isNeedNickname();
        boolean need_icon = LiteSelfInfoShowHelper.isNeedIcon();
        return need_nickname || need_icon;
    }


    /**
     * The callback is optional, and onSuccess receives null. When no callback is registered, the
     * activity still finishes.
     */
    public static void finishAndCallback(LiteAccountActivity liteAccountActivity){
        LoginCallback loginCallback = LoginInfoManager.getInstance().getLoginCallback();
        if (loginCallback != null) {
            loginCallback.onSuccess(null);
        }
        liteAccountActivity.finish();
        PassportLog.d(TAG, "enter showSelfIntroDialogForPaopao default, so finish");
    }

    public static void initAllInfoWhenRegister(Context context) {
        // Writes through SharedPreferencesFactory into the same file the getters read through
        // PassportManager.prefs(). It stores true for OPEN_USERINFO_GUIDE and false for every
        // field flag, so each isNeed check returns true until its setter marks the field done.
        SharedPreferencesFactory.set(context, "OPEN_USERINFO_GUIDE", true, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPreferencesFactory.set(context, NICK, false, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPreferencesFactory.set(context, GENDER, false, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPreferencesFactory.set(context, ICON, false, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPreferencesFactory.set(context, SELF_INTRO, false, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPreferencesFactory.set(context, BIRTHDAY, false, "com.iqiyi.passportsdk.SharedPreferences");
    }

   //meaning that user need input nickname and set icon
    public static boolean isNeedNickAndIcon(){
        // Example: after registration NICK and ICON are both false, so this returns true. Once
        // setNeedNickname(false) stores true for NICK, this returns false and isNeedIcon alone
        // decides.
        PassportManager passportPrefs = PassportManager.prefs();
        boolean nickSet = passportPrefs.getBoolean(NICK, true, "com.iqiyi.passportsdk.SharedPreferences");
        boolean iconSet = passportPrefs.getBoolean(ICON, true, "com.iqiyi.passportsdk.SharedPreferences");
        return !nickSet && !iconSet;
    }

    public static boolean isNeedNickname() {
        // A missing key counts as already set, so the nickname is asked for only after a false has
        // been stored.
        if (PassportManager.prefs().getBoolean(NICK, true, "com.iqiyi.passportsdk.SharedPreferences")) {
            return false;
        }
        return true;
    }

    public static boolean isNeedIcon() {
        if (PassportManager.prefs().getBoolean(ICON, true, "com.iqiyi.passportsdk.SharedPreferences")) {
            return false;
        }
        return true;
    }

    public static void setNeedIcon(boolean isNeed) {
        // Stored inverted: setNeedIcon(true) writes false, which makes isNeedIcon return true.
        PassportManager.prefs().putBoolean(ICON, !isNeed, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setNeedNickname(boolean isNeed) {
        PassportManager.prefs().putBoolean(NICK, !isNeed, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isNeedBirth() {
        if (PassportManager.prefs().getBoolean(BIRTHDAY, true, "com.iqiyi.passportsdk.SharedPreferences")) {
            return false;
        }
        return true;
    }

    public static void setNeedBirth(boolean isNeed) {
        PassportManager.prefs().putBoolean(BIRTHDAY, !isNeed, "com.iqiyi.passportsdk.SharedPreferences");
    }
    public static boolean isNeedGender() {
        if (PassportManager.prefs().getBoolean(GENDER, true, "com.iqiyi.passportsdk.SharedPreferences")) {
            return false;
        }
        return true;
    }

    public static void setNeedGender(boolean isNeed) {
        PassportManager.prefs().putBoolean(GENDER, !isNeed, "com.iqiyi.passportsdk.SharedPreferences");
    }
    /**
     * Self-intro is flagged on registration, but neither show method checks it.
     */
    public static boolean isNeedSelfIntro() {
        if (PassportManager.prefs().getBoolean(SELF_INTRO, true, "com.iqiyi.passportsdk.SharedPreferences")) {
            return false;
        }
        return true;
    }
}
