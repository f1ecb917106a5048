package com.iqiyi.video.qyplayersdk.event;

/**
 * The query IPlayerApi.getBehaviorRecord takes to pick the recorded behaviour events
 * (BaseEvent) it returns. No caller in the app builds one yet.
 */
public class RootHandler {
}
