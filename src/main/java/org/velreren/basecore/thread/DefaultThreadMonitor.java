package org.velreren.basecore.thread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Counts the live threads (Thread.getAllStackTraces) by the longest key their name starts with.
 */
class DefaultThreadMonitor implements IThreadMonitor {

    private final Map<String, String> mKeys = new LinkedHashMap<>();
    private Map<String, Integer> mCounts = new TreeMap<>();
    private Map<String, Integer> mLastCounts = new TreeMap<>();
    private Set<String> mThreads = new HashSet<>();
    private Set<String> mLastThreads = new HashSet<>();
    private final List<String> mUnknown = new ArrayList<>();

    @Override
    public synchronized void add(String key, String group) {
        if (key != null) {
            mKeys.put(key, group == null ? key : group);
        }
    }

    @Override
    public void add(String key) {
        add(key, key);
    }

    private String groupOf(String name) {
        String best = null;
        for (String key : mKeys.keySet()) {
            if (name.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : mKeys.get(best);
    }

    @Override
    public synchronized void refresh() {
        mLastCounts = mCounts;
        mLastThreads = mThreads;
        mCounts = new TreeMap<>();
        mThreads = new HashSet<>();
        mUnknown.clear();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            mThreads.add(name + "#" + thread.getId());
            String group = groupOf(name);
            if (group == null) {
                mUnknown.add(name);
                group = "Unknown";
            }
            Integer count = mCounts.get(group);
            mCounts.put(group, count == null ? 1 : count + 1);
        }
        Collections.sort(mUnknown);
    }

    @Override
    public synchronized boolean isChanged() {
        return !mThreads.equals(mLastThreads);
    }

    @Override
    public synchronized String drawUpEachThreadInfo() {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(mCounts.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return b.getValue() - a.getValue();
            }
        });
        int total = 0;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> entry : entries) {
            sb.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
            total += entry.getValue();
        }
        return "threads: " + total + "\n" + sb;
    }

    @Override
    public synchronized String drawUpEachThreadInfoDiff() {
        Set<String> groups = new TreeSet<>(mCounts.keySet());
        groups.addAll(mLastCounts.keySet());
        StringBuilder sb = new StringBuilder();
        for (String group : groups) {
            int now = mCounts.containsKey(group) ? mCounts.get(group) : 0;
            int before = mLastCounts.containsKey(group) ? mLastCounts.get(group) : 0;
            if (now != before) {
                sb.append(group).append(": ").append(before).append(" -> ").append(now).append('\n');
            }
        }
        return sb.toString();
    }

    @Override
    public synchronized String drawUpUnknownInfo() {
        return "unknown threads: " + mUnknown;
    }

    @Override
    public synchronized String drawThreadTrack() {
        List<String> started = new ArrayList<>();
        for (String t : mThreads) {
            if (!mLastThreads.contains(t)) {
                started.add(t);
            }
        }
        List<String> ended = new ArrayList<>();
        for (String t : mLastThreads) {
            if (!mThreads.contains(t)) {
                ended.add(t);
            }
        }
        Collections.sort(started);
        Collections.sort(ended);
        return "started: " + started + "\nended: " + ended;
    }
}
