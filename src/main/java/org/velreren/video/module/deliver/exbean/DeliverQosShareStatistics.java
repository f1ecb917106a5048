package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * Quality pingback of a share: the values of DeliverQosStatistics, sent the same way.
 */
@MessageAnnotation(name = "qos", requestUrl = "http://pingback.example/qos", isEncode = true)
public class DeliverQosShareStatistics extends DeliverQosStatistics {
}
