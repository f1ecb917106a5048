package com.velreren.qyreact.core;

/**
 * The React Native businesses the app names: the shared base bundle and the comic app's bundle.
 * A business's name is its id (bizId), under which its bundle, switch and host are kept.
 */
public enum BizId {
    base,
    rncomic
}
