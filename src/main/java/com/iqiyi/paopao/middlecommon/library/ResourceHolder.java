package com.iqiyi.paopao.middlecommon.library;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What a page holds for its lifetime; released when the page is destroyed.
 */
public class ResourceHolder {

    private final List<Closeable> resources = new ArrayList<>();

    public void release() {
        for (Closeable resource : resources) {
            try {
                resource.close();
            } catch (IOException ignored) {
            }
        }
        resources.clear();
    }
}
