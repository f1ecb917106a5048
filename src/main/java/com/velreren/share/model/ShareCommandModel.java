package com.velreren.share.model;

/**
 * The command word (a text to paste into the other app) of a command share. The server that makes
 * it is not named anywhere in the app, so every request is refused ("no_command_service") and the
 * share goes out as a plain share (AbsSharePlatform's fallback).
 */
public class ShareCommandModel {
    public void requestCommandWord(String commandJsonParams, IshareCommonCallback<String> callback) {
        if (callback != null) {
            callback.onFailed("no_command_service", "no command word service for " + commandJsonParams);
        }
    }
}
