package com.iqiyi.acg.biz.cartoon.common.list;

import com.iqiyi.acg.biz.cartoon.common.base.KaleBaseFragment;

/**
 * Base for list screens; all behaviour comes from KaleBaseFragment.
 */
public abstract class AbstractListFragment extends KaleBaseFragment {
    private boolean loaded = false;
}
