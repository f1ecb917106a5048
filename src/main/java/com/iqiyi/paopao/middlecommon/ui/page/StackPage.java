package com.iqiyi.paopao.middlecommon.ui.page;

import androidx.fragment.app.Fragment;

/**
 * A page of a paopao screen's own page stack: it may keep the back press, and hears when it shows
 * again as the page above it is popped.
 */
public class StackPage extends Fragment {

    public boolean interceptBack() {
        return false;
    }

    public void onShownAgain() {
    }
}
