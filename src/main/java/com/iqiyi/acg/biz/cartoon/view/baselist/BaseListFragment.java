package com.iqiyi.acg.biz.cartoon.view.baselist;

import android.support.v4.app.Fragment;

/**
 * Adds nothing to the support Fragment it extends.
 */
public class BaseListFragment extends Fragment {
}
