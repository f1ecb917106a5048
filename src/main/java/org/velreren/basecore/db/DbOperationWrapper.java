package org.velreren.basecore.db;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Runs database tasks one after another on one background thread, in the order they were added.
 */
public class DbOperationWrapper {
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    public static void addDBTask(final AbstractTask task) {
        if (task == null) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        });
    }
}
