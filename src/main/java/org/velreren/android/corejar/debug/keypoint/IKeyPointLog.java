package org.velreren.android.corejar.debug.keypoint;

/**
 * The sink KeyPointLogManager writes its key point lines to: the tag, the formatted line, and
 * whether the line is to be uploaded.
 */
public interface IKeyPointLog {
    void keyPointLog(String tag, String log, boolean upload);
}
