/*
 * Pins a home-screen shortcut that opens a URI, and checks whether a shortcut with a given name
 * exists, choosing the mechanism by SDK level. On Android O and later, both use ShortcutManager,
 * with the app name serving as both id and label. Earlier versions broadcast the launcher's
 * INSTALL_SHORTCUT intent to install. To check for a shortcut, they query a favorites content
 * provider, found by scanning installed packages for a provider whose read permission mentions
 * "launcher".
 */
package org.velreren.card.page.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;

public class FollowVideoUtils {
    public static void installShortCut(Context context, String appName, int icon, String uri) {
        Intent shortcutIntent = new Intent();
        shortcutIntent.setData(Uri.parse(uri));
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final ShortcutManager scm = context.getSystemService(ShortcutManager.class);
            if (scm != null && scm.isRequestPinShortcutSupported()) {
                // appName is used as the shortcut id, which is what isShortcutExist compares
                // against on O and later.
                final ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, appName)
                        .setIcon(Icon.createWithResource(context, icon))
                        .setShortLabel(appName)
                        .setIntent(shortcutIntent)
                        .build();
                // The null callback means no result is reported back; the request is
                // fire-and-forget.
                scm.requestPinShortcut(shortcutInfo, null);
            } else {
                // When pinning is unsupported, nothing is installed and only a debug log is
                // written.
                DebugLog.d("scm is null or isRequestPinShortcutSupported return false");
            }
        } else {
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
            // Asks the launcher not to add a second shortcut with the same name.
            intent.putExtra("duplicate", false);
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, icon);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            context.sendBroadcast(intent);
        }
    }

    public static boolean isShortcutExist(Context context, String shortcutName) {
        boolean isInstallShortcut = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final ShortcutManager scm = context.getSystemService(ShortcutManager.class);
            if (scm != null) {
                List<ShortcutInfo> pinnedShortcuts = scm.getPinnedShortcuts();
                for (ShortcutInfo pinnedShortcut : pinnedShortcuts) {
                    CharSequence oldShortcutName = pinnedShortcut.getId();
                    // The loop keeps running after a match, but once true the flag stays true.
                    isInstallShortcut = oldShortcutName.equals(shortcutName) || isInstallShortcut;
                }
            }
        } else {
            final ContentResolver cr = context.getContentResolver();
            String uriStr;
            final String authority = getAuthorityFromPermission(context);
            if (authority == null) {
                // If no launcher provider is found, the answer is false rather than an error.
                return false;
            }
            uriStr = "content://" + authority + "/favorites?notify=true";
            final Uri shortcutsUrigeTile = Uri.parse(uriStr);

            Cursor cursor = null;
            try {
                // Matches on the title column, so before O the check is by label; installShortCut
                // sets the label to the same appName.
                cursor = cr.query(shortcutsUrigeTile, new String[]{
                                "title", "iconResource"}, "title=?",
                        new String[]{shortcutName}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    isInstallShortcut = true;
                }


            } catch (Exception e) {
                // A failed query leaves the result false.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return isInstallShortcut;
    }

    private static String getAuthorityFromPermission(Context context) {
        try {
            // Needs provider info, hence GET_PROVIDERS; the first matching provider in the
            // returned order wins.
            List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packInfos == null) {
                return null;
            } else {
                for (PackageInfo pack : packInfos) {
                    ProviderInfo[] providers = pack.providers;
                    if (providers != null) {
                        for (ProviderInfo provider : providers) {
                            // Null readPermission entries are skipped, because many providers
                            // declare none.
                            if (provider != null && provider.readPermission != null && provider.readPermission.contains("launcher")) {
                                return provider.authority;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
