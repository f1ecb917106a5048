package com.iqiyi.qyplayercardview.repositoryv3;

import com.iqiyi.qyplayercardview.util.CardV3InternalName;

import java.util.EnumMap;
import java.util.Map;

/**
 * The player page's card data, one entry per internal card name (the play detail, ...), which
 * the page keeps and its blocks read.
 */
public class CardRepositoryManager {
    private static final Map<CardV3InternalName, Object> sRepositories = new EnumMap<>(CardV3InternalName.class);

    private CardRepositoryManager() {
    }

    public static synchronized Object get(CardV3InternalName name) {
        return sRepositories.get(name);
    }

    public static synchronized void put(CardV3InternalName name, Object data) {
        sRepositories.put(name, data);
    }
}
