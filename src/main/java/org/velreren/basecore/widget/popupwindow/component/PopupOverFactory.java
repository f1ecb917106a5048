/*
 * Picks which popover to build from a skin key: the two popover keys map to PopupViewPopOver1 and
 * PopupViewPopOver2, and any other key falls back to the base PopupOverView. The second overload
 * also passes the theme name through to the chosen constructor. The switch is on a String, so a
 * null skinKey throws NullPointerException before any case is checked.
 */
package org.velreren.basecore.widget.popupwindow.component;

import android.content.Context;

public class PopupOverFactory {
    public static final String BASE_VIEW_POPOVER_1 = "base_view_popover_1";
    public static final String BASE_VIEW_POPOVER_2 = "base_view_popover_2";

    /**
     * Unknown keys, including an empty string, do not fail; they get the plain PopupOverView,
     * whose render hooks do nothing.
     */
    public static PopupOverView getQYPopWindow(Context context, String skinKey) {
        switch (skinKey) {
            case BASE_VIEW_POPOVER_1:
                return new PopupViewPopOver1(context);
            case BASE_VIEW_POPOVER_2:
                return new PopupViewPopOver2(context);
            default:
                return new PopupOverView(context);
        }
    }

    public static PopupOverView getQYPopWindow(Context context, String skinKey, String theme) {
        switch (skinKey) {
            case BASE_VIEW_POPOVER_1:
                return new PopupViewPopOver1(context, theme);
            case BASE_VIEW_POPOVER_2:
                return new PopupViewPopOver2(context, theme);
            default:
                return new PopupOverView(context, theme);
        }
    }
}
