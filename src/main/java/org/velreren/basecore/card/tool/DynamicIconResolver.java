package org.velreren.basecore.card.tool;

import android.content.Context;
import android.text.TextUtils;

/**
 * Turns the icon a card, mark or download corner names into the url its image loads from. A key
 * that is already a url (http, https or a local file) is its own url. A bare icon name (a mark's
 * or a text's "n") is looked up in the server's table of named icons; no file of the app fetches
 * that table, so a name resolves to null and the callers show no icon for it.
 */
public final class DynamicIconResolver {

    private DynamicIconResolver() {
    }

    /** The url of the icon; traditional asks for the icon's traditional-Chinese form (named icons only). */
    public static String getIconCachedUrl(Context context, String iconKey, boolean traditional) {
        if (TextUtils.isEmpty(iconKey)) {
            return null;
        }
        String key = iconKey.trim();
        String lower = key.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")) {
            return key;
        }
        return null;
    }

    public static String getIconCachedUrl(Context context, String iconKey) {
        return getIconCachedUrl(context, iconKey, false);
    }
}
