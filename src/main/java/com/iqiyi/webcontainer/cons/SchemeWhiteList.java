package com.iqiyi.webcontainer.cons;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The url schemes that web pages may open other apps with (set by the container's web view
 * client).
 */
public class SchemeWhiteList {
    private static volatile Set<String> sWhiteList = Collections.emptySet();

    private SchemeWhiteList() {
    }

    public static void setWhiteList(Set<String> schemes) {
        sWhiteList = schemes == null ? Collections.<String>emptySet() : new HashSet<>(schemes);
    }

    public static Set<String> getWhiteList() {
        return Collections.unmodifiableSet(sWhiteList);
    }

}
