package com.iqiyi.webcontainer.cons;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * What the web container shares between its pages: the urls served from the page pre-cache,
 * which the page's timing report marks.
 */
public class ContainerConstants {
    public static final Set<String> preCacheUrls = Collections.synchronizedSet(new HashSet<String>());

    private ContainerConstants() {
    }
}
