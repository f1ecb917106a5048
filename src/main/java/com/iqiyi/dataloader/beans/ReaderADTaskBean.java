/*
 * Immutable pair of flags that report whether an ad task and its video have finished.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ReaderADTaskBean extends AcgSerializeBean {

    public ReaderADTaskBean(boolean taskFinished, boolean videoFinished) {
        this.taskFinished = taskFinished;
        this.videoFinished = videoFinished;
    }

    /**
     * Final fields, set once by the constructor and never changed afterwards.
     */
    public final boolean taskFinished;
    public final boolean videoFinished;
}
