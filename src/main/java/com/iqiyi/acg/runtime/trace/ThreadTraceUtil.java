/*
 * Takes one snapshot of every live thread's stack, turns each frame into its string form, and
 * collects them per thread into a ThreadTrace that is returned as JSON through JsonUtils. Threads
 * started after the snapshot are not included.
 */
package com.iqiyi.acg.runtime.trace;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * List all stack trace of running threads
 */
public class ThreadTraceUtil {
    /**
     * Stack frames of one thread, in the order getAllStackTraces gives them, with the most recent
     * call first.
     */
    public static class ThreadInfo extends AcgSerializeBean {
        public List<String> mThreadStack = new ArrayList<>();
    }

    public static class ThreadTrace extends AcgSerializeBean {
        public List<ThreadInfo> mThreadList = new ArrayList<>();
        public void addThreadInfo(ThreadInfo info) {
            mThreadList.add(info);
        }
    }

    public static String dumpAllThreads() {
        Map<Thread, StackTraceElement[]> traces = Thread.getAllStackTraces();
        Set<Thread> threads = traces.keySet();

        ThreadTrace trace = new ThreadTrace();
        int total = threads.size();
        for(Thread key:threads) {
            ThreadInfo info = new ThreadInfo();
            // The key comes from the same snapshot map, so this lookup always finds an array,
            // though it may be empty.
            StackTraceElement[] stackTraceElements = traces.get(key);
            String threadName = key.getName();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                info.mThreadStack.add(stackTraceElement.toString());
            }
            trace.addThreadInfo(info);
        }

        return JsonUtils.toJson(trace);
    }
}
