package org.velreren.video.module.danmaku.external.model;

/**
 * The main video's info the host gives the danmaku module (when it plays a clip of it).
 */
public class DanmakuVideoInfo {
}
