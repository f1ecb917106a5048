/*
 * Gathers per-job timing records and writes summaries to files under the app's external files
 * directory. monitor, called on the singleton, accepts records only when JOB_MONITOR is true.
 * Every fifth record triggers a merge over a copy of all records collected so far, since
 * jobInfoList is never cleared. The merge logs averages and groups records by job name, then
 * analysis writes four rankings: run count, wait time, execution time and add time. Each report
 * goes to its own file in a folder named after the current process.
 */
package org.velreren.basecore.jobquequ.monitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.context.QyContext;
import org.velreren.basecore.utils.ExceptionUtils;

public class JobMonitor {

    public static final String TAG = "JobMonitor";
    private static final boolean JOB_MONITOR = false;

    private static final int TYPE_TASK_AVG = 1;
    private static final int TYPE_TASK_WAIT_TIME = 2;
    private static final int TYPE_TASK_COUNT = 3;
    private static final int TYPE_TASK_EXCUTE_TIME = 4;
    private static final int TYPE_TASK_ADD_TIME = 5;


    // 每统计五次分析一下结果
    private static final int JOB_STAT_COUNT = 5;
    /**
     * Total records accepted; a merge runs whenever it reaches a multiple of JOB_STAT_COUNT, e.g.
     * after the 5th, 10th and 15th record.
     */
    private int jobCount;
    private List<WaitTimeJobStat> jobInfoList = new ArrayList<>();

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile JobMonitor instance;

    private JobMonitor() {
        this.jobCount = 0;
    }

