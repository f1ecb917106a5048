package org.teldetix.video.jobmanager;

import org.velreren.basecore.jobquequ.Job;

/**
 * A job of the player, queued through JobManagerUtils.addJobInBackground with the given priority
 * (higher first; 1000 is the default of a job).
 */
public abstract class PlayerJob extends Job<Object, Object> {

    public PlayerJob(int priority) {
        super(priority, Object.class);
    }
}
