/*
 * Ties a SwipeBackHelper into a PreferenceActivity's lifecycle: the helper is created and started
 * in onCreate, finished in onPostCreate, and used as a fallback for view lookups.
 */
package com.iqiyi.acg.runtime.base.swipeback;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

public class SwipeBackPreferenceActivity extends PreferenceActivity {
    private SwipeBackHelper swipeBackHelper;

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Views missing from the activity's own hierarchy are looked up through the helper; the
        // helper null check covers lookups made during super.onCreate, before the helper exists.
        if (v == null && swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        }
        return v;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper is always set here because the lifecycle calls onCreate before onPostCreate.
        swipeBackHelper.onPostCreate();
    }
}
