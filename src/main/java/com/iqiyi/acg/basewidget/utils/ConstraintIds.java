package com.iqiyi.acg.basewidget.utils;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A stable view id for each widget id of a constraint-laid card ("parent" names the card's own
 * layout), so that a widget's relations can point at the views of the widgets they name. The same
 * widget id gives the same view id for the life of the process.
 */
public class ConstraintIds {
    private static final Map<String, Integer> IDS = new HashMap<>();

    public static synchronized int getId(String widgetId) {
        Integer id = IDS.get(widgetId);
        if (id == null) {
            id = View.generateViewId();
            IDS.put(widgetId, id);
        }
        return id;
    }

    /** Same as {@link #getId(String)}, for the relations' side. */
    public static int get(String widgetId) {
        return getId(widgetId);
    }
}
