/*
 * Stores a subscription state per id in a HashMap and normalizes raw values on the way in, so
 * getState only ever returns -1, 0 or 1.
 */
package org.velreren.android.corejar.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 订阅查询结果包裹类。
 */
public class SubscriptResult {
    /** 订阅 */
    public static final int STATE_HAS_SUBSCRIPT = 1;
    /**不允许订阅*/
    public static final int STATE_UNABLE_SUBSCRIPT = -1;
    /**没有订阅*/
    public static final int STATE_UNSUBSCRIPT = 0;
    
    /** 服务端返回结果 */
    public String code;
    /** 某个ID对应的订阅情况 */
    private Map<String, Integer> result = new HashMap<String, Integer>();

    /**
     * 保存某个ID的订阅结果。
     * 值 2 视为已经订阅, 不合法的值视为没有订阅
     */
    public void putResult(String id, int value) {
        // A raw 2 becomes 1 before validation, and any other value outside -1, 0 and 1 is stored
        // as 0; 5 becomes 0 while -1 is kept. A repeated id replaces its earlier state.
        if (value == 2) {
            value = STATE_HAS_SUBSCRIPT;
        }
        int expValue = isValidState(value) ? value : STATE_UNSUBSCRIPT;
        result.put(id, expValue);
    }

    private boolean isValidState(int expValue) {
        boolean isValid = (expValue == STATE_UNABLE_SUBSCRIPT || expValue == STATE_UNSUBSCRIPT || expValue == STATE_HAS_SUBSCRIPT);
        return isValid;
    }

    /**
     * 获得订阅ID的状态, 有可能的结果 -1：不支持订阅, 0：没有订阅, 1：已经订阅 <br/>
     * 未保存的 id 返回 0
     */
    public int getState(String id) {
        // An id that was never stored reads as 0, the same as an explicit unsubscribed state.
        int state = 0;
        if (result.containsKey(id)) {
            state = result.get(id);
        }
        return state;
    }

    @Override
    public String toString() {
        return "SubscriptResult:{" + "code:" + code + " result:" + result + "}";
    }
}
