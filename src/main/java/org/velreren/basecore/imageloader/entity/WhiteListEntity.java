package org.velreren.basecore.imageloader.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * One rule of the image white list: on the hosts of the map, an url ending in "." + srcEnd is asked
 * for with "." + dstEnd.
 */
public class WhiteListEntity {
    private String srcEnd;
    private String dstEnd;
    private Map<String, String> whtieDomainMap = new HashMap<>();

    public String getSrcEnd() {
        return srcEnd;
    }

    public void setSrcEnd(String srcEnd) {
        this.srcEnd = srcEnd;
    }

    public String getDstEnd() {
        return dstEnd;
    }

    public void setDstEnd(String dstEnd) {
        this.dstEnd = dstEnd;
    }

    public Map<String, String> getWhtieDomainMap() {
        return whtieDomainMap;
    }

    public void setWhtieDomainMap(Map<String, String> whtieDomainMap) {
        this.whtieDomainMap = whtieDomainMap;
    }
}
