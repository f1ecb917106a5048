package com.iqiyi.vipcashier.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries the cashier's coupon request parameters in an Intent's Bundle.
 */
public class SerializableMap implements Serializable {

    private Map map;

    public Map getMap() {
        return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }
}