    public static JobMonitor getInstance() {
        if (instance == null) {
            synchronized (JobMonitor.class) {
                if (instance == null) {
                    instance = new JobMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * This method and saveToLocalFile both lock the singleton, so records added from several
     * threads and the merges they trigger run one at a time; a null record is dropped.
     */
    public synchronized void monitor(WaitTimeJobStat info) {
        // Monitoring is switched off
        if (!JOB_MONITOR) {
            return;
        }
        if (info == null) {
            return;
        }
        addJobInfo(info);
    }


    private void addJobInfo(WaitTimeJobStat info) {
        jobInfoList.add(info);
        jobCount++;
        if (jobCount % JOB_STAT_COUNT == 0) {
            mergeJobInfoList();

        }
    }


    private void mergeJobInfoList() {
        // Works on a copy so the in-place sorting done later in analysis never reorders
        // jobInfoList.
        List<WaitTimeJobStat> list = new ArrayList<>(jobInfoList);
        if (list.size() == 0) {
            return;
        }
        int totalTask = list.size();
        long allAddTime = 0;
        long allWaitTine = 0;
        long allExcutionTime = 0;
        HashMap<String, List<JobStatBean>> map = new HashMap<>();

        for (WaitTimeJobStat info : list) {
            allWaitTine += info.getWaitTime();
            allExcutionTime += info.getExcutionTime();
            allAddTime += info.getAddTime();

            // Builds a name-to-records map holding each record's wait and execution time, which
            // jobStatByCount later averages per name.
            if (map.containsKey(info.getJobName())) {
                JobStatBean statBean = new JobStatBean();
                statBean.setWaitTime(info.getWaitTime());
                statBean.setExcuteTime(info.getExcutionTime());
                map.get(info.getJobName()).add(statBean);
            } else {
                List<JobStatBean> beanList = new ArrayList<>();
                JobStatBean statBean = new JobStatBean();
                statBean.setWaitTime(info.getWaitTime());
                statBean.setExcuteTime(info.getExcutionTime());
                beanList.add(statBean);
                map.put(info.getJobName(), beanList);
            }
        }


        // Float division over all records; e.g. wait times 10, 20, 30, 40 and 50 sum to 150 and
        // give avgWaitTime 30.0.
        float avgAddTime = allAddTime * 1.0f / totalTask * 1.0f;
        float avgWaitTime = allWaitTine * 1.0f / totalTask * 1.0f;
        float avgExcutionTime = allExcutionTime * 1.0f / totalTask * 1.0f;

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("totalTask:").append(totalTask).append(",")
                .append("avgAddTime:").append(avgAddTime).append(",")
                .append("avgWaitTime:").append(avgWaitTime).append(",")
                .append("avgExcuteTime:").append(avgExcutionTime).append("\n");
        DebugLog.log(TAG, stringBuilder.toString());
        // Only this averages report is appended; the four rankings written by analysis replace
        // their files each time.
        saveToLocalFile(TYPE_TASK_AVG, stringBuilder.toString(), true);

        analysis(list, map);

    }

    private void analysis(List<WaitTimeJobStat> list, HashMap<String, List<JobStatBean>> map) {
        // jobStatByWaitTime sorts the merge copy in place; the execution and add-time rankings
        // build and sort their own lists, so call order does not change their output.
        jobStatByCount(map);
        jobStatByWaitTime(list);
        jobStatByExcuteTime(list);
        jobStatByAddTime(list);
    }

    /**
     * 按照任务累计耗时，降序排列，返回前10个
     */
    private void jobStatByAddTime(List<WaitTimeJobStat> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<AddTimeJobStat> addTimeJobStatList = new ArrayList<>();
        for (WaitTimeJobStat waitTimeJobStat : list) {
            AddTimeJobStat addTimeJobStat = new AddTimeJobStat();
            addTimeJobStat.setJobName(waitTimeJobStat.getJobName());
            addTimeJobStat.setAddTime(waitTimeJobStat.getAddTime());
            addTimeJobStatList.add(addTimeJobStat);
        }
        // Ordering comes from AddTimeJobStat's own compareTo; list.size() equals this list's size,
        // so from ten records on only the first ten are kept.
        Collections.sort(addTimeJobStatList);
        if (list.size() >= 10) {
            addTimeJobStatList = addTimeJobStatList.subList(0, 10);
        }
        DebugLog.log(TAG, ">>>>>>jobStatByAddTime");

        StringBuilder stringBuilder = new StringBuilder();
        for (AddTimeJobStat addTimeJobStat : addTimeJobStatList) {
            stringBuilder.append(addTimeJobStat.toString()).append("\n");
            DebugLog.log(TAG, addTimeJobStat.toString());
        }
        saveToLocalFile(TYPE_TASK_ADD_TIME, stringBuilder.toString(), false);
    }


    /**
     * 按照Job等待耗时，降序排列，返回前10个
     */
    private void jobStatByWaitTime(List<WaitTimeJobStat> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Reassigning list to the first ten only changes the local reference; the caller's copy
        // stays whole but sorted.
        Collections.sort(list);
        if (list.size() >= 10) {
            List<WaitTimeJobStat> waitTimeListTop10 = list.subList(0, 10);
            list = waitTimeListTop10;
        }
        DebugLog.log(TAG, ">>>>>>jobStatByWaitTime");

        StringBuilder stringBuilder = new StringBuilder();
        for (WaitTimeJobStat jobStat : list) {
            stringBuilder.append(jobStat.toString()).append("\n");
            DebugLog.log(TAG, jobStat.toString());
        }
        saveToLocalFile(TYPE_TASK_WAIT_TIME, stringBuilder.toString(), false);


    }

    /**
     * 按执行耗时统计任务，降序排列，前10个
     */
    private void jobStatByExcuteTime(List<WaitTimeJobStat> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        List<ExcuteTimeJobStat> excuteTimeJobStatList = new ArrayList<>();
        for (WaitTimeJobStat waitTimeJobStat : list) {
            ExcuteTimeJobStat excuteTimeJobStat = new ExcuteTimeJobStat();
            excuteTimeJobStat.setJobName(waitTimeJobStat.getJobName());
            excuteTimeJobStat.setExcutionTime(waitTimeJobStat.getExcutionTime());
            excuteTimeJobStatList.add(excuteTimeJobStat);
        }
        Collections.sort(excuteTimeJobStatList);
        // list.size() matches the new list's size, so with fewer than ten records all are kept and
        // from ten on the first ten are written.
        if (list.size() >= 10) {
            excuteTimeJobStatList = excuteTimeJobStatList.subList(0, 10);
        }
        DebugLog.log(TAG, ">>>>>>JobStatByExcuteTime");
        StringBuilder stringBuilder = new StringBuilder();
        for (ExcuteTimeJobStat excuteTimeJobStat : excuteTimeJobStatList) {
            stringBuilder.append(excuteTimeJobStat.toString()).append("\n");
            DebugLog.log(TAG, excuteTimeJobStat.toString());
        }
        saveToLocalFile(TYPE_TASK_EXCUTE_TIME, stringBuilder.toString(), false);

    }


    /**
     * Averages wait and execution time per job name and ranks names by record count with no
     * top-ten cut; e.g. two records of one job with waits 4 and 6 give count 2 and avgWaitTime
     * 5.0.
     */
    private void jobStatByCount(HashMap<String, List<JobStatBean>> map) {

        if (map == null || map.size() == 0) {
            return;
        }
        List<RunningCountJobStat> list = new ArrayList<>();
        for (Map.Entry<String, List<JobStatBean>> entry : map.entrySet()) {
            String key = entry.getKey();
            List<JobStatBean> jobStatBeanList = entry.getValue();
            if (jobStatBeanList != null && jobStatBeanList.size() > 0) {
                float avgWaitTime = 0;
                float avgExcuteTime = 0;
                for (JobStatBean jobStat : jobStatBeanList) {
                    avgWaitTime += jobStat.getWaitTime();
                    avgExcuteTime += jobStat.getExcuteTime();
                }
                int count = jobStatBeanList.size();
                // count is at least one here because empty lists are skipped above.
                list.add(new RunningCountJobStat(key, count, avgWaitTime / count, avgExcuteTime / count));
            }
        }
        DebugLog.log(TAG, ">>>>>>jobStatByCount");
        Collections.sort(list);
        StringBuilder stringBuilder = new StringBuilder();
        for (RunningCountJobStat jobStat : list) {
            stringBuilder.append(jobStat.toString()).append("\n");
            DebugLog.log(TAG, jobStat.toString());
        }
        saveToLocalFile(TYPE_TASK_COUNT, stringBuilder.toString(), false);
    }

    private synchronized void saveToLocalFile(int type, String info, boolean isAppend) {

        try {
            String logPath = "";

            String currentProcessName = QyContext.getCurrentProcessName(ApplicationContext.app);

            // The external files directory can be null, for example when shared storage is
            // unavailable, so the write is skipped rather than building a path from null.
            if (ApplicationContext.app.getExternalFilesDir(null) == null) {
                return;
            }
            String parentPath = ApplicationContext.app.getExternalFilesDir(null).getAbsolutePath();
            StringBuilder rootFilePath = new StringBuilder();

            switch (type) {
                case TYPE_TASK_WAIT_TIME:
                    logPath = "task_wait_time.log";
                    break;
                case TYPE_TASK_AVG:
                    logPath = "task_avg_info.log";
                    break;
                case TYPE_TASK_COUNT:
                    logPath = "task_count.log";
                    break;
                case TYPE_TASK_EXCUTE_TIME:
                    logPath = "task_excute_time.log";
                    break;
                case TYPE_TASK_ADD_TIME:
                    logPath = "task_add_time.log";
                    break;
                // Every caller in this class passes one of the five TYPE_ constants, so this
                // branch is not reached from here.
                default:
                    break;

            }
            rootFilePath.append(parentPath)
                    .append(File.separator)
                    .append(currentProcessName)
                    .append(File.separator)
                    .append(logPath);
            FileUtils.string2File(info, rootFilePath.toString(), isAppend);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
