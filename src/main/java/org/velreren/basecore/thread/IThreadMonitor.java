package org.velreren.basecore.thread;

/**
 * Counts the process's threads by the groups their names start with, from one refresh to the next.
 */
public interface IThreadMonitor {

    /** Threads whose name starts with the key count in the group. */
    void add(String key, String group);

    /** The key is its own group. */
    void add(String key);

    /** Takes a new look at the live threads. */
    void refresh();

    /** Whether the last refresh saw other threads than the one before. */
    boolean isChanged();

    /** "group: count" for each group, the most threads first. */
    String drawUpEachThreadInfo();

    /** The groups whose count changed in the last refresh, with the change. */
    String drawUpEachThreadInfoDiff();

    /** The names of the threads that match no key. */
    String drawUpUnknownInfo();

    /** The threads started and ended between the last two refreshes. */
    String drawThreadTrack();
}
