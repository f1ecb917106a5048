/*
 * Keeps an insertion-ordered map from int page type to page class and builds pages through the
 * activity's FragmentManager FragmentFactory. Each built page is stamped with its type as its page
 * id, which is what BasePageController later matches on.
 */
package com.iqiyi.pui.base;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;

import com.iqiyi.psdk.base.utils.ExceptionLogger;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

public class PageFactory {
    private final PUIPageActivity activity;
    private LinkedHashMap<Integer, Class<? extends PPage>> pageClasses = new LinkedHashMap<>();

    public PageFactory(PUIPageActivity act) {
        this.activity = act;
    }

    /**
     * Returns null when the type was never registered or when instantiation throws; that exception
     * is logged, not rethrown.
     */
    public PUIPage createPage(int type) {
        PUIPage fragment = null;
        Class clz = pageClasses.get(type);
        if (clz != null) {
            try {
                fragment = ((PUIPage) activity.getSupportFragmentManager()
                            .getFragmentFactory().instantiate(activity.getClassLoader(), clz.getName()));
            } catch (Fragment.InstantiationException e) {
                ExceptionLogger.printStackTrace(e);
            }
        }
        if (fragment != null) {
            fragment.setPageId(type);
        }
        return fragment;
    }

    public void register(int type, Class<? extends PPage> clz) {
        // Registering an existing type again replaces its class.
        pageClasses.put(type, clz);
    }

    public void clearRegistry() {
        pageClasses.clear();
    }
}
