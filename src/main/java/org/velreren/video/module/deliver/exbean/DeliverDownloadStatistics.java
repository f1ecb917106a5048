package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * Quality pingback of a video download: error, download type, status, file size and ids.
 */
@MessageAnnotation(name = "download_qos", requestUrl = "http://pingback.example/qos", isEncode = true)
public class DeliverDownloadStatistics {
    public String dlerr;
    public String dltype;
    public String stat;
    public String qpid;
    public String ra;
    public String filesz;
    public String qpvid;
}
