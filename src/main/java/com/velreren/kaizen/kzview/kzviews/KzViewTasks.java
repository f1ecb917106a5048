package com.velreren.kaizen.kzview.kzviews;

import android.util.SparseArray;

/**
 * The attribute tasks every Kaizen view shares, by attribute id; a view's own and its layout
 * params' tasks are asked after these.
 */
public class KzViewTasks {
    private static final KzViewTasks INSTANCE = new KzViewTasks();
    private final SparseArray<IKzViewTask> mTasks = new SparseArray<>();

    public static KzViewTasks getInstance() {
        return INSTANCE;
    }

    public IKzViewTask getTask(int attrId) {
        return mTasks.get(attrId);
    }
}
