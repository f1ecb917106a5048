package org.velreren.basecore.taskmanager.impl.model;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.taskmanager.TaskRequest;

/**
 * The task requests that wait for their permits, by id.
 */
public class TaskContainer {

    private static final TaskContainer INSTANCE = new TaskContainer();
    private final Map<String, TaskRequest> mRequests = new ConcurrentHashMap<>();

    public static TaskContainer getInstance() {
        return INSTANCE;
    }

    public void add(@NonNull TaskRequest request) {
        mRequests.put(request.getId().toString(), request);
    }

    public void remove(@NonNull TaskRequest request) {
        mRequests.remove(request.getId().toString());
    }

    public TaskRequest findTaskById(@NonNull String id) {
        return mRequests.get(id);
    }
}
