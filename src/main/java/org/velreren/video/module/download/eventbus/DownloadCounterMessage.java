package org.velreren.video.module.download.eventbus;

/**
 * Event of the download counts shown on the user's page (the download module answers none).
 */
public class DownloadCounterMessage {
}
