/*
 * Builds, in launch test mode only, a set of task names read from a JSON file on external storage,
 * so callers can ask whether a task or task request should be filtered out. The constructor runs
 * the parse, getInstance lazily keeps one shared instance, and both isNeedFilter overloads look up
 * the task's name in the static map that the parse filled. When test mode is off the map stays
 * empty and nothing is filtered.
 */
package org.velreren.basecore.taskmanager.impl.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.taskmanager.Task;
import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 通过读取根目录下的TaskTest.json文件来过滤掉任务
 * 
 */
public class TaskTester {
    private static final String TAG = "TaskTester";
    private static TaskTester instance;
    /**
     * Keys and values are both the task name; only the keys are ever read.
     */
    private static HashMap<String, String> mTaskNameMap = new HashMap<String, String>();
    private boolean isInit = false;

    public TaskTester() {
        if (!isInit) {
            if (DebugLog.isLaunchTestMode()) {
                this.parserTaskFromFile();
            }
            isInit = true;
        }
    }

    public static TaskTester getInstance() {
        if (instance == null) {
            instance = new TaskTester();
        }

        return instance;
    }

    /**
     * Expects an object like {"list_task":[{"name":"A"}]}; a missing file or malformed JSON is
     * logged and leaves whatever names were added before the failure.
     */
    private void parserTaskFromFile() {
        File f = new File("/sdcard/TaskTest.json");

        StringBuilder sb = new StringBuilder();

        String line;

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(f));
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }

            JSONObject jsonObject = new JSONObject(String.valueOf(sb));
            JSONArray jsonArrayListTask = jsonObject.getJSONArray("list_task");

            for (int i = 0; i < jsonArrayListTask.length(); i++) {
                String task = (String) ((JSONObject) jsonArrayListTask.get(i)).getString("name");
                DebugLog.log(TAG, "Need filter task : " + task);
                mTaskNameMap.put(task, task);
            }
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Matches by exact name; with an empty map it returns false.
     */
    public boolean isNeedFilter(Task task) {
        return mTaskNameMap.containsKey(task.getName());
    }

    public boolean isNeedFilter(TaskRequest req) {
        return mTaskNameMap.containsKey(req.getTask().getName());
    }
}
