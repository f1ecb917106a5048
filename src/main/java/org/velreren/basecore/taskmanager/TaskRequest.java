/*
 * Describes one unit of work: a Task plus a random UUID, a state, an initial delay in
 * milliseconds, a permits requirement and the thread it should run on. Every instance is built
 * from a Builder. The defaults are no permits, ENQUEUED state, zero delay and a background thread.
 * Only the state can change after construction.
 */
package org.velreren.basecore.taskmanager;

import androidx.annotation.NonNull;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.velreren.basecore.utils.StringUtils;

public class TaskRequest {

    @NonNull
    private UUID mId;
    @NonNull
    private Task mTask;
    @NonNull
    private State mState;
    private String mTaskClassName;
    private long mDelayTime;
    @NonNull
    private Permits mPermits;
    @NonNull
    private RunningThread mRunningThread;

    public TaskRequest(@NonNull Builder builder) {
        this.mId = builder.mId;
        this.mTask = builder.mTask;
        this.mState = builder.mState;

        // mTaskClassName is set only when the task has a non-empty name; otherwise it stays null.
        if(!StringUtils.isEmpty(mTask.getName())){
            this.mTaskClassName = mTask.getName();
        }
        this.mDelayTime = builder.mDelayTime;
        this.mPermits = builder.mPermits;
        this.mRunningThread = builder.mRunningThread;
    }

    @NonNull
    public UUID getId() {
        return mId;
    }

    @NonNull
    public Task getTask() {
        return mTask;
    }

    @NonNull
    public State getState() {
        return mState;
    }

    @NonNull
    public void setState(State mState) {
        this.mState = mState;
    }

    @NonNull
    public long getDelayTime() {
        return mDelayTime;
    }

    @NonNull
    public String getTaskClassName() {
        return mTaskClassName;
    }

    /**
     * True for any permits value other than NONE. SchedulerManager uses this to send a request to
     * the permits tracker instead of running it.
     */
    public boolean hasPermits() {
        return !Permits.NONE.equals(mPermits);
    }

    @NonNull
    public Permits getPermits() {
        return mPermits;
    }

    @NonNull
    public RunningThread getRunningThread() {
        return mRunningThread;
    }

    public static class Builder {
        Permits mPermits = Permits.NONE;
        State mState = State.ENQUEUED;
        long mDelayTime = 0L;
        RunningThread mRunningThread = RunningThread.BACKGROUND_THREAD;
        UUID mId;
        Task mTask;

        public Builder(@NonNull Task task) {
            // Each Builder draws its own random UUID. Calling build twice on one builder therefore
            // gives two requests with the same id.
            this.mId = UUID.randomUUID();
            this.mTask = task;
        }

        public Builder setPermits(@NonNull Permits permits) {
            this.mPermits = permits;
            return getThis();
        }

        public Builder setInitialState(@NonNull State state) {
            this.mState = state;
            return getThis();
        }

        public Builder setInitialDelayTime(long duration, @NonNull TimeUnit timeUnit) {
            // The delay is stored in milliseconds, so 2 with TimeUnit.SECONDS gives 2000. Any
            // non-zero delay keeps SchedulerManager.schedule from acting on the request.
            this.mDelayTime = timeUnit.toMillis(duration);
            return getThis();
        }

        public Builder setRunningThread(RunningThread mRunningThread) {
            this.mRunningThread = mRunningThread;
            return this;
        }

        public TaskRequest build() {
            return new TaskRequest(this);
        }

        Builder getThis() {
            return this;
        }
    }
}
