/*
 * Holds one shared static string used as a job tag.
 */
package app.util;

public final class JobTags {
    public static String JOB = "Job";
}
