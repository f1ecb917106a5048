/*
 * Builds one MineFragment when constructed and returns that same instance, typed as the base MVP
 * fragment, from every getFragment call.
 */
package com.iqiyi.acg.usercenter;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;

public class MineFragmentDelegate {

    private AcgBaseCompatMvpFragment mMineFragment;

    public MineFragmentDelegate() {
        mMineFragment = new MineFragment();
    }

    public AcgBaseCompatMvpFragment getFragment() {
        return mMineFragment;
    }
}
