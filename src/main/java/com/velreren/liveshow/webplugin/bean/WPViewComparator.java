package com.velreren.liveshow.webplugin.bean;

import com.velreren.liveshow.webplugin.pluginview.WPView;

import java.util.Comparator;

public class WPViewComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        try {
            WPView lhs = (WPView) o1;
            WPView rhs = (WPView) o2;

            WPEntity lEntity = lhs.getEntity();
            WPEntity rEntity = rhs.getEntity();

            // A null left entity sorts first, and when both are null the result is 0.
            if (lEntity == null) {
                return rEntity == null ? 0 : -1;
            }
            if (rEntity == null) {
                return 1;
            }
            // A heavier left side returns 1, a lighter one -1, and equal weights give 0.
            if (lEntity.getWeight() > rEntity.getWeight()) {
                return 1;
            }
            if (lEntity.getWeight() < rEntity.getWeight()) {
                return -1;
            }
            return 0;
        } catch (ClassCastException e) {
            return 0;
        }
    }
}
