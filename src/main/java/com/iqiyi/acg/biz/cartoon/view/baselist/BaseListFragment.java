/*
 * An empty Fragment subclass that adds no behaviour of its own.
 */
package com.iqiyi.acg.biz.cartoon.view.baselist;

import androidx.fragment.app.Fragment;

public class BaseListFragment extends Fragment {
}
