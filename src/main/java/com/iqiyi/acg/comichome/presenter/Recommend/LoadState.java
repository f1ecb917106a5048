/*
 * Mutable load flags: an enabled switch, status as a Status ordinal starting at INIT, and an
 * index.
 */
package com.iqiyi.acg.comichome.presenter.Recommend;

import com.iqiyi.acg.runtime.basemodel.Status;

class LoadState {
    public boolean enabled = true;
    public int status = Status.INIT.ordinal();
    public int index;
}
