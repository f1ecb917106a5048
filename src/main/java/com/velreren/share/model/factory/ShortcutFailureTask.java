/*
 * Runs on the UI thread and asks the check task's platform to show the permission dialog for the
 * check task's activity.
 */
package com.velreren.share.model.factory;

class ShortcutFailureTask implements Runnable {
    final ShortcutCheckTask checkTask;

    ShortcutFailureTask(ShortcutCheckTask checkTask) {
        this.checkTask = checkTask;
    }

    @Override
    public void run() {
        checkTask.platform.showAuthorityDialog(checkTask.activity);
    }
}
